package com.hihonor.globalwrite.annotation.proxy;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Attached to each lasso popup. It closes the popup on a touch outside it.
 */
final class LassoTouchInterceptor implements View.OnTouchListener {
    final LassoSelectionProxy owner;

    final PopupWindow popupWindow;

    final View writingView;

    LassoTouchInterceptor(LassoSelectionProxy owner, PopupWindow popupWindow,
                          View writingView) {
        this.owner = owner;
        this.popupWindow = popupWindow;
        this.writingView = writingView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x;
        int y;
        boolean isDeal = false;
        // Only ACTION_OUTSIDE is handled. Every other event returns false and reaches the popup
        // normally.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            owner.dismissPopup(popupWindow);
            x = (int) event.getRawX();
            y = (int) event.getRawY();
            View contentView = writingView;
            if (contentView != null) {
                Rect rectPopup = new Rect();
                // Turns the drawing rect into screen coordinates. Example: 1000x2000 at screen (0,
                // 100) with no scroll gives (0, 100, 1000, 2100).
                contentView.getDrawingRect(rectPopup);
                int[] cl = new int[2];
                contentView.getLocationOnScreen(cl);
                rectPopup.left = cl[0];
                rectPopup.top = cl[1];
                rectPopup.right += rectPopup.left;
                rectPopup.bottom += rectPopup.top;
                // Reports the event as handled only when it lands on the writing view.
                isDeal = rectPopup.contains(x, y);
            }
        }
        return isDeal;
    }
}

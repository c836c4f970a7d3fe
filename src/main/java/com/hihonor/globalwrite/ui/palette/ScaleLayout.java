package com.hihonor.globalwrite.ui.palette;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl;
import com.hihonor.globalwrite.annotation.view.adapter.PaletteChangeListener;

/**
 * Frame layout that dismisses palette popups on touches no child handles, and squeezes its first
 * child on narrow windows.
 */
public class ScaleLayout extends FrameLayout {
    private OutsideTouchListener outsideTouchListener;

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent e) {
        boolean isTouchEventHandled = super.dispatchTouchEvent(e);
        // An unhandled event means the touch missed every child. The listener must be a
        // PaletteChangeListener, or the cast fails.
        if (!isTouchEventHandled && outsideTouchListener != null) {
            CommonWritingViewImpl.dismissPopups(((PaletteChangeListener) outsideTouchListener).popupController);
        }

        return isTouchEventHandled;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Context context = this.getContext();
        float scale = context.getResources().getDisplayMetrics().density;
        if (context instanceof Activity) {
            View rootView = ((Activity) context).getWindow().getDecorView();
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);

            // Width in dp, e.g. 1000 px at density 3 is about 333 dp, giving scaleY (333 - 40) /
            // 312, about 0.94; at 352 dp the scale is exactly 1.
            float dpWidth = rect.width() / scale;
            if (dpWidth < 360f) {
                int limitWidth = 312;
                int margin = 40;

                // Needs at least one child. Only height is scaled, anchored at the bottom-left.
                View child = this.getChildAt(0);
                child.setPivotX(0f);
                child.setPivotY(child.getMeasuredHeight());
                child.setScaleY((dpWidth - margin) / limitWidth);
            } else {
                this.getChildAt(0).setScaleY(1f);
            }
        }
    }

    public void setOutSideTouchListener(OutsideTouchListener outSideTouchListener) {
        this.outsideTouchListener = outSideTouchListener;
    }

    public interface OutsideTouchListener {
    }
}

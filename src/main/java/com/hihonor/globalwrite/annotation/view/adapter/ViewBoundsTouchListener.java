package com.hihonor.globalwrite.annotation.view.adapter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class ViewBoundsTouchListener implements View.OnTouchListener {
    final View targetView;

    ViewBoundsTouchListener(View targetView) {
        this.targetView = targetView;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouch(View view, MotionEvent event) {
        // 4 is ACTION_OUTSIDE. The result is true only when that touch still lands inside
        // targetView's screen bounds. Other actions and a null target return false.
        if (event.getAction() == 4) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            View targetView = this.targetView;
            if (targetView != null) {
                Rect rect = new Rect();
                targetView.getDrawingRect(rect);
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                rect.left = location[0];
                rect.top = location[1];
                // Right and bottom add the screen origin to the drawing-rect extents. These
                // extents equal the width and height when the view is not scrolled.
                rect.right += rect.left;
                rect.bottom += rect.top;
                return rect.contains(x, y);
            }
            return false;
        }
        return false;
    }
}

package com.hihonor.globalwrite.ui.palette.palette;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Shrinks its first child vertically when the visible window is narrower than 360dp.
 */
public class ScaleLayout extends FrameLayout {

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutSideTouchListener(OnOutSideTouchListener listener) {
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Context context = getContext();
        // The visible frame width is converted to dp so the threshold does not depend on density.
        float density = context.getResources().getDisplayMetrics().density;
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            View decorView = window.getDecorView();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int Width = rect.width();
            float width = Width / density;
            // The pivot is at bottom-left, so the child shrinks toward its bottom. Example: 320dp
            // gives a scaleY of 280 / 312, about 0.90. Width is left unscaled.
            if (width < 360.0f) {
                View childAt = getChildAt(0);
                childAt.setPivotX(0.0f);
                childAt.setPivotY(childAt.getMeasuredHeight());
                childAt.setScaleY((width - 40.0f) / 312.0f);
            } else {
                getChildAt(0).setScaleY(1.0f);
            }
        }
    }

    public interface OnOutSideTouchListener {
    }
}

package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PaletteScrollView extends ScrollView {

    public PaletteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Parents are kept from intercepting while a palette touch is active.
        requestDisallowInterceptTouchEvent(PaletteState.isTouchActive());
        super.dispatchTouchEvent(event);
        // Every event is reported as consumed.
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // It scrolls only when the content is taller than the view.
        if (getChildCount() > 0 && getChildAt(0).getHeight() > getHeight()) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}

package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SubLayout extends RelativeLayout {
    public SubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Always returning true keeps this layout the target for the whole gesture, even when no
        // child consumes it.
        super.dispatchTouchEvent(ev);
        return true;
    }
}

package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PaletteLayout extends RelativeLayout {

    public PaletteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size is always 312 by 250 dp, whatever the specs ask. Children are still measured by
     * super first.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = (int) PaletteUtils.dpToPx(getContext(), 312.0F);
        int height = (int) PaletteUtils.dpToPx(getContext(), 250.0F);
        setMeasuredDimension(width, height);
    }
}

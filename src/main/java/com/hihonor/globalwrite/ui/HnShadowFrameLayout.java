package com.hihonor.globalwrite.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.uikit.hweffect.engine.HnShadow;

/**
 * Frame layout that keeps an HnShadow sized to the view and draws it on top of the layout's own
 * drawing.
 */
public class HnShadowFrameLayout extends FrameLayout {

    private HnShadow shadow;

    public HnShadowFrameLayout(Context context)
    {
        this(context, null);
    }

    public HnShadowFrameLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HnShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadow = new HnShadow(this, attrs, defStyle, 0);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow is drawn after super.onDraw, so it paints over anything the layout itself
        // draws.
        shadow.onDraw(canvas);
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A zero width or height is never passed to the shadow, e.g. before the first layout pass.
        if (width == 0 || height == 0) {
            return;
        }
        if (width != oldWidth || height != oldHeight) {
            shadow.onApplyViewSize(width, height);
        }
    }
}

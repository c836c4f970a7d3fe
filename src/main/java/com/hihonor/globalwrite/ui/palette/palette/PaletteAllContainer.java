package com.hihonor.globalwrite.ui.palette.palette;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Container that narrows its first child to fit windows under 360dp wide.
 */
public class PaletteAllContainer extends LinearLayout {
    public PaletteAllContainer(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * While the palette is scaled down, maps touch coordinates into its unscaled space.
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // Only the first child's horizontal scale is considered; events are remapped only for a
        // scale strictly between 0 and 1.
        float paletteScale = getChildAt(0).getScaleX();
        if (paletteScale > 0.0f && paletteScale < 1.0f) {
            Resources resources = getContext().getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            float density = displayMetrics.density;
            // A 20dp offset is removed from both axes and only x is divided, since only scaleX
            // changes. Example: density 2, scale 0.8, x 200 gives (200 - 40) / 0.8 = 200. The
            // mapped event goes only to the first child.
            float paletteMagicGapWid = 20.0f * density;
            motionEvent.setLocation((motionEvent.getX() - paletteMagicGapWid) / paletteScale,
                    motionEvent.getY() - paletteMagicGapWid);
            return getChildAt(0).dispatchTouchEvent(motionEvent);
        } else {
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    @Override
    protected final void onLayout(final boolean changed, final int left, final int top,
            final int right, final int bottom) {
        float paletetScale;
        super.onLayout(changed, left, top, right, bottom);
        Context context = getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = displayMetrics.density;
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            View wrapper = window.getDecorView();
            Rect windowRect = new Rect();
            wrapper.getWindowVisibleDisplayFrame(windowRect);
            // Visible window width in dp.
            float windowWidth = windowRect.width() / density;
            if (windowWidth < 360.0f) {
                // Fits the 312dp palette with a 40dp margin. Example: 320dp gives 280 / 312 ≈
                // 0.897. The left-bottom pivot keeps that corner fixed, and the height is not
                // scaled.
                paletetScale = (windowWidth - 40.0f) / 312.0f;
                View container = getChildAt(0);
                container.setPivotX(0.0f);
                container.setPivotY(container.getMeasuredHeight());
                container.setScaleX(paletetScale);
            } else {
                getChildAt(0).setScaleX(1.0f);
            }
        }
    }
}

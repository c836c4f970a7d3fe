package com.hihonor.globalwrite.lasso.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The outline narrows symmetrically as the fraction rises. Width 300 and height 100 give
 * left/right 0/300 at fraction 0, 50/250 at 0.5, and 100/200 at 1.
 */
final class RoundRectOutlineProvider extends ViewOutlineProvider {

    final int width;
    
    final int height;
    
    final float fraction;

    RoundRectOutlineProvider(int viewWidth, int viewHeight, float animatedFraction) {
        this.width = viewWidth;
        this.height = viewHeight;
        this.fraction = animatedFraction;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The corner radius stays at half the full width for every fraction.
        float capsuleRadius = width / 2.0f;
        float leftPadding = (width - height) / 2f * fraction;
        int left = (int) leftPadding;
        int top = 0;
        int right = (int) (width - leftPadding);
        int bottom = height;
        outline.setRoundRect(left, top, right, bottom, capsuleRadius);
    }
}

package com.hihonor.globalwrite.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline for the collapse animation. fraction 1 gives the full bar and 0 the smallSize circle
 * centred in it; in between, the inset grows linearly and the radius keeps the ends round.
 */
final class ShrinkOutlineProvider extends ViewOutlineProvider {

    private final InputMenuViewHolder owner;
    private final boolean vertical;
    private final float fraction;

    ShrinkOutlineProvider(InputMenuViewHolder owner, boolean vertical, float fraction) {
        this.owner = owner;
        this.vertical = vertical;
        this.fraction = fraction;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        if (vertical) {
            int left = (int) ((1.0f - fraction) * ((owner.shortSide - owner.smallSize) / 2));
            int top = (int) ((1.0f - fraction) * ((owner.longSide - owner.smallSize) / 2));
            int right = owner.shortSide - left;
            int bottom = owner.longSide - top;
            int radius = owner.shortSide / 2 - left;
            outline.setRoundRect(left, top, right, bottom, radius);
        } else {
            // Half the size difference is integer-divided before scaling. With longSide 600,
            // shortSide 100, smallSize 100 and fraction 0.5: left 125, top 0, rect 125..475 x
            // 0..100, radius 50.
            int left = (int) ((1.0f - fraction) * ((owner.longSide - owner.smallSize) / 2));
            int top = (int) ((1.0f - fraction) * ((owner.shortSide - owner.smallSize) / 2));
            int right = owner.longSide - left;
            int bottom = owner.shortSide - top;
            int radius = owner.shortSide / 2 - top;
            outline.setRoundRect(left, top, right, bottom, radius);
        }
    }
}

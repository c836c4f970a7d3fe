package com.hihonor.globalwrite.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline for the expand animation. fraction is the share of the inset, so 1 gives the smallSize
 * circle and 0 the full bar.
 */
final class ExpandOutlineProvider extends ViewOutlineProvider {

    private final InputMenuViewHolder owner;
    private final boolean vertical;
    private final float fraction;

    ExpandOutlineProvider(InputMenuViewHolder owner, boolean vertical, float fraction) {
        this.owner = owner;
        this.vertical = vertical;
        this.fraction = fraction;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        if (vertical) {
            int left = (int) ((owner.shortSide - owner.smallSize) / 2 * fraction);
            int top = (int) ((owner.longSide - owner.smallSize) / 2 * fraction);
            int right = owner.shortSide - left;
            int bottom = owner.longSide - top;
            int radius = owner.shortSide / 2 - left;
            outline.setRoundRect(left, top, right, bottom, radius);
        } else {
            // Half the size difference is integer-divided before scaling. With longSide 600,
            // smallSize 100 and fraction 0.2: left 50, rect 50..550.
            int left = (int) ((owner.longSide - owner.smallSize) / 2 * fraction);
            int top = (int) ((owner.shortSide - owner.smallSize) / 2 * fraction);
            int right = owner.longSide - left;
            int bottom = owner.shortSide - top;
            int radius = owner.shortSide / 2 - top;
            outline.setRoundRect(left, top, right, bottom, radius);
        }
    }
}

package com.hihonor.globalwrite.annotation.view.graffititool;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A circle of the given diameter around center, using the diameter itself as the corner radius.
 */
final class CircleOutlineProvider extends ViewOutlineProvider {
    final PointF center;
    final int diameter;

    CircleOutlineProvider(PointF center, int diameter) {
        super();
        this.center = center;
        this.diameter = diameter;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // Integer division: diameter 45 subtracts 22, so an odd diameter puts the extra pixel on
        // the right and bottom.
        float left = center.x - diameter / 2;
        float top = center.y - diameter / 2;
        float right = left + diameter;
        float bottom = top + diameter;
        outline.setRoundRect((int) left, (int) top, (int) right, (int) bottom, diameter);
    }
}

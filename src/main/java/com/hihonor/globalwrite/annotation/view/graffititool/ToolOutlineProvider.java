package com.hihonor.globalwrite.annotation.view.graffititool;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Either a circle of the given diameter around center, or the whole view with rounded corners.
 */
final class ToolOutlineProvider extends ViewOutlineProvider {
    final boolean circular;
    final PointF center;
    final float diameter;
    final int cornerRadius;
    final FloatToolManager owner;

    ToolOutlineProvider(FloatToolManager owner, boolean circular, PointF center, float diameter,
                        int cornerRadius) {
        super();
        this.owner = owner;
        this.circular = circular;
        this.center = center;
        this.diameter = diameter;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (circular) {
            // Example: center (50, 50) with diameter 40 gives the rect 30, 30, 70, 70.
            float left = center.x - diameter / 2f;
            float top = center.y - diameter / 2f;
            float right = left + diameter;
            float bottom = top + diameter;
            outline.setRoundRect((int) left, (int) top, (int) right, (int) bottom, diameter);
            return;
        }
        // Attach checks run in order: vertical extends left, horizontal extends right, and any
        // other direction extends the bottom.
        boolean attached = owner.menuBean.isEdgeCenter();
        int radius = this.cornerRadius;
        // An attached menu pushes its rounded edge past the side it is attached to.
        if (!attached) {
            outline.setRoundRect(0, 0, width, height, radius);
        } else if (owner.isVerticalDirection()) {
            // Example: radius 24 starts the rect at -24, so the left corners fall outside the
            // view's bounds.
            outline.setRoundRect(-radius, 0, width, height, radius);
        } else if (owner.isHorizontalDirection()) {
            outline.setRoundRect(0, 0, width + radius, height, radius);
        } else {
            outline.setRoundRect(0, 0, width, height + radius, radius);
        }
    }
}

package com.hihonor.globalwrite.annotation.view.graffititool;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of a toolbar docked at the bottom edge: the top corners are rounded, the bottom corners
 * lie below the view and stay square.
 */
final class CornerOutlineProvider extends ViewOutlineProvider {
    private final int radius;

    CornerOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
    }
}

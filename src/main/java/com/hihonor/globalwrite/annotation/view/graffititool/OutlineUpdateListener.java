package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

/**
 * Runs the outline the opposite way to OutlineAnimListener. At fraction 0 the scale is 1, giving
 * the small square; at fraction 1 the scale is 0, giving the extended full-view shape.
 */
public final class OutlineUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatToolManager owner;
    public final View target;
    public final PointF center;
    public final int size;
    public final boolean extendLeft;
    public final int offset;
    public final boolean extendRight;

    public OutlineUpdateListener(FloatToolManager owner, View target, PointF center,
                                 int size, boolean extendLeft, int offset, boolean extendRight) {
        this.owner = owner;
        this.target = target;
        this.center = center;
        this.size = size;
        this.extendLeft = extendLeft;
        this.offset = offset;
        this.extendRight = extendRight;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // At the final frame this reaches 0, which selects ConditionalOutlineProvider's
        // extended-edge branch.
        float remaining = 1f - animator.getAnimatedFraction();
        ConditionalOutlineProvider provider =
                new ConditionalOutlineProvider(
                        this.center,
                        this.size,
                        remaining,
                        this.extendLeft,
                        this.offset,
                        this.extendRight);
        this.target.setOutlineProvider(provider);
    }
}

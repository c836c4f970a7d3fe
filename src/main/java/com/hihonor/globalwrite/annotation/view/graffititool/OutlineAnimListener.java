package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

/**
 * Each frame installs a new ScaledOutlineProvider with the fraction as its scale. The outline
 * shrinks from the full view at 0 to the size-by-size square around center at 1.
 */
public final class OutlineAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatToolManager owner;
    public final View target;
    public final PointF center;
    public final float radius;

    public OutlineAnimListener(FloatToolManager owner, View target, PointF center,
                               float radius) {
        this.owner = owner;
        this.target = target;
        this.center = center;
        this.radius = radius;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        ScaledOutlineProvider provider =
                new ScaledOutlineProvider(this.center, this.radius, fraction);
        this.target.setOutlineProvider(provider);
    }
}

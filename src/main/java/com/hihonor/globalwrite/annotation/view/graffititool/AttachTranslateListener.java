package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Drives the vertical translation of an AttachLayout from a single fraction.
 */
public final class AttachTranslateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AttachLayout layout;
    public final float distance;
    public final int mode;

    public AttachTranslateListener(AttachLayout layout, float distance, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.distance = distance;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        View target = this.layout;
        // Mode 0 moves the layout out by the distance, any other mode moves it back.
        switch (this.mode) {
            case 0:
                // Example: distance 100 at fraction 0.3 gives 30 here. Any other mode gives 70.
                target.setTranslationY(animator.getAnimatedFraction() * this.distance);
                break;
            default:
                target.setTranslationY((1f - animator.getAnimatedFraction()) * this.distance);
                break;
        }
    }
}

package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.ValueAnimator;
import android.view.View;

import com.hihonor.android.widget.ImageView;

/**
 * Moves two buttons in opposite directions. The primary rises to -distance while the secondary
 * returns from -distance to 0.
 */
public final class DualTranslateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageView primaryView;
    public final int distance;
    public final View secondaryView;
    public final int mode;

    public DualTranslateListener(ImageView primaryView, int distance, ImageView secondaryView,
                                 int mode) {
        this.mode = mode;
        this.primaryView = primaryView;
        this.distance = distance;
        this.secondaryView = secondaryView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction;
        // Both modes raise the primary view while lowering the secondary one.
        switch (this.mode) {
            case 0:
                fraction = animator.getAnimatedFraction();
                // Example: distance 60 at fraction 0.5 puts both views at -30. At fraction 1 the
                // primary is at -60 and the secondary at 0.
                this.primaryView.setTranslationY(-this.distance * fraction);
                this.secondaryView.setTranslationY(-this.distance * (1f - fraction));
                break;
            default:
                fraction = animator.getAnimatedFraction();
                this.primaryView.setTranslationY(-this.distance * fraction);
                this.secondaryView.setTranslationY(-this.distance * (1f - fraction));
                break;
        }
    }
}

package com.hihonor.uikit.hnsnackbar.widget;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseTransientBottomBar bar;
    ScaleUpdateListener(BaseTransientBottomBar bar)
    {
        this.bar = bar;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values. Both axes get the same scale.
        final float scale = (Float) animator.getAnimatedValue();
        bar.view.setScaleX(scale);
        bar.view.setScaleY(scale);
    }
}

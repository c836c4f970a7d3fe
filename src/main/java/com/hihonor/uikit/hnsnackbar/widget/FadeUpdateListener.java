package com.hihonor.uikit.hnsnackbar.widget;

import android.animation.ValueAnimator;

class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseTransientBottomBar bar;

    FadeUpdateListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values, used as the bar's alpha.
        bar.view.setAlpha((Float) animator.getAnimatedValue());
    }
}

package com.hihonor.uikit.hnsnackbar.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Reports the bar as shown when its show animation ends.
 */
class ShowAnimatorListener extends AnimatorListenerAdapter {
    final BaseTransientBottomBar bar;

    ShowAnimatorListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.dispatchShown();
    }
}

package com.hihonor.uikit.hnsnackbar.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Hides the bar once it has slid off to the side.
 */
class SwipeAnimatorListener extends AnimatorListenerAdapter {
    final BaseTransientBottomBar bar;

    SwipeAnimatorListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.hideView(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE);
    }
}

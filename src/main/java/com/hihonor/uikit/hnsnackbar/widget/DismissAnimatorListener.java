/*
 * Keeps the bar and the dismiss event so that the same event reaches the bar's hideView once the
 * fade-out animation ends.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Hides the bar when its fade-out ends.
 */
class DismissAnimatorListener extends AnimatorListenerAdapter {
    final BaseTransientBottomBar bar;

    final int event;

    DismissAnimatorListener(BaseTransientBottomBar bar, int event) {
        this.bar = bar;
        this.event = event;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.hideView(event);
    }
}

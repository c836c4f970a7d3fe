package com.hihonor.uikit.hnsnackbar.widget;

import android.view.View;

/**
 * Makes the bar visible and starts its show animation, from the view's queue.
 */
class ShowRunnable implements Runnable {
    final BaseTransientBottomBar bar;

    ShowRunnable(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // Only a bar that is still in its parent is made visible.
        if (bar.view.getParent() != null) {
            bar.view.setVisibility(View.VISIBLE);
        }
        bar.animateIn();
    }
}

package com.hihonor.globalwrite.ui;

import android.view.View;
import android.view.ViewTreeObserver;

final class StartWhenLaidOutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InputMenuViewHolder owner;
    final View view;

    StartWhenLaidOutListener(InputMenuViewHolder owner, InputMenuFrameLayout view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        View v = view;
        // Waits for a nonzero width so the animator starts on real dimensions. It unregisters
        // first so it starts only once.
        if (v.getWidth() > 0) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            owner.currentAnimator.start();
        }
    }
}

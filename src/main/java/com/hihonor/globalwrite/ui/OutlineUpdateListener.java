package com.hihonor.globalwrite.ui;

import android.animation.ValueAnimator;
import android.view.View;

public final class OutlineUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final InputMenuViewHolder owner;
    public final float startValue;
    public final float endValue;
    public final View view;

    /**
     * The start and end values and the view are handed to the owner's drag update on every frame,
     * together with the animator.
     */
    public OutlineUpdateListener(InputMenuViewHolder owner, float startValue, float endValue, InputMenuFrameLayout view) {
        this.owner = owner;
        this.startValue = startValue;
        this.endValue = endValue;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        InputMenuViewHolder.updateDragOffset(owner, startValue, endValue, view, anim);
    }
}

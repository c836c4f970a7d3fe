package com.hihonor.globalwrite.ui;

import android.animation.ValueAnimator;
import android.view.View;

public final class PenSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final InputMenuViewHolder owner;
    public final View view;
    public final boolean enabled;

    public PenSlideUpdateListener(InputMenuViewHolder owner, InputMenuFrameLayout view, boolean enabled, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.enabled = enabled;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        // A new outline provider is built each frame from the current animated fraction, 0 to 1.
        // Kind 0 shrinks, any other value expands.
        switch (kind) {
            case 0:
                view.setOutlineProvider(new ShrinkOutlineProvider(owner, enabled, anim.getAnimatedFraction()));
                break;
            default:
                view.setOutlineProvider(new ExpandOutlineProvider(owner, enabled, anim.getAnimatedFraction()));
                break;
        }
    }
}

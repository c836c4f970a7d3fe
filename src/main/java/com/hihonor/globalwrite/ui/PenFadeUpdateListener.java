package com.hihonor.globalwrite.ui;

import android.animation.ValueAnimator;

public final class PenFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final InputMenuViewHolder owner;
    public final boolean flag;

    public PenFadeUpdateListener(InputMenuViewHolder owner, boolean flag, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        // Kind 0 sends each frame to the fade-in update and any other value to fade-out. Flag and
        // the animator pass through unchanged.
        switch (kind) {
            case 0:
                InputMenuViewHolder.updateFadeIn(owner, flag, anim);
                break;
            default:
                InputMenuViewHolder.updateFadeOut(owner, flag, anim);
                break;
        }
    }
}

package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CollapseAnimatorListener extends AnimatorListenerAdapter {

    final CapsuleCollapseLayout layout;

    CollapseAnimatorListener(CapsuleCollapseLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        layout.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 0 is the collapsed state
        layout.state = 0;
        layout.animating = false;
        // Only the rotation is snapped. The item alphas and the height keep the values from the
        // last update.
        layout.expandBtn.setRotation(0);
    }
}

package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

class ExpandAnimatorListener extends AnimatorListenerAdapter {

    final CapsuleCollapseLayout layout;

    ExpandAnimatorListener(CapsuleCollapseLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Set on start so that clicks are ignored until the end callback clears the flag.
        layout.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 1 is the expanded state
        layout.state = 1;
        layout.animating = false;
        // Snaps to the final values because the last update may stop short of full progress.
        layout.expandBtn.setRotation(180);
        layout.capsuleItem2.setAlpha(1);
        layout.capsuleItem3.setAlpha(1);
        layout.capsuleItem4.setAlpha(1);
        layout.capsuleItem5.setAlpha(1);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // Switches back to WRAP_CONTENT instead of keeping the last pixel height, so later child
        // changes can resize the capsule.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.requestLayout();
    }
}

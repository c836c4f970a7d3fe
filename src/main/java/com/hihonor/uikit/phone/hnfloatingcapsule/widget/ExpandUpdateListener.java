package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CapsuleCollapseLayout layout;

    ExpandUpdateListener(CapsuleCollapseLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator ani) {
        // Requires LayoutParams to be set and initViews to have found every item. Otherwise this
        // throws.
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.height = (Integer) ani.getAnimatedValue();
        // Progress over the 250 ms animation
        float persent = ani.getCurrentPlayTime() * 1.0f / 250;
        // Progress uses play time, not the interpolated value. Rotation and alpha therefore move
        // linearly while the height follows the interpolator. At 125 ms this gives 90° and alpha
        // 0.5.
        layout.expandBtn.setRotation(180 * persent);
        layout.capsuleItem2.setAlpha(persent);
        layout.capsuleItem3.setAlpha(persent);
        layout.capsuleItem4.setAlpha(persent);
        layout.capsuleItem5.setAlpha(persent);
        layout.requestLayout();
    }
}

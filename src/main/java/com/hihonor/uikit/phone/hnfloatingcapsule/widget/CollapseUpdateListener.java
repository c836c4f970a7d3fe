package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CapsuleCollapseLayout layout;

    CollapseUpdateListener(CapsuleCollapseLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator ani) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // The height is left at the last animated value. Only the rotation is reset when the
        // animation ends.
        lp.height = (Integer) ani.getAnimatedValue();
        // Progress over the 250 ms animation
        float persent = ani.getCurrentPlayTime() * 1.0f / 250;
        // Mirrors expand. At 125 ms, rotation is 90° and alpha is 0.5.
        layout.expandBtn.setRotation(180 - 180 * persent);
        layout.capsuleItem2.setAlpha(1 - persent);
        layout.capsuleItem3.setAlpha(1 - persent);
        layout.capsuleItem4.setAlpha(1 - persent);
        layout.capsuleItem5.setAlpha(1 - persent);
        layout.requestLayout();
    }
}

package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.ValueAnimator;
import android.view.View;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Forwards each frame to GraffitiToolLayout.updateSlideAnimation with the target, offset and
 * sibling fixed at construction.
 */
public final class GraffitiAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final GraffitiToolLayout toolLayout;
    public final HwImageView target;
    public final int offset;
    public final View sibling;

    public GraffitiAnimListener(GraffitiToolLayout toolLayout, HwImageView target, int offset,
                                HwImageView sibling) {
        this.toolLayout = toolLayout;
        this.target = target;
        this.offset = offset;
        this.sibling = sibling;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        GraffitiToolLayout.updateSlideAnimation(
                toolLayout, target, offset, sibling, animator);
    }
}

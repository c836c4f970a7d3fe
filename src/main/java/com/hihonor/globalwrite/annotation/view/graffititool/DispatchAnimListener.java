package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.ValueAnimator;

import com.hihonor.globalwrite.annotation.proxy.LassoSelectionProxy;

/**
 * type selects the frame handler. Types 0 to 3 need a GraffitiToolLayout target; any other type
 * casts the target to LassoSelectionProxy.
 */
public final class DispatchAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object target;

    public DispatchAnimListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int type = this.type;
        Object target = this.target;
        // A target of the wrong class throws ClassCastException on the first frame.
        switch (type) {
            case 0:
                GraffitiToolLayout.collapsePenFade((GraffitiToolLayout) target, animator);
                return;
            case 1:
                GraffitiToolLayout.collapsePenRotate((GraffitiToolLayout) target, animator);
                return;
            case 2:
                GraffitiToolLayout.expandPenFade((GraffitiToolLayout) target, animator);
                return;
            case 3:
                GraffitiToolLayout.expandPenRotate((GraffitiToolLayout) target, animator);
                return;
            default:
                LassoSelectionProxy.invalidateOnAnimate(
                        (LassoSelectionProxy) target, animator);
                return;
        }
    }
}

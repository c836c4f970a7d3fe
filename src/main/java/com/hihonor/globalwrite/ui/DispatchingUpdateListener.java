package com.hihonor.globalwrite.ui;

import android.animation.ValueAnimator;

import com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabViewContainer;

/**
 * update listener that dispatches to different callbacks based on `kind`
 */
public final class DispatchingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;
    public final int first;
    public final int second;
    public final int third;
    public final int fourth;

    /**
     * The four ints are forwarded unchanged and in the same order to whichever callback kind
     * selects; kind comes last here.
     */
    public DispatchingUpdateListener(Object target, int first, int second, int third, int fourth, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator v) {
        // Any kind other than 0 or 1 falls to the sliding tab strip branch, so target must match
        // the chosen branch or the first frame throws ClassCastException.
        switch (kind) {
            case 0:
                InputMenuViewHolder.onMoveUpdate((InputMenuViewHolder) target, first, second, third, fourth, v);
                break;
            case 1:
                HnRadioGroup.a((HnRadioGroup) target, first, second, third, fourth, v);
                break;
            default:
                HwSubTabViewContainer.SlidingTabStrip.a((HwSubTabViewContainer.SlidingTabStrip) target, first, second, third, fourth, v);
                break;
        }
    }
}

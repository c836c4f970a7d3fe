package com.hihonor.globalwrite.annotation.view.adapter;

import android.animation.ValueAnimator;

/**
 * One listener class serves several animators, and index picks which owner update runs. 0 to 2 are
 * big-to-small steps, 3 avoids the float tool ball, and 4 to 6 are small-to-big steps.
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int index;

    public final SmallToBigMenuAnimator owner;

    public AnimatorUpdateDispatcher(SmallToBigMenuAnimator owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (index) {
            case 0:
                SmallToBigMenuAnimator.onBigToSmallOutlineUpdate(owner, animation);
                return;
            case 1:
                SmallToBigMenuAnimator.onBigToSmallMenuGbFadeOut(owner, animation);
                return;
            case 2:
                SmallToBigMenuAnimator.onBigToSmallMenuDragFade(owner, animation);
                return;
            case 3:
                SmallToBigMenuAnimator.onAvoidFloatToolBallUpdate(owner, animation);
                return;
            case 4:
                SmallToBigMenuAnimator.onSmallToBigOutlineShrink(owner, animation);
                return;
            case 5:
                SmallToBigMenuAnimator.onSmallToBigMenuDragFadeOut(owner, animation);
                return;
            case 6:
                SmallToBigMenuAnimator.onSmallToBigMenuGbFade(owner, animation);
                return;
            // Any index outside 0 to 6, negatives included, runs the restore-to-big-position
            // update.
            default:
                SmallToBigMenuAnimator.onRestoreToBigPositionUpdate(owner, animation);
                return;
        }
    }
}

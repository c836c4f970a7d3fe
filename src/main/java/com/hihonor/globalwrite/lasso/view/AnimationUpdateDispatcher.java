package com.hihonor.globalwrite.lasso.view;

import android.animation.ValueAnimator;

/**
 * One update listener serving several animators. type picks the handler, and t must match it: a
 * LassoMenuTouchListener for types 0 to 6 and a LassoView otherwise, or the cast throws
 * ClassCastException.
 */
public final class AnimationUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object t;

    public AnimationUpdateDispatcher(int type, Object t) {
        this.type = type;
        this.t = t;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch(type) {
            case 0:
                LassoMenuTouchListener.onSmallToBigOutline((LassoMenuTouchListener)t, valueAnimator);
                break;
            case 1:
                LassoMenuTouchListener.onSmallToBigDragAlpha((LassoMenuTouchListener)t, valueAnimator);
                break;
            case 2:
                LassoMenuTouchListener.onSmallToBigGbAlpha((LassoMenuTouchListener)t, valueAnimator);
                break;
            case 3:
                LassoMenuTouchListener.onBigToSmallOutline((LassoMenuTouchListener)t, valueAnimator);
                break;
            case 4:
                LassoMenuTouchListener.onBigToSmallGbAlpha(((LassoMenuTouchListener) t), valueAnimator);
                break;
            case 5:
                LassoMenuTouchListener.onBigToSmallDragAlpha((LassoMenuTouchListener)t, valueAnimator);
                break;
            case 6:
                LassoMenuTouchListener.onRestorePosition((LassoMenuTouchListener)t, valueAnimator);
                break;
            // Every type outside 0 to 6 is treated as a LassoView animation.
            default:
                LassoView.applyAnimatorValue((LassoView)t, valueAnimator);
        }
    }
}

package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.ValueAnimator;

public final class AttachAnimationListener
        implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    public final android.widget.FrameLayout target;

    public final int offset;

    public AttachAnimationListener(android.widget.FrameLayout target, int offset, int mode) {
        this.mode = mode;
        this.target = target;
        this.offset = offset;
    }

    
    
    @java.lang.Override
    public final void onAnimationUpdate(android.animation.ValueAnimator animation) {
        // Mode 0 slides target from 0 down to offset and mode 2 slides it back from offset to 0.
        // Mode 1 hands the whole update to PhoneAttachLayout.
        switch (mode) {
            case 0 :
                {
                    PhoneAttachLayout phoneAttachLayout = ((PhoneAttachLayout) (target));
                    phoneAttachLayout.setTranslationY(offset * animation.getAnimatedFraction());
                }
                break;
            case 1 :
                PhoneAttachLayout.updateOpenLayoutTranslation(((PhoneAttachLayout) (target)), offset, animation);
                break;
            case 2 :
                {
                    PhoneAttachLayout phoneAttachLayout = ((PhoneAttachLayout) (target));
                    phoneAttachLayout.setTranslationY((1 - animation.getAnimatedFraction()) * offset);
                }
                break;
            default :
                // Any mode other than 0 to 2 casts target to AttachLayout, while modes 0 to 2 cast
                // it to PhoneAttachLayout, so a wrong pairing throws ClassCastException.
                AttachLayout.updateOpenLayoutTranslation(((AttachLayout) (target)), offset, animation);
                break;
        }
    }
}

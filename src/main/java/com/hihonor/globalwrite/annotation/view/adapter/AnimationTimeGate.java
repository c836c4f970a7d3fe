package com.hihonor.globalwrite.annotation.view.adapter;

import android.view.animation.AnimationUtils;

public final class AnimationTimeGate {
    private boolean lastExecuted = false;

    // Returns true only once after the gate has been reopened.
    public final boolean tryEnter() {
        if (this.lastExecuted) {
            return false;
        }
        if (AnimationUtils.currentAnimationTimeMillis() < 0) {
            throw null;
        }
        // Closed before returning, so later calls return false until lastExecuted is cleared.
        this.lastExecuted = true;
        return true;
    }
}

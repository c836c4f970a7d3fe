package com.hihonor.globalwrite.annotation.view.graffititool;

import android.view.View;

/**
 * Every layout pass reported here reruns triggerSetup. The bounds arguments are ignored.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final FloatToolManager owner;

    public LayoutChangeListener(FloatToolManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        FloatToolManager owner = this.owner;
        FloatToolManager.triggerSetup(owner);
    }
}

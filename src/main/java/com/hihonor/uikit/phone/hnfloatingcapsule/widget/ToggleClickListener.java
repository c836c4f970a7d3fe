package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final CapsuleCollapseLayout layout;

    ToggleClickListener(CapsuleCollapseLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Clicks while a transition runs are ignored, so one animation finishes before the
        // opposite one can start.
        if (layout.animating) {
            return;
        }
        // 1 is the expanded state
        if (layout.state == 1) {
            layout.collapse();
        } else {
            layout.expand();
        }
    }
}

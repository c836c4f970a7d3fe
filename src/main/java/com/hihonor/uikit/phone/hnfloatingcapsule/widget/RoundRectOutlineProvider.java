package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class RoundRectOutlineProvider extends ViewOutlineProvider {

    final CapsuleRoundRectImageView view;

    RoundRectOutlineProvider(CapsuleRoundRectImageView view) {
        this.view = view;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Uses the captured view rather than the parameter. The outline spans the full bounds with
        // cornerRadius and is recomputed whenever the outline is invalidated.
        outline.setRoundRect(0, 0, this.view.getWidth(), this.view.getHeight(), this.view.cornerRadius);
    }
}

package com.hihonor.globalwrite.annotation.view.adapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

final class RoundRectOutlineProvider extends ViewOutlineProvider {
    final int val$height;
    final float val$progress;
    final int val$width;

    RoundRectOutlineProvider(int width, int height, float progress) {
        this.val$width = width;
        this.val$height = height;
        this.val$progress = progress;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // Inset per side: progress 0 keeps the full bar and 1 leaves a centred height-by-height
        // square. For example, 200×40 at progress 1 insets 80 each side.
        float width = ((this.val$width - this.val$height) / 2.0f) * this.val$progress;
        outline.setRoundRect((int) width, 0, (int) (this.val$width - width), this.val$height, this.val$width / 2.0f);
    }
}

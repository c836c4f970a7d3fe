package com.hihonor.globalwrite.annotation.view.adapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

/**
 * Two forms: built with a layout it outlines that layout with 24 dp corners; built with width,
 * height and progress it outlines the bar shrinking to a centred square.
 */
final class RoundRectOutlineProvider extends ViewOutlineProvider {
    final LinearLayout layout;
    final int val$height;
    final float val$progress;
    final int val$width;

    RoundRectOutlineProvider(LinearLayout layout) {
        this.layout = layout;
        this.val$width = 0;
        this.val$height = 0;
        this.val$progress = 0f;
    }

    RoundRectOutlineProvider(int width, int height, float progress) {
        this.layout = null;
        this.val$width = width;
        this.val$height = height;
        this.val$progress = progress;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        LinearLayout v = layout;
        if (v != null) {
            outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), GlobalWriteUtils.dpToPx(24));
            return;
        }
        // Inset per side: progress 0 keeps the full bar and 1 leaves a centred height-by-height
        // square. For example, 200×40 at progress 1 insets 80 each side.
        float width = ((this.val$width - this.val$height) / 2.0f) * this.val$progress;
        outline.setRoundRect((int) width, 0, (int) (this.val$width - width), this.val$height, this.val$width / 2.0f);
    }
}

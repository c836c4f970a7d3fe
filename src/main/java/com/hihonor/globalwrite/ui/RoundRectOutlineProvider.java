package com.hihonor.globalwrite.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

final class RoundRectOutlineProvider extends ViewOutlineProvider {
    final int width;
    final int height;

    RoundRectOutlineProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Uses the width and height fixed at construction rather than the view's bounds, so later
        // resizes are not followed.
        outline.setRoundRect(0, 0, width, height, GlobalWriteUtils.dpToPx(12));
    }
}

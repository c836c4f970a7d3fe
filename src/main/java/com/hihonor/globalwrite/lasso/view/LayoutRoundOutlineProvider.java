package com.hihonor.globalwrite.lasso.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

final class LayoutRoundOutlineProvider extends ViewOutlineProvider {
    final LinearLayout layout;

    LayoutRoundOutlineProvider(LinearLayout layout) {
        this.layout = layout;
    }

    /**
     * Size is read from the layout on every call, so the rounded rectangle follows its current
     * width and height.
     */
    @Override
    public void getOutline(View view, Outline outline) {
        int rectLeft = 0;
        int rectTop = 0;
        int rectRight = layout.getWidth();
        int rectBottom = layout.getHeight();
        final int cornerRadius = 24;
        // The corner radius is always derived from the constant 24.
        float rectRadius = GlobalWriteUtils.dpToPx(cornerRadius);
        outline.setRoundRect(rectLeft, rectTop, rectRight, rectBottom, rectRadius);
    }
}

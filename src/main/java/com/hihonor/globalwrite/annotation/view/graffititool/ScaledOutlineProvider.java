package com.hihonor.globalwrite.annotation.view.graffititool;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

/**
 * Interpolates from the full view bounds at scale 0 to the size-by-size square around center at
 * scale 1.
 */
final class ScaledOutlineProvider extends ViewOutlineProvider {
    final PointF center;
    final float size;
    final float scale;

    ScaledOutlineProvider(PointF center, float size, float scale) {
        super();
        this.center = center;
        this.size = size;
        this.scale = scale;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        float left = center.x - size / 2f;
        float top = center.y - size / 2f;
        float scaledLeft = left * scale;
        float scaledTop = top * scale;
        // Example: width 200, center.x 100, size 40 gives left 80. At scale 0.5 the rect runs from
        // 40 to 160.
        float right = width - (width - (left + size)) * scale;
        float bottom = height - (height - (top + size)) * scale;
        // Before GlobalWriteUtils.dpToPxFloat, the corner value goes from 16 at scale 0 to menuSmallSize at scale 1.
        float radius = GlobalWriteUtils.dpToPxFloat(
                (com.hihonor.globalwrite.annotation.view.graffititool.FloatToolManager.menuSmallSize
                        - 16) * scale + 16);
        outline.setRoundRect(
                (int) scaledLeft, (int) scaledTop, (int) right, (int) bottom, radius);
    }
}

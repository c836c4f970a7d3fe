package com.hihonor.globalwrite.annotation.view.graffititool;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

/**
 * Same interpolation as ScaledOutlineProvider, except that a scale at or near zero switches to the
 * attached shape.
 */
final class ConditionalOutlineProvider extends ViewOutlineProvider {
    final PointF center;
    final int size;
    final float scale;
    final boolean extendLeft;
    final int offset;
    final boolean extendRight;

    ConditionalOutlineProvider(PointF center, int size, float scale, boolean extendLeft, int offset,
                               boolean extendRight) {
        super();
        this.center = center;
        this.size = size;
        this.scale = scale;
        this.extendLeft = extendLeft;
        this.offset = offset;
        this.extendRight = extendRight;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        // size / 2 is integer division here, unlike the float division in ScaledOutlineProvider.
        float left = center.x - size / 2;
        float top = center.y - size / 2;
        // A threshold instead of == 0 catches scales that are zero up to float error.
        if (scale < 1e-7f) {
            // offset serves as both the extension and the corner radius. If both flags are set,
            // extendLeft wins.
            if (extendLeft) {
                outline.setRoundRect(-offset, 0, width, height, offset);
                return;
            }
            if (extendRight) {
                outline.setRoundRect(0, 0, width + offset, height, offset);
                return;
            }
            outline.setRoundRect(0, 0, width, height + offset, offset);
            return;
        }
        float scaledLeft = left * scale;
        float scaledTop = top * scale;
        float right = width - (width - (left + size)) * scale;
        float bottom = height - (height - (top + size)) * scale;
        float radius = GlobalWriteUtils.dpToPxFloat(
                (com.hihonor.globalwrite.annotation.view.graffititool.FloatToolManager.menuSmallSize
                        - 16) * scale + 16);
        outline.setRoundRect(
                (int) scaledLeft, (int) scaledTop, (int) right, (int) bottom, radius);
    }
}

package com.hihonor.globalwrite.annotation.view.graffititool;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

/**
 * Same outline interpolation as ScaledOutlineProvider, with a side effect.
 */
final class LayoutOutlineProvider extends ViewOutlineProvider {
    final PointF center;
    final float size;
    final float scale;
    final FloatToolManager owner;
    final GraffitiToolLayout toolLayout;

    LayoutOutlineProvider(FloatToolManager owner, PointF center, float size, float scale,
                          GraffitiToolLayout toolLayout) {
        super();
        this.owner = owner;
        this.center = center;
        this.size = size;
        this.scale = scale;
        this.toolLayout = toolLayout;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        float left = center.x - size / 2f;
        float top = center.y - size / 2f;
        float scaledLeft = left * scale;
        float scaledTop = top * scale;
        float right = width - (width - (left + size)) * scale;
        float bottom = height - (height - (top + size)) * scale;
        float radius = GlobalWriteUtils.dpToPxFloat(
                (com.hihonor.globalwrite.annotation.view.graffititool.FloatToolManager.menuSmallSize
                        - 16) * scale + 16);
        outline.setRoundRect(
                (int) scaledLeft, (int) scaledTop, (int) right, (int) bottom, radius);
        // Every outline request also moves the menu view to the last touch point plus touchOffset.
        // The view therefore repositions whenever its outline is recomputed.
        FloatToolManager owner = this.owner;
        owner.moveViewTo(owner.getMenuViewFor(toolLayout), owner.lastX + owner.touchOffset.x,
                owner.lastY + owner.touchOffset.y);
    }
}

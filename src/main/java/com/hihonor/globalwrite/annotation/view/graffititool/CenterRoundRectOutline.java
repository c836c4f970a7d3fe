package com.hihonor.globalwrite.annotation.view.graffititool;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

final class CenterRoundRectOutline extends ViewOutlineProvider {

    final float size;
    final PointF center;

    CenterRoundRectOutline(PointF point, float s) {
        this.center = point;
        this.size = s;
    }

    @Override
    public final void getOutline(View view, Outline outLine) {
        // A square of side size centred on center. Example: center (100, 50) and size 72 give (64,
        // 14) to (136, 86).
        float w = size;
        float left = this.center.x - (w / 2.0f);
        float top = this.center.y - (w / 2.0f);
        // The radius is the full side length, more than half the side.
        float rad = w;
        outLine.setRoundRect((int) left, (int) top, (int) (left + w), (int) (top + w), rad);
    }
}

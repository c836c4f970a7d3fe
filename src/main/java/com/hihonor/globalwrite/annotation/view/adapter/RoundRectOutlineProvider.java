package com.hihonor.globalwrite.annotation.view.adapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.core.view.y_2;

final class RoundRectOutlineProvider extends ViewOutlineProvider {
    final LinearLayout layout;

    RoundRectOutlineProvider(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        LinearLayout v = layout;
        outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), y_2.j(24));
    }
}

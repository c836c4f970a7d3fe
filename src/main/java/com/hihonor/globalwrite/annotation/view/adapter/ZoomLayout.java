package com.hihonor.globalwrite.annotation.view.adapter;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Wrapper around the drawing board that HnCommonWritingView scales and moves in its animations.
 */
public final class ZoomLayout extends FrameLayout {
    public ZoomLayout(Context context) {
        super(context);
    }
}

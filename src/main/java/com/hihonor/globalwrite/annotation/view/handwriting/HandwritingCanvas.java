package com.hihonor.globalwrite.annotation.view.handwriting;

import android.graphics.Canvas;

public final class HandwritingCanvas extends Canvas {
    private int pointCount;

    public final int getPointCount() {
        return this.pointCount;
    }

    public final void setPointLimit() {
        // Always stores 1000, whatever the count was before.
        this.pointCount = 1000;
    }
}

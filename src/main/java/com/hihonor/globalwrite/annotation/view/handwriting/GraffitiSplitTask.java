/*
 * Runnable that holds a bitmap and the isOne and needRemoveLast flags. When run, it hands them
 * unchanged to HnCommonWritingGraffitiView.splitBitmap on the thread that executes it, and the
 * bitmap is held by reference.
 */
package com.hihonor.globalwrite.annotation.view.handwriting;

import android.graphics.Bitmap;

/**
 * Splits a background bitmap into pieces for HnCommonWritingGraffitiView on its split thread.
 */
final class GraffitiSplitTask implements Runnable {
    private final HnCommonWritingGraffitiView view;

    private final Bitmap bitmap;

    private final boolean isOne;

    private final boolean needRemoveLast;

    GraffitiSplitTask(HnCommonWritingGraffitiView view, Bitmap bitmap, boolean isOne, boolean needRemoveLast) {
        this.view = view;
        this.bitmap = bitmap;
        this.isOne = isOne;
        this.needRemoveLast = needRemoveLast;
    }

    @Override
    public void run() {
        view.splitBitmap(bitmap, isOne, needRemoveLast);
    }
}

/*
 * Runnable that carries a bitmap and two flags to HnCommonWritingPaintView.splitBitmap, so the
 * split runs on whichever thread executes the task. The arguments are held by reference and passed
 * through unchanged.
 */
package com.hihonor.globalwrite.annotation.view.adapter;

import android.graphics.Bitmap;

/**
 * Splits a background bitmap into pages for HnCommonWritingPaintView on its worker thread.
 */
final class BitmapUpdateTask implements Runnable {
    private final HnCommonWritingPaintView view;

    private final Bitmap bitmap;

    private final boolean isForce;

    private final boolean isReplace;

    BitmapUpdateTask(HnCommonWritingPaintView view, Bitmap bitmap, boolean isForce, boolean isReplace) {
        this.view = view;
        this.bitmap = bitmap;
        this.isForce = isForce;
        this.isReplace = isReplace;
    }

    @Override
    public void run() {
        view.splitBitmap(bitmap, isForce, isReplace);
    }
}

package com.hihonor.globalwrite.lasso.ocr;

import android.graphics.Bitmap;
import android.graphics.Path;

/**
 * Posted on the main-looper handler by showOcrPath with mode 0 and updateOcrPath with mode 1, so
 * all view work runs on the main thread.
 */
public final class ShowPathTask implements Runnable {
    public ShowPathTask(OcrManager ocrManager, Path lassoPath, Bitmap bitmap, int mode) {
        this.mode = mode;
        this.manager = ocrManager;
        this.path = lassoPath;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        int mode = this.mode;
        OcrManager manager = this.manager;
        Bitmap bitmap = this.bitmap;

        Path path = this.path;
        // mode 0 reuses an existing view, any other mode restarts the text recognition
        switch (mode) {
            case 0:
                OcrManager.showOcrView(manager, path, bitmap);
                return;
            default:
                OcrManager.startOcrPath(manager, path, bitmap);
        }
    }

    public final int mode;

    public final OcrManager manager;

    public final Path path;

    public final Bitmap bitmap;
}

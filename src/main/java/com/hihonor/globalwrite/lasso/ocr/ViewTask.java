package com.hihonor.globalwrite.lasso.ocr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hihonor.mcs.intelligence.visionkit.api.InfoExtractor;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;

import java.util.concurrent.CountDownLatch;

/**
 * Runnable dispatched by mode. Each mode fixes the types of target and arguments, and a mismatch
 * throws ClassCastException only when run. Mode 0 takes OcrManager and LayoutParams. Mode 1 takes
 * MagicTextController, ViewGroup, Bitmap and OcrCallback.
 */
public final class ViewTask implements Runnable {

    public ViewTask(Object target, Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // OcrManager posts mode 0 with the params first; second and third are ignored
                // here.
                OcrManager.addOcrShowView((OcrManager) target, (WindowManager.LayoutParams) first);
                return;
            case 1:
                MagicTextController.doOcr((MagicTextController) target, (ViewGroup) first, (Bitmap) second,
                        (OcrManager.OcrCallback) third);
                return;
            default:
                InfoExtractor.runTextLayoutDetect((InfoExtractor) target, (CountDownLatch) first, (VisionImage) second, (Bundle) third);
        }
    }

    public final int mode;

    public final Object target;

    public final Object first;

    public final Object second;

    public final Object third;
}

package com.hihonor.globalwrite.lasso.ocr;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.hihonor.globalwrite.lasso.view.LassoView;

import app.accessibility.GlobalWriteLog;

/**
 * A single tap outside the lasso region stops OCR. Returning false leaves the tap unconsumed.
 */
final class LassoGestureListener extends GestureDetector.SimpleOnGestureListener {
    LassoGestureListener(OcrManager manager) {
        this.ocrManager = manager;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        GlobalWriteLog.infoTagged(OcrManager.TAG, "onSingleTapUp.");
        if (this.ocrManager.callback != null
                && !OcrManager.containsPoint(this.ocrManager,
                motionEvent.getRawX(), motionEvent.getRawY())) {
            LassoView lassoView = (LassoView) this.ocrManager.callback;
            GlobalWriteLog.warnTagged("Lasso-View", "stopOcr");
            lassoView.stopOcr();
        }
        return false;
    }

    private final OcrManager ocrManager;
}

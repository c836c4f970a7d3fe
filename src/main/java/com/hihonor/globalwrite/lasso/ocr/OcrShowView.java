package com.hihonor.globalwrite.lasso.ocr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.hihonor.globalwrite.lasso.view.LassoView;

import app.accessibility.GlobalWriteLog;

/**
 * Full-display overlay that forwards touches to its OcrManager through the TouchCallback given in
 * code.
 */
@SuppressLint("ViewConstructor")
public class OcrShowView extends FrameLayout {
    private TouchCallback touchCallback;

    public OcrShowView(Context context) {
        super(context);
    }

    public OcrShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OcrShowView(Context context, TouchCallback touchCallback) {
        super(context);
        this.touchCallback = touchCallback;
    }

    /**
     * Null events are consumed. Without a callback, plain FrameLayout handling applies. With one,
     * the controller's result decides consumption.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return true;
        }
        if (touchCallback != null) {
            OcrManager manager = touchCallback.getOcrManager();
            // a touch outside the window ends the OCR session
            if (manager.callback != null && motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                GlobalWriteLog.infoTagged(OcrManager.TAG, "handleOnTouchEvent ACTION_OUTSIDE.");
                // The OCR callback must be a LassoView, or this cast throws ClassCastException.
                LassoView lassoView = (LassoView) manager.callback;
                GlobalWriteLog.warnTagged("Lasso-View", "stopOcr");
                lassoView.stopOcr();
                return true;
            }
            // OcrManager.destroy nulls the detector, hence this check.
            if (manager.gestureDetector != null) {
                manager.gestureDetector.onTouchEvent(motionEvent);
            }
            if (manager.magicTextController != null) {
                return manager.magicTextController.onTouchEvent(motionEvent);
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public interface TouchCallback {
        /**
         * get OcrManager
         *
         * @return ocr manager
         */
        OcrManager getOcrManager();
    }
}

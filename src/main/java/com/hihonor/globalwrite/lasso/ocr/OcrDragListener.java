package com.hihonor.globalwrite.lasso.ocr;

import android.view.DragEvent;
import android.view.View;

import com.hihonor.globalwrite.lasso.view.LassoView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.accessibility.GlobalWriteLog;
import app.accessibility.LassoReporter;

/**
 * Hides the overlay while dragging. At drag end, an accepted drop stops OCR and a rejected one
 * shows the overlay again. Every drag end is reported.
 */
final class OcrDragListener implements View.OnDragListener {
    OcrDragListener(OcrManager ocrManager) {
        this.ocrManager = ocrManager;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        GlobalWriteLog.infoTagged(OcrManager.TAG, "onDrag event:" + dragEvent);
        if (dragEvent == null) {
            return false;
        }
        int action = dragEvent.getAction();
        if (action == DragEvent.ACTION_DRAG_STARTED) {
            ocrManager.ocrShowView.setVisibility(View.GONE);
        } else if (action == DragEvent.ACTION_DRAG_ENDED) {
            if (dragEvent.getResult()) {
                LassoView lassoView = (LassoView) ocrManager.callback;
                GlobalWriteLog.warnTagged("Lasso-View", "stopOcr");
                lassoView.stopOcr();
            } else {
                ocrManager.ocrShowView.setVisibility(View.VISIBLE);
            }
            LinkedHashMap<String, Object> extParams = new LinkedHashMap<>();
            extParams.put("type", 1);
            // 0 when the drop was accepted, 1 otherwise
            extParams.put("result", dragEvent.getResult() ? 0 : 1);
            LassoReporter.reportOnceEventWithMap(ocrManager.context, 6, extParams);
        }
        // Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the rest of
        // the drag events.
        return true;
    }

    private final OcrManager ocrManager;
}

package com.hihonor.globalwrite.annotation.view.adapter;

import android.content.Context;
import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

import app.accessibility.AnnotationReporter;
import app.accessibility.DialogUtils;
import app.accessibility.GlobalWriteLog;

/**
 * kind decides how target is read. 0 clears a CommonWritingViewImpl canvas, 1 stores the clicked
 * item in an AtomicInteger, and anything else reports a clear result for a Context.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int k = kind;
        Object target = this.target;
        // target must match kind, or the cast throws ClassCastException.
        switch (k) {
            case 0:
                CommonWritingViewImpl.clearCanvas((CommonWritingViewImpl) target);
                return;
            case 1:
                ((AtomicInteger) target).set(which);
                return;
            default:
                Context context = (Context) target;
                if (context == null) {
                    GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarEraserClearResult error");
                } else {
                    AnnotationReporter.reportOnceEventWithIntValue(
                        context, 14, "clear_result", 2);
                }
                // The dialog is dismissed even when the context is null and nothing was reported.
                DialogUtils.dismissCurrentDialog();
                return;
        }
    }
}

package com.hihonor.globalwrite.annotation.utils;

import android.content.Context;

/**
 * Posted from captureToLasso's finally block; sends the same capture-end notification off the
 * calling thread.
 */
final class CaptureEndFallbackRunnable implements Runnable {
    final Context context;

    CaptureEndFallbackRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        BitmapHelper.notifyCaptureState(context, false);
    }
}

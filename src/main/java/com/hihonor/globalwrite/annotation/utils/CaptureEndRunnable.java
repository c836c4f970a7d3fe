package com.hihonor.globalwrite.annotation.utils;

import android.content.Context;

/**
 * Posted from shotScreen's finally block so the capture-end call runs off the calling thread.
 */
final class CaptureEndRunnable implements Runnable {
    final Context context;

    CaptureEndRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        BitmapHelper.notifyCaptureState(context, false);
    }
}

package com.hihonor.globalwrite.annotation.service;

import android.content.Context;

import com.hihonor.globalwrite.annotation.utils.BitmapHelper;

/**
 * Runnable form of BitmapHelper.notifyCaptureState(context, false), so it can be posted or
 * scheduled.
 */
final class ContextCleanupRunnable implements Runnable {
    final Context context;

    ContextCleanupRunnable(Context screenShotContext) {
        this.context = screenShotContext;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BitmapHelper.notifyCaptureState(this.context, false);
    }
}

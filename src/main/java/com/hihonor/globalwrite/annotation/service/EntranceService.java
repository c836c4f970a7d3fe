package com.hihonor.globalwrite.annotation.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.EntranceManager;
import com.hihonor.globalwrite.annotation.ScreenShotRegion;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

import app.accessibility.AnnotationReporter;
import app.accessibility.AppUtils;
import app.accessibility.GlobalWriteLog;

/**
 * EntranceService
 *
 */
public class EntranceService extends Service {
    private static final String TAG = "AnnotationEntranceService";

    public EntranceService() {
        new StopServiceHandler();
    }

    /**
     * Any message stops the service; its content is ignored.
     */
    final class StopServiceHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopSelf();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @SuppressWarnings("NarrowCalculation")
    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        GlobalWriteLog.infoTagged(TAG, "EntranceService onStartCommand");
        // The timer starts before the checks below, so it runs even when the service stops at
        // once.
        AnnotationReporter.startTimer();
        final String formatString = getString(R.string.mediaprojection_service_working,
                getString(R.string.projection_service_describe));
        Notification notification = GlobalWriteUtils.createNotification(this,
                "com.hihonor.globalwrite.id",
                getString(R.string.projection_service_describe),
                formatString,
                getString(R.string.globalwrite_notification_tips));
        // A null intent, a missing notification or a region other than China ends the service
        // without entering the foreground. START_NOT_STICKY keeps it from being restarted.
        if (intent == null || notification == null || !AppUtils.isChinaRegion()) {
            stopSelf();
            return START_NOT_STICKY;
        } else {
            startForeground(1, notification);
        }
        // Other actions leave the service running in the foreground with no further work.
        if ("com.hihonor.globalwrite.action.EnterAnnotation".equals(intent.getAction())) {
            String startReason = intent.getStringExtra("start_reason");
            AnnotationOperator.getInstance().setStartReason(startReason);
            closeVideoNote(this);
            ScreenShotRegion.refreshTopActivityState();
            // A missing extra defaults to 1, which counts as not entered by finger.
            int fingerEnterType = intent.getIntExtra("note_stylus_enter_type", 1);
            // 0: entered by finger
            GlobalWriteApplication.setFingerSwipeEnabled(fingerEnterType == 0);
            Log.i(TAG,
                    "get userFinger from intent ----- " + (fingerEnterType == 0));
            EntranceManager.getInstance().setEntranceServiceContext(this);
            int showPermission = EntranceManager.getInstance().enterAnnotation();
            // 0 stops this service and 1 starts AnnotationService. Any other value keeps it
            // running while an alert is shown.
            if (showPermission == 0) {
                stopSelf();
            } else if (showPermission == 1) {
                EntranceManager.getInstance().startAnnotationService();
            } else {
                GlobalWriteLog.infoTagged(TAG, "has Permission alert or guide alert");
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Stops the other app's service by explicit component. stopService does nothing if that
     * service is not running.
     */
    private void closeVideoNote(Context context) {
        Intent stopIntent = new Intent();
        stopIntent.setComponent(new ComponentName("com.hihonor.collect",
                "com.hihonor.collect.service.VideoNoteMainService"));
        context.stopService(stopIntent);
    }
}

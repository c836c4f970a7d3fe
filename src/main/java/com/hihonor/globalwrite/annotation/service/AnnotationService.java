package com.hihonor.globalwrite.annotation.service;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.widget.Toast;

import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.EntranceManager;
import com.hihonor.globalwrite.annotation.utils.BitmapHelper;
import com.hihonor.globalwrite.annotation.utils.DarkModeUtils;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.handwriting.NotePadThreadPool;

import app.accessibility.GlobalWriteLog;

/**
 * Annotation Service
 *
 */
public class AnnotationService extends Service {
    private static final String TAG = "AnnotationService";

    private Intent serviceIntent = null;

    private AnnotationService serviceContext = null;

    /**
     * True only when the secure setting read at creation equals 1; this decides whether onDestroy
     * shows the float tasks again.
     */
    private boolean floatTasksHidden;

    private boolean darkMode = false;

    /**
     * get float task state
     *
     * @param mContentResolver ContentResolver
     */
    private void getFloatTaskState(ContentResolver mContentResolver) {
        // With a null resolver the flag keeps its earlier value, which is false on a fresh
        // instance.
        if (mContentResolver != null) {
            final String key = "float_task_state";
            // -2: current user
            int state = SettingsEx.Secure.getIntForUser(mContentResolver, key, 0, -2);
            GlobalWriteLog.infoTagged(TAG, "getFloatState state = " + state);
            // An unset setting reads as 0, so tasks count as visible unless the value is exactly
            // 1.
            floatTasksHidden = state == 1;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isDarkMode = DarkModeUtils.isDarkMode(this);
        // Notify only on an actual flip. darkMode is set in onCreate, so the first change is
        // compared against the start-up theme.
        if (darkMode != isDarkMode) {
            darkMode = isDarkMode;
            GlobalWriteLog.infoTagged(TAG, "DarkMode is change isDarkMode:" + darkMode);
            AnnotationOperator.getInstance().onDarkModeChanged();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        GlobalWriteLog.infoTagged(TAG, "onCreate");
        serviceContext = this;

        ContentResolver mContentResolver = getContentResolver();
        getFloatTaskState(mContentResolver);
        if (floatTasksHidden) {
            GlobalWriteLog.infoTagged(TAG, "hide float tasks");
            GlobalWriteUtils.sendFloatTaskStatus(this, true);
        }
        darkMode = DarkModeUtils.isDarkMode(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GlobalWriteLog.infoTagged(TAG, "onDestroy");
        // Shows the float tasks again, and only if onCreate hid them.
        if (floatTasksHidden) {
            GlobalWriteLog.infoTagged(TAG, "reset float tasks");
            GlobalWriteUtils.sendFloatTaskStatus(this, false);
        }
        // Clears the state that every onStartCommand sets to true.
        EntranceManager.getInstance().setAnnotationState(false);
    }

    /**
     * onStartCommand
     *
     * @param intent intent
     * @param flags flags
     * @param startId startId
     * @return int
     */
    @SuppressWarnings("NarrowCalculation")
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        GlobalWriteLog.infoTagged(TAG, "onStartCommand: startId = " + startId);
        EntranceManager.getInstance().setAnnotationState(true);
        serviceIntent = intent;
        final String formatString = getString(R.string.mediaprojection_service_working,
                getString(R.string.projection_service_describe));
        Notification notification = GlobalWriteUtils.createNotification(this,
                "com.hihonor.globalwrite.id",
                getString(R.string.projection_service_describe),
                formatString,
                getString(R.string.globalwrite_notification_tips));
        // Runs before any capture work, so the service is in the foreground on every path,
        // including failures.
        startForeground(1, notification);

        Context context = getApplicationContext();

        // step 1 get the display area size
        Rect displayBounds = DisplayUtils.getDisplayBounds(context);
        // Both sides must be positive. Otherwise onShotFail(false) only logs and the service keeps
        // running.
        if ((displayBounds.width() > 0) && (displayBounds.height()) > 0) {

            // step 2 notify the capture state
            boolean isNormalEhdr = BitmapHelper.isGalleryEhdrActive(context);
            // The capture-state notice and the pooled cleanup in finally both depend on this flag,
            // so cleanup runs even when the capture throws.
            if (isNormalEhdr) {
                BitmapHelper.notifyCaptureState(context, true);
            }

            try {
                // step 3 start shot the screen
                Bitmap bitmap = SurfaceControlEx.screenshotHW(displayBounds,
                        displayBounds.width(),
                        displayBounds.height(),
                        DisplayUtils.getRotation(context));
                // A recycled bitmap counts as a failure, the same as null; this path shows a toast
                // and stops both services.
                if (bitmap == null || bitmap.isRecycled()) {
                    GlobalWriteLog.errorTagged(TAG, "fail to screen shot bitmap");
                    onShotFail(true);
                } else {
                    startScreenshotService();
                }
            } catch (Exception surfaceControlExc) {
                // Capture exceptions are only logged: no toast, and the service is not stopped
                // here.
                GlobalWriteLog.error(surfaceControlExc.getMessage());
            } finally {

                // run the cleanup task after the capture
                if (isNormalEhdr) {
                    NotePadThreadPool.getInstance().execute(new ContextCleanupRunnable(context));
                }
            }
        } else {
            GlobalWriteLog.errorTagged(TAG, "screenshot failed, param error");
            onShotFail(false);
        }

        // Runs on every start, including after a failed capture.
        if (AnnotationOperator.isRunning()) {
            AnnotationOperator.getInstance().onServiceStarted();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only toast=true shows the error and stops this service and the entrance service; false just
     * logs. Nothing happens before onCreate sets serviceContext.
     */
    public final void onShotFail(boolean toast) {
        GlobalWriteLog.infoTagged(TAG, "onShotFail hasShot=" + toast);
        if (serviceContext != null) {
            if (toast) {
                GlobalWriteUtils.showToast(serviceContext, R.string.globalwrite_screenShot_error, Toast.LENGTH_LONG);
                stopSelf();
                EntranceManager.getInstance().stopEntranceService();
            }
        }
    }

    @SuppressWarnings("PMD.AvoidCatchingGenericException")
    public final void startScreenshotService() {
        Intent intent = new Intent(getApplicationContext(), MultiScreenShotService.class);
        // A null start intent, as delivered on a sticky restart, skips both the screenshot service
        // and operator init.
        if (serviceIntent == null) {
            GlobalWriteLog.infoTagged(TAG, "intent is null!");
            return;
        }
        try {
            startService(intent);
        } catch (IllegalStateException e) {
            GlobalWriteLog.infoTagged(TAG, "startScreenshotService startService error");
        }
        AnnotationOperator.getInstance().init(serviceContext);
    }
}

package com.hihonor.globalwrite.annotation;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.service.AnnotationService;
import com.hihonor.globalwrite.annotation.service.EntranceService;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.lasso.EntranceLassoService;
import com.hihonor.globalwrite.lasso.LassoOperator;

import app.accessibility.AppUtils;
import app.accessibility.DialogUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.LassoReporter;
import app.accessibility.PermissionUtils;
import app.accessibility.PreferenceStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entrance manager
 *
 */
public final class EntranceManager {
    private static final String TAG = "EntranceManager ";

    private Context lassoContext;

    /**
     * Set when the lasso entry check starts. Cleared when permission must be requested, or when
     * the operator is initialized. If the guide dialog is shown instead, it stays true.
     */
    private boolean lassoRunning = false;

    private Context appContext = GlobalWriteApplication.getInstance().getApplicationContext();

    /**
     * Mirrored into the global setting global_write_annotation_state by setAnnotationState.
     */
    private AtomicBoolean annotationActive = new AtomicBoolean(false);

    private Context entranceServiceContext = null;

    /**
     * Runs through ManagerRunnable action 1, posted from startGlobalLasso. The running flag is
     * cleared before the operator is initialized.
     */
    public static void initLassoOperator(EntranceManager manager) {
        manager.lassoRunning = false;
        LassoOperator.getInstance().init(manager.lassoContext);
    }

    public static void startAnnotationForeground(EntranceManager manager) {
        Intent intent = new Intent();
        intent.setClass(manager.appContext, AnnotationService.class);
        manager.appContext.startForegroundService(intent);
    }

    /**
     * The holder class gives lazy, thread-safe creation through class initialization.
     */
    public static EntranceManager getInstance() {
        return EntranceManager.SingletonHolder.INSTANCE;
    }

    /**
     * Returns 0 when entry is refused: no context, already active, kids mode, tablet in PC cast
     * mode, MMI test, or a debug drawing option on. Returns -1 when a permission or guide screen
     * was opened instead. Returns 1 when the caller may proceed.
     */
    public final int enterAnnotation() {
        if (this.appContext == null) {
            GlobalWriteLog.infoTagged(TAG,
                    "enterAnnotation mContext is null");
            return 0;
        }
        if (this.annotationActive.get()) {
            GlobalWriteLog.infoTagged(TAG,
                    "enterAnnotation already in annotation state");
            return 0;
        }
        boolean kidsModeRunning = false;
        if (this.appContext.getContentResolver() != null) {
            ContentResolver contentResolver = this.appContext.getContentResolver();
            try {
                // A missing setting throws SettingNotFoundException, which is treated as kids mode
                // not running.
                kidsModeRunning = Settings.Global.getInt(contentResolver, "hwkidsmode_running") == 1;
            } catch (Settings.SettingNotFoundException e) {
                GlobalWriteLog.infoTagged("AppUtils", "getKidsModeRunning error: kidsmode not running");
            }
        }
        if (kidsModeRunning) {
            GlobalWriteLog.infoTagged(TAG,
                    "enterAnnotation isKidMode return");
            return 0;
        } else if ("tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", ""))
                && HwPCUtilsEx.isPcCastMode()) {
            GlobalWriteLog.infoTagged(TAG,
                    "enterAnnotation pc mode is on. return");
            return 0;
        } else if ("true".equals(SystemPropertiesEx.get("runtime.mmitest.isrunning", "false"))) {
            GlobalWriteLog.infoTagged(TAG,
                    "enterAnnotation is in mmi test. return");
            return 0;
        } else {
            int pointLocation = Settings.System.getInt(this.appContext.getContentResolver(),
                    "pointer_location", 0);
            boolean debugLayout = SystemPropertiesEx.getBoolean("debug.layout", false);
            boolean debugHwuiShowDirtyRegions =
                    SystemPropertiesEx.getBoolean("debug.hwui.show_dirty_regions", false);
            GlobalWriteLog.infoTagged(TAG,
                    "pointerLocation=" + pointLocation + ","
                            + "showLayout=" + debugLayout + ","
                            + "showDirtyRegions=" + debugHwuiShowDirtyRegions);
            // Any one of pointer location, layout bounds or dirty regions blocks entry and shows a
            // toast.
            if (pointLocation == 1 || debugLayout || debugHwuiShowDirtyRegions) {
                GlobalWriteLog.infoTagged(TAG,
                        "is in debug mode");
                GlobalWriteUtils.showToast(this.appContext, R.string.cannot_use_in_debug_mode, 1);
                return 0;
            }
            boolean agreed = PreferenceStore.getInstance()
                    .getBooleanPref("agree_annotation_service_key");
            // Needs both storage permission and the stored agreement. Request code 1 is used here;
            // the lasso path uses 2.
            if (!PermissionUtils.hasStoragePermission(this.appContext) || !agreed) {
                PermissionUtils.startPermissionActivity(this.appContext, 1);
                return -1;
            }
            // Demo builds skip the guide checks. Otherwise the guide is shown if either guide
            // counter is 0, or if both are set but the finger-swipe guide count is 0 and finger
            // swipe is enabled.
            if (!AppUtils.isDemoVersion()) {
                if (PreferenceStore.getInstance()
                        .getIntPref(0, "annotation_guide_times") != 0
                        && PreferenceStore.getInstance()
                        .getIntPref(0, "annotation_guide_page_zoom_times") != 0) {
                    if (PreferenceStore.getInstance()
                            .getIntPref(0, "annotation_guide_finger_swipe_times") == 0
                            && GlobalWriteApplication.getFingerSwipeEnabled()) {
                        DialogUtils.showGuideDialog(this.appContext);
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    DialogUtils.showGuideDialog(this.appContext);
                    return -1;
                }
            }
            return 1;
        }
    }

    /**
     * Returns true only when the stored lasso context is an EntranceLassoService. That service is
     * stopped and the reference cleared.
     */
    public final boolean stopLassoService() {
        Context context = lassoContext;
        if (context == null || !(context instanceof EntranceLassoService)) {
            return false;
        }
        ((EntranceLassoService) context).stopSelf();
        lassoContext = null;
        return true;
    }

    /**
     * On the guide dialog path this returns without starting the lasso, and lassoRunning stays
     * true.
     */
    public void enterGlobalLassoCheck(Context context) {
        GlobalWriteLog.infoTagged(TAG, "Lasso-enterGlobalLassoCheck.");
        if (!(context instanceof EntranceLassoService)) {
            GlobalWriteLog.errorTagged(TAG, "Lasso-enterGlobalLassoCheck context not LassoService.");
            return;
        }
        lassoRunning = true;
        this.lassoContext = context;
        boolean agreed = PreferenceStore.getInstance()
                .getBooleanPref("agree_lasso_service_key");
        if (!PermissionUtils.hasStoragePermission(context) || !agreed) {
            PermissionUtils.startPermissionActivity(context, 2);
            lassoRunning = false;
        } else {
            if (!AppUtils.isDemoVersion()) {
                if (PreferenceStore.getInstance()
                        .getIntPref(0, "global_lasso_guide_times") == 0) {
                    DialogUtils.showGlobalLassoGuideDialog(context);
                    return;
                }
            }
            startGlobalLasso();
        }
    }

    public final boolean isAnnotationActive() {
        return annotationActive.get();
    }

    public final boolean isLassoRunning() {
        return lassoRunning;
    }

    /**
     * Order: the global setting, then the in-memory flag, then the service overlay (off while
     * annotation is active), then the power log through the singleton.
     */
    public final void setAnnotationState(final boolean active) {
        Context context = appContext;
        Settings.Global.putInt(context.getContentResolver(),
                "global_write_annotation_state", active ? 1 : 0);
        annotationActive.set(active);
        GlobalDataManager.getInstance().setServiceOverlay(!active);
        SingletonHolder.INSTANCE.pushLogPower(active, context.getPackageName());
    }

    public final void startAnnotationService() {
        GlobalWriteLog.infoTagged(TAG, "startAnnotationService");
        // If a lasso service was running, the lasso is stopped first. The annotation service then
        // starts 500 ms later on the main looper instead of immediately.
        if (this.stopLassoService()) {
            LassoOperator.getInstance().stopLasso();
            long delay = 500L;
            LassoReporter.reportOnceEventWithIntValue(appContext, 1, 2);
            new Handler(Looper.getMainLooper()).postDelayed(new ManagerRunnable(this, 0), delay);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(appContext, AnnotationService.class);
        appContext.startForegroundService(intent);
    }

    public final void startGlobalLasso() {
        if (!(lassoContext instanceof EntranceLassoService)) {
            GlobalWriteLog.errorTagged(TAG, "Lasso-startGlobalLasso context not LassoService.");
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        new Handler().post(new ManagerRunnable(this, 1));
    }

    /**
     * Stops only an EntranceService context; the stored reference is not cleared.
     */
    public final void stopEntranceService() {
        Context context = entranceServiceContext;

        if (context != null) {
            if (context instanceof EntranceService) {
                ((EntranceService) context).stopSelf();
            }
        }
    }

    public void setEntranceServiceContext(Context context) {
        this.entranceServiceContext = context;
    }

    /**
     * Looked up by reflection and invoked as a static method. A missing class or method, or any
     * thrown exception, is only logged.
     */
    private void pushLogPower(boolean active, String packageName) {
        GlobalWriteLog.infoTagged(TAG, "LogPower.pushLogPower start:" + active);
        try {
            Class<?> clazz = Class.forName("com.hihonor.pgmng.log.LogPower");
            Method method = clazz.getMethod("push", int.class, String.class);
            int id;
            if (active) {
                id = 3513;
            } else {
                id = 3514;
            }
            method.invoke(null, id, packageName);
            GlobalWriteLog.infoTagged(TAG, "pushLogPower id:" + id + " packageName:" + packageName);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            GlobalWriteLog.errorTagged(TAG, "pushLogPower invoke Exception e:" + e.getMessage());
        } catch (Exception e) {
            GlobalWriteLog.errorTagged(TAG, "pushLogPower Exception e:" + e.getMessage());
        }
    }

    /**
     * Singleton Holder
     *
     */
    static final class SingletonHolder {
        static final EntranceManager INSTANCE = new EntranceManager();
    }
}

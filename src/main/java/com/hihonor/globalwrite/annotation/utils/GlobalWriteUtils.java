package com.hihonor.globalwrite.annotation.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.accessibility.GlobalWriteLog;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.ToastEx;
import com.hihonor.android.widget.columnsystem.HwColumnSystem;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.bean.GlobalAnnotation;
import com.hihonor.globalwrite.annotation.view.adapter.WindowLayoutParamsFactory;
import com.hihonor.globalwrite.business.FloatManager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Static helpers that also hold shared state for one floating tip view; the tip fields are reset
 * only by removeFloatingView or by showing a new tip.
 */
public final class GlobalWriteUtils {
    private static View annotationView;

    private static int pendingValue;

    private static Runnable dismissTask;

    private static Handler mainHandler;

    public static final boolean isMagicLite;

    /**
     * Filled by getFreeFormWindowInfo and read by setFreeformTasksVisible, so the ids applied are
     * those found by the latest scan.
     */
    private static ArrayList freeformStackIds;

    private static boolean isViewShowing;

    private static final boolean isCnRegion;

    static {
        isMagicLite = SystemPropertiesEx.getBoolean("ro.build.magic_lite.enable", false);
        isCnRegion = "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
        pendingValue = 0;
        freeformStackIds = new ArrayList(5);
        // new Handler() binds to the Looper of the thread that first loads this class, so that
        // thread must have one.
        mainHandler = new Handler();
        dismissTask = new DismissViewTask(FloatManager.create().getWindowManager());
        isViewShowing = false;
        // The probe only logs; a missing class or a failing isFoldable() call does not abort class
        // initialization.
        try {
            Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            GlobalWriteLog.infoTagged("Utils", "Is tahiti product:" + HwFoldScreenManagerEx.isFoldable());
        } catch (ClassNotFoundException e) {
            GlobalWriteLog.errorTagged("Utils", "HwFoldScreenManagerEx ClassNotFoundException:");
        } catch (Exception e2) {
            GlobalWriteLog.errorTagged("Utils", "HwFoldScreenManagerEx Exception:" + e2.getClass());
        }
    }

    /**
     * Starts the activity, logging instead of throwing when no activity matches; a null context
     * returns without starting anything.
     */
    public static void startActivitySafety(Context context, Intent intent) {
        if (context == null) {
            GlobalWriteLog.errorTagged("Utils", "startActivitySafety context or intent is null");
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK, needed when the context is not an Activity.
        intent.addFlags(268435456);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            GlobalWriteLog.errorTagged("Utils", " startActivitySafety ActivityNotFoundException");
        }
    }

    /**
     * Removes the current tip view; it keeps the WindowManager taken from FloatManager when the
     * class was loaded.
     */
    static final class DismissViewTask implements Runnable {
        private WindowManager windowManager;

        public DismissViewTask(WindowManager wm) {
            this.windowManager = wm;
        }

        @Override // java.lang.Runnable
        public final void run() {
            WindowManager wm = this.windowManager;
            if (wm != null) {
                GlobalWriteUtils.removeFloatingView(wm);
            }
        }
    }

    /**
     * Clears every tip field so the next showTopTip or showTipAtOffset starts fresh; a null
     * WindowManager leaves all state unchanged.
     */
    static void removeFloatingView(WindowManager wm) {
        if (wm != null) {
            wm.removeView(annotationView);
            annotationView = null;
            mainHandler = null;
            isViewShowing = false;
        }
    }

    /**
     * Checks the view held by AnnotationOperator, not the tip view kept in this class.
     */
    public static boolean isAnnotationViewAttached() {
        return AnnotationOperator.getInstance().getAnnotationView() != null && AnnotationOperator.getInstance().getAnnotationView().isAttachedToWindow();
    }

    /**
     * Deletes only the direct children; File.delete fails on a non-empty subdirectory, so nested
     * content stays and failures are ignored. A path naming a plain file is left alone.
     */
    public static void clearDirectory(String path) {
        if (path == null) {
            GlobalWriteLog.errorTagged("Utils", "path is null");
            return;
        }
        File directory = new File(path);
        if (!directory.exists()) {
            GlobalWriteLog.errorTagged("Utils", "file not exist");
        } else if (directory.isDirectory()) {
            File[] itemList = directory.listFiles();
            if (itemList == null || itemList.length == 0) {
                return;
            }
            for (File fd : itemList) {
                fd.delete();
            }
        }
    }

    /**
     * Truncates toward zero: density 2.75 and 10 dp give 27 px. A null context gives 0.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Context-free dp to px with the system display density, rounded to the nearest pixel.
     */
    public static int dpToPx(int dp) {
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    /**
     * Context-free dp to px with the system display density, not rounded.
     */
    public static float dpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * True while the context's configuration is in landscape orientation.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Only the FloatTasks package receives this, and only receivers holding its read permission;
     * notShowToast is always true.
     */
    public static void sendFloatTaskStatus(Context context, boolean immersiveFullScreen) {
        if (context == null) {
            GlobalWriteLog.errorTagged("Utils", "disableFloatTask failed with null context");
            return;
        }
        Intent intent = new Intent("hihonor.action.floattasks.STATUS_BAR_STATE_CHANGED");
        intent.putExtra("immersiveFullScreen", immersiveFullScreen);
        intent.putExtra("notShowToast", true);
        intent.setPackage("com.hihonor.android.FloatTasks");
        context.sendBroadcast(intent, "com.hihonor.android.FloatTasks.readPermission");
    }

    /**
     * Returns the source app name of the first annotation, or "" for a null or empty list.
     */
    public static String getExportPdfPath(List<GlobalAnnotation> list) {
        if (list == null || list.size() == 0) {
            Log.w("Utils", "exportPdfFile failed, export data is null.");
            return "";
        }
        return list.get(0).getFromAppName();
    }

    /**
     * Rebuilds freeformStackIds from the visible tasks; call it before setFreeformTasksVisible so
     * that method acts on current ids.
     */
    public static Bundle getFreeFormWindowInfo() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasFreeFromWindow", false);
        freeformStackIds.clear();
        try {
            int focusedTaskId = ActivityManagerEx.getFocusedStackId();
            for (ActivityManager.RunningTaskInfo itemTask : (List<ActivityManager.RunningTaskInfo>) (List) ActivityManagerEx.getVisibleTasks()) {
                // Hidden fields of the vendor task info, read by reflection
                int windowMode = itemTask.getClass().getField("windowMode").getInt(itemTask);
                float stackScale = itemTask.getClass().getField("stackScale").getFloat(itemTask);
                GlobalWriteLog.infoTagged("Utils", "getFreeFormWindow windowMode:" + windowMode + " stackScale:" + stackScale);
                // Only tasks whose windowMode is 102 are recorded and flagged in the bundle.
                if (windowMode == 102) {
                    boolean isFocusedWindow = true;
                    bundle.putBoolean("hasFreeFormWindow", true);
                    bundle.putFloat("stackScale", stackScale);
                    int stackId = ActivityManagerEx.getStackId(itemTask);
                    if (stackId != focusedTaskId) {
                        isFocusedWindow = false;
                    }
                    // With several matching tasks, the last one seen decides isFocusedWindow and
                    // stackScale.
                    bundle.putBoolean("isFocusedWindow", isFocusedWindow);
                    freeformStackIds.add(Integer.valueOf(stackId));
                    GlobalWriteLog.infoTagged("Utils", "getFreeFormWindow winStackId=" + stackId);
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | RemoteException e) {
            // The loop stops at the first failure; ids added before it stay in freeformStackIds.
            GlobalWriteLog.errorTagged("Utils", "getFreeFormWindow exception:" + e.getClass());
        }
        GlobalWriteLog.infoTagged("Utils", "getFreeFormWindow tasks=" + freeformStackIds);
        return bundle;
    }

    public static int getPendingValue() {
        return pendingValue;
    }

    /**
     * Returns null when no NotificationManager is available; otherwise posts the notification as
     * well as returning it.
     */
    public static Notification createNotification(Context context, String channelId, String channelName, String title, String content) {
        NotificationManager manager;
        Object systemService = context.getSystemService("notification");
        NotificationChannel channel = null;
        if (!(systemService instanceof NotificationManager)) {
            GlobalWriteLog.infoTagged("Utils", "notificationManager is null");
            manager = null;
        } else {
            manager = (NotificationManager) systemService;
        }
        if (manager == null) {
            GlobalWriteLog.infoTagged("Utils", "getNotification notificationManager is null");
            return null;
        }
        // An existing channel is reused so its current settings stay; a new one uses importance 2
        // (IMPORTANCE_LOW).
        NotificationChannel tmpChannel = manager.getNotificationChannel(channelId);
        if (tmpChannel != null) {
            channel = tmpChannel;
        } else {
            channel = new NotificationChannel(channelId, channelName, 2);
        }
        manager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(context, channelId).setSmallIcon(R.drawable.ic_notification_collection).setContentTitle(title).setContentText(content);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), (String) null));
        // FLAG_IMMUTABLE; tapping opens this app's details page in system settings.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 67108864));
        Notification notification = builder.build();
        // Fixed id 1, so each call replaces the previous notification from this method.
        manager.notify(1, notification);
        return notification;
    }

    /**
     * Left edge of the scaled screenshot. Example: width 1080 and scale 0.9 give 0.1 × 1080 / 2 +
     * 0.5 = 54.5, stored as 54.
     */
    public static int getSafeXMinValue(Context context) {
        if (context == null) {
            GlobalWriteLog.infoTagged("Utils", "get Safe X Min Value context is null");
            return 0;
        }
        float displayWidth = DisplayUtils.getDisplayWidth(context);
        float screenShotScale = getScreenShotScale(context);
        // Half of the horizontal space freed by scaling, rounded
        return (int) ((1.0f - screenShotScale) * displayWidth / 2.0f + 0.5f);
    }

    /**
     * Top edge of the scaled screenshot: it sits right below the status bar, the same height
     * getScreenShotScale takes off. A null context gives 0.
     */
    public static int getSafeYBase(Context context) {
        if (context == null) {
            GlobalWriteLog.infoTagged("Utils", "get Safe Y Base context is null");
            return 0;
        }
        return getStatusBarHeight(context);
    }

    /**
     * Share of the height left after the nav-bar dimension and status bar. Example: 2400 px, nav
     * 100, status 100 gives 2200 / 2400 ≈ 0.917.
     */
    public static float getScreenShotScale(Context context) {
        if (context == null) {
            GlobalWriteLog.infoTagged("Utils", "get Screen Shot Scale context is null");
            return 1.0f;
        }
        float screenShotScale = 1.0f;
        int dScreenShotNavHeight = context.getResources().getDimensionPixelSize(R.dimen.screen_shot_nav_bar_height);
        int displayHeight = DisplayUtils.getDisplayHeight(context);
        int safeYMin = getStatusBarHeight(context);
        // A zero display height keeps the scale at 1.0 instead of dividing by zero.
        if (displayHeight != 0) {
            screenShotScale = (float) (displayHeight - dScreenShotNavHeight - safeYMin) / displayHeight;
        }
        return screenShotScale;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            GlobalWriteLog.infoTagged("Utils", "get Status Bar Height context is null");
            return 0;
        } else if (!isLandscape(context) || isFoldScreenPhone(context)) {
            return DisplayUtils.getStatusBarHeight(context);
        } else {
            return DisplayUtils.getStatusBarInsetHeight(context);
        }
    }

    public static int getThemeColor(Context context, int attr) {
        if (context == null) {
            return 0;
        }
        // The TypedArray is recycled after reading; missing attributes give color 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }

    public static boolean isCnRegion() {
        return isCnRegion;
    }

    /**
     * True only with a context, a non-empty msc.config.fold_disp property and short/long side
     * ratio of at least 0.8. Example: 2200×2480 gives 0.887 (true); 1080×2400 gives 0.45 (false).
     */
    public static boolean isFoldScreenPhone(Context context) {
        GlobalWriteLog.infoTagged("Utils", "ASPECT_RATIO_THRESHOLD = " + 0.8f);
        Size screenSize = null;
        if (context == null) {
            GlobalWriteLog.errorTagged("Utils", "context is null");
        } else {
            Point point = new Point();
            if (!(context.getSystemService("window") == null || !(context.getSystemService("window") instanceof WindowManager))) {
                ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRealSize(point);
                // Orders the sides so width is always the shorter one, making the ratio
                // independent of rotation.
                if (point.y < point.x) {
                    screenSize = new Size(point.y, point.x);
                } else {
                    screenSize = new Size(point.x, point.y);
                }
                GlobalWriteLog.infoTagged("Utils", "screen width:" + screenSize.getWidth() + ";screen height:" + screenSize.getHeight());
            }
        }
        int screenWidth = ((Integer) Optional.ofNullable(screenSize).map(new MappedFunction(0)).orElse(0)).intValue();
        int screenHeight = ((Integer) Optional.ofNullable(screenSize).map(new MappedFunction(1)).orElse(0)).intValue();
        float ratio;
        if (screenWidth != 0 && screenHeight != 0) {
            ratio = ((float) screenWidth) / ((float) screenHeight);
            GlobalWriteLog.infoTagged("Utils", "aspectRatio = " + ratio);
        } else {
            GlobalWriteLog.errorTagged("Utils", "height invalid");
            ratio = 0.0f;
        }
        // An unreadable size yields ratio 0, which always fails the 0.8 threshold.
        if (context == null || SystemPropertiesEx.get("msc.config.fold_disp").isEmpty() || ratio < 0.8f) {
            GlobalWriteLog.infoTagged("Utils", "is not folder phone");
            return false;
        }
        GlobalWriteLog.infoTagged("Utils", "is folder phone");
        return true;
    }

    /**
     * Accepts only type 3 with subtype 2, 3 or 5, and type 4 with subtype 4, 7 or 8.
     */
    public static boolean isSupportedDeviceType(int type, int subType) {
        if (type == 3 && (subType == 3 || subType == 2 || subType == 5)) {
            return true;
        }
        if (type == 4 && (subType == 4 || subType == 7 || subType == 8)) {
            return true;
        }
        return false;
    }

    public static boolean isCollectCenterEnabled(Context context) {
        if (context == null) {
            Log.e("Utils", "isPackageEnabled, context is null");
            return false;
        }
        boolean enabled = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.hihonor.collectcenter", 0);
            // System app or updated system app, and enabled
            if ((info.flags & 0x81) != 0 && info.enabled) {
                enabled = true;
            }
            return enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Utils", "NameNotFoundException in isSystemApp.");
            return false;
        }
    }

    /**
     * Any non-null context returns true; the setting value is only logged.
     */
    public static boolean isGlobalCollectSupported(Context context) {
        if (context == null) {
            GlobalWriteLog.infoTagged("Utils", "isSupportGlobalCollect context is null");
            return false;
        }
        GlobalWriteLog.infoTagged("Utils", "GLOBAL_COLLECT_SWITCH_SETTING state\uff1a" + Settings.System.getString(context.getContentResolver(), "collect_center_feature"));
        return true;
    }

    /**
     * Re-registering an existing channel updates its name to the current locale; channels not yet
     * created are skipped, not created.
     */
    public static void resetChannelName(Context context) {
        NotificationManager manager;
        Object systemService = context.getSystemService("notification");
        if (!(systemService instanceof NotificationManager)) {
            GlobalWriteLog.infoTagged("Utils", "notificationManager is null");
            manager = null;
        } else {
            manager = (NotificationManager) systemService;
        }
        if (manager == null) {
            GlobalWriteLog.infoTagged("Utils", "resetChannelName notificationManager is null");
            return;
        }
        NotificationChannel annotationChannel = manager.getNotificationChannel("com.hihonor.globalwrite.id");
        if (annotationChannel != null) {
            annotationChannel.setName(context.getString(R.string.global_notification_content_title_easynote));
            manager.createNotificationChannel(annotationChannel);
        }
        NotificationChannel lassoChannel = manager.getNotificationChannel("com.hihonor.globalwrite.lasso");
        if (lassoChannel != null) {
            lassoChannel.setName(context.getString(2131624008));
            manager.createNotificationChannel(lassoChannel);
        }
    }

    /**
     * The result depends only on the stylus system feature.
     */
    public static boolean hasStylusFeature(Context context) {
        if (context != null) {
            new Intent().setAction("com.hihonor.stylus.action.HANDWRITING_INTRODUCE_PAGE");
            return context.getPackageManager().hasSystemFeature("hihonor.android.hardware.stylus");
        }
        return false;
    }

    public static void sendScrollScreenshotInfo(Context context) {
        if (context == null) {
            GlobalWriteLog.errorTagged("Utils", "sendScrollScreenshotInfo failed with null context!");
            return;
        }
        GlobalWriteLog.infoTagged("Utils", "send scrollscreenshot information to HoDecision");
        ArrayMap<String, String> decisionMap = new ArrayMap<>();
        decisionMap.put("eventOperator", "Used");
        decisionMap.put("eventItem", "MultiScreenShot");
        new HoDecisionUtil(context).sendDecisionInfo(decisionMap);
    }

    /**
     * commit() writes synchronously on the calling thread.
     */
    public static void setHasUsedMultiScreenshot(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("multi_screenshot_pref", 0).edit();
        if (editor != null) {
            editor.putBoolean("multi_screenshot_used", true).commit();
        }
    }

    public static boolean isTablet() {
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
    }

    /**
     * Requires the stylus engine feature plus a foldable or tablet device.
     */
    public static boolean isStylusSupported() {
        return HnEngineFactory.isHnStylusFeatureExist() && (HwFoldScreenManagerEx.isFoldable() || isTablet());
    }

    public static void setPendingValue(int state) {
        pendingValue = state;
    }

    /**
     * Bit 0x1 applies visibility to the stored stack ids now; bit 0x10 posts a
     * FreeformVisibilityTask after 600 ms. Both bits may be set together.
     */
    public static void setFreeformTasksVisible(Context context, int mode, boolean isVisible) {
        if (context == null) {
            return;
        }
        GlobalWriteLog.infoTagged("Utils", "setFreeformVisibility isVisible:" + isVisible + " type:" + mode);
        if ((mode & 1) != 0) {
            try {
                // Uses the ids from the most recent getFreeFormWindowInfo call; an empty list
                // sends an empty array.
                int[] tasks = freeformStackIds.stream().mapToInt(new ToIntAdapter(0)).toArray();
                GlobalWriteLog.infoTagged("Utils", "setFreeformVisibility tasks:" + freeformStackIds);
                ActivityManagerEx.setFreeformStackVisibility(0, tasks, isVisible);
                GlobalWriteLog.infoTagged("Utils", "setFreeformVisibility isVisible:" + isVisible);
            } catch (NoSuchMethodError e) {
                GlobalWriteLog.errorTagged("Utils", "setFreeformVisibility NoSuchMethodError");
            }
        }
        if ((mode & 16) != 0) {
            new Handler().postDelayed(new FreeformVisibilityTask(context, isVisible), 600);
        }
    }

    /**
     * Shows a tip window that dismisses itself after 2000 ms; a tip already showing is removed
     * first.
     */
    public static void showTopTip(Context context, String tip) {
        if (context == null) {
            return;
        }
        if (context.getSystemService("window") instanceof WindowManager) {
            WindowManager wm = (WindowManager) context.getSystemService("window");
            // mainHandler is null after a dismiss, so this only runs while a tip is still
            // scheduled.
            if (isViewShowing && mainHandler != null) {
                mainHandler.removeCallbacks(dismissTask);
                if (wm != null) {
                    wm.removeView(annotationView);
                    annotationView = null;
                    mainHandler = null;
                    isViewShowing = false;
                }
            }
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // TYPE_ACCESSIBILITY_OVERLAY; flags 8 is FLAG_NOT_FOCUSABLE, so the tip takes no key
            // focus.
            layoutParams.type = 2032;
            layoutParams.format = 1;
            layoutParams.gravity = 1;
            layoutParams.x = 0;
            layoutParams.y = (context.getResources().getDisplayMetrics().heightPixels / 2) - dpToPx(64);
            layoutParams.width = -2;
            layoutParams.height = -2;
            layoutParams.flags = 8;
            layoutParams.windowAnimations = 16973828;
            layoutParams.setTitle("GlobalWriteAnnotationView");
            WindowLayoutParamsFactory.applyHwFlags(layoutParams);
            annotationView = LayoutInflater.from(context).inflate(R.layout.layout_annotation_view, null);
            TextView textView = (HwTextView) annotationView.findViewById(R.id.annotation_tip);
            HwColumnSystem columnSystem = new HwColumnSystem(context, 0);
            int totalColumn = columnSystem.getTotalColumnCount();
            // Text width is 4 columns on a 4-column grid, 6 on an 8-column grid, and 8 otherwise.
            int maxWidth = totalColumn == 4 ? (int) columnSystem.getColumnWidth(4) : totalColumn == 8 ? (int) columnSystem.getColumnWidth(6) : (int) columnSystem.getColumnWidth(8);
            textView.setMaxWidth(maxWidth);
            textView.setText(tip);
            // isViewShowing and the new handler are set only after addView, so a failed add leaves
            // no dismiss scheduled.
            wm.addView(annotationView, layoutParams);
            isViewShowing = true;
            mainHandler = new Handler();
            mainHandler.postDelayed(dismissTask, 2000);
        } else {
            GlobalWriteLog.warnTagged("Utils", "Get WindowManager failed");
        }
    }

    /**
     * Same as showTopTip, but the vertical position is raised by screenShotOffset.
     */
    public static void showTipAtOffset(Context context, int screenShotOffset, String tip) {
        if (context == null) {
            return;
        }
        if (context.getSystemService("window") instanceof WindowManager) {
            WindowManager wm = (WindowManager) context.getSystemService("window");
            if (isViewShowing && mainHandler != null) {
                mainHandler.removeCallbacks(dismissTask);
                if (wm != null) {
                    wm.removeView(annotationView);
                    annotationView = null;
                    mainHandler = null;
                    isViewShowing = false;
                }
            }
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = 2032;
            layoutParams.format = 1;
            layoutParams.gravity = 1;
            layoutParams.x = 0;
            // Half the screen height, minus screenShotOffset and three dpToPx terms (24, 18, 24).
            layoutParams.y = (((context.getResources().getDisplayMetrics().heightPixels / 2) - dpToPx(24)) - screenShotOffset) - dpToPx(18) - dpToPx(24);
            layoutParams.width = -2;
            layoutParams.height = -2;
            layoutParams.flags = 8;
            layoutParams.windowAnimations = 16973828;
            layoutParams.setTitle("GlobalWriteAnnotationView");
            WindowLayoutParamsFactory.applyHwFlags(layoutParams);
            annotationView = LayoutInflater.from(context).inflate(R.layout.layout_annotation_view, null);
            TextView textView = (HwTextView) annotationView.findViewById(R.id.annotation_tip);
            HwColumnSystem columnSystem = new HwColumnSystem(context, 0);
            int totalColumn = columnSystem.getTotalColumnCount();
            int maxWidth = totalColumn == 4 ? (int) columnSystem.getColumnWidth(4) : totalColumn == 8 ? (int) columnSystem.getColumnWidth(6) : (int) columnSystem.getColumnWidth(8);
            textView.setMaxWidth(maxWidth);
            textView.setText(tip);
            wm.addView(annotationView, layoutParams);
            isViewShowing = true;
            mainHandler = new Handler();
            mainHandler.postDelayed(dismissTask, 2000);
        } else {
            GlobalWriteLog.warnTagged("Utils", "Get WindowManager failed");
        }
    }

    /**
     * Builds the toast on the application context and returns silently if either context is null.
     */
    public static void showToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }
        Toast mToast = Toast.makeText(appContext, appContext.getResources().getString(resId), duration);
        WindowManager.LayoutParams wmParams = ToastEx.getWindowParams(mToast);
        if (wmParams != null) {
            new WindowManagerEx.LayoutParamsEx(wmParams).addHwFlags(128);
        }
        mToast.show();
    }
}

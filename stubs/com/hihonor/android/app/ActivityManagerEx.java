// Stand-in for the device framework's activity manager extension (not served by any registry):
// answers from ActivityManager's running tasks, the zen mode setting and the package categories.
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ActivityThread;
import android.app.WindowConfiguration;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityManagerEx {
    private static final String TAG = "ActivityManagerEx";

    private static final Map<String, List<IHwActivityNotifierEx>> NOTIFIERS = new ConcurrentHashMap<>();

    private ActivityManagerEx() {
    }

    public static List<RunningTaskInfo> getTasks(int maxNum) {
        Context context = ActivityThread.currentApplication();
        ActivityManager am = context == null ? null : context.getSystemService(ActivityManager.class);
        if (am == null) {
            return Collections.emptyList();
        }
        List<RunningTaskInfo> tasks = am.getRunningTasks(maxNum);
        return tasks == null ? Collections.emptyList() : tasks;
    }

    public static List<RunningTaskInfo> getVisibleTasks() {
        List<RunningTaskInfo> visible = new ArrayList<>();
        for (RunningTaskInfo task : getTasks(Integer.MAX_VALUE)) {
            if (task.isVisible()) {
                visible.add(task);
            }
        }
        return visible;
    }

    public static int getFocusedStackId() throws RemoteException {
        for (RunningTaskInfo task : getTasks(Integer.MAX_VALUE)) {
            if (task.isFocused) {
                return getStackId(task);
            }
        }
        return -1;
    }

    /** The root task holding the task, or the task itself when it has no parent. */
    public static int getStackId(RunningTaskInfo task) throws RemoteException {
        if (task == null) {
            throw new RemoteException("no task");
        }
        return task.hasParentTask() ? task.getParentTaskId() : task.taskId;
    }

    /** Split mode 1 while the task is in a multi-window (split) windowing mode, else 0; null for an unknown task. */
    public static Bundle getMultiWindow(int taskId) {
        for (RunningTaskInfo task : getTasks(Integer.MAX_VALUE)) {
            if (task.taskId == taskId) {
                Bundle bundle = new Bundle();
                boolean split = task.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW;
                bundle.putInt("splitMode", split ? 1 : 0);
                return bundle;
            }
        }
        return null;
    }

    public static Bundle getTopActivity() {
        List<RunningTaskInfo> tasks = getTasks(1);
        if (tasks.isEmpty()) {
            return null;
        }
        RunningTaskInfo task = tasks.get(0);
        int mode = task.getWindowingMode();
        Bundle bundle = new Bundle();
        bundle.putBoolean("inMultiWindowMode", mode == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW
                || mode == WindowConfiguration.WINDOWING_MODE_FREEFORM);
        bundle.putParcelable("bounds", task.getConfiguration().windowConfiguration.getBounds());
        bundle.putParcelable("activityInfo", task.topActivityInfo);
        return bundle;
    }

    /** Do not disturb is on while a game is the top task. */
    public static boolean isGameDndOn() {
        Context context = ActivityThread.currentApplication();
        if (context == null || Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.ZEN_MODE, Settings.Global.ZEN_MODE_OFF) == Settings.Global.ZEN_MODE_OFF) {
            return false;
        }
        List<RunningTaskInfo> tasks = getTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && isInGameSpace(tasks.get(0).topActivity.getPackageName());
    }

    public static boolean isInGameSpace(String packageName) {
        Context context = ActivityThread.currentApplication();
        if (context == null || packageName == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.category == ApplicationInfo.CATEGORY_GAME;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Stack visibility is the system's to change; the request is logged. */
    public static void setFreeformStackVisibility(int displayId, int[] stackIds, boolean isVisible) {
        Log.i(TAG, "setFreeformStackVisibility display " + displayId + " stacks " + Arrays.toString(stackIds)
                + " visible " + isVisible);
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
        if (notifier != null && reason != null) {
            NOTIFIERS.computeIfAbsent(reason, key -> new CopyOnWriteArrayList<>()).add(notifier);
        }
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
        for (List<IHwActivityNotifierEx> notifiers : NOTIFIERS.values()) {
            notifiers.remove(notifier);
        }
    }

    /** Host side: calls every notifier registered under reason with extras. */
    public static void dispatchHwActivityNotifier(String reason, Bundle extras) {
        List<IHwActivityNotifierEx> notifiers = NOTIFIERS.get(reason);
        if (notifiers != null) {
            for (IHwActivityNotifierEx notifier : notifiers) {
                notifier.call(extras);
            }
        }
    }
}

package com.hihonor.globalwrite.annotation;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;

import app.accessibility.GlobalWriteLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Scroll shot utils
 *
 */
public final class ScrollShotUtils {
    /**
     * An entry counts as a match when it contains the queried name; see isPackageExcluded.
     */
    private static ArrayList scrollShotExcludedPackages = new ArrayList(5);

    private static ArrayList settingsSplitPackages;

    static {
        ArrayList scrollShotAllowedPackages = new ArrayList(5);
        settingsSplitPackages = new ArrayList(5);
        scrollShotExcludedPackages.add("com.hihonor.android.launcher");
        scrollShotExcludedPackages.add("com.baidu.BaiduMap");
        settingsSplitPackages.add("com.android.settings");
        scrollShotAllowedPackages.add("com.hihonor.android.launcher");
        scrollShotAllowedPackages.add("com.hihonor.search");
        scrollShotAllowedPackages.add("com.hihonor.hndockbar");
    }

    /**
     * True only when the top task's split mode is 1 and that task's base activity package is
     * listed in settingsSplitPackages.
     */
    public static boolean isInSettingsSplitScreen() {
        String packageName;
        List tasks = ActivityManagerEx.getTasks(1);
        Optional empty;
        if (tasks != null && !tasks.isEmpty()) {
            empty = Optional.ofNullable((ActivityManager.RunningTaskInfo) tasks.get(0));
        } else {
            empty = Optional.empty();
        }
        if (!empty.isPresent()) {
            GlobalWriteLog.errorTagged("Utils",
                    "runningTaskInfo is null when getCurrentWindowMode.");
            packageName = null;
        } else {
            BaseBundle multiWindow;

            multiWindow = ActivityManagerEx.getMultiWindow(((ActivityManager.RunningTaskInfo) empty.get()).taskId);
            // No multi-window bundle is treated as split mode 0, which gives false.
            int i = multiWindow != null
                    ? multiWindow.getInt("splitMode")
                    : 0;
            GlobalWriteLog.infoTagged("Utils",
                    "currentTaskSplitMode : " + i);
            if (i == 1) {
                // The task list is read again here, so the task checked may differ from the one
                // whose split mode was read.
                List tasks1 = ActivityManagerEx.getTasks(1);
                Optional optional1;
                if (tasks1 != null && !tasks1.isEmpty()) {
                    optional1 = Optional.ofNullable((ActivityManager.RunningTaskInfo) tasks1.get(0));
                } else {
                    optional1 = Optional.empty();
                }
                if (!optional1.isPresent()) {
                    GlobalWriteLog.errorTagged("Utils",
                            "runningTaskInfo is null when getCurrentWindowMode.");
                    packageName = null;
                } else {
                    ComponentName componentName =
                            ((ActivityManager.RunningTaskInfo) optional1.get()).baseActivity;
                    packageName = componentName != null
                            ? componentName.getPackageName()
                            : null;
                }
            } else {
                packageName = null;
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            ArrayList arrayList = settingsSplitPackages;
            int count = arrayList.size();

            for (int i2 = 0; i2 < count; i2++) {
                if (((String) arrayList.get(i2)).equals(packageName)) {
                    GlobalWriteLog.infoTagged("OptimalManager",
                            "current in settings split scence，not support sroll shot");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Null or empty names count as excluded. The match is a substring test on the entry, so
     * "com.hihonor.android" matches the launcher entry.
     */
    public static boolean isPackageExcluded(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        ArrayList arrayList = scrollShotExcludedPackages;
        for (Object excludedPackage : arrayList) {
            if (((String) excludedPackage).contains(str)) {
                return true;
            }
        }
        return false;
    }
}

// Stand-in for the device framework's multi-window extension (not served by any registry):
// answers from the windowing mode of the top running task.
package com.hihonor.android.app;

import android.app.ActivityManager.RunningTaskInfo;
import android.app.WindowConfiguration;

import java.util.List;

public final class HwMultiWindowEx {
    private HwMultiWindowEx() {
    }

    public static boolean isInMultiWindowMode() {
        List<RunningTaskInfo> tasks = ActivityManagerEx.getTasks(1);
        return !tasks.isEmpty() && tasks.get(0).getWindowingMode() == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW;
    }
}

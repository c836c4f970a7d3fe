// Stand-in for the device framework's PC cast helper (not served by any registry): cast mode is
// desktop mode forced on external displays while such a display is connected.
package com.hihonor.android.util;

import android.app.ActivityThread;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.provider.Settings;

public final class HwPCUtilsEx {
    private HwPCUtilsEx() {
    }

    public static boolean isPcCastMode() {
        Context context = ActivityThread.currentApplication();
        if (context == null || Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_FORCE_DESKTOP_MODE_ON_EXTERNAL_DISPLAYS, 0) == 0) {
            return false;
        }
        return context.getSystemService(DisplayManager.class).getDisplays().length > 1;
    }
}

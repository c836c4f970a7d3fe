// Stand-in for the device framework's application info extension (not served by any registry):
// split revision codes come from PackageManager; the framework's own split flags are not kept by
// this platform, so they are unknown (null).
package com.hihonor.android.content.pm;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ApplicationInfoEx {
    private ApplicationInfoEx() {
    }

    public static int[] getSplitVersionCodes(ApplicationInfo info) {
        Context context = ActivityThread.currentApplication();
        if (context == null || info == null || info.splitNames == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return packageInfo.splitRevisionCodes;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int[] getHwSplitFlags(ApplicationInfo info) {
        return null;
    }
}

// Stand-in for the device framework's package manager extension (not served by any registry):
// preinstalled apps removed for this user, listed by their install directory and restored
// through PackageManager.
package com.hihonor.android.app;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PackageManagerEx {
    private PackageManagerEx() {
    }

    public static List<String> getScanInstallList() {
        List<String> paths = new ArrayList<>();
        for (ApplicationInfo info : uninstalledSystemApps()) {
            paths.add(new File(info.sourceDir).getParent());
        }
        return paths;
    }

    public static boolean scanInstallApk(String path) {
        Context context = ActivityThread.currentApplication();
        for (ApplicationInfo info : uninstalledSystemApps()) {
            if (new File(info.sourceDir).getParent().equals(path)) {
                try {
                    return context.getPackageManager().installExistingPackage(info.packageName)
                            == PackageManager.INSTALL_SUCCEEDED;
                } catch (PackageManager.NameNotFoundException | UnsupportedOperationException e) {
                    return false;
                }
            }
        }
        return false;
    }

    private static List<ApplicationInfo> uninstalledSystemApps() {
        List<ApplicationInfo> apps = new ArrayList<>();
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return apps;
        }
        for (ApplicationInfo info : context.getPackageManager()
                .getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0
                    && info.sourceDir != null) {
                apps.add(info);
            }
        }
        return apps;
    }
}

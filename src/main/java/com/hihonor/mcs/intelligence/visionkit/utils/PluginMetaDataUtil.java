package com.hihonor.mcs.intelligence.visionkit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

/**
 * Reads what the installed engine app declares: its plugin splits and its meta data, which holds
 * one entry per engine (see EngineInfo).
 */
public final class PluginMetaDataUtil {
    private static final String TAG = "PluginMetaDataUtil";

    private PluginMetaDataUtil() {
    }

    /**
     * Names of the engine's installed plugin splits; null when the engine app is not installed.
     */
    public static String[] getAllPluginNames(Context context) {
        ApplicationInfo applicationInfo = getEngineApplicationInfo(context);
        return applicationInfo == null ? null : applicationInfo.splitNames;
    }

    /**
     * The engine app's meta data; null when it is not installed or declares none.
     */
    public static Bundle getMetaData(Context context) {
        ApplicationInfo applicationInfo = getEngineApplicationInfo(context);
        return applicationInfo == null ? null : applicationInfo.metaData;
    }

    private static ApplicationInfo getEngineApplicationInfo(Context context) {
        PackageManager packageManager = context == null ? null : context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            return packageManager.getApplicationInfo(ServiceManager.ENGINE_PACKAGE_NAME, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            VisionLog.warn(TAG, "engine app is not installed");
            return null;
        }
    }
}

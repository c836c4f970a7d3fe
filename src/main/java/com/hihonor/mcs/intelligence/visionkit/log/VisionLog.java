package com.hihonor.mcs.intelligence.visionkit.log;

import android.util.Log;

/**
 * Log facade of the vision kit. Every tag is prefixed so the library's lines can be filtered apart
 * from the host app's.
 */
public final class VisionLog {
    private static final String TAG_PREFIX = "VisionKit_";

    private VisionLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG_PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, msg);
    }
}

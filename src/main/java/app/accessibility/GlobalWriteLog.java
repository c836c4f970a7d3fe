package app.accessibility;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * GlobalWriteLog
 */
public final class GlobalWriteLog {

    public static final int LEVEL_OFF = 0;

    /**
     * Lowest enabled level as an android.util.Log priority, set once the flags are read. Callers
     * read it under both names.
     */
    public static int logLevel = LEVEL_OFF;

    public static int level = LEVEL_OFF;

    /**
     * The trailing space separates the prefix from the tag, for example "ExampleGlobalWrite
     * PencilUtils".
     */
    private static final String MY_TAG = "ExampleGlobalWrite ";

    private static boolean debugEnabled;

    private static boolean infoEnabled = true;

    static {
        // The flags are read by reflection from static boolean fields on android.util.Log. When
        // those fields are absent, NoSuchFieldException keeps the defaults: debug off, info on.
        try {
            // All three fields are looked up before any is read, so a missing field leaves both
            // flags at their defaults.
            Field hwLogField = Log.class.getField("HWLog");
            Field hwModuleLogField = Log.class.getField("HWModuleLog");
            Field hwInfoField = Log.class.getField("HWINFO");
            debugEnabled = hwLogField.getBoolean(null);
            infoEnabled = hwInfoField.getBoolean(null);
            boolean isModuleDebug = hwModuleLogField.getBoolean(null);
            // Module logging only adds levels that Log.isLoggable allows for tag "Log"; it never
            // turns a level off.
            debugEnabled = debugEnabled || (isModuleDebug && Log.isLoggable("Log", Log.DEBUG));
            infoEnabled = infoEnabled || (isModuleDebug && Log.isLoggable("Log", Log.INFO));
            infoTagged("Log", "isDebug:" + debugEnabled + " isModuleDebug:" + isModuleDebug);
        } catch (IllegalArgumentException e) {
            errorTagged("Log", "error:getLogField--IllegalArgumentException");
        } catch (IllegalAccessException e) {
            errorTagged("Log", "error:getLogField--IllegalAccessException.");
        } catch (NoSuchFieldException e) {
            errorTagged("Log", "error:getLogField--NoSuchFieldException");
        }
        logLevel = debugEnabled ? Log.DEBUG : (infoEnabled ? Log.INFO : Log.WARN);
        level = logLevel;
    }

    /**
     * debug
     *
     * @param msg msg
     */
    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(MY_TAG, msg);
        }
    }

    public static void debugTagged(String tag, String msg) {
        if (debugEnabled) {
            Log.d(MY_TAG.concat(tag), msg);
        }
    }

    /**
     * error
     *
     * @param msg msg
     */
    public static void error(String msg) {
        Log.e(MY_TAG, msg);
    }

    public static void error(String tag, String msg) {
        errorTagged(tag, msg);
    }

    /**
     * Error and warning output is never gated by the flags.
     */
    public static void errorTagged(String tag, String msg) {
        Log.e(MY_TAG + tag, msg);
    }

    /**
     * info
     *
     * @param msg msg
     */
    public static void info(String msg) {
        if (infoEnabled) {
            Log.i(MY_TAG, msg);
        }
    }

    public static void info(String tag, String msg) {
        infoTagged(tag, msg);
    }

    public static void infoTagged(String tag, String msg) {
        if (infoEnabled) {
            Log.i(MY_TAG.concat(tag), msg);
        }
    }

    public static void warn(String msg) {
        Log.w(MY_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        warnTagged(tag, msg);
    }

    public static void warnTagged(String tag, String msg) {
        Log.w(MY_TAG.concat(tag), msg);
    }
}

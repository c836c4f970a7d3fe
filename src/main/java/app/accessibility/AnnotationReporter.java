package app.accessibility;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;

import java.util.Locale;

/**
 * 埋点类
 */
public final class AnnotationReporter {
    /**
     * Start of the interval reported by reportBrushType. It stays 0 until startTimer is called.
     */
    private static long startTimeMillis;

    /**
     * Wraps the trimmed text in double quotes. Null or empty text becomes "". Example: " abc "
     * gives "abc" in quotes.
     */
    private static String quote(String str) {
        String parseStr = TextUtils.isEmpty(str) ? "" : str.trim();
        return String.format(Locale.ROOT, "\"%s\"", parseStr);
    }

    /**
     * 当前时间
     */
    public static void startTimer() {
        startTimeMillis = System.currentTimeMillis();
    }

    public static void reportBrushType(Context context, String packageName) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportBrushType error");
            return;
        }

        // Elapsed milliseconds since startTimer. If startTimer was never called, this is the full
        // current epoch time.
        long time = System.currentTimeMillis() - startTimeMillis;
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Produces e.g. {"package_name":"com.x","takes":"1500"}. Here takes is a quoted string,
        // not a number.
        sb.append(quote("package_name") + ":" + quote(packageName) + ",");
        sb.append(quote("takes") + ":" + quote(String.valueOf(time)));
        sb.append("}");
        reportHiEvent(context, 0, sb.toString());
    }

    private static void reportHiEvent(Context context, int eventId, String message) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportHiEventByContext context is null");
            return;
        }
        String safeMessage = TextUtils.isEmpty(message) ? "" : message;
        try {
            // Local event ids are offset by 992151000, so id 20 is reported as 992151020.
            HiViewEx.report(HiViewEx.byContent(eventId + 992151000, context, safeMessage));
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "NoExtAPIException, report failed.");
        }
    }

    /**
     * 点击工具条退出按钮事件
     */
    public static void reportMenuExit(Context context, int type) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportMenuExit error");
            return;
        }
        reportOnceEventWithIntValue(context, 20, "exit_type", type);
    }

    /**
     * 点击保存事件
     */
    public static void reportMenuSave(Context context, int type) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportMenuSave error");
            return;
        }
        reportOnceEventWithIntValue(context, 22, "save_type", type);
    }

    /**
     * 点击分享事件
     */
    public static void reportMenuShare(Context context, int type) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportMenuShare error");
            return;
        }
        reportOnceEventWithIntValue(context, 21, "share_type", type);
    }

    /**
     * 记录只有次数的事件
     */
    public static void reportOnceEvent(Context context, int eventId) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportOnceEventCount error");
            return;
        }
        reportHiEvent(context, eventId, "");
    }

    /**
     * 记录只有次数/整数值的事件
     */
    public static void reportOnceEventWithIntValue(Context context, int eventId, String key, int value) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportOnceEventWithIntValue error");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // The value is written unquoted, e.g. {"exit_type":7}.
        sb.append(quote(key) + ":" + value);
        sb.append("}");
        reportHiEvent(context, eventId, sb.toString());
    }

    public static void reportStyleBtnOriginalColor(Context context, int type) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportStyleBtnOriginalColor error");
            return;
        }
        reportOnceEventWithIntValue(context, 15, "btnOriginalColorType", type);
    }

    public static void reportToolbarFullScreenWrite(Context context, int type) {
        // Only types 1 and 2 are reported. Any other type is logged and dropped.
        if (context == null || (type >= 1 && type <= 2
                ? false : true)) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarFullScreenWrite error type" + type);
            return;
        }
        reportOnceEventWithIntValue(context, 23,
            "TOOLBAR_FULL_SCREEN_WRITE_TYPE", type);
    }

    public static void reportAnnotationRedo(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportRedo error");
            return;
        }
        // Undo and redo call reportHiEvent directly with ids 1 and 2. This sends the same empty
        // message as reportOnceEvent.
        reportHiEvent(context, 2, "");
    }

    public static void reportAnnotationUndo(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportUndo error");
            return;
        }
        reportHiEvent(context, 1, "");
    }

    public static void reportToolbarClickMore(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarClickMore error");
            return;
        }
        reportOnceEvent(context, 17);
    }

    public static void reportToolbarEraser(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarEraser error");
            return;
        }
        reportOnceEvent(context, 12);
    }

    public static void reportToolbarLasso(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarLasso error");
            return;
        }
        reportOnceEvent(context, 6);
    }

    public static void reportToolbarLassoCopy(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarLassoCopy error");
            return;
        }
        reportOnceEvent(context, 8);
    }

    public static void reportToolbarLassoCut(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarLassoCut error");
            return;
        }
        reportOnceEvent(context, 7);
    }

    public static void reportToolbarLassoDelete(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarLassoDelete error");
            return;
        }
        reportOnceEvent(context, 9);
    }

    public static void reportToolbarLassoDrag(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarLassoDrag error");
            return;
        }
        reportOnceEvent(context, 10);
    }

    public static void reportToolbarLassoPaste(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarLassoPaste error");
            return;
        }
        reportOnceEvent(context, 11);
    }

    public static void reportToolbarSettingStylusSettings(Context context) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarSettingStylusSettings error");
            return;
        }
        reportOnceEvent(context, 24);
    }
}

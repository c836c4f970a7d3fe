package app.accessibility;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;

import java.util.Locale;

/**
 * Reports writing and toolbar events. Every id is an offset added to EVENT_PREFIX, so id 29 is
 * sent as 992180029.
 */
public final class WriteReporter {

    private static final int EVENT_PREFIX = 992180000;

    private static long startTime;

    /**
     * Null or empty becomes "", and surrounding spaces are trimmed, so " a " is sent as "a".
     */
    private static String quoteValue(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return String.format(Locale.ROOT, "\"%s\"", value.trim());
    }

    /**
     * Produces {"package_name":"<package>","takes":"<ms>"}, with both keys and values quoted and
     * the elapsed time as a string. Started 1500 ms ago, this gives "takes":"1500". The package
     * comes from ShareUtils.getTopPackageName.
     */
    private static String buildReportContent() {
        String packageName = ShareUtils.getTopPackageName();
        // The takes value counts from the last startTimer call. Without one, startTime is 0 and
        // the value is the full wall-clock time.
        return "{" + quoteValue("package_name") + ":"
                + quoteValue(packageName) + ","
                + quoteValue("takes") + ":"
                + quoteValue(String.valueOf(System.currentTimeMillis() - startTime))
                + "}";
    }

    /**
     * One static timer is shared by every pen-down report, so each call restarts the measurement
     * for all of them.
     */
    public static void startTimer() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Reports a HiView event with the given content.
     */
    private static void reportHiEvent(Context context, int eventId, String content) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportHiEventByContext context is null");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // NoClassDefFoundError is caught too, so a missing HiViewEx class drops the event with a
        // warning and does not crash.
        try {
            HiViewEx.report(HiViewEx.byContent(EVENT_PREFIX + eventId, context, content));
        } catch (NoExtAPIException | NoClassDefFoundError noExtApi) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "NoExtAPIException, report failed.");
        }
    }

    /**
     * only set once event data
     */
    public static void reportOnceEventCount(Context mContext, int eventId) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportOnceEventCount error");
            return;
        }
        reportHiEvent(mContext, eventId, "");
    }

    /**
     * only set once event data
     */
    public static void reportOnceEventWithIntValue(Context mContext, int eventId, int eventValue) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportOnceEventWithIntValue error");
            return;
        }
        String content = "{type:" + eventValue + "}";
        reportHiEvent(mContext, eventId, content);
    }

    public static void reportToolbarSettingsAutoMinimize(Context mContext, int type) {
        // Only types 1 and 2 are accepted; anything else is logged and dropped. A valid type goes
        // out as event 7 with content {type:1} or {type:2}.
        if (mContext == null || type < 1 || type > 2) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarSettingsAutoMinimize error type" + type);
            return;
        }
        reportOnceEventWithIntValue(mContext, 7, type);
    }

    public static void reportAnnotationToolbarDrag(Context mContext) {
        // This null check repeats the one in reportOnceEventCount but logs under this method's
        // name.
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportAnnotationToolbarDrag error");
            return;
        }
        reportOnceEventCount(mContext, 29);
    }

    public static void reportPenDownGestureCombine(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportPenDownGestureCombine error");
            return;
        }
        // Pen-down reports share one content format and differ only by id: 1 write, 2 delete, 3
        // split, 4 combine, 5 select.
        reportHiEvent(mContext, 4, buildReportContent());
    }

    public static void reportPenDownGestureDelete(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportPenDownGestureDelete error");
            return;
        }
        reportHiEvent(mContext, 2, buildReportContent());
    }

    public static void reportPenDownGestureSelect(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportPenDownGestureSelect error");
            return;
        }
        reportHiEvent(mContext, 5, buildReportContent());
    }

    public static void reportPenDownGestureSplit(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportPenDownGestureSplit error");
            return;
        }
        reportHiEvent(mContext, 3, buildReportContent());
    }

    public static void reportPenDownWrite(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.errorTagged("GlobalWriteReporter", "reportPenDownWrite error");
            return;
        }
        reportHiEvent(mContext, 1, buildReportContent());
    }

    public static void reportRedo(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportRedo error");
            return;
        }
        reportHiEvent(mContext, 22, "");
    }

    public static void reportToolbarDelete(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarDelete error");
            return;
        }
        reportOnceEventCount(mContext, 9);
    }

    public static void reportToolbarDrag(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarDrag error");
            return;
        }
        reportOnceEventCount(mContext, 14);
    }

    public static void reportToolbarEraser(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarEraser error");
            return;
        }
        reportOnceEventCount(mContext, 26);
    }

    public static void reportToolbarLasso(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarLasso error");
            return;
        }
        reportOnceEventCount(mContext, 27);
    }

    public static void reportToolbarRestore(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarRestore error");
            return;
        }
        reportOnceEventCount(mContext, 8);
    }

    public static void reportToolbarRevoke(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarRevoke error");
            return;
        }
        reportOnceEventCount(mContext, 11);
    }

    public static void reportToolbarSettings(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarSettings error");
            return;
        }
        reportOnceEventCount(mContext, 6);
    }

    public static void reportToolbarSettingsMagicPencilSettings(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarSettingsMagicPencilSettings error");
            return;
        }
        reportOnceEventCount(mContext, 13);
    }

    public static void reportToolbarSpace(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportToolbarSpace error");
            return;
        }
        reportOnceEventCount(mContext, 10);
    }

    public static void reportUndo(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportUndo error");
            return;
        }
        reportHiEvent(mContext, 21, "");
    }

}

package app.accessibility;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sends lasso usage events. Each event id is an offset added to EVENT_PREFIX, so id 5 goes out as
 * 992151035.
 */
public final class LassoReporter {

    private static final int EVENT_PREFIX = 992151030;

    private static long startTime;

    /**
     * Until startTimer runs, startTime is 0, so this returns the raw wall-clock time in
     * milliseconds.
     */
    public static long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public static void startTimer() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Reports a HiView event with the given content.
     */
    private static void reportHiEvent(Context context, int eventId, String content) {
        if (context == null) {
            GlobalWriteLog.warnTagged("GlobalLassoReporter", "reportHiEventByContext context is null");
            return;
        }
        GlobalWriteLog.warnTagged("GlobalLassoReporter", "reportHiEventByContext eventId:"
                + eventId + " content:" + content);
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // NoClassDefFoundError is caught as well, so a device without the HiViewEx classes drops
        // the event with a warning and does not crash.
        try {
            HiViewEx.report(HiViewEx.byContent(EVENT_PREFIX + eventId, context, content));
        } catch (NoExtAPIException | NoClassDefFoundError noExtApi) {
            GlobalWriteLog.warnTagged("GlobalLassoReporter", "NoExtAPIException, report failed.");
        }
    }

    /**
     * Only set once event data
     *
     * @param mContext mContext
     * @param eventId  event id
     * @param eventMap events data
     */
    public static void reportOnceEventWithMap(Context mContext, int eventId, LinkedHashMap<String, ?> eventMap) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalLassoReporter", "reportOnceEventWithMap error");
            return;
        }
        if (eventMap.isEmpty()) {
            GlobalWriteLog.warnTagged("GlobalLassoReporter", "reportOnceEventWithMap map is null");
            return;
        }
        // Builds {key:"text",key:value}. Keys are unquoted, strings are trimmed and quoted, and
        // other values use toString. For example {mode:"a ", n:3} becomes {mode:"a",n:3}.
        StringBuilder mapData = new StringBuilder("{");
        for (Map.Entry<String, ?> entry : eventMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with an empty key, a null value or an empty string are skipped. A string of
            // spaces still passes and is sent as "".
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            if (value instanceof String) {
                String mValue = (String) value;
                if (TextUtils.isEmpty(mValue)) {
                    continue;
                }
                mapData.append(key);
                mapData.append(":");
                mapData.append(String.format(Locale.ROOT, "\"%s\"", TextUtils.isEmpty(mValue) ? "" : mValue.trim()));
            } else {
                mapData.append(key);
                mapData.append(":");
                mapData.append(value);
            }
            mapData.append(",");
        }
        // Only the opening brace is left when every entry was skipped, so nothing is reported.
        if (mapData.length() <= 1) {
            GlobalWriteLog.warnTagged("GlobalLassoReporter", "reportOnceEventWithMap map is null");
            return;
        }
        // Drops the trailing comma left by the last entry.
        mapData.deleteCharAt(mapData.length() - 1);
        mapData.append("}");
        reportHiEvent(mContext, eventId, mapData.toString());
    }

    public static void reportOnceEventWithIntValue(Context mContext, int eventId, int eventValue) {
        if (mContext == null) {
            GlobalWriteLog.warnTagged("GlobalLassoReporter", "reportOnceEventWithIntValue error");
            return;
        }
        // A value of 3 is sent as {type:3}, without quotes.
        String content = "{type:" + eventValue + "}";
        reportHiEvent(mContext, eventId, content);
    }

}

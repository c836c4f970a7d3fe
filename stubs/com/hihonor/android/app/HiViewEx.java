// Stand-in for the device framework's event reporting (not served by any registry): events are
// built from their content and reported to the log; nothing leaves the device.
package com.hihonor.android.app;

import android.content.Context;
import android.util.Log;

public final class HiViewEx {
    private static final String TAG = "HiViewEx";

    private HiViewEx() {
    }

    public static HiEventEx byContent(int eventId, Context context, String content) {
        return new HiEventEx(eventId, context == null ? null : context.getPackageName(), content);
    }

    public static void report(HiEventEx event) {
        if (event != null) {
            Log.i(TAG, "event " + event.eventId + " from " + event.packageName + " at " + event.time + ": "
                    + event.content);
        }
    }

    /** One event, as built by byContent. */
    public static final class HiEventEx {
        private final int eventId;
        private final String packageName;
        private final String content;
        private final long time = System.currentTimeMillis();

        private HiEventEx(int eventId, String packageName, String content) {
            this.eventId = eventId;
            this.packageName = packageName;
            this.content = content;
        }
    }
}

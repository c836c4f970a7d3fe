package notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import app.accessibility.GlobalWriteLog;

/**
 * Tells the rest of the system where the vertical pen menu sits on the screen edge, so edge
 * features can keep clear of it.
 */
public final class GlobalWriteNotifier {
    private static final String TAG = "GlobalWriteNotifier";

    private static final String ACTION_MENU_STATE = "com.hihonor.globalwrite.action.MENU_STATE_CHANGED";

    private GlobalWriteNotifier() {
    }

    public static void notifyShowGlobalWrite(Context context, Rect menuRect) {
        send(context, true, menuRect, true);
    }

    /**
     * immediate is true when the menu is already at menuRect, false when it is moving there.
     */
    public static void notifyMenuRectChanged(Context context, Rect menuRect, boolean immediate) {
        send(context, true, menuRect, immediate);
    }

    public static void notifyHideGlobalWrite(Context context) {
        send(context, false, null, true);
    }

    private static void send(Context context, boolean show, Rect menuRect, boolean immediate) {
        if (context == null) {
            GlobalWriteLog.errorTagged(TAG, "send failed with null context");
            return;
        }
        Intent intent = new Intent(ACTION_MENU_STATE);
        intent.putExtra("show", show);
        intent.putExtra("immediate", immediate);
        if (menuRect != null) {
            intent.putExtra("menuRect", menuRect);
        }
        GlobalWriteLog.infoTagged(TAG, "send show:" + show + " rect:" + menuRect);
        context.sendBroadcast(intent);
    }
}

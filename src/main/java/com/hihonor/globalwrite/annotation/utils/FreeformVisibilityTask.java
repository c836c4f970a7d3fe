package com.hihonor.globalwrite.annotation.utils;

import android.content.Context;
import android.content.Intent;

import com.hihonor.android.os.UserHandleEx;

import app.accessibility.GlobalWriteLog;

/**
 * Wrapped as a Runnable so the broadcast can be posted with a delay. Each run sends the visibility
 * flag captured at construction.
 */
final class FreeformVisibilityTask implements Runnable {
    final boolean isVisible;
    final Context context;

    FreeformVisibilityTask(Context context, boolean isVisible) {
        this.isVisible = isVisible;
        this.context = context;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.hndockbar.dock.autohide.action");
        intent.putExtra("isShow", isVisible);
        // Sent to the current user only, and delivered only to receivers holding the named
        // permission.
        context.sendBroadcastAsUser(intent, UserHandleEx.CURRENT, "com.hihonor.hndockbar.permission.START_DOCK");
        GlobalWriteLog.infoTagged("Utils", "setFreeformVisibility delay isVisible:" + isVisible);
    }
}

package com.hihonor.globalwrite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.globalwrite.business.WriteBlackListManager;

import app.accessibility.GlobalWriteLog;

/**
 * DistrustListReceiver
 */
public class DistrustListReceiver extends BroadcastReceiver {
    /**
     * Reloads the write blacklist only for the configuration-update action whose "type" extra is
     * "GLOBALWRITE". A null context, intent, action or type logs and returns. Other actions, and
     * other types of the same action, are ignored.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null) {
            GlobalWriteLog.warnTagged("DistrustListReceiver", "onReceive context is null");
            return;
        }
        if (intent == null) {
            GlobalWriteLog.warnTagged("DistrustListReceiver", "onReceive intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            GlobalWriteLog.warnTagged("DistrustListReceiver", "onReceive action is null");
            return;
        }
        GlobalWriteLog.infoTagged("DistrustListReceiver", "onReceive file update.");
        if ("hihonor.android.hnouc.intent.action.CFG_UPDATED".equals(action)) {
            String cotaExtraType = intent.getStringExtra("type");
            if (cotaExtraType == null) {
                GlobalWriteLog.infoTagged("DistrustListReceiver", "onReceive cotaExtraType is null");
                return;
            }
            if ("GLOBALWRITE".equals(cotaExtraType)) {
                GlobalWriteLog.infoTagged("DistrustListReceiver", "onReceive file list update.");
                WriteBlackListManager.getInstance().loadBlackList();
            }
        }
    }
}

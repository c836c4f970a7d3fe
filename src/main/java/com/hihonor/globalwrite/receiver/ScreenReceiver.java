package com.hihonor.globalwrite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.EntranceManager;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.service.WriteAccessibilityService;

import app.accessibility.GlobalWriteLog;
import app.accessibility.ShareUtils;

/**
 * ScreenReceiver
 */
public class ScreenReceiver extends BroadcastReceiver {
    /**
     * Updates screen and menu state only while the accessibility service is available. Screen
     * broadcasts that arrive while it is null are dropped.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        WriteAccessibilityService service =
                GlobalDataManager.getInstance().getAccessibilityService();

        GlobalWriteLog
                .infoTagged("ScreenReceiver", "onReceive action:" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action) && service != null) {
            GlobalDataManager.getInstance().setMenuVisible(true);
            GlobalDataManager.getInstance().setScreenOn(false);
            service.refreshServiceState(false);
            // Annotation screen-off handling runs only when annotation is active and the
            // retaildemo package is installed.
            if (EntranceManager.getInstance().isAnnotationActive()) {
                GlobalWriteLog.infoTagged("ScreenReceiver", "annotation in screen off");
                if (ShareUtils.isPackageInstalled(context, "com.hihonor.retaildemo")) {
                    AnnotationOperator.getInstance().handleScreenOff();
                }
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) && service != null) {
            GlobalDataManager.getInstance().setScreenOn(true);
            service.refreshServiceState(true);
        }
    }
}

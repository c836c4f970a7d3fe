package com.hihonor.globalwrite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.globalwrite.annotation.AnnotationOperator;

import app.accessibility.GlobalWriteLog;

/**
 * 坞站的广播接受者
 */
public class DockBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set only by register and cleared by unRegisterReceiver. While it is null, dock broadcasts
     * are only logged and never forwarded.
     */
    private DockCallback callback = null;

    /**
     * The intent is not read. register must be given an AnnotationOperator, because the callback
     * is cast to that type here.
     */
    private void showClose(Intent intent) {
        if (callback != null) {
            ((AnnotationOperator) callback).onDockShow();
        }
    }

    /**
     * 注册广播
     *
     * @param context  上下文
     * @param callback 回调
     */
    public final void register(Context context, DockCallback callback) {
        GlobalWriteLog.infoTagged("DockBroadcastReceiver ", "registerReceiver");
        // Returns without registering, so a null argument leaves any earlier callback in place.
        if (context == null || callback == null) {
            GlobalWriteLog.infoTagged("DockBroadcastReceiver ",
                    "context=" + context + ", callback=" + callback);
            return;
        }
        this.callback = callback;

        // These three actions are the ones onReceive maps to types 0, 1 and 2.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.hndockbar.dock.operation.action");
        filter.addAction("com.hihonor.hndockbar.dock.autohide.action");
        filter.addAction("com.hihonor.hndockbar.dock.drag.action");
        // The receiver is exported, but only senders holding the dock START_DOCK permission can
        // deliver these broadcasts.
        context.registerReceiver(this, filter, "com.hihonor.hndockbar.permission.START_DOCK", null,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * 收到坞站的广播
     *
     * @param context 上下文
     * @param intent  接受的意图
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            GlobalWriteLog.errorTagged("DockBroadcastReceiver ", "receive intent is null");
            return;
        }
        String action = intent.getAction();
        GlobalWriteLog.infoTagged("DockBroadcastReceiver ", " receive action=" + action);
        // -1 marks an unknown action, which falls through to the error log below.
        int actionType = -1;
        if ("com.hihonor.hndockbar.dock.operation.action".equals(action)) {
            actionType = 0;
        } else if ("com.hihonor.hndockbar.dock.drag.action".equals(action)) {
            actionType = 1;
        } else if ("com.hihonor.hndockbar.dock.autohide.action".equals(action)) {
            actionType = 2;
        } else {
            GlobalWriteLog.infoTagged("DockBroadcastReceiver ", "other");
        }
        if (actionType == 0) {
            // A missing extra counts as hidden, so nothing is forwarded.
            boolean isShow = intent.getBooleanExtra("isShow", false);
            GlobalWriteLog.infoTagged("DockBroadcastReceiver ",
                    "ACTION_DOCK_SHOW_CLOSE, isShow=" + isShow);
            if (isShow) {
                showClose(intent);
            }
        } else if (actionType == 1) {
            // The drag action reuses the "isShow" extra to mean the drag started. It only affects
            // logging.
            boolean isStart = intent.getBooleanExtra("isShow", false);
            if (isStart) {
                GlobalWriteLog.infoTagged("DockBroadcastReceiver ",
                        "ACTION_DOCK_DRAG_START");
            } else {
                GlobalWriteLog.infoTagged("DockBroadcastReceiver ",
                        "ACTION_DOCK_DRAG_END");
            }
        } else if (actionType == 2) {
            GlobalWriteLog.infoTagged("DockBroadcastReceiver ",
                    "ACTION_DOCK_AUTO_HIDE");
        } else {
            GlobalWriteLog.errorTagged("DockBroadcastReceiver ",
                    "Broadcast from dock is error!");
        }
    }

    /**
     * 注销广播器
     *
     * @param context 上下文
     */
    public void unRegisterReceiver(Context context) {
        if (context == null) {
            GlobalWriteLog.errorTagged("DockBroadcastReceiver ",
                    "unRegisterReceiver context is null");
            return;
        }
        GlobalWriteLog.infoTagged("DockBroadcastReceiver ",
                "unRegisterReceiver");
        // Cleared first so no later show event reaches the old callback. The platform throws
        // IllegalArgumentException if this receiver is not currently registered.
        callback = null;
        context.unregisterReceiver(this);
    }

    /**
     * 坞站回调
     */
    public interface DockCallback {

    }
}

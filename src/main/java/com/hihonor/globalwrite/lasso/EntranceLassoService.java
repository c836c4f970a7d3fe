package com.hihonor.globalwrite.lasso;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.globalwrite.annotation.EntranceManager;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.business.GlobalDataManager;

import java.util.Objects;

import app.accessibility.GlobalWriteLog;
import app.accessibility.LassoReporter;

/**
 * Foreground service hosting the global lasso entry. It ends the lasso on home or recents, screen
 * off, shutdown, or any activity resume. It stops itself when the collect state becomes 1 or 2, or
 * when started with a wrong action.
 */
public class EntranceLassoService extends Service {
    private static final String TAG = "Lasso-EntranceLassoService";

    private static final String HN_COLLECT_STATE = "hn_collect_state";

    private static final String SHELL_ENABLE_GLOBAL_LASSO = "com.hihonor.globalwrite.action.EnterLasso";

    private HomeKeyReceiver homeKeyReceiver = null;

    private AbnormalSceneReceiver abnormalSceneReceiver = null;

    private ContentResolver resolver;

    /**
     * The Handler binds to the looper of the thread that builds the service, which is the main
     * thread for a Service, so onChange runs there.
     */
    private final ContentObserver collectStateObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The fallback -1 applies when the setting is absent, so an unset value never stops
            // the service.
            int state = Settings.Global.getInt(getBaseContext().getContentResolver(),
                    HN_COLLECT_STATE, -1);
            GlobalWriteLog.info("videoCollectStateObserver = " + state);
            // Only 1 and 2 stop the service; every other value, including the fallback, is only
            // logged.
            if (state == 1 || state == 2) {
                stopSelf();
                LassoReporter.reportOnceEventWithIntValue(getApplicationContext(), 1, 1);
            }
        }
    };

    /**
     * Receives activity lifecycle events registered under "activityLifeState". Any activity
     * reaching onResume ends the lasso, with its class name as the exit reason.
     */
    private IHwActivityNotifierEx activityNotifier = new IHwActivityNotifierEx() {
        @Override
        public final void call(Bundle bundle) {
            if (bundle == null) {
                GlobalWriteLog.warnTagged(TAG, "mActivityNotifierEx callback , extras=null");
                return;
            }
            ComponentName name = null;
            // A missing or non-ComponentName "comp" entry ends the callback without touching the
            // lasso.
            if (bundle.getParcelable("comp") instanceof ComponentName) {
                name = (ComponentName) bundle.getParcelable("comp");
            } else {
                return;
            }
            String className = "";
            String packageName = "";
            if (name != null) {
                className = name.getClassName();
                packageName = name.getPackageName();
            }

            String state = bundle.getString("state");
            if (Objects.equals(state, "onResume")) {
                GlobalWriteLog.infoTagged(TAG, "mActivityNotifierEx, className = " + className
                        + ", packageName" + packageName);
                LassoOperator.getInstance().exitLasso(className);
            }
        }
    };

    /**
     * Started-only service; returning null refuses every bind.
     */
    @Override
    public final IBinder onBind(Intent paramIntent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        LassoOperator.getInstance().handleConfigurationChanged();
        super.onConfigurationChanged(config);
    }

    /**
     * Each registration made here is undone in onDestroy. The stopped flag is cleared only after
     * all listeners are in place.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        GlobalWriteLog.infoTagged(TAG, "onCreate");
        LassoReporter.startTimer();
        this.resolver = this.getContentResolver();
        this.resolver.registerContentObserver(Settings.Global.getUriFor(
                HN_COLLECT_STATE), true, this.collectStateObserver);
        // Both receivers must exist before the register calls, which pass these fields.
        homeKeyReceiver = new HomeKeyReceiver();
        abnormalSceneReceiver = new AbnormalSceneReceiver();
        registerHomeKeyEventListener();
        registerAbnormalSceneListener();
        ActivityManagerEx.registerHwActivityNotifier(
                activityNotifier, "activityLifeState");
        GlobalDataManager.getInstance().setServiceOverlay(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GlobalWriteLog.infoTagged(TAG, "onDestroy");
        LassoOperator.getInstance().release();
        // The stopped flag is set right after release, before the listeners are removed.
        GlobalDataManager.getInstance().setServiceOverlay(true);
        if (this.resolver != null) {
            this.resolver.unregisterContentObserver(this.collectStateObserver);
        }
        if (this.homeKeyReceiver != null) {
            GlobalWriteLog.infoTagged(TAG, "unregister HomeKey event receiver");
            unregisterReceiver(this.homeKeyReceiver);
            // Nulling the field makes a repeated pass skip the unregister, which would otherwise
            // throw IllegalArgumentException for an unknown receiver.
            this.homeKeyReceiver = null;
        }
        if (this.abnormalSceneReceiver != null) {
            GlobalWriteLog.infoTagged(TAG, "unregister mAbnormalScene Receiver");
            unregisterReceiver(this.abnormalSceneReceiver);
            this.abnormalSceneReceiver = null;
        }
        ActivityManagerEx.unregisterHwActivityNotifier(this.activityNotifier);
    }

    @Override
    public final int onStartCommand(Intent intent, int paramInt1, int paramInt2) {
        GlobalWriteLog.infoTagged(TAG, "onStartCommand");
        if (intent == null || !SHELL_ENABLE_GLOBAL_LASSO.equals(intent.getAction())) {
            GlobalWriteLog.errorTagged(TAG, "stopself intent error.");
            stopSelf();
            return Service.START_NOT_STICKY;
        } else if (!LassoOperator.getInstance().isIdle()) {
            GlobalWriteLog.errorTagged(TAG, "global lasso is running status.");
            return Service.START_NOT_STICKY;
        } else if (EntranceManager.getInstance().isLassoRunning()) {
            GlobalWriteLog.errorTagged(TAG, "global lasso is checking status.");
            return Service.START_NOT_STICKY;
        } else {
            String title = getString(com.hihonor.globalwrite.annotation.R.string.global_write);
            String content = getString(R.string.lasso_inner_title, title);
            String channelName = getString(2131623970);
            Notification notification = GlobalWriteUtils.createNotification(this,
                    "com.hihonor.globalwrite.lasso", title, content, channelName);
            // Without a notification the service cannot go foreground, so it stops instead.
            if (notification == null) {
                GlobalWriteLog.errorTagged(TAG, "stopself notification error.");
                stopSelf();
                return Service.START_NOT_STICKY;
            } else {
                // The service becomes foreground, with id 1, before the lasso check begins.
                startForeground(1, notification);
                EntranceManager.getInstance().enterGlobalLassoCheck(this);
                return Service.START_NOT_STICKY;
            }
        }
    }

    /**
     * Registers knock, navigation bar status and CLOSE_SYSTEM_DIALOGS broadcasts. HomeKeyReceiver
     * acts only on the last one.
     */
    private void registerHomeKeyEventListener() {
        GlobalWriteLog.infoTagged(TAG, "registerHomeKeyEventListener");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qeexo.syswideactions.KNOCK_DOWN");
        filter.addAction("com.hihonor.navigationbar.statuschange");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Only senders holding the named permission are delivered. The null scheduler runs
        // onReceive on the main thread.
        registerReceiver(this.homeKeyReceiver, filter,
                "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM", null, 2);
    }

    /**
     * Screen off and shutdown both end the lasso.
     */
    private void registerAbnormalSceneListener() {
        GlobalWriteLog.infoTagged(TAG, "registerAbnormalSceneListener");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        registerReceiver(this.abnormalSceneReceiver, filter,
                "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM", null, 2);
    }

    /**
     * Ends the lasso when system dialogs close because of the home key or recent apps. The reason
     * string becomes the exit reason.
     */
    private final class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action;
            if (intent == null) {
                return;
            } else {
                action = intent.getAction();
            }
            if (action == null) {
                GlobalWriteLog.infoTagged(TAG, "onReceive action is null");
                return;
            }
            String reason = null;
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                // Extras unparcel on first access, so a malformed extra can throw here. Either
                // failure leaves reason null, and the broadcast is then ignored.
                try {
                    reason = intent.getStringExtra("reason");
                } catch (BadParcelableException e) {
                    GlobalWriteLog.errorTagged(TAG,
                            "onReceive getStringExtra BadParcelableException.");
                } catch (Exception e) {
                    GlobalWriteLog.errorTagged(TAG,
                            "onReceive getStringExtra Exception:"
                                    + String.valueOf(EntranceLassoService.HomeKeyReceiver.class));
                }
                if (reason == null) {
                    return;
                }
                if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                    GlobalWriteLog.infoTagged(TAG, "key clicked reason:" + reason);
                    LassoOperator.getInstance().exitLasso(reason);
                }
            }
        }
    }

    /**
     * Ends the lasso with the broadcast action as the exit reason.
     */
    private final class AbnormalSceneReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
                try {
                    String phoneReceiverState = intent.getStringExtra("state");
                    GlobalWriteLog.infoTagged(TAG, "phoneReceiverState : " + phoneReceiverState);
                    if ("RINGING".equals(phoneReceiverState)
                            || "OFFHOOK".equals(phoneReceiverState)) {
                        GlobalWriteLog.infoTagged(TAG, "phone coming ..., will stop");
                        LassoOperator.getInstance().exitLasso(phoneReceiverState);
                    }
                } catch (BadParcelableException e) {
                    GlobalWriteLog.errorTagged(TAG,
                            "onReceive getStringExtra BadParcelableException.");
                } catch (Exception e) {
                    GlobalWriteLog.errorTagged(TAG,
                            "onReceive getStringExtra Exception:"
                                    + String.valueOf(EntranceLassoService.AbnormalSceneReceiver.class));
                }
            }
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())
                    || "android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())) {
                GlobalWriteLog.infoTagged(TAG, "Get Action : " + intent.getAction() + ", will exit");
                LassoOperator.getInstance().exitLasso(intent.getAction());
            }
        }
    }
}

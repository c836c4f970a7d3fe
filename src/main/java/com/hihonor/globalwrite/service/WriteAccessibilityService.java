package com.hihonor.globalwrite.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.business.FloatManager;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.InputInkImpl;
import com.hihonor.globalwrite.business.StepBlackListManager;
import com.hihonor.globalwrite.business.TaskExecutor;
import com.hihonor.globalwrite.business.WriteBlackListManager;
import com.hihonor.globalwrite.business.bean.AccessibilityBean;
import com.hihonor.globalwrite.receiver.ScreenReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.task.InputSearchTask;
import app.task.ScreenWindowTask;
import app.accessibility.AccessibilityServiceState;
import app.accessibility.AppUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.PencilUtils;
import app.accessibility.PreferenceStore;

public class WriteAccessibilityService extends AccessibilityService {
    // 筛选节点最大个数
    private static final int MAX_NODE_COUNT = 15;
    private static final String TAG = "WriteAccessibilityService";
    private ServiceHandler handler;
    private InputInkImpl inputInkBiz;
    private boolean eventListening = true;
    private boolean writeEnabled = true;
    private ScreenReceiver screenReceiver = new ScreenReceiver();
    private boolean initialized = false;
    private ContentResolver contentResolver;
    /**
     * Packages whose already focused node is not clicked again by performClickAction.
     */
    private final String[] excludedPackages = { "com.tencent.mm", "com.jingdong.app.mall", "com.tencent.androidqqmail",
            "com.suning.mobile.ebuy", "com.chaoxing.mobile" };

    // 获取 view 对象及位置
    InputSearchTask screenHelper;
    private IHwActivityNotifierEx appSwitchNotifier = new IHwActivityNotifierEx() {
        /**
         * Notifier method for receiving notifications for activity manager events
         *
         * @param extras Constant define in event
         */
        public void call(Bundle extras) {
            if (GlobalDataManager.getInstance().isInkDisabled()) {
                return;
            }
            if (extras == null) {
                GlobalWriteLog.error(TAG, "mAppSwitchNotifierEx callback , extras=null");
                return;
            }
            int uId = extras.getInt("toUid");
            if (extras.getParcelable("toActivity") instanceof ComponentName) {
                ComponentName mToActivity = extras.getParcelable("toActivity");
                String packageName = (mToActivity != null) ? mToActivity.getPackageName() : "";
                String className = (mToActivity != null) ? mToActivity.getClassName() : "";
                GlobalWriteLog.infoTagged(TAG, "mAppSwitchNotifierEx, uid = " + uId + ", packageName = "
                        + packageName + ", className" + className);
                // 程序切换重置开启状态
                GlobalDataManager.getInstance().resetInkSelection();
                WriteBlackListManager.getInstance().setComponentName(new ComponentName(packageName, className));
            }
        }
    };

    public final void refreshServiceState(boolean writeEnabled) {
        // The service info enables the full event set only when the caller's flag, pencil
        // connection, the global write switch and stylus IME support are all true. writeEnabled
        // itself follows only the caller's flag.
        setServiceInfo(createServiceInfo(writeEnabled && PencilUtils.isPencilConnected()
                && PencilUtils.isGlobalWriteEnabled() && PencilUtils.isStylusImeSupported()));
        setWriteEnabled(writeEnabled);
    }

    private IHwActivityNotifierEx activityNotifier = new IHwActivityNotifierEx() {
        /**
         * Notifier method for receiving notifications for activity manager events
         *
         * @param extras Constant define in event
         */
        public void call(Bundle extras) {
            if (GlobalDataManager.getInstance().isInkDisabled()) {
                return;
            }
            if (extras == null) {
                GlobalWriteLog.error(TAG, "mActivityNotifierEx callback , extras=null");
                return;
            }
            if (extras.getParcelable("comp") instanceof ComponentName) {
                ComponentName mComponentNameEx = extras.getParcelable("comp");
                String className = (mComponentNameEx != null) ? mComponentNameEx.getClassName() : "";
                String packageName = (mComponentNameEx != null) ? mComponentNameEx.getPackageName() : "";
                // Only onResume updates the tracked activity and schedules a new input field
                // check.
                if ("onResume".equals(extras.getString("state"))) {
                    GlobalWriteLog.infoTagged(TAG, "mActivityNotifierEx, className = " + className
                            + ", packageName" + packageName);
                    StepBlackListManager.getInstance().setCurrentClassName(className);
                    WriteBlackListManager.getInstance().setComponentName(new ComponentName(packageName, className));
                    currentActivityName = className;
                    scheduleEditTextCheck();
                }
            }
        }
    };
    private IHwActivityNotifierEx appDiedNotifier = new IHwActivityNotifierEx() {
        @Override
        public void call(Bundle extras) {
            if (GlobalDataManager.getInstance().isInkDisabled()) {
                return;
            }
            if (extras == null) {
                GlobalWriteLog.error(TAG, "mAppDiedNotifierEx callback , extras=null");
                return;
            }
            String diePackage = extras.getString("package");
            GlobalWriteLog.infoTagged(TAG, "diePackage : " + diePackage);
            if (TextUtils.isEmpty(diePackage)) {
                return;
            }
            // When this package dies, its stored position is reset to -1, which
            // collectPositionObserver ignores.
            if (diePackage.equals("com.hihonor.collect")) {
                Settings.Global.putInt(getBaseContext().getContentResolver(),
                        "hn_collect_position", -1);
            }
        }
    };
    String currentActivityName;

    /**
     * 监听折叠态切换
     */
    private final FoldModeListener foldModeListener = new FoldModeListener(this);

    /**
     * Holds the service weakly, so queued messages do not keep a destroyed service alive. Messages
     * with what 1 and a non-null obj update the writable-region list; all others are dropped.
     */
    private static final class ServiceHandler extends Handler {
        private WeakReference<WriteAccessibilityService> serviceRef;

        private ServiceHandler(WriteAccessibilityService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || msg.obj == null) {
                return;
            }
            if (serviceRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    WriteAccessibilityService.updateAccessibilityBeans(serviceRef.get(), msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * accessibility events
     *
     * @param event AccessibilityEvent
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int logLevel = GlobalWriteLog.logLevel;
        if (GlobalDataManager.getInstance().isInkDisabled()) {
            return;
        }
        if (!initialized) {
            return;
        }
        if (!eventListening || !writeEnabled) {
            return;
        }
        String packageName = event.getPackageName() != null ? event.getPackageName().toString() : "";
        // Launcher events are ignored. A null package name becomes "", which does not match here.
        if ("com.hihonor.android.launcher".equals(packageName)) {
            return;
        }
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_VIEW_CLICKED:
                scheduleEditTextCheck();
                break;

            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
            case AccessibilityEvent.TYPE_WINDOWS_CHANGED:
                if (!writeEnabled) {
                    return;
                }
                TaskExecutor.execute(screenHelper);
                break;

            // A hover enter starts a new search only while the ink menu is hidden.
            case AccessibilityEvent.TYPE_VIEW_HOVER_ENTER:
                if (inputInkBiz != null && !inputInkBiz.isMenuShown()) {
                    GlobalWriteLog.infoTagged(TAG, "window focused changed search edittext");
                    if (!writeEnabled) {
                        return;
                    }
                    TaskExecutor.execute(screenHelper);
                }
                break;

            case AccessibilityEvent.TYPE_VIEW_SCROLLED:
                scheduleEditTextCheck();
                break;

            case AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED:
                // Selection changes refresh the region only while input is accepted.
                if (!GlobalDataManager.getInstance().isAccepting()) {
                    GlobalWriteLog.infoTagged(TAG, "ime Is open no need update Water Rect by accessibility");
                    return;
                }
                ScreenWindowTask task = new ScreenWindowTask(handler, this);
                TaskExecutor.execute(task);
                break;

            case AccessibilityEvent.TYPE_VIEW_CONTEXT_CLICKED:
                scheduleEditTextCheck();
                break;

            default:
                break;
        }
    }

    private void scheduleEditTextCheck() {
        // Clears every pending callback and message on this handler, including queued bean updates
        // and earlier delayed checks. Bursts of clicks or scrolls therefore collapse into a single
        // check 500 ms after the last one.
        handler.removeCallbacksAndMessages(null);
        // The value 2 is AccessibilityEvent.TYPE_VIEW_LONG_CLICKED, the only event type
        // createServiceInfo(false) subscribes to. So this bails out while writing is switched off
        // in the service info. The reset below is skipped too, but the queue is already cleared.
        if (getServiceInfo() != null && getServiceInfo().eventTypes == 2) {
            GlobalWriteLog.infoTagged(TAG, "checkEditTextIsExistDelay out event");
            return;
        }
        // 重置Ink状态，延迟检查是否存在输入框
        GlobalDataManager.getInstance().resetInkSelection();
        if (!writeEnabled) {
            return;
        }
        // The 500 ms delay lets the new window settle before the input field check runs.
        handler.postDelayed(new HomeLaunchTask(this), 500);
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * 配置AccessibilityServiceInfo中的配置
     */
    private AccessibilityServiceInfo createServiceInfo(boolean enabled) {
        AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();
        if (enabled) {
            eventListening = true;
            serviceInfo.eventTypes = AccessibilityEvent.TYPE_VIEW_CONTEXT_CLICKED
                    | AccessibilityEvent.TYPE_WINDOWS_CHANGED | AccessibilityEvent.TYPE_VIEW_HOVER_ENTER
                    | AccessibilityEvent.TYPE_VIEW_CLICKED | AccessibilityEvent.TYPE_VIEW_SELECTED
                    | AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED | AccessibilityEvent.TYPE_VIEW_SCROLLED
                    | AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED | AccessibilityEvent.TYPE_VIEW_LONG_CLICKED;
        } else {
            // In this mode none of the handled event types are delivered. eventListening is not
            // changed here; only the enabled branch sets it back to true.
            serviceInfo.eventTypes = AccessibilityEvent.TYPE_VIEW_LONG_CLICKED;
        }
        serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN
                | AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // Events of the same type arrive at most once every 100 ms.
        serviceInfo.notificationTimeout = 100;
        serviceInfo.flags = AccessibilityServiceInfo.DEFAULT
                | AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS
                | AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
        GlobalWriteLog.infoTagged(TAG, "createServiceInfo listening:" + enabled + " feedbackType:"
                + serviceInfo.feedbackType);
        return serviceInfo;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    protected void onServiceConnected() {
        // The event set is configured before the base class finishes connecting.
        setServiceInfo(createServiceInfo(PencilUtils.isPencilConnected() && PencilUtils.isGlobalWriteEnabled()
                && PencilUtils.isStylusImeSupported()));
        super.onServiceConnected();
    }

    public final void performClickAction(AccessibilityNodeInfo nodeInfo) {
        // The click runs on the service handler, not on the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (nodeInfo == null) {
                    return;
                }
                try {
                    if (isExcludedFocusedNode(nodeInfo)) {
                        GlobalWriteLog.infoTagged(TAG, "isNotNeedPerformAction");
                    } else {
                        GlobalWriteLog.infoTagged(TAG, "AccessibilityNodeInfo performAction");
                        final Bundle arguments = new Bundle();
                        arguments.putBoolean("KSP_ACCESSIBILITY_TYPE", true);
                        nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK, arguments);
                    }
                } catch (IllegalStateException e) {
                    GlobalWriteLog.debugTagged(TAG, "IllegalStateException");
                }
            }
        });
    }

    /**
     * True only while input is not being accepted, the node is focusable and focused, and its
     * package is in excludedPackages. In that case no click is performed.
     */
    private boolean isExcludedFocusedNode(AccessibilityNodeInfo node) {
        if (node == null || GlobalDataManager.getInstance().isAccepting()) {
            return false;
        }
        if (!node.isFocusable() || !node.isFocused()) {
            return false;
        }
        if (TextUtils.isEmpty(node.getPackageName())) {
            return false;
        }
        String packageName = node.getPackageName().toString();
        for (String name : excludedPackages) {
            if (name == null) {
                continue;
            }
            if (name.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public final void setEventListening(boolean enabled) {
        eventListening = enabled;
        GlobalWriteLog.info("enable accessibility event--->" + eventListening);
        // Turning listening back on starts a fresh screen search right away.
        if (enabled) {
            TaskExecutor.execute(screenHelper);
        }
    }

    public final void setWriteEnabled(boolean enabled) {
        GlobalWriteLog.info("setWriteEnable enable:" + enabled);
        writeEnabled = enabled;
        if (enabled) {
            TaskExecutor.execute(screenHelper);
        } else {
            // 暂停插入Ink, 刷新AccessibilityBean集合
            ArrayList<AccessibilityBean> accessibilityBeans = new ArrayList<AccessibilityBean>();
            GlobalDataManager.getInstance().setAccessibilityBeans(accessibilityBeans);
        }
    }

    /**
     * Ignores updates that arrive after listening or writing was turned off, so a late task result
     * cannot restore a list already cleared by setWriteEnabled(false).
     */
    private static void updateAccessibilityBeans(WriteAccessibilityService service, Object object) {
        if (!service.eventListening || !service.writeEnabled || object == null) {
            return;
        }
        try {
            List<AccessibilityBean> accessibilityBeans = null;
            if (object instanceof ArrayList) {
                accessibilityBeans = (ArrayList<AccessibilityBean>) object;
            }
            // 限制节点最大个数
            if (accessibilityBeans != null && accessibilityBeans.size() > MAX_NODE_COUNT) {
                accessibilityBeans = accessibilityBeans.subList(0, MAX_NODE_COUNT);
            }
            // 更新可写区域集合
            GlobalDataManager.getInstance().setAccessibilityBeans(accessibilityBeans);
            // A null or empty list is still stored, and then the undo and redo flags are cleared.
            if (accessibilityBeans == null || accessibilityBeans.size() == 0) {
                if (service.inputInkBiz != null) {
                    service.inputInkBiz.setMenuState(false, false);
                }
                return;
            }
            // 校验当前正在输入的节点是否包含在List集合中
            boolean contained = false;
            boolean focusInEditText = false;
            // The node is matched by hashCode only. A bean counts as the current input node when
            // its node's hash equals the stored one, and the first match wins.
            int nodeHashCode = GlobalDataManager.getInstance().getCurrentNodeHash();
            for (AccessibilityBean accessibilityBean : accessibilityBeans) {
                if (accessibilityBean != null && accessibilityBean.getNodeInfo() != null
                        && accessibilityBean.getNodeInfo().hashCode() == nodeHashCode) {
                    // 刷新菜单位置
                    if (service.inputInkBiz != null) {
                        service.inputInkBiz.updateMenuPosition(accessibilityBean.getRectF());
                    }
                    contained = true;
                    focusInEditText = accessibilityBean.getNodeInfo().isFocusable()
                            && accessibilityBean.getNodeInfo().isFocused();
                    break;
                }
            }
            if (service.inputInkBiz == null) {
                return;
            }
            // The undo and redo flags are shown only when the current node is still on screen and
            // is both focusable and focused. Otherwise both are cleared.
            if (!contained || !focusInEditText) {
                service.inputInkBiz.setMenuState(false, false);
                return;
            }
            service.inputInkBiz.setMenuState(GlobalDataManager.getInstance().hasUndoSteps(),
                    GlobalDataManager.getInstance().hasRedoSteps());
        } catch (ClassCastException e) {
            GlobalWriteLog.error("resetAccessibilityBeanList ClassCastException");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Screen metrics are recomputed after rotation or other configuration changes.
        // screenHelper is null when onCreate stopped early.
        super.onConfigurationChanged(newConfig);
        if (screenHelper != null) {
            screenHelper.updateScreen(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalWriteLog.info("WriteAccessibilityService onCreate--->start");
        // 提前给penkit设置Context
        HnEngineFactory.setPenEngineContext(getApplicationContext());
        // On unsupported devices or outside the China region, the service disables its own
        // component and stops. initialized stays false, so onDestroy skips unregistering receivers
        // and observers that were never registered.
        if (!(GlobalWriteUtils.isStylusSupported() && AppUtils.isChinaRegion())) {
            GlobalWriteLog.error(TAG, "not use penkit, stop WriteAccessibilityService");
            initialized = false;
            AccessibilityServiceState.setServiceEnabled(this,
                    new ComponentName(getPackageName(), "com.hihonor.globalwrite.service.WriteAccessibilityService"),
                    false);
            stopSelf();
            return;
        }

        initialized = true;
        // The handler must exist before InputSearchTask and before any event triggers
        // scheduleEditTextCheck or performClickAction, because all of them use it.
        handler = new ServiceHandler(this);
        FloatManager floatManager = FloatManager.create();
        inputInkBiz = new InputInkImpl(this, floatManager);
        GlobalDataManager.getInstance().setInputInkBiz(inputInkBiz);
        GlobalDataManager.getInstance().setWriteAccessibilityService(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, intentFilter, RECEIVER_EXPORTED);
        contentResolver = this.getContentResolver();
        contentResolver.registerContentObserver(
                Settings.Global.getUriFor("honor_bt_pencil_connection_state"), true, penStateObserver);
        contentResolver.registerContentObserver(
                Settings.Global.getUriFor("global_write_switch_state"),
                true, settingsObserver);
        contentResolver.registerContentObserver(
                Settings.Global.getUriFor("hn_collect_position"),
                true, collectPositionObserver);
        ActivityManagerEx.registerHwActivityNotifier(appSwitchNotifier, "appSwitch");
        ActivityManagerEx.registerHwActivityNotifier(activityNotifier, "activityLifeState");
        ActivityManagerEx.registerHwActivityNotifier(appDiedNotifier, "appDie");

        PreferenceStore pref = PreferenceStore.getInstance();
        // Resets the stored accessibility_count to 0 on every start.
        pref.putIntPref(0, "accessibility_count");

        screenHelper = new InputSearchTask(handler, this);
        // 折叠机-监听折叠态
        HwFoldScreenManagerEx.registerFoldDisplayMode(foldModeListener);
        GlobalWriteLog.info("WriteAccessibilityService onCreate--->finish");
    }

    public static void onFoldDisplayModeChanged(WriteAccessibilityService service, int mode) {
        boolean isEnable = true;
        // Writing stays enabled in mode 1 or when AppUtils.isNotExcludedProduct() is true.
        // Otherwise it is turned off.
        if (mode == 1 || AppUtils.isNotExcludedProduct()) {
            isEnable = true;
        } else {
            isEnable = false;
        }
        GlobalWriteLog.infoTagged(TAG,
                "foldDisplayModeListener mode:" + mode + " isEnable:" + isEnable);
        // 如果ink菜单显示，切换时先刷新菜单位置
        if (isEnable && service.inputInkBiz != null && service.inputInkBiz.isMenuShown()) {
            // The layout is refreshed before setWriteEnabled, which starts a new screen search
            // when enabled.
            service.inputInkBiz.refreshMenuLayout();
        }
        service.setWriteEnabled(isEnable);
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the service, and onChange is
     * delivered there.
     */
    private final ContentObserver penStateObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            final boolean isConnected = PencilUtils.isPencilConnected();
            GlobalDataManager.getInstance().setPenConnected(isConnected);
            GlobalWriteLog.infoTagged(TAG, "pen state changed isSelfChange = "
                    + selfChange + " , changed to " + isConnected);
            // This recomputes the same condition as refreshServiceState but without the caller's
            // flag, and leaves writeEnabled unchanged.
            final boolean enabled = isConnected
                    && PencilUtils.isGlobalWriteEnabled()
                    && PencilUtils.isStylusImeSupported();
            setServiceInfo(createServiceInfo(enabled));
        }
    };

    private final ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            GlobalWriteLog.infoTagged(TAG, "global write setting state changed: " + selfChange);
            final boolean enabled = PencilUtils.isPencilConnected()
                    && PencilUtils.isGlobalWriteEnabled()
                    && PencilUtils.isStylusImeSupported();
            setServiceInfo(createServiceInfo(enabled));
        }
    };

    private final ContentObserver collectPositionObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            final int videoCollectPosition = Settings.Global.getInt(getBaseContext().getContentResolver(),
                    "hn_collect_position", -1);
            GlobalWriteLog.info("WriteAccessibilityService videoCollectPositionObserver = " + videoCollectPosition);
            // The setting defaults to -1, and appDiedNotifier writes -1 too. Only positive
            // positions refresh a shown menu. inputInkBiz is set in onCreate before this observer
            // is registered.
            if (videoCollectPosition > 0 && inputInkBiz.isMenuShown()) {
                inputInkBiz.refreshMenu();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalWriteLog.info("WriteAccessibilityService--->onDestroy");
        if (!initialized) {
            GlobalWriteLog.infoTagged(TAG, "service not init");
            return;
        }
        // Cleared first so that late events and bean updates are ignored by the initialized check
        // while teardown runs.
        initialized = false;
        // 关闭内部管理模块
        if (inputInkBiz != null) {
            inputInkBiz.release();
        }
        // 取消内部广播
        if (screenReceiver != null) {
            // Reached only after onCreate registered the receiver. Unregistering a receiver that
            // was never registered throws IllegalArgumentException.
            unregisterReceiver(screenReceiver);
        }
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(penStateObserver);
            contentResolver.unregisterContentObserver(settingsObserver);
            contentResolver.unregisterContentObserver(collectPositionObserver);
        }
        ActivityManagerEx.unregisterHwActivityNotifier(appSwitchNotifier);
        ActivityManagerEx.unregisterHwActivityNotifier(activityNotifier);
        ActivityManagerEx.unregisterHwActivityNotifier(appDiedNotifier);

        // 注销折叠机监听折叠态
        HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldModeListener);
    }
}

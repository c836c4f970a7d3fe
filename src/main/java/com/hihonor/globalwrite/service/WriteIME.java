package com.hihonor.globalwrite.service;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.TaskExecutor;
import com.hihonor.globalwrite.business.WriteBlackListManager;
import com.hihonor.globalwrite.ui.InputInkViewHolderOversea;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.task.ScreenWindowTask;
import app.accessibility.AccessibilityServiceState;
import app.accessibility.AppUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.InputEventInjector;
import app.accessibility.PageFilter;
import app.accessibility.PencilUtils;
import app.accessibility.PreferenceStore;

/**
 * Input method with no keyboard view of its own: it supplies stylus handwriting and checks the
 * focused page. Overseas it drives an ink view holder and two broadcast receivers; in the China
 * region it works through GlobalDataManager.
 */
public class WriteIME extends InputMethodService {
    private static final String TAG = "WriteIME";

    /**
     * Read once per instance and used for most region branches. Some methods below call
     * AppUtils.isChinaRegion() again instead.
     */
    private final boolean chinaRegion = AppUtils.isChinaRegion();

    private static final long DELAY_RESTART_SERVICE = 50L;

    /**
     * The page check waits this long after the window is shown, and is re-armed on every show.
     */
    private static final long DELAY_CHECK_PAGE = 150L;

    private ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

    private InputInkViewHolderOversea inkViewHolder;

    /**
     * A "visible" extra of "true" only marks the menu visible. Any other value, including a
     * missing extra, resumes the ink presenter while input is not accepting.
     */
    private BroadcastReceiver systemUIReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String isVisible = intent.getStringExtra("visible");
            Log.i(TAG,
                    "SystemUI visible broadcast received," + " isVisible = " + isVisible + " isImeClose = "
                            + GlobalDataManager.getInstance().isAccepting());
            if ("true".equals(isVisible)) {
                GlobalDataManager.getInstance().setMenuVisible(true);
                return;
            }

            // registered only for the oversea version
            if (!GlobalDataManager.getInstance().isAccepting()) {
                if (inkViewHolder != null) {
                    inkViewHolder.resumePresenter();
                }
            }
        }
    };

    private InputHandler inputHandler;
    /**
     * Second half of the restart in checkAccessibilityService: that method disables the
     * accessibility service and posts this task to turn it back on.
     */
    private final Runnable restartServiceTask = new Runnable() {
        @Override
        public final void run() {
            GlobalWriteLog.infoTagged(TAG, "checkService restart service");
            long startTime = System.currentTimeMillis();
            Context context = WriteIME.this;
            ComponentName accessibilityService = new ComponentName(context.getPackageName(),
                    "com.hihonor.globalwrite.service.WriteAccessibilityService");
            AccessibilityServiceState.setServiceEnabled(context, accessibilityService, true);
            long diff = System.currentTimeMillis() - startTime;
            GlobalWriteLog.infoTagged(TAG, "enabled true :" + diff);
        }
    };

    /**
     * In the China region, either resets to the default IME or starts a ScreenWindowTask,
     * depending on the top activity. Overseas it only logs.
     */
    private final Runnable checkPageTask = new Runnable() {
        @Override
        public final void run() {
            // 获取到前台的界面
            ComponentName componentName = AppUtils.getTopActivity().orElse(null);
            // With no known top activity, nothing is reset.
            if (componentName == null) {
                return;
            }

            // 检查界面和黑名单
            boolean isWhitePage = PageFilter.isWhitePage(componentName);
            boolean isBlackApp = WriteBlackListManager.getInstance().checkPackage(componentName);
            GlobalWriteLog.infoTagged(TAG, "isBlackApp :" + isBlackApp + ",isBlackPage:" + isWhitePage + ",componentName:" + componentName.toString());
            // 游戏模式下不支持手写笔
            if (ActivityManagerEx.isGameDndOn()) {
                // Game mode is checked first and wins over both region branches.
                GlobalWriteLog.infoTagged(TAG, "Game mode does not support stylus");
                resetDefaultIme();
            } else if (chinaRegion) {
                if (isBlackApp || isWhitePage) {
                    // This one package runs the window task instead of the reset, even though it
                    // is black-listed or a white page.
                    if ("cn.wps.moffice_eng".equals(componentName.getPackageName())) {
                        TaskExecutor.execute(new ScreenWindowTask(
                                GlobalDataManager.getInstance().getAccessibilityService(), inputHandler));
                    } else {
                        resetDefaultIme();
                    }
                } else {
                    // An allowed app still gets the window task if the page is black-listed or the
                    // package has a black-listed child.
                    boolean hasBlackChild =
                            WriteBlackListManager.getInstance().hasBlackChild(componentName.getPackageName());
                    if (PageFilter.isBlackPage(componentName) || hasBlackChild) {
                        TaskExecutor.execute(new ScreenWindowTask(
                                GlobalDataManager.getInstance().getAccessibilityService(), inputHandler));
                    }
                }
            } else {
                Log.i(TAG, "isBlackApp() oversea version, returns.");
            }
        }
    };

    @Override
    public final void onCreate() {
        // Only overseas: the ink holder and both receivers exist only in this branch, and
        // onDestroy removes and unregisters them under the same condition.
        if (!chinaRegion) {
            inkViewHolder = new InputInkViewHolderOversea(getApplicationContext());
            GlobalDataManager.getInstance().setInputInkViewHolderOversea(inkViewHolder);
            IntentFilter screenOffFilter = new IntentFilter();
            screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, screenOffFilter, Context.RECEIVER_EXPORTED);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.android.systemui.statusbar.visible.change");
            registerReceiver(systemUIReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
        GlobalDataManager.getInstance().setCustomIme(this);
        super.onCreate();
    }

    @Override
    public final View onCreateInputView() {
        // Every use of inputHandler checks for null except the China-region post in
        // onStartInputView. Returning null leaves the IME without a visible input view.
        inputHandler = new InputHandler(this);
        return null;
    }

    @Override
    public final void onAppPrivateCommand(String action, Bundle data) {
        if (data == null) {
            GlobalWriteLog.warnTagged(TAG, "onAppPrivateCommand--->data: null");
            return;
        }
        if ("KSP_ACTION_PRIVATE_COMMAND_RESULT".equals(action)) {
            // Only result requests of type 3 are handled. Results flagged as point history (value
            // 1) are dropped.
            if (data.getInt("KSP_REQUEST_TYPE") != 3) {
                return;
            }
            if (data.getInt("KSP_KEY_PATH_POINT_HISTORY", 0) == 1) {
                return;
            }
            boolean success = data.getBoolean("KSP_RESULT_STATUS", false);

            if (inputHandler != null) {
                // The gesture result is handed to GlobalDataManager on the handler's thread, not
                // inside this callback.
                inputHandler.post(new ResultDispatchTask(success, data));
            }
        } else if ("HANDLE_VIEW_LOCATION_RESULT".equals(action)) {
            // 多手势视图位置推送
            int handleViewStatus = data.getInt("HANDLE_VIEW_STATUS");

            // Statuses 1 and 2 set the first rectangles, 4 and 5 the second, 3 and 6 clear them,
            // and other values are ignored. A missing or empty list keeps the rectangles already
            // stored.
            if (handleViewStatus == 1
                    || handleViewStatus == 2) {
                // 第一次横线
                ArrayList<Rect> firstRects = data.getParcelableArrayList("HANDLE_VIEW_RECT");
                if (firstRects != null && firstRects.size() > 0) {
                    GlobalDataManager.getInstance().setFirstWaterRects(firstRects);
                }
            } else if (handleViewStatus == 4
                    || handleViewStatus == 5) {
                // 第二次横线
                ArrayList<Rect> secondRects = data.getParcelableArrayList("HANDLE_VIEW_RECT");
                if (secondRects != null && secondRects.size() > 0) {
                    GlobalDataManager.getInstance().setSecondWaterRects(secondRects);
                }
            } else if (handleViewStatus == 3) {
                // 第一次消失
                GlobalDataManager.getInstance().setFirstWaterRects(null);
            } else if (handleViewStatus == 6) {
                // 第二次消失
                GlobalDataManager.getInstance().setSecondWaterRects(null);
            }
        }
    }

    @Override
    public final void onWindowShown() {
        GlobalWriteLog.infoTagged(TAG, "onWindowShown");
        // An invalid editor also skips super, so the framework's own handling does not run.
        if (!isInputTypeValid()) {
            return;
        }
        super.onWindowShown();
        if (inputHandler != null) {
            // Removing first means repeated shows within 150 ms lead to a single page check.
            inputHandler.removeCallbacks(checkPageTask);
            inputHandler.postDelayed(checkPageTask, DELAY_CHECK_PAGE);
        }
    }

    @Override
    public final void showWindow(boolean showInput) {
        GlobalWriteLog.infoTagged(TAG, "showWindow");
        if (!isInputTypeValid()) {
            return;
        }
        super.showWindow(showInput);

        // The window is hidden right after being shown, so the IME's own dialog never stays on
        // screen.
        Dialog window = getWindow();
        if (window != null && window.isShowing()) {
            window.hide();
        }
    }

    @Override
    public void onStylusHandwritingMotionEvent(MotionEvent event) {
        if (inkViewHolder != null) {
            inkViewHolder.dispatchStylusEvent(event);
        }
    }

    @Override
    public final boolean onStartStylusHandwriting() {
        // Returning false turns down the handwriting session while the full-screen state is
        // active.
        if (GlobalDataManager.getInstance().isActiveState()) {
            Log.i(TAG, "Fullscreen mode onStartStylusHandwriting() returns false");
            return false;
        }

        if (inkViewHolder != null) {
            inkViewHolder.show();
        }
        // Returns true even when there is no ink holder, as in the China region.
        return true;
    }

    @Override
    public final void onPrepareStylusHandwriting() {
        super.onPrepareStylusHandwriting();
    }

    @Override
    public final void onFinishStylusHandwriting() {
        super.onFinishStylusHandwriting();
    }

    public final void finishHandwriting() {
        if (inkViewHolder != null) {
            // The overlay is hidden before the framework session is ended.
            inkViewHolder.hideContainer();
        }
        finishStylusHandwriting();
    }

    /**
     * Drops the pending recognition and fly-in animation of the overseas ink layer.
     */
    public final void clearInk() {
        if (inkViewHolder != null) {
            inkViewHolder.resetInputInkView();
        }
    }

    @Override
    public final void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart,
            int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (chinaRegion) {
            GlobalDataManager.getInstance().recordNodeStep();
        } else {
            GlobalDataManager.getInstance().recordEditorStep();
        }
    }

    @Override
    public final void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        super.onUpdateCursorAnchorInfo(cursorAnchorInfo);
        GlobalWriteLog.info("onUpdateSelection:onUpdateCursorAnchorInfo");
        if (AppUtils.isChinaRegion()) {
            GlobalDataManager.getInstance().setCursorAnchorInfo(cursorAnchorInfo);
            return;
        }
        if (inkViewHolder != null) {
            inkViewHolder.setCursorInfo(cursorAnchorInfo);
        }
    }

    /**
     * Overseas the global-write switch must be on; the China region ignores it. Without an editor,
     * or when inputType is 0 (TYPE_NULL), the editor counts as invalid.
     */
    private boolean isInputTypeValid() {
        int currentInputType;
        boolean globalWriteEnabled = PencilUtils.isGlobalWriteEnabled();
        if (!globalWriteEnabled && !chinaRegion) {
            Log.e(TAG, "Oversea call onStartInput while GlobalWrite switch is off, return false");
            return false;
        }
        if (getCurrentInputEditorInfo() == null) {
            GlobalWriteLog.infoTagged(TAG, "getCurrentInputEditorInfo() == null");
            return false;
        }
        currentInputType = getCurrentInputEditorInfo().inputType;
        GlobalWriteLog.infoTagged(TAG, "currentInputType == " + currentInputType);
        return currentInputType != 0;
    }

    @Override
    public final void onStartInput(EditorInfo attribute, boolean restarting) {
        GlobalWriteLog.infoTagged(TAG, "onStartInput:" + restarting);
        if (!isInputTypeValid()) {
            return;
        }
        super.onStartInput(attribute, restarting);
        // The editor's imeOptions are passed on unchanged as the ink style.
        GlobalDataManager.getInstance().setInkStyle(attribute.imeOptions);
    }

    @Override
    public final void onStartInputView(EditorInfo attribute, boolean restarting) {
        GlobalWriteLog.infoTagged(TAG, "WriteIME--->onStartInputView()");
        if (!isInputTypeValid()) {
            return;
        }
        super.onStartInputView(attribute, restarting);
        GlobalDataManager.getInstance().setInkStyle(attribute.imeOptions);
        // Pairs with onWindowHidden, which sets this back to true.
        GlobalDataManager.getInstance().setAccepting(false);
        if (chinaRegion) {
            GlobalDataManager.getInstance().showMenuView();
        } else {
            // inkViewHolder is set in onCreate for this region.
            inkViewHolder.resumePresenter();
        }
        if (AppUtils.isChinaRegion()) {
            inputHandler.post(() -> checkAccessibilityService(this));
        }
    }

    /**
     * Both fullscreen hooks always return false, so the framework never swaps the app's view for
     * an extract editor.
     */
    @Override
    public final boolean isFullscreenMode() {
        return false;
    }

    @Override
    public final boolean onEvaluateFullscreenMode() {
        return false;
    }

    @Override
    public final void onWindowHidden() {
        GlobalWriteLog.infoTagged(TAG, "onWindowHidden Input method off");
        // Marks input closed and shows the menu again before the framework hides the window.
        GlobalDataManager.getInstance().setAccepting(true);
        GlobalDataManager.getInstance().setMenuVisible(true);
        super.onWindowHidden();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Must match the onCreate condition. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        if (!chinaRegion) {
            inkViewHolder.removeContainer();
            if (screenOffReceiver != null) {
                String intentStr = "ScreenReceiver";
                Log.i(TAG, "WriteIME onDestroy called, unregistering oversea " + intentStr);
                unregisterReceiver(screenOffReceiver);
            }
            if (systemUIReceiver != null) {
                String intentStr = "SystemUIReceiver";
                Log.i(TAG, "WriteIME onDestroy called, unregistering oversea " + intentStr);
                unregisterReceiver(systemUIReceiver);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the injected key events and hides the menu; the callers use this to hand input back.
     */
    private static void resetDefaultIme() {
        GlobalWriteLog.infoTagged(TAG, "resetDefaultIme sendKeyEvent.");
        InputEventInjector.sendKeyEvents();
        GlobalDataManager.getInstance().setMenuVisible(false);
    }

    /**
     * Restarts WriteAccessibilityService when it is missing from the enabled list and global write
     * is on. Restarts stop once the stored count is above 3, and this method only ever increments
     * that count.
     */
    public static void checkAccessibilityService(WriteIME writeIME) {
        boolean hasLive = false;
        Object systemService = GlobalWriteApplication.getInstance().getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> enabledAS = null;
        if (systemService != null && systemService instanceof AccessibilityManager) {
            enabledAS = ((AccessibilityManager) systemService).getEnabledAccessibilityServiceList(
                    AccessibilityServiceInfo.FEEDBACK_GENERIC);
        }
        if (enabledAS != null) {
            for (int idx = enabledAS.size() - 1; idx >= 0; --idx) {
                AccessibilityServiceInfo accessibilityServiceInfo = enabledAS.get(idx);
                if (accessibilityServiceInfo != null) {
                    // AccessibilityServiceInfo.getId() uses the short flattened component form, so
                    // ".service" is relative to the package name.
                    String accessibilitySerciceId = GlobalWriteApplication.getInstance().getPackageName()
                            + "/.service.WriteAccessibilityService";
                    if (accessibilitySerciceId.equals(accessibilityServiceInfo.getId())) {
                        hasLive = true;
                        break;
                    }
                }
            }
        }
        if (hasLive) {
            GlobalWriteLog.infoTagged(TAG, "checkService accessibility live");
            return;
        }
        if (!PencilUtils.isGlobalWriteEnabled()) {
            GlobalWriteLog.infoTagged(TAG, "checkService getGlobalWrite State false");
            return;
        }

        // The loop checks "> 3" and the store below happens first, so with a stored count of 1 the
        // restart runs at 1, 2 and 3 and stops at 4.
        int restartCount =
                PreferenceStore.getInstance().getIntPref(1, "accessibility_count");
        if (restartCount > 3) {
            GlobalWriteLog.infoTagged(TAG, "checkService restart max count:3");
            return;
        }

        PreferenceStore.getInstance().putIntPref(restartCount + 1, "accessibility_count");
        // disable the service now, enable it again shortly afterwards
        ComponentName accessibilityService = new ComponentName(writeIME.getPackageName(),
                "com.hihonor.globalwrite.service.WriteAccessibilityService");
        long startTime = System.currentTimeMillis();
        // Disabled now and enabled again 50 ms later by restartServiceTask.
        AccessibilityServiceState.setServiceEnabled(writeIME, accessibilityService, false);
        long diff = System.currentTimeMillis() - startTime;
        GlobalWriteLog.infoTagged(TAG, "enabled false :" + diff);

        // Without a handler the re-enable step is never scheduled.
        if (writeIME.inputHandler == null) {
            return;
        }
        writeIME.inputHandler.removeCallbacks(writeIME.restartServiceTask);
        writeIME.inputHandler.postDelayed(writeIME.restartServiceTask, DELAY_RESTART_SERVICE);
    }

    /**
     * Holds the IME only weakly, so pending messages do not keep a destroyed service alive.
     */
    private static final class InputHandler extends Handler {
        private WeakReference<WriteIME> imeRef;

        InputHandler(WriteIME writeIME) {
            imeRef = new WeakReference(writeIME);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            GlobalWriteLog.info("WriteImeHandler handleMessage what:" + msg.what);
            Object obj = msg.obj;
            // Only messages of type 1001 whose obj is an AccessibilityNodeInfo are acted on;
            // everything else is ignored.
            if (!(obj instanceof AccessibilityNodeInfo)) {
                return;
            }

            if (msg.what == 1001) {
                AccessibilityNodeInfo tempNodeInfo = (AccessibilityNodeInfo) obj;
                String viewIdResourceName = tempNodeInfo.getViewIdResourceName();
                // Focus landing on this comment input never triggers a reset.
                if ("cn.wps.moffice_eng:id/et_comment_text_input".equals(viewIdResourceName)) {
                    return;
                }

                WriteIME writeIME = imeRef.get();
                // 检查界面
                ComponentName componentName = AppUtils.getTopActivity().orElse(null);
                // Rules are tried in order: page rule, black-listed node, then unfocused node. The
                // first match resets, and each one needs the IME still alive.
                if (PageFilter.isPageWhiteBean(componentName, tempNodeInfo) && writeIME != null) {
                    GlobalWriteLog.info("WriteImeHandler checkPageBean true");
                    resetDefaultIme();
                } else if (WriteBlackListManager.getInstance().checkNodeInfo(tempNodeInfo) && writeIME != null) {
                    GlobalWriteLog.info("WriteImeHandler checkNodeInfo true");
                    // For a black-listed note stage, a focused notepad title keeps handwriting. A
                    // window without a root returns with no reset.
                    if ("_hinote-stage".equals(viewIdResourceName)) {
                        AccessibilityWindowInfo window = tempNodeInfo.getWindow();
                        AccessibilityNodeInfo parentNodeInfo = window == null ? null : window.getRoot();
                        if (parentNodeInfo == null) {
                            GlobalWriteLog.infoTagged(TAG, "had error occured");
                            return;
                        }
                        List<AccessibilityNodeInfo> titleList = parentNodeInfo.findAccessibilityNodeInfosByViewId(
                                "com.hihonor.notepad:id/title");
                        for (AccessibilityNodeInfo titleNodeInfo : titleList) {
                            if (titleNodeInfo == null) {
                                continue;
                            }
                            if (titleNodeInfo.isFocused()) {
                                GlobalWriteLog.info("WriteImeHandler notepad title also has focus.");
                                return;
                            }
                        }
                    }
                    resetDefaultIme();
                } else if (!tempNodeInfo.isFocused() && writeIME != null) {
                    GlobalWriteLog.info("WriteImeHandler not focused node:" + tempNodeInfo);
                    resetDefaultIme();
                }
            }
        }
    }

    /**
     * Overseas only: turning the screen off makes the menu visible again.
     */
    private final class ScreenOffReceiver extends BroadcastReceiver {
        /**
         * Handles the screen off broadcast.
         *
         * @param context the context.
         * @param intent  the intent.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            Log.i(TAG, "onReceive action: " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                GlobalDataManager.getInstance().setMenuVisible(true);
            }
        }
    }
}

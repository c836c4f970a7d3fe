package app.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.globalwrite.annotation.utils.DisplayUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.globalwrite.business.bean.AccessibilityBean;
import com.hihonor.globalwrite.service.WriteAccessibilityService;

import app.accessibility.AccessibilityBeanFinder;
import app.accessibility.GlobalWriteLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Gathers AccessibilityBeans from the active window's root and from the input-focused node, then
 * posts the list to the handler as message 1.
 */
public final class InputSearchTask implements Runnable {
    private Handler handler;
    int mScreenHeight;
    int mScreenWidth;
    private AtomicReference<WriteAccessibilityService> serviceRef;

    public final void run() {
        AtomicReference<WriteAccessibilityService> serviceRef = this.serviceRef;
        ArrayList<AccessibilityBean> beans;
        try {
            if (serviceRef.get() == null) {
                return;
            }
            // With game do-not-disturb on, the search is skipped entirely and no message is sent.
            if (ActivityManagerEx.isGameDndOn()) {
                GlobalWriteLog.error("Game mode does not support stylus");
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            beans = new ArrayList<>();
            // The finder is built anew on each run, so screen sizes set by updateScreen take
            // effect from the next run. Height is passed first.
            AccessibilityBeanFinder finder = new AccessibilityBeanFinder(this.mScreenHeight, this.mScreenWidth);
            GlobalWriteLog.infoTagged("InputSearchTask", "getRootInActiveWindow");
            AccessibilityNodeInfo rootInActiveWindow = serviceRef.get().getRootInActiveWindow();
            boolean inMultiWindowMode = HwMultiWindowEx.isInMultiWindowMode();
            // The root is collected before the focused node, and removeVerificationFieldPair runs
            // only after both, so it sees the combined list.
            finder.collectFromRoot(rootInActiveWindow, beans, inMultiWindowMode);
            finder.collectFromFocus(serviceRef.get().findFocus(1), beans, inMultiWindowMode);
            AccessibilityBeanFinder.removeVerificationFieldPair(beans);
            if (rootInActiveWindow != null) {
                // The root is recycled only after both collect calls have finished with it.
                rootInActiveWindow.recycle();
            }
            // The limit here is strictly more than 5000 ms; a run that overran drops its beans
            // instead of sending them.
            if (System.currentTimeMillis() - currentTimeMillis > 5000L) {
                Log.w("HonorGlobalWrite ", "InputSearchTask time out");
                return;
            }
        } catch (Exception e) {
            GlobalWriteLog.warn("InputSearchTask Exception");
            return;
        }
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        try {
            Message message = handler.obtainMessage(1);
            message.obj = beans;
            handler.sendMessage(message);
            return;
        } catch (Exception e) {
            GlobalWriteLog.warn("InputSearchTask Exception");
        }
    }

    /**
     * Call this after the screen size or orientation changes; otherwise the sizes read at
     * construction stay in use.
     */
    public void updateScreen(Context context) {
        this.mScreenWidth = DisplayUtils.getDisplayHeight(context);
        this.mScreenHeight = DisplayUtils.getDisplayWidth(context);
    }

    public InputSearchTask(Handler handler, WriteAccessibilityService writeAccessibilityService) {
        this.handler = handler;
        AtomicReference atomicReference = new AtomicReference();
        this.serviceRef = atomicReference;
        atomicReference.getAndSet(writeAccessibilityService);
        this.mScreenWidth = DisplayUtils.getDisplayHeight(writeAccessibilityService);
        this.mScreenHeight = DisplayUtils.getDisplayWidth(writeAccessibilityService);
    }
}

package app.task;

import android.os.Handler;
import android.os.Message;
import android.view.accessibility.AccessibilityNodeInfo;

import app.accessibility.AccessibilityBeanFinder;
import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.service.WriteAccessibilityService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Which constructor is used sets the mode. (Handler, service) gives mode 0, which collects window
 * rectangles. (service, handler) gives mode 1, which looks up the input focus and posts it as
 * message 1001.
 */
public final class ScreenWindowTask implements Runnable {
    private Handler handler;

    private AtomicReference serviceRef;
    public final int mode;

    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    System.currentTimeMillis();
                    WriteAccessibilityService writeAccessibilityService = (WriteAccessibilityService) this.serviceRef.get();
                    if (writeAccessibilityService != null) {
                        // Every window on screen is scanned, not just the active one, and the
                        // beans found replace the data through updateWaterRects.
                        ArrayList collectHandleBeans = AccessibilityBeanFinder.collectHandleBeans(writeAccessibilityService.getWindows());
                        GlobalDataManager.getInstance().updateWaterRects(collectHandleBeans);
                        int level = GlobalWriteLog.LEVEL_OFF;
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    GlobalWriteLog.errorTagged("KspHandleTask", "Exception");
                    return;
                }
            default:
                GlobalWriteLog.error("ImeFocusTask run");
                if (this.serviceRef == null) {
                    GlobalWriteLog.error("atomicReference is null");
                    return;
                }
                WriteAccessibilityService service = (WriteAccessibilityService) this.serviceRef.get();
                if (service != null) {
                    AccessibilityNodeInfo rootInActiveWindow = service.getRootInActiveWindow();
                    if (rootInActiveWindow != null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Unlike FindFocusTask, this searches for input focus only under the
                        // active window's root.
                        AccessibilityNodeInfo findFocus = rootInActiveWindow.findFocus(1);
                        // A lookup taking 5000 ms or more, or one that finds no focus, sends
                        // nothing, so the handler only ever receives a non-null node.
                        if (System.currentTimeMillis() - currentTimeMillis >= 5000 || findFocus == null || this.handler == null) {
                            return;
                        }
                        GlobalWriteLog.debug("ImeFocusTask hand send message");
                        Message obtainMessage = this.handler.obtainMessage(1001);
                        // The focused node itself travels in obj, so the receiver of message 1001
                        // must cast obj to AccessibilityNodeInfo.
                        obtainMessage.obj = findFocus;
                        this.handler.sendMessage(obtainMessage);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * The argument order is the only difference from the other constructor; swapping the arguments
     * silently switches to mode 0.
     */
    public ScreenWindowTask(WriteAccessibilityService writeAccessibilityService, Handler handler) {
        this.mode = 1;
        this.serviceRef = new AtomicReference(writeAccessibilityService);
        this.handler = handler;
    }

    public ScreenWindowTask(Handler handler, WriteAccessibilityService writeAccessibilityService) {
        this.mode = 0;
        this.handler = handler;
        AtomicReference atomicReference = new AtomicReference();
        this.serviceRef = atomicReference;
        atomicReference.getAndSet(writeAccessibilityService);
    }
}

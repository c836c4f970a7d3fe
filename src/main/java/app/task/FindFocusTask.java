package app.task;

import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.bean.StepBean;
import com.hihonor.globalwrite.service.WriteAccessibilityService;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runnable that reads the input-focused node's selection range and text and passes them to
 * GlobalDataManager, together with the commit flag given at construction.
 */
public final class FindFocusTask implements Runnable {
    private volatile boolean commit;
    private Handler handler;
    private AtomicReference serviceRef;

    public final void run() {
        try {
            if (this.serviceRef.get() != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // The argument 1 is AccessibilityNodeInfo.FOCUS_INPUT, so this asks for the node
                // that has input focus across the service's windows.
                AccessibilityNodeInfo findFocus = ((WriteAccessibilityService) this.serviceRef.get()).findFocus(1);
                int level = GlobalWriteLog.LEVEL_OFF;
                // A lookup of 5000 ms or more is dropped as stale. A missing handler or focused
                // node is dropped the same way and logged with the same "time out" message.
                if (System.currentTimeMillis() - currentTimeMillis >= 5000 || this.handler == null || findFocus == null) {
                    GlobalWriteLog.infoTagged("FindFocusTask", "FindFocusTask time out ");
                    return;
                }
                StepBean stepBean = new StepBean();
                stepBean.setStart(findFocus.getTextSelectionStart());
                stepBean.setEnd(findFocus.getTextSelectionEnd());
                stepBean.setShowingHint(false);
                // While hint text is showing, getText returns the hint, so the step records empty
                // input instead.
                if (findFocus.isShowingHintText()) {
                    stepBean.setInputText("");
                } else {
                    stepBean.setInputText(findFocus.getText());
                }
                GlobalDataManager.getInstance().updateStepFromNode(stepBean, this.commit);
            }
        } catch (IllegalStateException unused) {
            GlobalWriteLog.error("findFocus error");
        }
    }

    public FindFocusTask(Handler handler, WriteAccessibilityService writeAccessibilityService, boolean commit) {
        this.handler = handler;
        AtomicReference atomicReference = new AtomicReference();
        this.serviceRef = atomicReference;
        atomicReference.getAndSet(writeAccessibilityService);
        this.commit = commit;
    }
}

package app.accessibility;

import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.hihonor.globalwrite.business.WriteBlackListManager;
import com.hihonor.globalwrite.business.bean.AccessibilityBean;
import com.hihonor.globalwrite.business.bean.HandleBean;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the editable fields on screen and the text handle windows, as beans for the ink layer.
 */
public final class AccessibilityBeanFinder {
    private static final String TAG = "AccessibilityBeanFinder";

    /**
     * A text handle window is at most this big on both sides.
     */
    private static final int HANDLE_MAX_DP = 64;

    private final Rect screenRect;

    /**
     * InputSearchTask hands over the display width first and the display height second.
     */
    public AccessibilityBeanFinder(int screenWidth, int screenHeight) {
        screenRect = new Rect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Adds a bean for every editable field under root that the user can see. A package that the
     * write black list blocks as a whole gets none.
     */
    public void collectFromRoot(AccessibilityNodeInfo root, ArrayList<AccessibilityBean> out, boolean inMultiWindow) {
        if (root == null || out == null || isBlackPackage(root)) {
            return;
        }
        ArrayDeque<AccessibilityNodeInfo> pending = new ArrayDeque<>();
        pending.add(root);
        while (!pending.isEmpty()) {
            AccessibilityNodeInfo node = pending.poll();
            if (node.isEditable() && node.isEnabled()) {
                addBean(node, out, inMultiWindow);
            }
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null && child.isVisibleToUser()) {
                    pending.add(child);
                }
            }
        }
    }

    /**
     * Adds the input-focused field when the root walk did not find it, e.g. in another window.
     */
    public void collectFromFocus(AccessibilityNodeInfo focus, ArrayList<AccessibilityBean> out, boolean inMultiWindow) {
        if (focus == null || out == null || !focus.isEditable() || isBlackPackage(focus)) {
            return;
        }
        for (AccessibilityBean bean : out) {
            if (focus.equals(bean.getNodeInfo())) {
                return;
            }
        }
        addBean(focus, out, inMultiWindow);
    }

    /**
     * Removes the second of two fields covering the same rectangle, as a verification code input
     * does with a hidden field under its visible boxes. The focused one of the pair is kept.
     */
    public static void removeVerificationFieldPair(ArrayList<AccessibilityBean> beans) {
        if (beans == null) {
            return;
        }
        for (int i = 0; i < beans.size(); i++) {
            for (Iterator<AccessibilityBean> it = beans.listIterator(i + 1); it.hasNext(); ) {
                AccessibilityBean other = it.next();
                if (other.getRectF().equals(beans.get(i).getRectF())) {
                    if (other.isFocus()) {
                        beans.set(i, other);
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Collects the small application windows that hold text handles: one window is a cursor
     * handle (type 1), more are selection handles (type 2).
     */
    public static ArrayList<HandleBean> collectHandleBeans(List<AccessibilityWindowInfo> windows) {
        ArrayList<HandleBean> handleBeans = new ArrayList<>();
        if (windows == null) {
            return handleBeans;
        }
        int maxSize = (int) (HANDLE_MAX_DP * Resources.getSystem().getDisplayMetrics().density);
        ArrayList<Rect> rects = new ArrayList<>();
        for (AccessibilityWindowInfo window : windows) {
            if (window == null || window.getType() != AccessibilityWindowInfo.TYPE_APPLICATION
                    || window.isActive() || window.isFocused()) {
                continue;
            }
            Rect bounds = new Rect();
            window.getBoundsInScreen(bounds);
            if (!bounds.isEmpty() && bounds.width() <= maxSize && bounds.height() <= maxSize) {
                rects.add(bounds);
            }
        }
        if (!rects.isEmpty()) {
            handleBeans.add(new HandleBean(rects, rects.size() == 1 ? 1 : 2));
        }
        return handleBeans;
    }

    private static boolean isBlackPackage(AccessibilityNodeInfo node) {
        CharSequence packageName = node.getPackageName();
        return !TextUtils.isEmpty(packageName)
                && WriteBlackListManager.checkPackage(new ComponentName(packageName.toString(), ""));
    }

    /**
     * The bean holds the field's screen rectangle, cut to the screen, or in a multi-window mode to
     * the field's own window. A field left with nothing visible is skipped.
     */
    private void addBean(AccessibilityNodeInfo node, ArrayList<AccessibilityBean> out, boolean inMultiWindow) {
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        Rect windowBounds = new Rect(screenRect);
        AccessibilityWindowInfo window = node.getWindow();
        if (window != null) {
            window.getBoundsInScreen(windowBounds);
        }
        if (!bounds.intersect(inMultiWindow ? windowBounds : screenRect)) {
            return;
        }
        AccessibilityBean bean = new AccessibilityBean();
        bean.setNodeInfo(node);
        bean.setRectF(new RectF(bounds));
        bean.setNoScaleRectF(new RectF(bounds));
        bean.setWindowRectF(new RectF(windowBounds));
        bean.setScale(1f);
        bean.setFocus(node.isFocused());
        bean.setParentWindowId(node.getWindowId());
        out.add(bean);
        GlobalWriteLog.debugTagged(TAG, "addBean " + node.getViewIdResourceName() + " " + bounds);
    }
}

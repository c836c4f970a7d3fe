package com.hihonor.globalwrite.business;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.CursorAnchorInfo;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.business.bean.AccessibilityBean;
import com.hihonor.globalwrite.ui.InputInkViewHolder;
import com.hihonor.globalwrite.ui.InputMenuViewHolder;
import com.hihonor.globalwrite.ui.InputStaticView;

import app.accessibility.GlobalWriteLog;
import app.accessibility.InputEventInjector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Owns one full-screen ink window and a list of static views, one per accessibility bean. The
 * views are reused by index across updates.
 */
public final class InputInkImpl implements GlobalWriteApplication.ConfigChangeListener, InputInkController {
    // the parent view group of all views in the layer.
    View inkView;

    /**
     * These fields are package-private because StaticViewTouchListener reads and sets them.
     */
    InputInkViewHolder viewHolder;
    private InputMenuViewHolder menuHolder;

    AccessibilityBean currentTagBean;

    InputStaticView currentStaticView;

    InkHandler handler;

    private Context context;

    private FloatManager floatManager;

    /**
     * Holds InputStaticView items. Index i matches bean i of the latest update. It is null after
     * release().
     */
    private ArrayList staticViews;



    private WindowManager.LayoutParams layoutParams;

    /**
     * Handler bound to the looper of the creating thread.
     */
    static final class InkHandler extends Handler {
    }

    public InputInkImpl(Context context, FloatManager floatManager) {
        this.context = context;
        this.floatManager = floatManager;
        staticViews = new ArrayList<>();
        handler = new InkHandler();
        // Inflated without a parent, so its layout params come from the window when added.
        inkView = LayoutInflater.from(context).inflate(R.layout.hnglobalwrite_input_ink_view, null);
        initLayoutParams();
        GlobalWriteLog.infoTagged("InputInkImpl", "initViews addView");
        // The window is added before the view holder wraps it. The ink stays invisible until a
        // static view is touched or shown.
        floatManager.addView(inkView, layoutParams);
        viewHolder = new InputInkViewHolder(context, (ViewGroup) inkView);
        menuHolder = new InputMenuViewHolder(context, floatManager);
        AnnotationOperator.getInstance().setMenuViewHolder(menuHolder);
        menuHolder.setMenuButtonsEnabled(false, false);
        inkView.setVisibility(View.INVISIBLE);
        GlobalWriteApplication.getInstance().setConfigChangeListener(this);
    }

    /**
     * Removes every static view from the window and empties the list, then hides the ink view and
     * sets the menu state.
     */
    private void clearStaticViews() {
        if (staticViews != null && staticViews.size() > 0) {
            for (Iterator iterator = staticViews.iterator(); iterator.hasNext(); ) {
                InputStaticView staticView = (InputStaticView) iterator.next();
                if (staticView == null) {
                    continue;
                }
                staticView.reset();
                floatManager.removeStaticView(staticView);
            }
            staticViews.clear();
        }
        if (inkView != null) {
            inkView.setVisibility(View.INVISIBLE);
        }
        setMenuVisible(false);
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = 0;

        // TYPE_ACCESSIBILITY_OVERLAY can only be added by an accessibility service.
        // TYPE_APPLICATION_OVERLAY needs the overlay permission instead.
        if (GlobalDataManager.getInstance().isActiveState()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        }

        // Short-edge cutout mode lets the full-screen window cover the cutout, so its coordinates
        // match raw screen coordinates.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // Make the underlying application window visible
        // through any transparent parts
        layoutParams.format = PixelFormat.RGBA_8888;

        /*
         *  If touch point out of the special region, the event will be
         *  dispatched to window under current window.
         */
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        /*
         * If touch point out of the special region, the event will be
         * dispatched to window under current window. Touches outside
         * the window are also watched.
         */
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // full screen
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // set trusted overlay
        new WindowManagerEx.LayoutParamsEx(layoutParams).setTrustedOverlay(layoutParams);
        // finger touch is disabled on this window by default
        InputEventInjector.setHwFlags(layoutParams,  false);
    }

    /**
     * Refresh the menu toolbar position.
     */
    public void refreshMenu() {
        if (null != menuHolder) {
            menuHolder.refreshToolbarPosition();
        }
    }

    /**
     * Release the relative resources.
     */
    public void release() {
        // Order matters: the holder is destroyed and the menu hidden before the windows are
        // removed. The fields are then nulled, so methods that guard on null become no-ops.
        if (viewHolder != null) {
            viewHolder.destroy();
        }

        if (menuHolder != null) {
            menuHolder.requestHideMenu(true);
        }

        if (floatManager != null) {
            GlobalWriteLog.infoTagged("InputInkImpl", "release removeView");
            floatManager.removeView(inkView);
            if (staticViews != null && staticViews.size() > 0) {
                GlobalWriteLog.infoTagged("InputInkImpl", "release removeView static size:" + staticViews.size());
                for (Iterator iterator = staticViews.iterator(); iterator.hasNext(); ) {
                    InputStaticView staticView = (InputStaticView) iterator.next();
                    if (staticView == null) {
                        continue;
                    }
                    staticView.reset();
                    floatManager.removeStaticView(staticView);
                }
                staticViews.clear();
            }
        }
        layoutParams = null;
        inkView = null;
        staticViews = null;

        if (floatManager != null) {
            // Also drops any main view or menu still tracked by the float manager.
            floatManager.removeAllViews();
        }
    }

    /**
     * Set the background color of the ink view.
     *
     * @param coloredAlpha the color to set
     */
    @Override
    public void setBackgroundColor(int coloredAlpha) {
        // Requires inkView, so this cannot be called after release().
        inkView.setBackgroundColor(coloredAlpha);
    }

    /**
     * Pass the cursor anchor info on to the ink view holder.
     *
     * @param info the cursor anchor info
     */
    @Override
    public void setCursorAnchorInfo(CursorAnchorInfo info) {
        if (viewHolder == null) {
            Log.e("InputInkImpl", "setCursorAnchorInfo() viewHolder is null.");
            return;
        }

        viewHolder.setCursorInfo(info);
    }


    @Override
    public AccessibilityBean getAccessibilityBean() {
        return currentTagBean;
    }

    @Override
    public void postViewUpdate(final int colorType, final int colorValue, final boolean isForceInk) {
        // The update runs on the handler's thread, not the caller's.
        handler.post(new ViewUpdateRunnable(this, isForceInk, colorType, colorValue));
    }

    @Override
    public void setMenuState(boolean firstState, boolean otherState) {
        if (menuHolder != null) {
            menuHolder.setMenuButtonsEnabled(firstState, otherState);
        }
    }

    @Override
    public void showStaticViews() {
        if (inkView == null) {
            return;
        }
        // Showing the ink layer hides all static views. The current view is kept if set; otherwise
        // the focused node's view is chosen, then the first in the list.
        inkView.setVisibility(View.VISIBLE);
        if (viewHolder != null) {
            viewHolder.finishStroke();
        }
        if (staticViews == null || staticViews.size() == 0) {
            GlobalWriteLog.info("inputStaticViews is empty");
            return;
        }
        for (Iterator iterator = staticViews.iterator(); iterator.hasNext(); ) {
            InputStaticView staticView = (InputStaticView) iterator.next();
            if (staticView == null) {
                continue;
            }
            staticView.setVisibility(View.GONE);
            if (currentStaticView == null && staticView.getTagBean() != null
                    && staticView.getTagBean().getNodeInfo() != null && staticView.getTagBean().getNodeInfo().isFocused()) {
                currentStaticView = staticView;
                currentTagBean = staticView.getTagBean();
            }
        }
        if (currentStaticView == null) {
            currentStaticView = (InputStaticView) staticViews.get(0);
            currentTagBean = currentStaticView.getTagBean();
        }
    }

    @Override
    public void restoreStaticViews() {
        if (staticViews == null || staticViews.size() == 0) {
            return;
        }
        for (Iterator iterator = staticViews.iterator(); iterator.hasNext(); ) {
            InputStaticView staticView = (InputStaticView) iterator.next();
            // Only working views come back. Views idled by a shorter bean list stay GONE.
            if (staticView.isWorking()) {
                staticView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * set the static view rect info.
     *
     * @param accessibilityBeanList the passed in AccessibilityBeanList which want to make static  view
     */
    @Override
    public synchronized void updateStaticViews(List<AccessibilityBean> accessibilityBeanList) {
        // An empty or null list, or disabled ink, tears down all static views.
        if (accessibilityBeanList == null
                || accessibilityBeanList.size() == 0
                || GlobalDataManager.getInstance().isInkDisabled()) {
            int level = GlobalWriteLog.logLevel;
            Log.w("GlobalWrite ", "updateStaticView list is empty");
            clearStaticViews();
        } else {
            if (staticViews == null) {
                staticViews = new ArrayList();
            }
            // Growth path. For example, 2 views and 5 beans update indices 0 and 1, then create
            // and add views for 2 to 4. No focus or menu check is done here.
            if (staticViews.size() < accessibilityBeanList.size()) {
                int createdNum = staticViews.size();
                for (int i = 0; i < accessibilityBeanList.size(); ++i) {
                    if (i >= createdNum) {
                        // create static view
                        InputStaticView inputStaticView = new InputStaticView(context);
                        inputStaticView.setListener(new StaticViewTouchListener(this, inputStaticView));
                        staticViews.add(inputStaticView);
                    }
                    InputStaticView inputStaticView = (InputStaticView) staticViews.get(i);
                    if (inputStaticView == null) {
                        continue;
                    }
                    inputStaticView.setTagBean(accessibilityBeanList.get(i));
                    inputStaticView.computeOffsetRect(accessibilityBeanList.get(i), accessibilityBeanList);
                    inputStaticView.setVisibility(View.VISIBLE);
                    inputStaticView.setWorking(true);
                    if (i >= createdNum) {
                        floatManager.addStaticView(inputStaticView, inputStaticView.getParams());
                    } else {
                        floatManager.updateStaticView(inputStaticView, inputStaticView.getParams());
                    }
                }
                if (menuHolder != null) {
                    menuHolder.reshowMenu();
                }
            } else {
                // Shrink or equal path. For example, 5 views and 3 beans update 0 to 2, and hide
                // and stop 3 and 4 but keep them on the window for reuse.
                boolean isNeedUpdate = false;
                int i = 0;
                RectF menuExcludeRect = null;
                while (i < staticViews.size()) {
                    InputStaticView inputStaticView = (InputStaticView) staticViews.get(i);
                    if (inputStaticView != null) {
                        if (i >= accessibilityBeanList.size()) {
                            inputStaticView.setVisibility(View.GONE);
                            inputStaticView.setTagBean(null);

                            inputStaticView.setWorking(false);
                        } else {
                            inputStaticView.setTagBean(accessibilityBeanList.get(i));
                            // Overwritten on every iteration, so the rect given to the menu
                            // belongs to the last bean in the list.
                            menuExcludeRect = inputStaticView.computeOffsetRect(accessibilityBeanList.get(i), accessibilityBeanList);

                            // While no menu is shown, a view is visible only if its node is
                            // important for accessibility.
                            if (!isMenuShown() && (accessibilityBeanList.get(i) == null || accessibilityBeanList.get(i).getNodeInfo() == null
                                    || !accessibilityBeanList.get(i).getNodeInfo().isImportantForAccessibility())) {
                                inputStaticView.setVisibility(View.GONE);
                            } else {
                                inputStaticView.setVisibility(View.VISIBLE);
                            }

                            inputStaticView.setWorking(true);
                            floatManager.updateStaticView(inputStaticView, inputStaticView.getParams());
                        }
                        if (i < accessibilityBeanList.size() && accessibilityBeanList.get(i) != null && accessibilityBeanList.get(i).getNodeInfo() != null) {
                            AccessibilityNodeInfo accessibilityNodeInfo = accessibilityBeanList.get(i).getNodeInfo();
                            // A menu request is raised by a focused node for which checkNodeInfo
                            // returns false.
                            if (accessibilityNodeInfo.isFocused() && !WriteBlackListManager.getInstance().checkNodeInfo(accessibilityNodeInfo)) {
                                GlobalWriteLog.info("updateStaticView isFocused resourceName:" + accessibilityNodeInfo.getViewIdResourceName()
                                        + " className:" + accessibilityNodeInfo.getPackageName() + "/" + accessibilityNodeInfo.getClassName());
                                isNeedUpdate = true;
                            }
                        }

                    }
                    i += 1;
                }
                // The menu is requested only when not accepting and not already on the window.
                if (isNeedUpdate && !GlobalDataManager.getInstance().isAccepting() && !floatManager.isMenuAdded() && menuHolder != null) {
                    menuHolder.setExcludeRect(menuExcludeRect);
                    menuHolder.requestShowMenu();
                }
            }
        }
    }

    @Override
    public void setMenuType(int imeOptions) {
        if (menuHolder != null) {
            menuHolder.setImeOptions(imeOptions);
        }
    }

    @Override
    public void selectNextStaticView() {
        if (staticViews == null || staticViews.size() == 0) {
            GlobalWriteLog.info("inputStaticViews is empty");
            return;
        }
        // indexOf gives -1 when the current view is not in the list, so the selection moves to
        // index 0. At the last index the selection stays put.
        int position = staticViews.indexOf(currentStaticView);
        GlobalWriteLog.info("inputStaticViews position:" + position);
        position = position + 1;
        if (position < staticViews.size()) {
            currentStaticView = (InputStaticView) staticViews.get(position);
            currentTagBean = currentStaticView.getTagBean();
            // Both menu buttons are disabled after the selection changes.
            setMenuState(false, false);
        } else {
            GlobalWriteLog.info("inputStaticViews position is not next");
        }
    }

    /**
     * Reset the input ink view and destroy the all relative object.
     * Create the relative objects and initialized.
     */
    @Override
    public void resetInputInkView() {
        GlobalWriteLog.infoTagged("InputInkImpl", "resetInputInkView");
        if (viewHolder != null) {
            viewHolder.destroy();
        }
        if (inkView != null && floatManager != null) {
            GlobalWriteLog.infoTagged("InputInkImpl", "removeView");
            floatManager.removeView(inkView);
        }
        // The overlay type is re-evaluated from the current active state. removeView cleared the
        // float manager's added flag, so this addView is accepted.
        inkView = LayoutInflater.from(context).inflate(R.layout.hnglobalwrite_input_ink_view, null);
        initLayoutParams();
        if (floatManager != null) {
            GlobalWriteLog.infoTagged("InputInkImpl", "addView");
            floatManager.addView(inkView, layoutParams);
        }
        if (inkView instanceof ViewGroup) {
            viewHolder = new InputInkViewHolder(context, (ViewGroup) inkView);
        }
        inkView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideInk() {
        if (viewHolder != null) {
            viewHolder.stopInk();
            viewHolder.clearInk();
        }
        // In active state the ink view stays visible after its content is cleared.
        if (inkView != null && !GlobalDataManager.getInstance().isActiveState()) {
            inkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setMenuVisible(boolean visible) {
        if (menuHolder != null) {
            menuHolder.requestHideMenu(visible);
        }
    }

    @Override
    public void hideOtherStaticViews(int id) {
        // Runs later on the handler. The list is read then and may already be null after release.
        handler.post(() -> {
            if (staticViews == null || staticViews.size() == 0) {
                return;
            }
            for (Iterator iterator = staticViews.iterator(); iterator.hasNext(); ) {
                InputStaticView staticView = (InputStaticView) iterator.next();
                if (staticView != null && staticView.getId() != id) {
                    staticView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showMenuView(RectF rect) {
        // The menu shows at most once, and only if at least one static view is working.
        if (staticViews != null) {
            for (Iterator iterator = staticViews.iterator(); iterator.hasNext(); ) {
                InputStaticView staticView = (InputStaticView) iterator.next();
                if (staticView.isWorking()) {
                    if (menuHolder != null) {
                        menuHolder.showMenuWithRect(rect);
                    }
                    return;
                }
            }
        }
        GlobalWriteLog.warnTagged("InputInkImpl", "showMenuView not need show");
    }

    @Override
    public void onConfigChange(Configuration newConfig) {
        if (menuHolder != null) {
            if (menuHolder.needsRelayout()) {
                menuHolder.reloadMenu();
            } else {
                menuHolder.onConfigurationChanged(newConfig);
            }
        }
        // The ink window is rebuilt only outside active state, and the menu holder is never
        // recreated.
        if (viewHolder != null && inkView != null && !GlobalDataManager.getInstance().isActiveState()) {
            resetInputInkView();
        }
    }

    @Override
    public void setAccessibilityBean(AccessibilityBean currentAccessibilityBean) {
        if (this.viewHolder != null) {
            this.viewHolder.setAccessibilityBean(currentAccessibilityBean);
        }
    }

    public boolean isMenuShown() {
        return menuHolder != null && menuHolder.isMenuShowing();
    }

    /**
     * Reload the menu.
     */
    public void refreshMenuLayout() {
        if (menuHolder != null) {
            menuHolder.reloadMenu();
        }
    }

    /**
     * updateMenuPosition and set Menu can't contain the excludeRect param.
     *
     * @param excludeRect avoid menu position by avoiding the excludeRect param info.
     */
    public void updateMenuPosition(RectF excludeRect) {
        if (menuHolder != null) {
            menuHolder.setExcludeRect(excludeRect);
        }
    }
}

package com.hihonor.globalwrite.business;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.InvalidDisplayException;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.annotation.view.adapter.HnCommonWritingView;
import com.hihonor.globalwrite.ui.InputStaticView;

import app.accessibility.GlobalWriteLog;
import app.accessibility.InputEventInjector;

/**
 * global write float manager.
 *
 */
public final class FloatManager {
    /**
     * Null when the window service lookup in create() does not give a WindowManager. Most
     * operations then do nothing.
     */
    private WindowManager windowManager;

    private View view;

    /**
     * Only one main view is tracked at a time. While this is true, addView ignores further calls
     * instead of replacing the view.
     */
    private boolean viewAdded;

    private View menuView;

    private View menuHeaderView;

    /**
     * Covers the menu view, and the header view too when both were added through addMenuViews.
     */
    private boolean menuAdded;

    private View settingView;

    private boolean settingAdded;

    private View extraSettingView;

    private boolean extraSettingAdded;

    /**
     * Use to create FloatManager.
     *
     * @return FloatManager instance
     */
    public static FloatManager create() {
        // Built through this factory so that the window service is looked up once per instance.
        FloatManager floatManager = new FloatManager();
        Object obj = GlobalWriteApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (obj instanceof WindowManager) {
            floatManager.windowManager = (WindowManager) obj;
        }
        // A fresh instance tracks no views, so this only leaves both added flags false.
        floatManager.removeAllViews();
        return floatManager;
    }

    /**
     * Add view to window.
     *
     * @param view add view which want to add
     * @param params add view which want to add.
     */
    public void addView(View view, LayoutParams params) {
        // A second addView while a view is added is ignored. Call removeView first to swap the
        // view.
        if (windowManager == null || viewAdded) {
            return;
        }
        try {
            GlobalWriteLog.infoTagged(
                    "FloatManager",
                    "addView:" + view + " params:" + params);
            // The view is recorded before the window call. If addView throws, the view is still
            // referenced but viewAdded stays false, so removeView skips the window call and just
            // clears the field.
            this.view = view;
            windowManager.addView(view, params);
            viewAdded = true;
        } catch (IllegalStateException e) {
            GlobalWriteLog.errorTagged(
                    "FloatManager",
                    "addView IllegalStateException");
        } catch (InvalidDisplayException e) {
            GlobalWriteLog.errorTagged("FloatManager",
                    "addView InvalidDisplayException");
        }
    }

    public boolean isMenuAdded() {
        return menuAdded;
    }

    /**
     * Remove view from window.
     *
     * @param view which want to remove
     */
    public void removeView(View view) {
        try {
            GlobalWriteLog.infoTagged(
                    "FloatManager",
                    "removeView:" + view + " isAdded:" + viewAdded);
            // The tracked field only gates the call. The argument is the view that actually gets
            // removed.
            if (windowManager != null && viewAdded && this.view != null) {
                // Key events must be disabled before the removal. enableKeyEvent only acts while
                // the tracked view is still attached to the window.
                if (view instanceof HnCommonWritingView) {
                    enableKeyEvent(false);
                }
                windowManager.removeView(view);
            }
            // Cleared even when nothing was removed, so the next addView is accepted.
            viewAdded = false;
            this.view = null;
        } catch (IllegalStateException e) {
            GlobalWriteLog.errorTagged("FloatManager",
                    "removeView IllegalStateException");
        }
    }

    /**
     * Remove all view from window.
     */
    public void removeAllViews() {
        // Main view first, then the menu. The flags are forced false afterwards even if a removal
        // threw.
        if (view != null) {
            removeView(view);
        }
        if (menuAdded) {
            removeMenuView();
        }
        menuAdded = false;
        viewAdded = false;
    }

    /**
     * Add the inputStaticView to window.
     *
     * @param inputStaticView staticView which want to add
     * @param params add the view params info
     */
    public void addStaticView(InputStaticView inputStaticView, LayoutParams params) {
        // Static views are not tracked here. The caller keeps them and must remove each one with
        // removeStaticView. Adding a view that is already added makes WindowManager throw
        // IllegalStateException, which is caught below.
        try {
            GlobalWriteLog.infoTagged(
                    "FloatManager",
                    "addStaticView:" + inputStaticView + " params:" + params);
            // The node details are logged only when both the tag bean and its node info exist.
            if (inputStaticView.getTagBean() != null && inputStaticView.getTagBean().getNodeInfo() != null) {
                GlobalWriteLog.infoTagged("FloatManager",
                        "addStaticView resourceName:" + inputStaticView.getTagBean().getNodeInfo().getViewIdResourceName() + " className:"
                                + inputStaticView.getTagBean().getNodeInfo().getPackageName() + "/" + inputStaticView.getTagBean().getNodeInfo().getClassName());
            }
            if (windowManager != null) {
                windowManager.addView(inputStaticView, params);
            }
        } catch (IllegalStateException e) {
            GlobalWriteLog.errorTagged("FloatManager",
                    "addStaticView IllegalStateException");
        }
    }

    /**
     * removeStaticView from the window.
     *
     * @param inputStaticView staticView which want to remove
     */
    public void removeStaticView(InputStaticView inputStaticView) {
        try {
            GlobalWriteLog.infoTagged(
                    "FloatManager",
                    "removeStaticView:" + inputStaticView);
            if (windowManager != null) {
                windowManager.removeView(inputStaticView);
            }
        } catch (IllegalStateException e) {
            GlobalWriteLog.errorTagged("FloatManager",
                    "removeStaticView IllegalStateException");
        }
    }

    /**
     * Update static view and inform the window params change.
     *
     * @param staticView staticView which want to update
     * @param params which the params change
     */
    public void updateStaticView(View staticView, LayoutParams params) {
        try {
            if (windowManager != null) {
                // Only the layout params change. The view must already be on the window.
                windowManager.updateViewLayout(staticView, params);
            }
        } catch (IllegalStateException e) {
            GlobalWriteLog.error("updateStaticView IllegalStateException");
        }
    }

    /**
     * Add Menu to window.
     *
     * @param menuView menu instance which want to add
     * @param params menu params info
     */
    public void addMenuView(LinearLayout menuView, LayoutParams params) {
        GlobalWriteLog.infoTagged(
                "FloatManager",
                "addMenuView:" + menuView + " params:" + params);
        // Both arguments are required; a null one is logged and the call does nothing.
        if (menuView == null || params == null) {
            GlobalWriteLog.error("addMenuView error occured");
            return;
        }
        try {
            // Recorded before adding, so removeMenuView can find the view even if addView threw.
            this.menuView = menuView;
            windowManager.addView(menuView, params);
            menuAdded = true;
            GlobalWriteLog.infoTagged("FloatManager", "add annotationMenu complete");
        } catch (IllegalStateException e) {
            GlobalWriteLog.error("addMenuView IllegalStateException");
        }
    }

    /**
     * Add the menu header view and the menu view to window.
     *
     * @param menuHeaderView menuHeader view which want to add
     * @param headerParams menuHeader params info
     * @param settingView menu view which want to add
     * @param settingParams menu params info
     */
    public void addMenuViews(View menuHeaderView, LayoutParams headerParams, View settingView, LayoutParams settingParams) {
        if (windowManager != null) {
            try {
                // The pair is added once. The header goes first, then the setting view. The
                // settingView argument is kept in menuView, not in the settingView field, so
                // removeMenuView removes it as the menu and isSettingAdded stays unchanged.
                if (!menuAdded) {
                    this.menuHeaderView = menuHeaderView;
                    this.menuView = settingView;
                    windowManager.addView(menuHeaderView, headerParams);
                    windowManager.addView(settingView, settingParams);
                    menuAdded = true;
                }
            } catch (IllegalStateException e) {
                GlobalWriteLog.error("addMenuView IllegalStateException");
            }
        }
    }

    /**
     * Update the params of the added menu view, or add the menu views if none is added.
     *
     * @param menuHeaderView menuHeader view which want to add
     * @param headerParams menuHeader params info
     * @param settingView menu view which want to add
     * @param settingParams menu params which want to update
     */
    public void updateMenuView(View menuHeaderView, LayoutParams headerParams, View settingView, LayoutParams settingParams) {
        try {
            // When a menu exists, only the setting params are applied and headerParams is ignored.
            // Otherwise both views are added.
            if (this.menuView != null) {
                if (windowManager != null) {
                    windowManager.updateViewLayout(this.menuView, settingParams);
                }
            } else {
                addMenuViews(menuHeaderView, headerParams, settingView, settingParams);
            }
        } catch (IllegalStateException e) {
            GlobalWriteLog.error("updateMenuView IllegalStateException");
        }
    }

    /**
     * Remove Menu from window.
     */
    public void removeMenuView() {
        try {
            GlobalWriteLog.infoTagged("FloatManager", "removeMenuView:" + menuView + " isMenuAdded:" + menuAdded);
            // Needs menuAdded. The header is removed first, then the menu. A view added by
            // addSettingView is also removed here, so it never outlives the menu.
            if (windowManager != null && menuAdded && menuView != null) {
                if (menuHeaderView != null) {
                    windowManager.removeView(menuHeaderView);
                    menuHeaderView = null;
                }
                windowManager.removeView(menuView);
                menuAdded = false;
                menuView = null;
                if (settingView != null) {
                    windowManager.removeView(settingView);
                    settingAdded = false;
                    settingView = null;
                }
            } else {
                GlobalWriteLog.error("removeMenuView mWindowManager is null == "
                    + (windowManager == null)
                    + "mMenuView is null == " + (menuView == null));
            }
        } catch (IllegalStateException e) {
            GlobalWriteLog.error("removeMenuView IllegalStateException");
        }
    }

    /**
     * add Setting to window.
     *
     * @param settingView setting instance which want to add
     * @param params setting params info
     */
    public void addSettingView(View settingView, LayoutParams params) {
        try {
            // At most one setting view. Further calls are ignored until removeSettingView.
            if (windowManager != null && !settingAdded) {
                this.settingView = settingView;
                windowManager.addView(settingView, params);
                settingAdded = true;
            }
        } catch (IllegalStateException e) {
            GlobalWriteLog.error("addSettingView IllegalStateException");
        }
    }

    /**
     * Remove Setting from window.
     *
     * @param settingView setting view which want to remove
     */
    public void removeSettingView(View settingView) {
        try {
            if (windowManager != null && settingAdded && this.settingView != null) {
                windowManager.removeView(settingView);
            }
            // Cleared even when nothing was removed, matching removeView.
            settingAdded = false;
            this.settingView = null;
        } catch (IllegalStateException e) {
            GlobalWriteLog.error("removeSettingView IllegalStateException");
        }
    }

    /**
     * change the finger touch enable status of the added view.
     *
     * @param enable finger touch enable status
     */
    public void enableFingerTouch(boolean enable) {
        GlobalWriteLog.info("Lasso-enableFingerTouch enable:" + enable);
        // Acts only while the main view is attached. The view's own current params are changed and
        // pushed back with updateViewLayout.
        if (windowManager != null && view != null && view.isAttachedToWindow()) {
            if (view.getLayoutParams() instanceof LayoutParams) {
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                InputEventInjector.setHwFlags(layoutParams, enable);
                windowManager.updateViewLayout(view, layoutParams);
            }
        } else {
            GlobalWriteLog.error("Lasso-manager or view is null.");
        }
    }

    /**
     * change the enable status of key events .
     *
     * @param enable key event enable status
     */
    public void enableKeyEvent(boolean enable) {
        GlobalWriteLog.info("Lasso-enableKeyEvent enable:" + enable);
        if (windowManager != null && view != null && view.isAttachedToWindow()) {
            if (view.getLayoutParams() instanceof LayoutParams) {
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                // Clearing FLAG_NOT_FOCUSABLE lets this window take focus and key events. Setting
                // it sends them back to the window below.
                if (enable) {
                    layoutParams.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
                } else {
                    layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
                }
                windowManager.updateViewLayout(view, layoutParams);
            }
        } else {
            GlobalWriteLog.error("Lasso-manager or view is null.");
        }
    }


    public WindowManager getWindowManager() {
        return windowManager;
    }

    public boolean isSettingAdded() {
        return settingAdded;
    }

    public boolean isExtraSettingAdded() {
        return extraSettingAdded;
    }

    /**
     * Add extraSetting to window.
     *
     * @param extraSettingsView setting instance which want to add
     * @param params setting params info
     */
    public void addExtraSettingView(View extraSettingsView, LayoutParams params) {
        try {
            // At most one extra setting view. Further calls are ignored until
            // removeExtraSettingView.
            if (windowManager != null && !extraSettingAdded) {
                this.extraSettingView = extraSettingsView;
                windowManager.addView(extraSettingsView, params);
                extraSettingAdded = true;
            }
        } catch (IllegalStateException e) {
            GlobalWriteLog.error("addSettingView IllegalStateException");
        }
    }

    /**
     * Remove Extra Setting from window.
     *
     * @param extraSettingsView setting view which want to remove
     */
    public void removeExtraSettingView(View extraSettingsView) {
        try {
            if (windowManager != null && extraSettingAdded && extraSettingView != null) {
                windowManager.removeView(extraSettingsView);
            }
            // Cleared even when nothing was removed, so a later add is accepted.
            extraSettingAdded = false;
            extraSettingView = null;
        } catch (IllegalStateException e) {
            GlobalWriteLog.error("removeSettingView IllegalStateException");
        }
    }
}

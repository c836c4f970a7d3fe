package com.hihonor.globalwrite.lasso;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.globalwrite.annotation.EntranceManager;
import com.hihonor.globalwrite.annotation.utils.BitmapHelper;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.adapter.WindowLayoutParamsFactory;
import com.hihonor.globalwrite.lasso.view.LassoMenuTouchListener;
import com.hihonor.globalwrite.lasso.view.LassoMenuView;
import com.hihonor.globalwrite.lasso.view.LassoView;
import com.hihonor.globalwrite.lasso.view.LassoViewContainer;
import com.hihonor.globalwrite.lasso.view.LassoViewRef;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

/**
 * Controller of the global lasso. A single instance serves the process and holds at most one lasso:
 * a full-screen window with the LassoView over a capture of the screen, and the menu window
 * (rectangle, freeform, cancel). Leaving the lasso removes both windows and stops
 * EntranceLassoService.
 */
public final class LassoOperator implements LassoMenuView.LassoMenuListener {
    private static final String TAG = "Lasso-LassoOperator";

    private static final LassoOperator INSTANCE = new LassoOperator();

    private Context context;

    private WindowManager windowManager;

    private LassoViewContainer container;

    private LassoView lassoView;

    private LassoMenuView menuView;

    private int orientation;

    private LassoOperator() {
    }

    public static LassoOperator getInstance() {
        return INSTANCE;
    }

    /**
     * The screen is captured before any lasso window exists, so the capture holds only what lies
     * below. The windows are added once the capture has reached the LassoView (see showLasso).
     */
    public void init(Context context) {
        if (!isIdle() || context == null) {
            GlobalWriteLog.errorTagged(TAG, "init skipped, idle:" + isIdle());
            return;
        }
        GlobalWriteLog.infoTagged(TAG, "init");
        this.context = context;
        this.windowManager = context.getSystemService(WindowManager.class);
        this.orientation = context.getResources().getConfiguration().orientation;
        container = new LassoViewContainer(context);
        lassoView = container.getLassoView();
        menuView = new LassoMenuView(context);
        menuView.setLassoMenuListener(this);
        menuView.setTouchListener(new LassoMenuTouchListener(menuView, windowManager, createMenuParams()));
        lassoView.setMenuView(menuView);
        BitmapHelper.captureToLasso(context, DisplayUtils.getDisplayBounds(context), new LassoViewRef(lassoView));
    }

    /**
     * Adds the lasso window, then the menu above it. Called by the LassoView when its screen
     * capture is ready.
     */
    public void showLasso() {
        if (container == null || windowManager == null || container.isAttachedToWindow()) {
            return;
        }
        WindowManager.LayoutParams params =
                WindowLayoutParamsFactory.createBubbleLayoutParams(DisplayUtils.getDisplayBounds(context));
        // Focusable, so the back key reaches LassoViewContainer.
        params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.setTitle("GlobalLassoView");
        windowManager.addView(container, params);
        windowManager.addView(menuView, menuView.getLayoutParams());
    }

    /**
     * The menu sits at the saved location: codes 2/3/5 are top left/centre/right and 7/4/8 bottom
     * left/centre/right, 32 dp from the edge (see LassoMenuTouchListener).
     */
    private WindowManager.LayoutParams createMenuParams() {
        WindowManager.LayoutParams params = WindowLayoutParamsFactory.createBubbleLayoutParams(null);
        params.setTitle("GlobalLassoMenu");
        Rect bounds = DisplayUtils.getDisplayBounds(context);
        int location = PreferenceStore.getInstance().getIntPref(3, "lasso_menu_location");
        int margin = GlobalWriteUtils.dpToPx(32);
        int width = menuView.getMeasuredWidth();
        if (location == 2 || location == 7) {
            params.x = 0;
        } else if (location == 5 || location == 8) {
            params.x = bounds.width() - width;
        } else {
            params.x = (bounds.width() - width) / 2;
        }
        params.y = (location == 7 || location == 4 || location == 8)
                ? bounds.height() - menuView.getMeasuredHeight() - margin : margin;
        menuView.setLayoutParams(params);
        return params;
    }

    public void onCancelClick() {
        exitLasso("cancel");
    }

    public void onRectangleClick() {
        if (lassoView != null) {
            lassoView.setLassoMode(LassoView.MODE_RECTANGLE);
        }
    }

    public void onFreeformClick() {
        if (lassoView != null) {
            lassoView.setLassoMode(LassoView.MODE_FREEFORM);
        }
    }

    /**
     * Ends the lasso and the service that hosts it; the reason is only logged.
     */
    public void exitLasso(String reason) {
        GlobalWriteLog.infoTagged(TAG, "exitLasso reason:" + reason);
        stopLasso();
        EntranceManager.getInstance().stopLassoService();
    }

    /**
     * Removes the lasso windows and releases the OCR and segmentation work. The service is left
     * running.
     */
    public void stopLasso() {
        GlobalWriteLog.infoTagged(TAG, "stopLasso");
        if (lassoView != null) {
            lassoView.release();
        }
        if (windowManager != null) {
            if (container != null && container.isAttachedToWindow()) {
                windowManager.removeView(container);
            }
            if (menuView != null && menuView.isAttachedToWindow()) {
                windowManager.removeView(menuView);
            }
        }
        container = null;
        lassoView = null;
        menuView = null;
        context = null;
    }

    public void release() {
        stopLasso();
    }

    /**
     * The capture no longer matches a rotated screen, so a rotation ends the lasso.
     */
    public void handleConfigurationChanged() {
        if (context != null && context.getResources().getConfiguration().orientation != orientation) {
            exitLasso("orientation changed");
        }
    }

    public boolean isIdle() {
        return lassoView == null;
    }

    public View getMenuView() {
        return menuView;
    }
}

package com.hihonor.globalwrite.annotation.view.adapter;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

import com.hihonor.android.view.WindowManagerEx;

/**
 * Creates the {@link WindowManager.LayoutParams} used by the annotation windows.
 */
public final class WindowLayoutParamsFactory {

    /**
     * Create default layout params for the floating view.
     *
     * @return newly created {@link WindowManager.LayoutParams}
     */
    public static WindowManager.LayoutParams createDefaultLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // With top-start gravity, x and y are offsets from the top-start corner.
        params.gravity = Gravity.TOP | Gravity.START;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch modal, so key input and touches outside the window go to the
        // windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Only y is set. x stays 0, so the window starts at the start edge, below this offset.
        int topOffset = GlobalWriteUtils.dpToPx(32);
        params.y = topOffset;
        params.setTitle("GlobalWriteAnnotationView");
        params.windowAnimations = 2131690135;
        applyHwFlags(params);
        return params;
    }

    /**
     * Create layout params for a window with the given bounds.
     *
     * @param rect window bounds, may be {@code null}
     * @return newly created {@link WindowManager.LayoutParams}
     */
    public static WindowManager.LayoutParams createBubbleLayoutParams(Rect rect) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (rect != null) {
            params.x = rect.left;
            params.y = rect.top;
        }
        // A null rect gives a wrap-content window at 0,0.
        params.width = rect != null ? rect.width() : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = rect != null ? rect.height() : WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.START;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Using |= keeps any flags that are already set.
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.systemUiVisibility |= 0x700; // layout stable, hide navigation and fullscreen layout
        params.setTitle("GlobalWriteAnnotationView");
        applyHwFlags(params);
        // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, which lets the window extend into a
        // cutout on the short edges.
        params.layoutInDisplayCutoutMode = 1;
        WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
        paramsEx.setDisplaySideMode(1);
        return params;
    }

    /**
     * Adds three vendor window flags to params in place. Both factory methods call this before
     * returning.
     */
    public static void applyHwFlags(WindowManager.LayoutParams params) {
        WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
        paramsEx.addHwFlags(128);
        paramsEx.addHwFlags(131072);
        paramsEx.addHwFlags(16384);
    }
}

package com.hihonor.globalwrite.annotation.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.DisplayInfoEx;
import com.hihonor.android.view.ExtDisplaySizeUtilEx;

import app.accessibility.GlobalWriteLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 屏幕显示工具类
 */
public final class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    /**
     * Reads the same property as curvedSideDisp; any non-empty value marks a curved-side display.
     */
    public static final boolean hasCurvedSide = !SystemPropertiesEx.get("msc.config.curved_side_disp", "").isEmpty();

    public static final boolean foldable = HwFoldScreenManagerEx.isFoldable();

    private static final String curvedSideDisp = SystemPropertiesEx.get("msc.config.curved_side_disp", "");

    /**
     * Only stored and returned through the accessors in this class.
     */
    private static int cachedValue = 0;
    /**
     * Cache for getSafeInsets; an empty rect means not fetched yet.
     */
    private static Rect displaySafeInsets = new Rect();

    public static int getCachedValue() {
        return cachedValue;
    }

    /**
     * 获取屏幕区域
     */
    public static Rect getDisplayBounds(Context context) {
        if (context == null) {
            return new Rect();
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return new Rect();
        }
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        return new Rect(0, 0, outMetrics.widthPixels, outMetrics.heightPixels);
    }

    /**
     * 获取安全距离
     */
    public static Rect getSafeInsets() {
        // Without the curved-side property, the empty rect is returned unchanged. A non-empty
        // fetched inset is reused; an empty result is fetched again on the next call.
        if (TextUtils.isEmpty(curvedSideDisp)
                || !displaySafeInsets.isEmpty()) {
            return displaySafeInsets;
        }
        displaySafeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        GlobalWriteLog.infoTagged(TAG, "getDisplaySafeInsets rect:"
                + displaySafeInsets);
        return displaySafeInsets;
    }

    /**
     * 获取虚拟导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Returns 0 when the bar is off or minimized, whatever the resource says.
        if (!isNavBarShowing(context)) {
            return 0;
        }
        int mNavigationBarHeight = 0;
        Resources mResources = context.getResources();
        int mNavigationBarHeightResourceId =
                mResources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 for a missing resource, which leaves the height at 0.
        if (mNavigationBarHeightResourceId > 0) {
            mNavigationBarHeight =
                    mResources.getDimensionPixelSize(mNavigationBarHeightResourceId);
        }
        return mNavigationBarHeight;
    }

    /**
     * 获取屏幕旋转方向
     */
    public static int getRotation(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager mWindowManager = context.getSystemService(WindowManager.class);
        if (mWindowManager == null) {
            return 0;
        }
        return mWindowManager.getDefaultDisplay().getRotation();
    }

    /**
     * 获取屏幕及导航栏高度
     */
    public static int getRealHeight(Context context, int height) {
        // context must be non-null. The result is never below height. Example: height 2200 on a
        // display with logical height 2400 gives 2400.
        Point outSize = new Point();
        Object windowManagerObj = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManagerObj instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) windowManagerObj;
            final Display display = windowManager.getDefaultDisplay();
            fillRealSize(display, outSize);
        }
        int realHeight = Math.max(height, outSize.y);
        GlobalWriteLog.infoTagged(TAG, "realHeight:" + realHeight);
        return realHeight;
    }

    /**
     * 屏幕高度
     */
    public static int getDisplayHeight(Context context) {
        if (context == null) {
            return 0;
        }

        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowManager instanceof WindowManager)) {
            return 0;
        }
        Display display = ((WindowManager) windowManager).getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        Point outSize = new Point();
        // getRealSize reports the full display rather than the app window, so system bars are
        // included.
        display.getRealSize(outSize);
        return outSize.y;
    }

    /**
     * 屏幕宽度
     */
    public static int getDisplayWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = context.getSystemService(WindowManager.class);
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        Point outpoint = new Point();
        display.getRealSize(outpoint);
        return outpoint.x;
    }

    private static void fillRealSize(Display display, Point outSize) {
        if (display == null) {
            return;
        }
        // A null display leaves outSize at 0,0, so the callers' Math.max keeps the passed value.
        DisplayInfoEx info = new DisplayInfoEx();
        DisplayInfoEx.getDisplayInfo(display, info);
        outSize.set(info.getLogicalWidth(), info.getLogicalHeight());
        // Non-default displays are only logged, not rejected.
        if (Display.DEFAULT_DISPLAY != display.getDisplayId()) {
            GlobalWriteLog.warnTagged(TAG, "getRealSize display: "
                    + display.getDisplayId() + "," + outSize);
        }
    }

    /**
     * 获取状态栏区域额度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarInsetHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager instanceof WindowManager) {
            // Takes the inset from the current window metrics, which can differ from the dimen
            // resource read by getStatusBarHeight.
            WindowInsets windowInsets = ((WindowManager) windowManager).getCurrentWindowMetrics().getWindowInsets();
            Insets statusbars = windowInsets.getInsets(WindowInsets.Type.statusBars());
            if (statusbars != null) {
                return statusbars.top;
            }
        }
        return 0;
    }

    /**
     * 获取实际宽度
     */
    public static int getRealWidth(Context context, int width) {
        // Non-foldable devices get width back unchanged. On foldables the result is at least the
        // logical display width.
        if (!HwFoldScreenManagerEx.isFoldable()) {
            return width;
        }
        Point outSize = new Point();
        Object windowManagerObj = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManagerObj instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) windowManagerObj;
            final Display display = windowManager.getDefaultDisplay();
            fillRealSize(display, outSize);
        }
        int realWidth = Math.max(width, outSize.x);
        GlobalWriteLog.infoTagged(TAG, "realWidth:" + realWidth);
        return realWidth;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        Resources resources = context.getResources();
        // Reads the resource value, independent of current insets; 0 when the dimen is not
        // defined.
        int statusBarHeightId =
                resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId);
        }
        return statusBarHeight;
    }

    public static boolean isNavBarShowing(Context context) {
        if (context == null) {
            return false;
        }
        // A non-zero value in either global setting means hidden; both absent counts as showing.
        if (Settings.Global.getInt(context.getContentResolver(), "enable_navbar", 0) != 0) {
            return false;
        } else if (Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0) {
            return false;
        } else {
            GlobalWriteLog.infoTagged(TAG, " isNavBarShowing navigationbar ready.");
            return true;
        }
    }

    /**
     * 判断底部导航栏是否占用左右边距
     */
    public static boolean isNavBarOnSide(Context context) {
        if (context == null) {
            return false;
        }
        if (!isNavBarShowing(context)) {
            return false;
        }

        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        // Insets are read ignoring visibility, so a temporarily hidden bar on the left or right
        // still counts.
        WindowInsets windowInsets = ((WindowManager) windowManager).getCurrentWindowMetrics().getWindowInsets();
        Insets navigations = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
        int left = navigations.left;
        int right = navigations.right;
        return left > 0 || right > 0;
    }

    public static void setCachedValue(int value) {
        cachedValue = value;
    }

    /**
     * Set the always display cutout mode to the window.
     *
     * @param param {@link WindowManager.LayoutParams}
     */
    public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams param) {
        // Resolved by reflection, so a missing class or method is only logged and leaves param
        // unchanged. The method is static, hence the null receiver.
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
            Method method = clazz.getDeclaredMethod("setDisplayCutoutModeAlways", WindowManager.LayoutParams.class);
            method.invoke(null, param);
        } catch (ClassNotFoundException exception) {
            GlobalWriteLog.errorTagged(TAG, "setDisplayCutoutModeAlways ClassNotFoundException info");
        } catch (NoSuchMethodException exception) {
            GlobalWriteLog.errorTagged(TAG, "setDisplayCutoutModeAlways NoSuchMethodException info");
        } catch (IllegalAccessException exception) {
            GlobalWriteLog.errorTagged(TAG, "setDisplayCutoutModeAlways IllegalAccessException info");
        } catch (InvocationTargetException exception) {
            GlobalWriteLog.errorTagged(TAG, "setDisplayCutoutModeAlways InvocationTargetException info");
        }
    }

}

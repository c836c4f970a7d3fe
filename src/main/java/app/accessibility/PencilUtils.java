package app.accessibility;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.globalwrite.GlobalWriteApplication;

import java.math.BigDecimal;

public final class PencilUtils {
    private static final String TAG = "PencilUtils";

    private static final String GLOBAL_WRITE_SWITCH_STATE = "global_write_switch_state";

    private static final int GLOBAL_WRITE_SWITCH_STATE_ENABLED = 1;

    private static final String HONOR_BT_PENCIL_CONNECTION_STATE = "honor_bt_pencil_connection_state";

    private static final int PENCIL_STATE_CONNECT = 2;

    private static final double MIN_SCREEN_WIDTH = 8.0;

    private static final double MIN_SCREEN_WIDTH_MATE_X = 7.9;

    private static double sCachedScreenSize = 0;

    /**
     * check whether the stylus IME is supported
     *
     * @return boolean
     */
    public static boolean isStylusImeSupported() {
        // Only "true", in any letter case, enables it. An unset property reads as "" and gives
        // false.
        String stylusImeProperty = "msc.stylus.globalwrite";
        String value = SystemPropertiesEx.get(stylusImeProperty, "");
        boolean state = "true".equalsIgnoreCase(value);
        GlobalWriteLog.infoTagged(TAG, "isSupportedStylusIme :" + state);
        return state;
    }

    /**
     * global write result
     *
     * @return true,open,false,close
     */
    public static boolean isGlobalWriteEnabled() {
        ContentResolver resolver = GlobalWriteApplication.getInstance().getContentResolver();
        // With no resolver the feature counts as enabled. An unset setting reads as 0 and counts
        // as disabled; only 1 counts as enabled.
        if (resolver == null) {
            return true;
        }
        int state = Settings.Global.getInt(resolver, GLOBAL_WRITE_SWITCH_STATE, 0);
        GlobalWriteLog.infoTagged(TAG, " getGlobalWriteState:" + state);
        return state == GLOBAL_WRITE_SWITCH_STATE_ENABLED;
    }

    /**
     * check if MPencil is connected
     *
     * @return true or false
     */
    public static boolean isPencilConnected() {
        ContentResolver resolver = GlobalWriteApplication.getInstance().getContentResolver();
        if (resolver == null) {
            return false;
        }
        // Only state 2 counts as connected. An unset value reads as 0.
        int pencilConnectState = Settings.Global.getInt(resolver, HONOR_BT_PENCIL_CONNECTION_STATE, 0);
        GlobalWriteLog.infoTagged(TAG, " getPencilConnectState:" + pencilConnectState);
        return pencilConnectState == PENCIL_STATE_CONNECT;
    }

    /**
     * get small screen
     *
     * @return isSmallScreen
     */
    public static boolean isSmallScreen(Context context) {
        boolean isSmallScreen = false;
        double screenWidth = 0;
        boolean isFoldPhone = HwFoldScreenManagerEx.isFoldable();
        // Foldable devices recompute on every call because the active display can change. Other
        // devices reuse the cached value once it is above 0, so a 0 result is recomputed on the
        // next call.
        if (isFoldPhone || (sCachedScreenSize <= 0)) {
            // With a null context and nothing cached, screenWidth stays 0 and the screen counts as
            // small.
            if (context != null) {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager manager = ((WindowManager)
                        context.getSystemService(Context.WINDOW_SERVICE));
                Display display = manager.getDefaultDisplay();
                display.getRealMetrics(dm);
                Point point = new Point();
                try {
                    // without WindowManagerEx the point stays empty and the size is computed from it as is
                    boolean hasWindowManagerEx = true;
                    try {
                        Class.forName("com.hihonor.android.app.WindowManagerEx");
                    } catch (ClassNotFoundException sException) {
                        GlobalWriteLog.errorTagged(TAG, "com.hihonor.android.app.WindowManagerEx class not found");
                        hasWindowManagerEx = false;
                    }
                    if (hasWindowManagerEx) {
                        WindowManagerEx.getDisplaySize(0, 0, point);
                    }
                    // Diagonal in inches from pixels and dpi, rounded half up to two decimals. For
                    // 1600 x 2560 at 320 dpi, sqrt(5² + 8²) ≈ 9.43, which is not small.
                    double screenWidthTemp = Math.sqrt(Math.pow(point.x / dm.xdpi, 2)
                            + Math.pow(point.y / dm.ydpi, 2));
                    screenWidth = BigDecimal.valueOf(screenWidthTemp)
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                    sCachedScreenSize = screenWidth;
                } catch (RemoteException remoteException) {
                    GlobalWriteLog.errorTagged(TAG, "RemoteException while calculate device size");
                    // Falls back to the real metrics of the default display.
                    double screenWidthTemp = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2)
                            + Math.pow(dm.heightPixels / dm.ydpi, 2));
                    screenWidth = BigDecimal.valueOf(screenWidthTemp)
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                    sCachedScreenSize = screenWidth;
                }
            }
        } else {
            screenWidth = sCachedScreenSize;
        }
        // Display mode 1 uses the 7.9 limit and every other mode uses 8.0. Both limits are
        // inclusive.
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        if (displayMode == 1) {
            isSmallScreen = screenWidth <= MIN_SCREEN_WIDTH_MATE_X;
        } else {
            isSmallScreen = screenWidth <= MIN_SCREEN_WIDTH;
        }
        return isSmallScreen;
    }

    /**
     * get pencil state for key
     *
     * @param context context
     * @param key key
     * @return state
     */
    public static int getPencilStateForKey(Context context, String key) {
        int shortcutsState;
        // A null context returns 1 without checking the screen size.
        if (context == null) {
            GlobalWriteLog.errorTagged(TAG, "context is null.");
            return 1;
        }
        // The fallback is 2 on small screens and 1 otherwise. An empty key returns the fallback
        // without reading preferences; a non-empty key passes it as the first argument to
        // getIntPref.
        if (isSmallScreen(context)) {
            if (key.isEmpty()) {
                GlobalWriteLog.errorTagged(TAG, "key is null.");
                shortcutsState = 2;
            } else {
                shortcutsState = PreferenceStore.getInstance().getIntPref(2, key);
            }
        } else {
            if (key.isEmpty()) {
                GlobalWriteLog.errorTagged(TAG, "key is null.");
                shortcutsState = 1;
            } else {
                shortcutsState = PreferenceStore.getInstance().getIntPref(1, key);
            }
        }
        return shortcutsState;
    }

    /**
     * get stylus enable state
     *
     * @param context context
     * @return stylus enable state
     */
    public static boolean isStylusEnabled(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return false;
        }
        boolean value = false;
        // This property only sets the default used when stylus_enable is unset.
        boolean supportPen = SystemPropertiesEx.getBoolean("ro.mpen.default.support", value);
        int defaultValue = supportPen ? 1 : 0;
        boolean mIsSmallScreen = isSmallScreen(context);
        // Small screens need the System setting stylus_enable to be 1. Larger screens ignore it
        // and need pencil connection state 2, the same key and value isPencilConnected checks,
        // written here as literals.
        if (mIsSmallScreen) {
            int status = Settings.System.getInt(resolver, "stylus_enable", defaultValue);
            return status == 1;
        }
        int mPenConnectStatus = Settings.Global.getInt(resolver, "honor_bt_pencil_connection_state", 0);
        return mPenConnectStatus == 2;
    }

}

package app.accessibility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.globalwrite.GlobalWriteApplication;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Device, region and layout-direction helpers shared by the whole app.
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    /**
     * The top activity of the most recent task, empty when it cannot be read.
     */
    public static Optional<ComponentName> getTopActivity() {
        Context context = GlobalWriteApplication.getInstance();
        if (context == null) {
            return Optional.empty();
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            return Optional.empty();
        }
        try {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return Optional.empty();
            }
            return Optional.ofNullable(tasks.get(0).topActivity);
        } catch (SecurityException e) {
            GlobalWriteLog.errorTagged(TAG, "getTopActivity SecurityException");
            return Optional.empty();
        }
    }

    /**
     * The product region property decides; without it the default locale's country does.
     */
    public static boolean isChinaRegion() {
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return "CN".equalsIgnoreCase(region);
    }

    /**
     * A retail demo build runs as the demo user.
     */
    public static boolean isDemoVersion() {
        Context context = GlobalWriteApplication.getInstance();
        if (context == null) {
            return false;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && userManager.isDemoUser();
    }

    public static boolean isInternationalVersion() {
        return !isChinaRegion();
    }

    /**
     * Foldable products take the stylus on the unfolded screen only and are excluded; on every
     * other product the stylus works in all display modes.
     */
    public static boolean isNotExcludedProduct() {
        return !HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * Whether the default locale's language is written right to left.
     */
    public static boolean isRtlLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Whether the app's current configuration lays out right to left.
     */
    public static boolean isRtlLayoutDirection() {
        Context context = GlobalWriteApplication.getInstance();
        if (context == null) {
            return isRtlLanguage();
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}

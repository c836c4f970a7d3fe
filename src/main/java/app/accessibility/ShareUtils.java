package app.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package queries used when choosing where to save or share.
 */
public final class ShareUtils {
    private static final String TAG = "ShareUtils";

    private ShareUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            GlobalWriteLog.infoTagged(TAG, "package not installed:" + packageName);
            return false;
        }
    }

    /**
     * The package of the top activity, or "" when it is unknown.
     */
    public static String getTopPackageName() {
        return AppUtils.getTopActivity().map(ComponentName::getPackageName).orElse("");
    }
}

package app.accessibility;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.hihonor.globalwrite.PermissionActivity;

public final class PermissionUtils {
    private static final String PERMISSION_TAG = "p";

    private static final String SERVICE_TYPE = "service_type";

    private static final String ACCESSIBILITY_DETAILS_SETTINGS = "android.settings.ACCESSIBILITY_DETAILS_SETTINGS";

    private static final String EXTRA_COMPONENT_NAME = "android.intent.extra.COMPONENT_NAME";

    private static final String ACCESSIBILITY_SERVICE_NAME = "ViewAnalysisService";

    private static final String ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION =
            "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION";

    /**
     * Check Storage Permission
     *
     * @param mContext context
     * @return boolean
     */
    public static boolean hasStoragePermission(Context mContext) {
        if (mContext == null) {
            GlobalWriteLog.errorTagged(PERMISSION_TAG, "isStoragePermissionGranted is not be executed " +
                    "because context is NULL");
            return false;
        }
        // From API 33, READ_MEDIA_IMAGES and MANAGE_EXTERNAL_STORAGE must both be granted; either
        // one alone returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean readPermit = mContext.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
            boolean managePermit = mContext.checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            if (readPermit && managePermit) {
                GlobalWriteLog.warnTagged(PERMISSION_TAG, " isMediaImagesPermissionGranted READ_MEDIA_IMAGES true.");
                return true;
            }
            GlobalWriteLog.warnTagged(PERMISSION_TAG, " isMediaImagesPermissionGranted false.");
            return false;
        }
        // Below API 33, WRITE_EXTERNAL_STORAGE or WRITE_MEDIA_STORAGE is enough, checked in that
        // order.
        if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            GlobalWriteLog.warnTagged(PERMISSION_TAG, " isStoragePermissionGranted WRITE_EXTERNAL_STORAGE "
                    + "true.");
            return true;
        }
        if (mContext.checkSelfPermission("android.permission.WRITE_MEDIA_STORAGE") == PackageManager.
                PERMISSION_GRANTED) {
            GlobalWriteLog.warnTagged(PERMISSION_TAG, " isStoragePermissionGranted WRITE_MEDIA_STORAGE " +
                    "true.");
            return true;
        }
        GlobalWriteLog.warnTagged(PERMISSION_TAG, " isStoragePermissionGranted false.");
        return false;
    }

    /**
     * Start Permission Activity
     *
     * @param context     able to cast to application
     * @param serviceType type of service use
     */
    public static void startPermissionActivity(Context context, int serviceType) {
        if (context == null) {
            GlobalWriteLog.errorTagged(PERMISSION_TAG, "startPermissionActivity context is NULL");
            return;
        }
        // Both failure cases are logged and swallowed, so the caller gets no signal when nothing
        // opens.
        try {
            Intent intent = new Intent(context, PermissionActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may be an Application rather
            // than an Activity. Starting an activity from a non-Activity context without it
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // PermissionActivity receives the service type as the int extra "service_type".
            intent.putExtra(SERVICE_TYPE, serviceType);
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            GlobalWriteLog.errorTagged(PERMISSION_TAG, "startPermissionActivity activity not found");
        } catch (SecurityException securityException) {
            GlobalWriteLog.errorTagged(PERMISSION_TAG, "startPermissionActivity SecurityException throw");
        }
    }

    /**
     * request accessibility service permission
     *
     * @param context context
     */
    public static void requestAccessibilityPermission(Context context) {
        // The context must not be null, because it is used before any check. The component is
        // relative to the package, for example "com.example/.ViewAnalysisService".
        Intent hiSight = new Intent(ACCESSIBILITY_DETAILS_SETTINGS);
        hiSight.putExtra(
            EXTRA_COMPONENT_NAME, context.getPackageName() + "/." + ACCESSIBILITY_SERVICE_NAME);
        // NEW_TASK with CLEAR_TASK opens the settings screen in a fresh task and replaces any
        // activities already in that task.
        hiSight.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(hiSight);
        } catch (ActivityNotFoundException activityNotFoundException) {
            GlobalWriteLog.errorTagged(PERMISSION_TAG, "startPermissionActivity activity not found ");
        } catch (SecurityException securityException) {
            GlobalWriteLog.errorTagged(PERMISSION_TAG, "startPermissionActivity SecurityException throw ");
        }
    }

    /**
     * requestStoragePermission
     *
     * @param context context
     */
    public static void requestStoragePermission(Context context) {
        if (context == null) {
            GlobalWriteLog.infoTagged(PERMISSION_TAG, "isStoragePermissionGranted is not be executed " +
                    "because context is NULL");
            return;
        }
        GlobalWriteLog.infoTagged(PERMISSION_TAG, "getManage permission");
        // Opens the all-files-access screen for this package, with data such as
        // package:com.example. Unlike the other launchers, this one does not catch
        // ActivityNotFoundException or SecurityException, so they reach the caller.
        Intent intent = new Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}

package com.hihonor.globalwrite;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import app.accessibility.AppUtils;
import app.accessibility.DialogUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.PermissionUtils;
import app.accessibility.PreferenceStore;
import app.accessibility.PrivacyNoticeDialog;

import com.hihonor.globalwrite.annotation.EntranceManager;

/**
 * Shows privacy consent for the service type, then asks for storage or media permission, then
 * starts the service or its guide. Type 1 is annotation and type 2 is global lasso.
 */
public class PermissionActivity extends Activity {
    /**
     * Storage permission group
     */
    private static final String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Media images permission group
     */
    private static final String[] mediaPermissions = new String[] {
            Manifest.permission.READ_MEDIA_IMAGES
    };

    private static final String PERMISSION_ACTIVITY_TAG = "PermissionActivityLogTag";

    PrivacyNoticeDialog permissionHelper;
    private boolean granted = false;
    private int serviceType;

    private void onPermissionGranted() {
        GlobalWriteLog.infoTagged(
                PERMISSION_ACTIVITY_TAG,
                "permissions granted serviceType:" + serviceType);
        if (serviceType == 1) {
            boolean isInternationalVersion = AppUtils.isInternationalVersion();
            // The annotation guide is skipped only when every guide page has been shown at least
            // once. The finger-swipe page counts only while finger swipe is enabled. International
            // versions always skip the guide.
            boolean hasViewShowTimes = PreferenceStore.getInstance()
                    .getIntPref(0, "annotation_guide_times") != 0
                    && PreferenceStore.getInstance()
                    .getIntPref(0, "annotation_guide_page_zoom_times") != 0
                    && (PreferenceStore.getInstance()
                    .getIntPref(0, "annotation_guide_finger_swipe_times") != 0
                    || !GlobalWriteApplication.getFingerSwipeEnabled());
            if (isInternationalVersion || hasViewShowTimes) {
                EntranceManager.getInstance().startAnnotationService();
            } else {
                DialogUtils.showGuideDialog(this);
            }
        } else if (serviceType == 2) {
            boolean isInternationalVersion = AppUtils.isInternationalVersion();
            boolean hasViewShowTimes = PreferenceStore.getInstance()
                    .getIntPref(0, "global_lasso_guide_times") != 0;
            if (isInternationalVersion || hasViewShowTimes) {
                EntranceManager.getInstance().startGlobalLasso();
            } else {
                DialogUtils.showGlobalLassoGuideDialog(this);
            }
        } else {
            GlobalWriteLog.errorTagged(
                    PERMISSION_ACTIVITY_TAG,
                    "service type error.");
        }
        // Reached on every branch, including an unknown service type.
        finish();
    }

    private void checkAndRequestPermission() {
        if (PermissionUtils.hasStoragePermission(this)) {
            granted = true;
            onPermissionGranted();
        } else {
            try {
                // On Android 13 (TIRAMISU) and later, the READ_MEDIA_IMAGES group is used, because
                // WRITE_EXTERNAL_STORAGE is no longer granted to apps there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, mediaPermissions, 500);
                } else {
                    ActivityCompat.requestPermissions(this, storagePermissions, 500);
                }
            } catch (ActivityNotFoundException e) {
                GlobalWriteLog.errorTagged(
                        PERMISSION_ACTIVITY_TAG,
                        "startPermissionActivity activity not found");
            } catch (SecurityException e) {
                GlobalWriteLog.errorTagged(
                        PERMISSION_ACTIVITY_TAG,
                        "startPermissionActivity SecurityException throw");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        GlobalWriteLog.infoTagged(PERMISSION_ACTIVITY_TAG, "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        GlobalWriteLog.infoTagged(PERMISSION_ACTIVITY_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means 1. A null intent leaves the type at 0, which takes the error
            // branch below.
            serviceType = intent
                    .getIntExtra(
                            "service_type",
                            1);   // Annotation is on by default
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalWriteLog.infoTagged(PERMISSION_ACTIVITY_TAG,
                "start request permission service type:" + serviceType);
        permissionHelper = new PrivacyNoticeDialog(this);
        // Consent is stored per service type. Without it, the privacy dialog comes first and the
        // permission step waits for onAgree.
        if (serviceType == 1) {
            if (PreferenceStore.getInstance().getBooleanPref("agree_annotation_service_key")) {
                checkAndRequestPermission();
            } else {
                permissionHelper.show(serviceType);
            }
        } else if (serviceType == 2) {
            if (PreferenceStore.getInstance().getBooleanPref("agree_lasso_service_key")) {
                checkAndRequestPermission();
            } else {
                permissionHelper.show(serviceType);
            }
        } else {
            GlobalWriteLog.errorTagged(
                    PERMISSION_ACTIVITY_TAG,
                    "service type error.");
        }

        permissionHelper.setListener(new PrivacyNoticeDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                // Persisting consent means the privacy dialog is not shown again for this service
                // type.
                if (serviceType == 1) {
                    PreferenceStore.getInstance()
                            .putBooleanPref("agree_annotation_service_key", true);
                } else if (serviceType == 2) {
                    PreferenceStore.getInstance()
                            .putBooleanPref("agree_lasso_service_key", true);
                } else {
                    GlobalWriteLog.errorTagged(
                            PermissionActivity.PERMISSION_ACTIVITY_TAG,
                            "service type error.");
                }
                checkAndRequestPermission();
            }

            @Override
            public void onUnAgree() {
                finish();
            }
        });
    }

    @Override
    protected final void onDestroy() {
        GlobalWriteLog.infoTagged(
                PERMISSION_ACTIVITY_TAG,
                "onDestroy() service type:" + serviceType + " Granted:" + granted);
        // granted stays false after refusal, denial or a rationale exit, so the service for this
        // type is stopped.
        if (!granted && serviceType == 2) {
            // Permission not granted for global lasso, so stop the lasso service
            EntranceManager.getInstance().stopLassoService();
        }
        if (!granted && serviceType == 1) {
            // Permission not granted for annotation, so stop the entrance service
            EntranceManager.getInstance().stopEntranceService();
        }
        if (permissionHelper != null) {
            permissionHelper.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        if (requestCode == 500) {
            // An empty result, as when the request is interrupted, changes nothing.
            if (grantResults != null
                    && grantResults.length != 0) {
                // Only the first entry is checked; each requested group holds a single permission.
                granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    onPermissionGranted();
                } else {
                    // After a denial, a false rationale means the system will not ask again, so
                    // the user is pointed to settings instead.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        GlobalWriteLog.infoTagged(PERMISSION_ACTIVITY_TAG,
                                "show goSetting view");
                        DialogUtils.showPermissionDialog(this);
                    } else {
                        finish();
                    }
                }
            }
        }

        // Every request code, including ones not handled here, is still passed to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected final void onResume() {
        GlobalWriteLog.infoTagged(PERMISSION_ACTIVITY_TAG, "onResume()");
        super.onResume();
    }
}

// Stand-in for the device framework's device restriction manager (not served by any registry):
// answers from DevicePolicyManager.
package com.hihonor.android.app.admin;

import android.app.ActivityThread;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class DeviceRestrictionManager {
    public boolean isScreenCaptureDisabled(ComponentName admin) {
        Context context = ActivityThread.currentApplication();
        DevicePolicyManager dpm = context == null ? null : context.getSystemService(DevicePolicyManager.class);
        return dpm != null && dpm.getScreenCaptureDisabled(admin);
    }
}

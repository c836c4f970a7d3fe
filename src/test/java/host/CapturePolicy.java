/*
 * Replaces the device policy service's screen capture calls under Robolectric with one flag:
 * setScreenCaptureDisabled sets it and getScreenCaptureDisabled returns it, whichever admin is
 * named, so every caller reads the same ban.
 */
package host;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/** The device policy service: an admin's screen capture ban holds for every caller. */
@Implements(DevicePolicyManager.class)
public class CapturePolicy extends ShadowDevicePolicyManager {
    private boolean captureDisabled;

    @Implementation
    protected void setScreenCaptureDisabled(ComponentName admin, boolean disabled) {
        captureDisabled = disabled;
    }

    @Implementation
    protected boolean getScreenCaptureDisabled(ComponentName admin) {
        return captureDisabled;
    }
}

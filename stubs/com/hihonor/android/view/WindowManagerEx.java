// Stand-in for the device framework's window manager extension (not served by any registry):
// LayoutParamsEx edits a window's LayoutParams; the cutout mode and trusted overlay map to the
// platform's own; the framework's own window flags and display side mode have no counterpart on
// this platform, so they leave the params as they are.
package com.hihonor.android.view;

import android.view.WindowManager;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static class LayoutParamsEx {
        public LayoutParamsEx(WindowManager.LayoutParams params) {
        }

        public static int getLayoutInDisplayCutoutModeAlways() {
            return WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }

        public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams lp) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }

        public void setDisplaySideMode(int mode) {
        }

        public void addHwFlags(int flags) {
        }

        public void setTrustedOverlay(WindowManager.LayoutParams lp) {
            lp.setTrustedOverlay();
        }
    }
}

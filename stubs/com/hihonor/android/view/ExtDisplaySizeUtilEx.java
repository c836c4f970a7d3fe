// Stand-in for the device framework's display size helper (not served by any registry): the safe
// insets of the default display's cutout, an empty rect without one.
package com.hihonor.android.view;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.DisplayCutout;

public final class ExtDisplaySizeUtilEx {
    private ExtDisplaySizeUtilEx() {
    }

    public static Rect getDisplaySafeInsets() {
        Context context = ActivityThread.currentApplication();
        Display display = context == null ? null
                : context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        if (cutout == null) {
            return new Rect();
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                cutout.getSafeInsetBottom());
    }
}

// Stand-in for the device framework's notch size helper (not served by any registry): width and
// height of the default display's cutout, {0, 0} without one.
package com.hihonor.android.util;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.DisplayCutout;

import java.util.List;

public final class HwNotchSizeUtil {
    private HwNotchSizeUtil() {
    }

    public static int[] getNotchSize() {
        Context context = ActivityThread.currentApplication();
        Display display = context == null ? null
                : context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        if (cutout == null) {
            return new int[] {0, 0};
        }
        List<Rect> rects = cutout.getBoundingRects();
        Rect notch = cutout.getBoundingRectTop().isEmpty() && !rects.isEmpty() ? rects.get(0)
                : cutout.getBoundingRectTop();
        return new int[] {notch.width(), notch.height()};
    }
}

// Stand-in for the device framework's display info wrapper (not served by any registry): the
// logical size from the platform's DisplayInfo.
package com.hihonor.android.view;

import android.view.Display;
import android.view.DisplayInfo;

public class DisplayInfoEx {
    private final DisplayInfo info = new DisplayInfo();

    public static void getDisplayInfo(Display display, DisplayInfoEx out) {
        display.getDisplayInfo(out.info);
    }

    public int getLogicalWidth() {
        return info.logicalWidth;
    }

    public int getLogicalHeight() {
        return info.logicalHeight;
    }
}

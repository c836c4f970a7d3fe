// Stand-in for the device framework's window manager extension (not served by any registry):
// the real size of a display, from DisplayManager.
package com.hihonor.android.app;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.RemoteException;
import android.view.Display;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static void getDisplaySize(int displayId, int userId, Point outSize) throws RemoteException {
        Context context = ActivityThread.currentApplication();
        DisplayManager dm = context == null ? null : context.getSystemService(DisplayManager.class);
        Display display = dm == null ? null : dm.getDisplay(displayId);
        if (display == null) {
            throw new RemoteException("no display " + displayId);
        }
        display.getRealSize(outSize);
    }
}

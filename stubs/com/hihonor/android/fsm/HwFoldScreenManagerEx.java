// Stand-in for the device framework's fold screen manager (not served by any registry): a device
// is foldable when the system property msc.config.fold_disp is set (the property the app itself
// reads), folds inward when msc.config.fold_inward is true, and its display mode is the global
// setting fold_display_mode; when that is unset the mode follows the display's shape (1 full for
// a near-square display, 2 otherwise). Registered listeners hear each change of that setting.
package com.hihonor.android.fsm;

import android.app.ActivityThread;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.Display;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HwFoldScreenManagerEx {
    private static final String FOLD_DISP_PROPERTY = "msc.config.fold_disp";
    private static final String FOLD_INWARD_PROPERTY = "msc.config.fold_inward";
    private static final String DISPLAY_MODE_SETTING = "fold_display_mode";

    private static final List<FoldDisplayModeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static ContentObserver modeObserver;
    private static Context observedContext;

    private HwFoldScreenManagerEx() {
    }

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean isFoldable() {
        return !SystemProperties.get(FOLD_DISP_PROPERTY, "").isEmpty();
    }

    public static boolean isInwardFoldDevice() {
        return isFoldable() && SystemProperties.getBoolean(FOLD_INWARD_PROPERTY, false);
    }

    public static int getDisplayMode() {
        Context context = ActivityThread.currentApplication();
        if (context == null || !isFoldable()) {
            return 0;
        }
        int mode = Settings.Global.getInt(context.getContentResolver(), DISPLAY_MODE_SETTING, 0);
        if (mode != 0) {
            return mode;
        }
        Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        Point size = new Point();
        display.getRealSize(size);
        return Math.min(size.x, size.y) >= 0.8f * Math.max(size.x, size.y) ? 1 : 2;
    }

    public static synchronized void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        Context context = ActivityThread.currentApplication();
        if (context != null && context != observedContext) {
            if (modeObserver != null) {
                observedContext.getContentResolver().unregisterContentObserver(modeObserver);
            }
            observedContext = context;
            modeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    int mode = getDisplayMode();
                    for (FoldDisplayModeListener each : LISTENERS) {
                        each.onScreenDisplayModeChange(mode);
                    }
                }
            };
            context.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor(DISPLAY_MODE_SETTING), false, modeObserver);
        }
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        LISTENERS.remove(listener);
        if (LISTENERS.isEmpty() && modeObserver != null) {
            observedContext.getContentResolver().unregisterContentObserver(modeObserver);
            modeObserver = null;
            observedContext = null;
        }
    }
}

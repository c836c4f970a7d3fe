// Stand-in for the device framework's screen capture (not served by any registry): the screen is
// what this process's own windows show; their root views are drawn, in window type order, at their
// window positions onto a white screen, and the crop of that is scaled to the requested size.
// Each window gets a layer from its type (application windows 21000, wallpaper 11000, system
// windows 41000) and only windows inside the requested layer range are drawn; identity transform
// and rotation have no meaning for views drawn this way.
package com.hihonor.android.screenrecorder.activities;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class SurfaceControlEx {
    private SurfaceControlEx() {
    }

    public static Bitmap screenshot(Rect crop, int width, int height, int minLayer, int maxLayer,
            boolean useIdentityTransform, int rotation) {
        return capture(crop, width, height, minLayer, maxLayer);
    }

    public static Bitmap screenshotHW(Rect crop, int width, int height, int rotation) {
        return capture(crop, width, height, 0, Integer.MAX_VALUE);
    }

    public static Bitmap screenshotHW(Rect crop, int width, int height, int minLayer, int maxLayer,
            boolean useIdentityTransform, int rotation) {
        return capture(crop, width, height, minLayer, maxLayer);
    }

    private static Bitmap capture(Rect crop, int width, int height, int minLayer, int maxLayer) {
        Point size = screenSize();
        Rect screen = new Rect(0, 0, size.x, size.y);
        Rect source = crop == null || crop.isEmpty() ? screen : crop;
        int outWidth = width > 0 ? width : source.width();
        int outHeight = height > 0 ? height : source.height();
        if (outWidth <= 0 || outHeight <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.scale((float) outWidth / source.width(), (float) outHeight / source.height());
        canvas.translate(-source.left, -source.top);
        List<View> views = new ArrayList<>();
        List<WindowManager.LayoutParams> params = new ArrayList<>();
        readWindows(views, params);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            order.add(i);
        }
        order.sort(Comparator.comparingInt(i -> params.get(i).type));
        Rect frame = new Rect();
        for (int i : order) {
            View view = views.get(i);
            if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0) {
                continue;
            }
            WindowManager.LayoutParams lp = params.get(i);
            int layer = lp.type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? 21000
                    : lp.type == WindowManager.LayoutParams.TYPE_WALLPAPER ? 11000 : 41000;
            if (layer < minLayer || layer > maxLayer) {
                continue;
            }
            Gravity.apply(lp.gravity, view.getWidth(), view.getHeight(), screen, lp.x, lp.y, frame);
            int save = canvas.save();
            canvas.translate(frame.left, frame.top);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
        return bitmap;
    }

    @SuppressWarnings("unchecked")
    private static void readWindows(List<View> views, List<WindowManager.LayoutParams> params) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        try {
            Field lockField = WindowManagerGlobal.class.getDeclaredField("mLock");
            Field viewsField = WindowManagerGlobal.class.getDeclaredField("mViews");
            Field paramsField = WindowManagerGlobal.class.getDeclaredField("mParams");
            lockField.setAccessible(true);
            viewsField.setAccessible(true);
            paramsField.setAccessible(true);
            synchronized (lockField.get(global)) {
                views.addAll((List<View>) viewsField.get(global));
                params.addAll((List<WindowManager.LayoutParams>) paramsField.get(global));
            }
        } catch (ReflectiveOperationException e) {
            views.clear();
            params.clear();
        }
    }

    private static Point screenSize() {
        Point size = new Point();
        Context context = ActivityThread.currentApplication();
        Display display = context == null ? null
                : context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            display.getRealSize(size);
        } else {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }
}

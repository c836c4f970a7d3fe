package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl;
import com.hihonor.globalwrite.annotation.view.adapter.HnCommonPaintLinearLayout;
import com.hihonor.globalwrite.annotation.view.adapter.PaletteChangeListener;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

/**
 * Process-wide static state shared by the palette views.
 */
public final class PaletteState {

    private static int currentColor = 0;
    private static int lastColor = 0;
    private static int sampleStep = 1;
    private static boolean showingPicker = false;
    private static boolean touchActive = false;
    public static String hueKey;
    public static String saturationKey;

    private static Bitmap backgroundBitmap;
    public static Rect visibleFrame = new Rect();
    public static int sampledColor = 0;

    public static int getCurrentColorAlpha() {
        return Color.alpha(PaletteState.currentColor);
    }

    public static int getCurrentColor() {
        return PaletteState.currentColor;
    }

    public static int getLastColor() {
        return PaletteState.lastColor;
    }

    /**
     * Maps visible-frame coordinates to screenshot pixels by subtracting the safe-area origin,
     * dividing by the screenshot scale, and clamping. For example x 300, xMin 20 and scale 2 give
     * 140.
     */
    public static int sampleColorAt(Context context, int aX, int aY) {
        if (backgroundBitmap == null) {
            // Before any capture the sample is opaque black.
            return 0xFF000000;
        }
        int x = aX;
        int y = aY;
        int xMin = GlobalWriteUtils.getSafeXMinValue(context);
        int yMin;
        if (context == null) {
            GlobalWriteLog.warn("Utils", "get Safe Y Min Value context is null");
            yMin = 0;
        } else {
            int marginTop = context.getResources()
                    .getDimensionPixelSize(com.hihonor.globalwrite.ui.R.dimen.small_popwindow_margin_top);
            yMin = GlobalWriteUtils.getSafeYBase(context) + marginTop;
        }
        float sRatio = GlobalWriteUtils.getScreenShotScale(context);
        int srcX = (int) ((x - xMin) / sRatio);
        int srcY = (int) ((y - yMin) / sRatio);
        srcX = srcX < 0 ? 0 : srcX;
        // Values past the edge snap to size minus sampleStep, which is the last pixel when
        // sampleStep is 1.
        int derivedX = backgroundBitmap.getWidth() - sampleStep;
        if (srcX >= backgroundBitmap.getWidth()) {
            srcX = derivedX;
        }
        srcY = srcY < 0 ? 0 : srcY;
        int derivedY = backgroundBitmap.getHeight() - sampleStep;
        if (srcY >= backgroundBitmap.getHeight()) {
            srcY = derivedY;
        }
        return backgroundBitmap.getPixel(srcX, srcY);
    }

    public static int getOpaqueCurrentColor() {
        // Same RGB with alpha forced to 255.
        return Color.argb(255, Color.red(PaletteState.currentColor),
                Color.green(PaletteState.currentColor),
                Color.blue(PaletteState.currentColor));
    }

    public static boolean isTouchActive() {
        return touchActive;
    }

    public static boolean isShowingPicker() {
        return showingPicker;
    }

    public static float getFloatPref(String aKey) {
        return PreferenceStore.getInstance().getFloatPref(aKey);
    }

    public static void setCurrentColor(int aArgb) {
        PaletteState.currentColor = aArgb;
    }

    public static void setLastColor(int aArgb) {
        PaletteState.lastColor = aArgb;
    }

    public static void setTouchActive(boolean aValue) {
        PaletteState.touchActive = aValue;
    }

    public static void setShowingPicker(boolean aValue) {
        PaletteState.showingPicker = aValue;
    }

    public static void captureBackground(HnCommonPaintLinearLayout root, PaletteChangeListener aController) {
        if (root == null) {
            return;
        }
        // visibleFrame is filled first because the crop below depends on it.
        root.getWindowVisibleDisplayFrame(PaletteState.visibleFrame);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas();
        c.setBitmap(shot);
        root.draw(c);
        // The center sample is raised by the popup's top margin.
        int centerY = shot.getHeight() / 2
                - root.getContext().getResources()
                .getDimensionPixelSize(com.hihonor.globalwrite.ui.R.dimen.small_popwindow_margin_top);
        PaletteState.sampledColor = shot.getPixel(shot.getWidth() / 2, centerY);
        // Crop by the frame origin only when the frame size differs from the captured size.
        int left = PaletteState.visibleFrame.width() != shot.getWidth() ? PaletteState.visibleFrame.left : 0;
        int top = PaletteState.visibleFrame.height() != shot.getHeight() ? PaletteState.visibleFrame.top : 0;
        PaletteState.backgroundBitmap = Bitmap.createBitmap(shot, left, top, shot.getWidth()
                - left, shot.getHeight() - top);
        CommonWritingViewImpl.showColorPicker(aController.popupController);
    }

    public static void putFloatPref(String aKey, float aValue) {
        PreferenceStore.getInstance().putFloatPref(aKey, aValue);
    }

}

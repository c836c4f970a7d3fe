package com.hihonor.HnMultiScreenShot;

import android.graphics.Bitmap;

/**
 * for comparing bitmaps
 */
public class CompareBitmap {
    /**
     * Compares two bitmaps in native code.
     */
    public static native int captureProcess(Bitmap bitmap0, Bitmap bitmap1, int mode);
}

package com.hihonor.mcs.intelligence.visionkit.utils;

import android.graphics.Bitmap;

import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;

/**
 * Checks and conversions of input images.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * true when the image holds a live, non-empty bitmap
     */
    public static boolean checkImageValid(VisionImage image) {
        return image != null && checkImageValid(image.getBitmap());
    }

    /**
     * true for a live bitmap with both sides positive
     */
    public static boolean checkImageValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * true when the image holds a valid bitmap or valid bytes
     */
    public static boolean checkImageAllValid(VisionImage image) {
        return checkImageValid(image) || checkImageByteArrayValid(image);
    }

    /**
     * true when the image holds non-empty bytes
     */
    public static boolean checkImageByteArrayValid(VisionImage image) {
        return image != null && image.getByteArray() != null && image.getByteArray().length > 0;
    }

    /**
     * NV21 bytes (full-size Y plane, then interleaved V/U at half resolution) of the bitmap's
     * top-left width x height area; odd sizes are rounded down to even.
     */
    public static byte[] bitmapToNv21(Bitmap bitmap, int width, int height) {
        int evenWidth = width & ~1;
        int evenHeight = height & ~1;
        int[] argb = new int[evenWidth * evenHeight];
        bitmap.getPixels(argb, 0, evenWidth, 0, 0, evenWidth, evenHeight);
        byte[] nv21 = new byte[evenWidth * evenHeight * 3 / 2];
        int uvIndex = evenWidth * evenHeight;
        for (int y = 0; y < evenHeight; y++) {
            for (int x = 0; x < evenWidth; x++) {
                int color = argb[y * evenWidth + x];
                int red = (color >> 16) & 0xff;
                int green = (color >> 8) & 0xff;
                int blue = color & 0xff;
                int luma = ((66 * red + 129 * green + 25 * blue + 128) >> 8) + 16;
                nv21[y * evenWidth + x] = (byte) clamp(luma);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int chromaV = ((112 * red - 94 * green - 18 * blue + 128) >> 8) + 128;
                    int chromaU = ((-38 * red - 74 * green + 112 * blue + 128) >> 8) + 128;
                    nv21[uvIndex++] = (byte) clamp(chromaV);
                    nv21[uvIndex++] = (byte) clamp(chromaU);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * Conversions of composition requests into the engine's input values.
 */
public final class ImageComposerUtil {
    /**
     * short side of the standard size images are scaled down to
     */
    private static final int STANDARD_SHORT_SIDE = 720;

    private static final int RECT_VALUES = 4;

    private ImageComposerUtil() {
    }

    /**
     * Copy scaled down so its short side is the standard size; smaller bitmaps are returned as is.
     */
    public static Bitmap resizeToStandardSize(Bitmap bitmap) {
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (shortSide <= STANDARD_SHORT_SIDE) {
            return bitmap;
        }
        float scale = (float) STANDARD_SHORT_SIDE / shortSide;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The aspect ratio of width x height in lowest terms, as "W H" (1080 x 2400 gives "9 20").
     */
    public static String calScaleSize(int width, int height) {
        int divisor = gcd(width, height);
        return width / divisor + " " + height / divisor;
    }

    /**
     * Smallest short side a crop may have so that showing it on the screen magnifies it at most
     * maxMagnifyFactor times.
     */
    public static int calDisplayMinSize(int width, int height, float maxMagnifyFactor) {
        return Math.round(Math.min(width, height) / maxMagnifyFactor);
    }

    /**
     * left, top, right, bottom of the face; empty when there is none.
     */
    public static int[] faceRectToArray(Rect faceRect) {
        return faceRect == null || faceRect.isEmpty() ? new int[0] : getClockRectArr(faceRect);
    }

    /**
     * left, top, right, bottom of the rect.
     */
    public static int[] getClockRectArr(Rect rect) {
        return new int[] {rect.left, rect.top, rect.right, rect.bottom};
    }

    /**
     * Word sizes (width, height per title line) flattened; null when a line is missing or does
     * not hold exactly two positive values.
     */
    public static int[] convertArr2DTo1D(int[][] wordSizeArr) {
        for (int[] wordSize : wordSizeArr) {
            if (wordSize == null || wordSize.length != 2 || wordSize[0] <= 0 || wordSize[1] <= 0) {
                return null;
            }
        }
        return Arrays.stream(wordSizeArr).flatMap(wordSize -> Arrays.stream(wordSize).boxed())
                .mapToInt(ImageComposerUtil::unbox).toArray();
    }

    /**
     * Unboxes one flattened word size value.
     */
    public static int unbox(Integer value) {
        return value;
    }

    /**
     * true when the protected edges (left, top, right, bottom margins) are not four non-negative
     * values leaving room inside the bitmap.
     */
    public static boolean checkProtectEdgeParam(int[] protectEdgeSize, Bitmap bitmap) {
        if (protectEdgeSize == null || protectEdgeSize.length != RECT_VALUES) {
            return true;
        }
        for (int edge : protectEdgeSize) {
            if (edge < 0) {
                return true;
            }
        }
        return protectEdgeSize[0] + protectEdgeSize[2] >= bitmap.getWidth()
                || protectEdgeSize[1] + protectEdgeSize[3] >= bitmap.getHeight();
    }

    private static int gcd(int first, int second) {
        return second == 0 ? Math.max(first, 1) : gcd(second, first % second);
    }
}

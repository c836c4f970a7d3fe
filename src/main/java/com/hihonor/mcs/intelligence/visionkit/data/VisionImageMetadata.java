package com.hihonor.mcs.intelligence.visionkit.data;

import android.graphics.ImageFormat;

/**
 * Size, pixel format and rotation of an image given as bytes. FORMAT_BITMAP marks an image that is
 * a Bitmap.
 */
public class VisionImageMetadata {
    /**
     * format value of a Bitmap image
     */
    public static final int FORMAT_BITMAP = -1;

    /**
     * NV21 variant some camera HALs report
     */
    private static final int FORMAT_NV21_VENDOR = 1048594;

    private final int width;

    private final int height;

    private final int format;

    private final int rotation;

    public VisionImageMetadata(int width, int height, int format, int rotation) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * true when both sides are positive
     */
    public static boolean checkMetadataSizeValid(VisionImageMetadata metadata) {
        return metadata != null && metadata.width > 0 && metadata.height > 0;
    }

    /**
     * true for the byte formats engines accept: NV21 (either value)
     */
    public static boolean checkMetadataFormatValid(VisionImageMetadata metadata) {
        return metadata != null && (metadata.format == ImageFormat.NV21 || metadata.format == FORMAT_NV21_VENDOR);
    }
}

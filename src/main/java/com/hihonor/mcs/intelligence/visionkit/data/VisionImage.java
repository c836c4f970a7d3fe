package com.hihonor.mcs.intelligence.visionkit.data;

import android.graphics.Bitmap;

/**
 * Input image of a vision call: either a Bitmap or bytes (NV21) described by metadata.
 */
public class VisionImage {
    private final Bitmap bitmap;

    private final byte[] byteArray;

    private final VisionImageMetadata metadata;

    private VisionImage(Bitmap bitmap, byte[] byteArray, VisionImageMetadata metadata) {
        this.bitmap = bitmap;
        this.byteArray = byteArray;
        this.metadata = metadata;
    }

    /**
     * Image of a bitmap; its metadata carries the bitmap size and FORMAT_BITMAP.
     */
    public static VisionImage fromBitmap(Bitmap bitmap) {
        VisionImageMetadata metadata = bitmap == null ? null
                : new VisionImageMetadata(bitmap.getWidth(), bitmap.getHeight(), VisionImageMetadata.FORMAT_BITMAP, 0);
        return new VisionImage(bitmap, null, metadata);
    }

    /**
     * Image of raw bytes, e.g. an NV21 camera frame.
     */
    public static VisionImage fromByteArray(byte[] byteArray, VisionImageMetadata metadata) {
        return new VisionImage(null, byteArray, metadata);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public VisionImageMetadata getMetadata() {
        return metadata;
    }
}

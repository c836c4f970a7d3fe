package com.hihonor.mcs.intelligence.visionkit.data.cameraalgowrap;

/**
 * A camera frame: its luma plane (width * height bytes, e.g. the start of an NV21 frame) and size.
 */
public class CameraAlgoWrapInput {
    private final byte[] imageBuffer;

    private final int width;

    private final int height;

    public CameraAlgoWrapInput(byte[] imageBuffer, int width, int height) {
        this.imageBuffer = imageBuffer;
        this.width = width;
        this.height = height;
    }

    public byte[] getImageBuffer() {
        return imageBuffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

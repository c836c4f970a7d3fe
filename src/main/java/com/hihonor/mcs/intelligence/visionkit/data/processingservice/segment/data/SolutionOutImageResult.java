/*
 * Holds one output image as its pixel bytes plus width and height, fixed at construction;
 * SolutionSegmentResult builds one for each image bundle in the engine reply.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

/**
 * One output image: ARGB_8888 pixels in Bitmap memory order (width * height * 4 bytes).
 */
public class SolutionOutImageResult {
    private final byte[] byteImg;

    private final int width;

    private final int height;

    /**
     * Stores the array reference as given, so later writes to that array show through
     * getByteImg().
     */
    public SolutionOutImageResult(byte[] byteImg, int width, int height) {
        this.byteImg = byteImg;
        this.width = width;
        this.height = height;
    }

    public byte[] getByteImg() {
        return byteImg;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.face;

/**
 * A face of an image, by id and bounds (right and bottom exclusive). Travels as JSON.
 */
public class Face {
    private final String faceId;

    private final int left;

    private final int top;

    private final int right;

    private final int bottom;

    public Face(String faceId, int left, int top, int right, int bottom) {
        this.faceId = faceId;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public String getFaceId() {
        return faceId;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}

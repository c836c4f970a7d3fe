package com.hihonor.mcs.intelligence.visionkit.data.imageextend;

/**
 * How far to extend the canvas on each side, as a fraction (0 to 1) of the image's width (left,
 * right) or height (top, bottom), after turning the image clockwise by rotateAngle (a multiple of
 * 90).
 */
public class ImageExtendParameter {
    private static final int RIGHT_ANGLE = 90;

    private final float top;

    private final float bottom;

    private final float left;

    private final float right;

    private final int rotateAngle;

    public ImageExtendParameter(float top, float bottom, float left, float right, int rotateAngle) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.rotateAngle = rotateAngle;
    }

    /**
     * true when every side is within 0 to 1, at least one is positive and the angle is a multiple
     * of 90
     */
    public boolean checkDetectParams(ImageExtendParameter parameter) {
        float[] sides = {parameter.top, parameter.bottom, parameter.left, parameter.right};
        float total = 0;
        for (float side : sides) {
            if (!(side >= 0 && side <= 1)) {
                return false;
            }
            total += side;
        }
        return total > 0 && parameter.rotateAngle % RIGHT_ANGLE == 0;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }
}

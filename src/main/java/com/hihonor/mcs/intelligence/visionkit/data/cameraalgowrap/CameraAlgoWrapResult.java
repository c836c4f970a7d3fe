package com.hihonor.mcs.intelligence.visionkit.data.cameraalgowrap;

/**
 * How far the picture moved since the previous frame of the same ability, in pixels.
 */
public class CameraAlgoWrapResult {
    private final float shiftX;

    private final float shiftY;

    public CameraAlgoWrapResult(float shiftX, float shiftY) {
        this.shiftX = shiftX;
        this.shiftY = shiftY;
    }

    public float getShiftX() {
        return shiftX;
    }

    public float getShiftY() {
        return shiftY;
    }
}

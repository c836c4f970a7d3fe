package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.smartpicker;

/**
 * Attributes of one face, each from 0 to 1: brightness, sharpness and the beauty score that
 * combines them. Travels as JSON.
 */
public class FaceAttributeResult {
    private String faceId;

    private float brightness;

    private float sharpness;

    private float beautyScore;

    public String getFaceId() {
        return faceId;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getSharpness() {
        return sharpness;
    }

    public float getBeautyScore() {
        return beautyScore;
    }
}

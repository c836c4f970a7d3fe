package com.hihonor.mcs.intelligence.visionkit.data.imagecuration;

/**
 * Scores of one photo, each from 0 to 1: clarity, exposure, face beauty (0 without faces) and the
 * total. Travels as JSON.
 */
public class PhotoCurationItemResult extends CurationItemResult {
    private double clarityScore;

    private double exposureScore;

    private double faceBeautyScore;

    private double scoreTotal;

    public double getClarityScore() {
        return clarityScore;
    }

    public double getExposureScore() {
        return exposureScore;
    }

    public double getFaceBeautyScore() {
        return faceBeautyScore;
    }

    public double getScoreTotal() {
        return scoreTotal;
    }
}

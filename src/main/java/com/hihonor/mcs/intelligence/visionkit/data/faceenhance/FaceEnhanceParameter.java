package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.os.Bundle;

/**
 * Tuning of face enhancement: the strength (0 to 1) and the quality score below which a face is
 * enhanced.
 */
public class FaceEnhanceParameter {
    private static final float DEFAULT_STRENGTH = 0.5f;

    private static final float DEFAULT_QUALITY_THRESHOLD = 0.5f;

    private final float strength;

    private final float qualityThreshold;

    public FaceEnhanceParameter() {
        this(DEFAULT_STRENGTH, DEFAULT_QUALITY_THRESHOLD);
    }

    public FaceEnhanceParameter(float strength, float qualityThreshold) {
        this.strength = strength;
        this.qualityThreshold = qualityThreshold;
    }

    /**
     * face_enhance_strength and face_quality_threshold
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat("face_enhance_strength", strength);
        bundle.putFloat("face_quality_threshold", qualityThreshold);
        return bundle;
    }
}

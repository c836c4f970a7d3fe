package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;

/**
 * Feature vector of a text (unit length).
 */
public class TextFeatureVector {
    private float[] vector;

    public float[] getVector() {
        return vector;
    }

    /**
     * Reads resultCode and text_feature_vector; 101 for no reply or no vector.
     */
    public VisionResult<TextFeatureVector> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        vector = bundle.getFloatArray("text_feature_vector");
        if (code != 0 || vector == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        return new VisionResult<>(0, this);
    }
}

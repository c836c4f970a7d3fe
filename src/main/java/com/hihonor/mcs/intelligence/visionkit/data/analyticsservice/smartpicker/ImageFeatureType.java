/*
 * Maps each smart picker feature constant to the fixed name string that getFeatureName returns,
 * e.g. FACE_SOLUTION gives face_solution.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.smartpicker;

/**
 * Features of the smart picker engine.
 */
public enum ImageFeatureType {
    FACE_SOLUTION("face_solution"),
    IMAGE_CURATION("image_curation");

    private final String featureName;

    ImageFeatureType(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureName() {
        return featureName;
    }
}

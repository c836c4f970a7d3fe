package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import java.io.Serializable;

/**
 * What a FaceEnhancer client may do: detect faces itself, and the features of featureType (a
 * combination of FEATURE_QUALITY_DETECT and FEATURE_ENHANCE). Travels in the client options.
 */
public class FaceEnhanceConfig implements Serializable {
    /**
     * face quality evaluation
     */
    public static final int FEATURE_QUALITY_DETECT = 2;

    /**
     * face enhancement
     */
    public static final int FEATURE_ENHANCE = 4;

    private static final long serialVersionUID = 1L;

    private final boolean isNeedFaceDetect;

    private final int featureType;

    public FaceEnhanceConfig(boolean isNeedFaceDetect, int featureType) {
        this.isNeedFaceDetect = isNeedFaceDetect;
        this.featureType = featureType;
    }

    public boolean isNeedFaceDetect() {
        return isNeedFaceDetect;
    }

    public int getFeatureType() {
        return featureType;
    }

    public static boolean isNeedQualityDetect(int featureType) {
        return (featureType & FEATURE_QUALITY_DETECT) != 0;
    }

    public static boolean isNeedEnhance(int featureType) {
        return (featureType & FEATURE_ENHANCE) != 0;
    }
}

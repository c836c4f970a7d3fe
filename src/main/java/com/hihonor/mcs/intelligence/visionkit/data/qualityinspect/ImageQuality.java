package com.hihonor.mcs.intelligence.visionkit.data.qualityinspect;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * A frame's score from 0 to 1: its clarity, or for shake scoring how steady it is against the
 * previous frame.
 */
public class ImageQuality {
    private float score;

    public float getScore() {
        return score;
    }

    /**
     * Reads resultCode and image_quality_score; 101 for no reply or no score.
     */
    public VisionResult<ImageQuality> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        if (code != 0 || !bundle.containsKey("image_quality_score")) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        score = bundle.getFloat("image_quality_score");
        return new VisionResult<>(0, this);
    }
}

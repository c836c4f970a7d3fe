package com.hihonor.mcs.intelligence.visionkit.data.imagecontentdescript;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * What an image shows, in words, and its aesthetics score from 0 to 1.
 */
public class ImageContentInfo {
    private String description;

    private float aestheticsScore;

    public String getDescription() {
        return description;
    }

    public float getAestheticsScore() {
        return aestheticsScore;
    }

    /**
     * Reads resultCode, image_content_description and image_aesthetics_score; 101 for no reply or
     * no description.
     */
    public VisionResult<ImageContentInfo> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        description = bundle.getString("image_content_description");
        aestheticsScore = bundle.getFloat("image_aesthetics_score");
        if (code != 0 || description == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        return new VisionResult<>(0, this);
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * Composition solution result: the crop rect (left, top, right, bottom) in the original image.
 */
public class CompositionSolutionResult {
    private int[] cropRect;

    public int[] getCropRect() {
        return cropRect;
    }

    /**
     * Reads resultCode and composition_crop_rect; 101 for no reply or no rect.
     */
    public VisionResult<CompositionSolutionResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        cropRect = bundle.getIntArray("composition_crop_rect");
        if (code != 0 || cropRect == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        return new VisionResult<>(0, this);
    }
}

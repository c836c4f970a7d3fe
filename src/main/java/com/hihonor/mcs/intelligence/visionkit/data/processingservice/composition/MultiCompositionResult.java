package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Crop rects (left, top, right, bottom) for several screens, in the order they were asked for.
 */
public class MultiCompositionResult {
    private final List<int[]> cropRects = new ArrayList<>();

    public List<int[]> getCropRects() {
        return cropRects;
    }

    /**
     * Reads resultCode and multi_composition_crop_rects (four values per screen); 101 for no reply.
     */
    public VisionResult<MultiCompositionResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        int[] rects = bundle.getIntArray("multi_composition_crop_rects");
        if (code != 0 || rects == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        for (int i = 0; i + 4 <= rects.length; i += 4) {
            cropRects.add(Arrays.copyOfRange(rects, i, i + 4));
        }
        return new VisionResult<>(0, this);
    }
}

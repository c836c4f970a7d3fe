package com.hihonor.mcs.intelligence.visionkit.data.composition;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where to place each title line (left, top, right, bottom), in the order of the word sizes given.
 */
public class TitleCompositionResultInfo {
    private final List<int[]> titleRects = new ArrayList<>();

    public List<int[]> getTitleRects() {
        return titleRects;
    }

    /**
     * Reads resultCode and smart_title_rects (four values per line); 101 for no reply.
     */
    public VisionResult<TitleCompositionResultInfo> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        int[] rects = bundle.getIntArray("smart_title_rects");
        if (code != 0 || rects == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        for (int i = 0; i + 4 <= rects.length; i += 4) {
            titleRects.add(Arrays.copyOfRange(rects, i, i + 4));
        }
        return new VisionResult<>(0, this);
    }
}

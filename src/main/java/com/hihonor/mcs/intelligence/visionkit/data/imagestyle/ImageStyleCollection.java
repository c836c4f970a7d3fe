/*
 * Parses the engine's reply listing its available style ids into this object and returns the
 * object inside a VisionResult. The style list stays empty until a conversion succeeds.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imagestyle;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the styles the engine offers.
 */
public class ImageStyleCollection {
    private List<String> styleList = new ArrayList<>();

    public List<String> getStyleList() {
        return styleList;
    }

    /**
     * Reads resultCode and image_style_list; 101 for no reply or no list.
     */
    public VisionResult<ImageStyleCollection> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        ArrayList<String> styles = bundle.getStringArrayList("image_style_list");
        // A zero code with no list becomes 101. Any nonzero engine code is passed on as is.
        if (code != 0 || styles == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        // The bundle's list itself replaces the initial empty one. An empty list from the engine
        // still counts as success.
        styleList = styles;
        return new VisionResult<>(0, this);
    }
}

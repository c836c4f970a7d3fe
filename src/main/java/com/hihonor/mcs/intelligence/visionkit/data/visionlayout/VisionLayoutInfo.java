package com.hihonor.mcs.intelligence.visionkit.data.visionlayout;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of a screen: its regions and the category the layout falls in. Travels as JSON.
 */
public class VisionLayoutInfo {
    /**
     * nothing but background
     */
    public static final int CATEGORY_BLANK = 0;

    /**
     * mostly text
     */
    public static final int CATEGORY_TEXT = 1;

    /**
     * mostly pictures
     */
    public static final int CATEGORY_IMAGE = 2;

    /**
     * text and pictures
     */
    public static final int CATEGORY_MIXED = 3;

    private int category;

    private List<VisionLayoutRegion> regions = new ArrayList<>();

    public int getCategory() {
        return category;
    }

    public List<VisionLayoutRegion> getRegions() {
        return regions;
    }

    /**
     * Reads resultCode and the JSON under vision_layout_result; 101 for no reply or no layout.
     */
    public VisionResult<VisionLayoutInfo> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        String json = bundle.getString("vision_layout_result");
        if (code != 0 || json == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        return new VisionResult<>(0, GsonUtil.getInstance().fromJson(json, VisionLayoutInfo.class));
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Text found in an image: the whole text and its blocks. Travels as JSON.
 */
public class Text {
    private String value = "";

    private List<TextBlock> blocks = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public List<TextBlock> getBlocks() {
        return blocks;
    }

    /**
     * Reads resultCode and the JSON under text_result; 101 for no reply or no text.
     */
    public VisionResult<Text> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        String json = bundle.getString("text_result");
        if (code != 0 || json == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        return new VisionResult<>(0, GsonUtil.getInstance().fromJson(json, Text.class));
    }
}

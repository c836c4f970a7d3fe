package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of a page: its text and the image areas beside it. Travels as JSON.
 */
public class LayoutEnhance {
    private Text text = new Text();

    private List<ImageInfo> imageInfoList = new ArrayList<>();

    public Text getText() {
        return text;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    /**
     * Reads resultCode and the JSON under layout_enhance_result; 101 for no reply or no layout.
     */
    public VisionResult<LayoutEnhance> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        String json = bundle.getString("layout_enhance_result");
        if (code != 0 || json == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        return new VisionResult<>(0, GsonUtil.getInstance().fromJson(json, LayoutEnhance.class));
    }
}

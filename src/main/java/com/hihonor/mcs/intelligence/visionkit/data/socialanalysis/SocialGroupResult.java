package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;

import java.util.List;

/**
 * The owner's social groups, each a list of person ids, largest first.
 */
public class SocialGroupResult {
    private List<List<String>> groups;

    public List<List<String>> getGroups() {
        return groups;
    }

    /**
     * Reads resultCode and social_group_result (JSON); 101 for no reply or no groups.
     */
    public VisionResult<SocialGroupResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        String json = bundle.getString("social_group_result");
        if (code != 0 || json == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        groups = GsonUtil.getInstance().fromJson(json, new TypeToken<List<List<String>>>() { }.getType());
        return new VisionResult<>(0, this);
    }
}

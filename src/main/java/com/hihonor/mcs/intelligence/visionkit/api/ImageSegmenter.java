/*
 * Reports whether the subject segmentation engine is usable on this device. It passes the engine
 * name to EngineInfoUtil, logs the FeatureAbility returned and returns that value unchanged; the
 * private constructor leaves only this static query.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

/**
 * Subject segmentation engine the composition solution's screen compose relies on.
 */
public final class ImageSegmenter {
    private static final String TAG = "ImageSegmenter";

    private static final String ENGINE_NAME = "image_segment_engine";

    private ImageSegmenter() {
    }

    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }
}

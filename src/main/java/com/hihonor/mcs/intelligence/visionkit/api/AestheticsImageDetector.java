/*
 * Looks up whether the aesthetics engine can be used: getAvailability passes the fixed engine name
 * to EngineInfoUtil, logs the returned FeatureAbility and hands it back unchanged.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

/**
 * Aesthetics engine the composition solution scores crops with.
 */
public final class AestheticsImageDetector {
    private static final String TAG = "AestheticsImageDetector";

    private static final String ENGINE_NAME = "aesthetics_image_engine";

    /**
     * Private so the class, which has only static members, is not instantiated from outside.
     */
    private AestheticsImageDetector() {
    }

    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }
}

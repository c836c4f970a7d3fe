/*
 * Reports whether the face enhance engine is usable on this device. It passes the engine name to
 * EngineInfoUtil, logs the FeatureAbility it gets back and returns that value unchanged.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

/**
 * Face enhancement engine of the face enhance solution.
 */
public final class FaceEnhanceDetector {
    private static final String TAG = "FaceEnhanceDetector";

    /**
     * Engine name handed to EngineInfoUtil for the availability query; the private constructor
     * leaves only this static query.
     */
    private static final String ENGINE_NAME = "face_enhance_engine";

    private FaceEnhanceDetector() {
    }

    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }
}

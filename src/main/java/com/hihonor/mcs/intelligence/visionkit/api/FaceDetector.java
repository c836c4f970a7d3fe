/*
 * Reports the face detection engine's availability as a one-entry map: getAbility asks
 * EngineInfoUtil about the fixed engine name, stores the answer under FaceEnhancer's feature key,
 * logs the map and returns it.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Face detection engine the face solutions rely on.
 */
public final class FaceDetector {
    private static final String TAG = "FaceDetector";

    private static final String ENGINE_NAME = "face_detect_engine";

    private FaceDetector() {
    }

    /**
     * The face detection ability under the key "face_detect_feature".
     */
    public static Map<String, FeatureAbility> getAbility(Context context) {
        // A new HashMap is built on each call, so a caller that adds entries does not change later
        // results.
        Map<String, FeatureAbility> abilities = new HashMap<>();
        abilities.put(FaceEnhancer.FACE_DETECT_FEATURE, EngineInfoUtil.getAvailability(context, ENGINE_NAME));
        VisionLog.info(TAG, "getAbility " + abilities);
        return abilities;
    }
}

/*
 * Reports whether the title layout engine is usable on this device. It passes the engine name to
 * EngineInfoUtil, logs the FeatureAbility it returns and hands that value back unchanged; the
 * private constructor leaves the static query as the only entry point.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

/**
 * Title layout engine the composition solution places titles with.
 */
public final class TitleCompositionDetector {
    private static final String TAG = "TitleCompositionDetector";

    private static final String ENGINE_NAME = "title_composition_engine";

    private TitleCompositionDetector() {
    }

    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }
}

package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialAnalysisRequest;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialAnalysisSupportType;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialGroupResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.Map;

/**
 * should be called in a worker thread, not in main thread
 *
 */
public class SocialAnalyser extends VisionBinderClient {
    private static final String ENGINE_NAME = "social_analysis_engine";
    private static final int PREPARE_WAIT_TIME = 5000;
    /**
     * Sixty times the sensitive-detect wait, since one analysis covers a whole request.
     */
    private static final int DETECT_WAIT_TIME = 60000;
    private static final String TAG = "SocialAnalyser";
    private static final String DEFAULT_MODEL_VERSION = "";
    /**
     * Cap of 300 for maxKeepAliveTimeMin in getClient.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 5 * 60;

    private SocialAnalyser(Context context, int keepAliveTimeMin, Map<Object, Object> hiAIConfig) {
        super(context, ENGINE_NAME, keepAliveTimeMin, hiAIConfig);
        baseBundle.putString("resource_info", ENGINE_NAME + DEFAULT_MODEL_VERSION);
    }

    /**
     * Returns 0 only when the request is usable, otherwise 200. All four fields are checked here
     * so convertToBundle is never reached with a null request, type, profile or graph.
     */
    private int checkRequest(SocialAnalysisRequest request) {
        if (request == null || request.getType() == null || request.getProfile() == null
            || request.getPersonGraph() == null) {
            VisionLog.error(TAG, "input cannot be null");
            return 200;
        }
        // The type must be listed in SUPPORT_TYPES; any other type gets the same 200 code as null
        // input.
        if (!SocialAnalysisSupportType.SUPPORT_TYPES.contains(request.getType())) {
            VisionLog.error(TAG, "type not support");
            return 200;
        }
        return 0;
    }

    /**
     * get engine status
     * @param context context
     * @return engine availability
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility availability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "social analysis engine status: " + availability);
        return availability;
    }

    /**
     * get instance of Social Analyser
     * @param context user context
     * @param maxKeepAliveTimeMin engine keep alive timeout (min)
     * @param businessName business name of app use this service
     * @param hiAIConfig config of engine
     * @return SocialAnalyser client
     */
    public static SocialAnalyser getClient(Context context, int maxKeepAliveTimeMin, String businessName,
        Map<Object, Object> hiAIConfig) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamps oversized values, e.g. 400 becomes 300; smaller values pass unchanged.
        if (maxKeepAliveTimeMin > MAX_KEEP_ALIVE_TIME) {
            maxKeepAliveTimeMin = MAX_KEEP_ALIVE_TIME;
        }
        // Writes businessName into the caller's map, replacing any earlier value; a null map
        // throws NullPointerException.
        hiAIConfig.put("businessName", businessName);
        return new SocialAnalyser(context, maxKeepAliveTimeMin, hiAIConfig);
    }

    /**
     * open the engine
     * @return result code, can access Engine if result code is success
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        return super.open(inputBundle, PREPARE_WAIT_TIME);
    }

    /**
     * sync social analysis, call in child thread
     * @param socialAnalysisRequest analysisRequest
     * @return analyze result
     */
    public VisionResult<SocialGroupResult> startSocialAnalyze(SocialAnalysisRequest socialAnalysisRequest) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Validation runs before any bundle is built, so a rejected request never reaches the
        // engine.
        int checkCode = checkRequest(socialAnalysisRequest);
        if (checkCode != 0) {
            // The result carries the check code with no data.
            return new VisionResult<>(checkCode, null);
        }
        Bundle input = socialAnalysisRequest.convertToBundle();
        Bundle resultBundle = super.process(input, DETECT_WAIT_TIME);
        return new SocialGroupResult().convertToVisionResult(resultBundle);
    }

    /**
     * close client, must not be called in main thread
     */
    public void close() {
        // Logs before throwing, so a misuse is recorded even if the caller catches the exception.
        if (isMainThread()) {
            VisionLog.error(TAG, "don't call vision api in main thread");
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        super.close(inputBundle);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}

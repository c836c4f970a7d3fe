package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.sensitivedetect.SensitiveInfo;
import com.hihonor.mcs.intelligence.visionkit.data.sensitivedetect.SensitiveWordMatchType;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.Map;

/**
 * Sensitive detector, check sensitive content.
 *
 */
public class SensitiveDetector extends VisionBinderClient {
    /**
     * Wait passed to process() for each detection; open() uses the longer PREPARE_WAIT_TIME
     * instead.
     */
    private static final int DETECT_WAIT_TIME = 1000;
    private static final int PREPARE_WAIT_TIME = 5000;
    /**
     * Upper bound for keepAliveTimes in getClient; smaller values, including zero or negative, are
     * passed on unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final String ENGINE_NAME = "sensitive_detect_engine";
    private static final String TAG = "SensitiveInfoDetector";

    private SensitiveDetector(Context context, int keepAliveTimeMin, Map<Object, Object> paramMap) {
        super(context, ENGINE_NAME, keepAliveTimeMin, paramMap);
        // resource_info carries the engine name alone.
        baseBundle.putString("resource_info", ENGINE_NAME + "");
    }

    /**
     * get Availability
     * @param context to get availability
     * @return FeatureAbility of the engine
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility responseCode = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + responseCode);
        return responseCode;
    }

    /**
     * SensitiveInfoDetector get a instance
     * @param context context
     * @param keepAliveTimes keep engine alive time (min)
     * @param businessName business name of app use this service
     * @param hiAIConfig hiai config
     * @return detect client
     */
    public static SensitiveDetector getClient(Context context, int keepAliveTimes,
            String businessName, Map<Object, Object> hiAIConfig) {
        // Rejects main-thread calls before the caller's config map is modified.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamps oversized requests, e.g. 90 becomes 60.
        if (keepAliveTimes > MAX_KEEP_ALIVE_TIME) {
            keepAliveTimes = MAX_KEEP_ALIVE_TIME;
        }
        // Writes into the caller's map, replacing any existing businessName; a null map throws
        // NullPointerException.
        hiAIConfig.put("businessName", businessName);
        return new SensitiveDetector(context, keepAliveTimes, hiAIConfig);
    }

    /**
     * Open visionkit server, fail if return not sucess.
     * user must deliver businessName first.
     * @return error code
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        return super.open(bundle, PREPARE_WAIT_TIME);
    }

    /**
     * sensitive word detect
     * @param wordType to detect type
     * @param text detect text
     * @return sensitive info
     */
    public VisionResult<SensitiveInfo> sensitiveWordDetect(SensitiveWordMatchType wordType, String text) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // check whether text is empty
        if (TextUtils.isEmpty(text)) {
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = new Bundle();
        // find the detect type
        if (wordType != null) {
            inputBundle.putInt("sensitive_match_type", wordType.getWordMatchType());
        }
        inputBundle.putString("sensitive_text_value", text);
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        return new SensitiveInfo().convertToVisionResult(resultBundle);
    }

    /**
     * close client, must not be called in main thread
     */
    public void close() {
        // Unlike the other calls, close logs the error before throwing.
        if (isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in " + "main thread");
        }
        Bundle inputBundle = new Bundle();
        super.close(inputBundle);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}

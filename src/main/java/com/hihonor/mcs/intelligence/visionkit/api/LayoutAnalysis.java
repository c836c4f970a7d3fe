package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.visionlayout.VisionLayoutInfo;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

/**
 * This class provides interface to analyze screen layout
 */
public class LayoutAnalysis extends VisionBinderClient {
    private static final String ENGINE_NAME = "layout_analysis_engine";
    private static final String TAG = "LayoutAnalysis";
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private LayoutAnalysis(Context context, int aliveInterval, Map<Object, Object> extraConfig) {
        // Same value as ENGINE_NAME.
        super(context, "layout_analysis_engine", aliveInterval, extraConfig);
        baseBundle.putString("resource_info", ENGINE_NAME);
    }

    /**
     * Get feature ability.
     *
     * @param context Identifies the context for the application.
     * @return the ability for this feature.
     */
    public static FeatureAbility getAvailability(Context context) {
        // Supported only when both vision_layout_engine and layout_analysis_engine report SUPPORT.
        // A non-SUPPORT value from the first is returned as is, and the second is not queried.
        FeatureAbility visionLayoutCode = EngineInfoUtil.getAvailability(context, "vision_layout_engine");
        VisionLog.info(TAG, "getAvailability,visionLayoutCode = " + visionLayoutCode);
        if (visionLayoutCode != FeatureAbility.SUPPORT) {
            return visionLayoutCode;
        }
        FeatureAbility code = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * get Bundle
     * @param image image data
     * @return Bundle
     */
    private Bundle getBundle(VisionImage image) {
        Bundle bundle = new Bundle();
        // A null target bitmap makes this return null, which layoutAnalysisCategory reports as
        // 200.
        Bitmap bitmap = getTargetBitmap(image);
        if (bitmap == null) {
            VisionLog.error(TAG, "target bitmap is null");
            return null;
        }
        bundle.putString("input_function_key", "fun_value_layout_analysis");
        bundle.putParcelable("input_image_key", bitmap);
        VisionLog.debug(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        return bundle;
    }

    /**
     * Get LayoutAnalysis entity.
     * Must not be called in the main thread.
     *
     * @param context - context
     * @param aliveInterval - engine load to timeout
     * @param businessName - The service_id applying for the engine
     * @param extraConfig - Other parameters, used to pass other extended parameters in the future.
     * @return LayoutAnalysis instance
     */
    public static LayoutAnalysis getClient(Context context, int aliveInterval, String businessName,
                                        Map<Object, Object> extraConfig) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int realAlive = aliveInterval;
        // Keep-alive is capped at 60; smaller values, including zero and negatives, pass
        // unchanged.
        if (aliveInterval > MAX_KEEP_ALIVE_TIME) {
            realAlive = MAX_KEEP_ALIVE_TIME;
        }
        // extraConfig must be non-null and writable; businessName is written into the caller's
        // map.
        extraConfig.put("businessName", businessName);
        return new LayoutAnalysis(context, realAlive, extraConfig);
    }

    /**
     * close engine
     */
    public void close() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * Get tag
     *
     * @return TAG
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Analyze layout category
     * @param inputImage input Image
     * @return VisionResult
     */
    public VisionResult<VisionLayoutInfo> layoutAnalysisCategory(VisionImage inputImage) {
        VisionLog.info(TAG, "layoutAnalysis in");
        // Check if the call is being used in the main thread
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Verify that the incoming bitmap is valid
        if (BitmapUtils.checkImageValid(inputImage) == false) {
            return new VisionResult <>(200, null);
        }
        Bundle m_Bundle = getBundle(inputImage);
        // Null or empty request bundle is reported as 200, the same code as an invalid image.
        if (m_Bundle == null || m_Bundle.isEmpty()) {
            return new VisionResult <>(200, null);
        }
        // Waits up to 1000 for the engine. A null reply maps to 101.
        Bundle result = super.process(m_Bundle, 1000);
        if (result == null) {
            return new VisionResult <>(101, null);
        }
        return new VisionLayoutInfo().convertToVisionResult(result);
    }

    /**
     * Open engine with vision callback.
     *
     * @return int
     * @throws IllegalThreadStateException -
     */
    public int open() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Open waits up to 5000 for the engine to become ready.
        return super.open(new Bundle(), 5000);
    }
}

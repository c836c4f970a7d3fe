package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.ConnCallBack;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.infoextractionservice.RecognizeAndRouteResult;
import com.hihonor.mcs.intelligence.visionkit.data.infoextractionservice.RecognizeResult;
import com.hihonor.mcs.intelligence.visionkit.data.infoextractionservice.RouteResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

/**
 * Code recognition processing interface
 */
public class CodeScanner extends VisionBinderClient {
    private static final String TAG = "CodeScanner";
    /**
     * This engine differs from CodeScanDetect's. One engine serves recognize, recognizeAndRoute
     * and route, and the "bundle_key_function_type" value tells them apart.
     */
    private static final String ENGINE_NAME = "code_scan_route_engine";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final int PREPARE_WAIT_TIME = 5 * 1000;
    private static final int DETECT_WAIT_TIME = 5 * 1000;

    private CodeScanner(Context context, int keepAliveTime, Map<Object, Object> conditionMap) {
        super(context, ENGINE_NAME, keepAliveTime, conditionMap);
    }

    /**
     * get FeatureAbility  of Engine
     *
     * @param context the content
     * @return availability
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,codeScannerAbility = " + ability);
        // Both this engine and "preload_code_engine" must report SUPPORT. The first status that is
        // not SUPPORT is returned, and the preload engine is only queried when the main engine is
        // supported.
        if (!FeatureAbility.SUPPORT.equals(ability)) {
            return ability;
        }
        FeatureAbility preloadAbility = EngineInfoUtil.getAvailability(context, "preload_code_engine");
        VisionLog.info(TAG, "getAvailability,preloadCodeAbility = " + preloadAbility);
        if (!FeatureAbility.SUPPORT.equals(preloadAbility)) {
            return preloadAbility;
        }
        return ability;
    }

    /**
     * Get an instance of the code scan client
     *
     * @param context         the context
     * @param keepAliveTime   keep alive time
     * @param conditionMap    condition map
     * @return CodeScanner
     */
    public static CodeScanner getClient(Context context, int keepAliveTime, String businessName,
                                        Map<Object, Object> conditionMap) {
        // Must run off the main thread. keepAliveTime is capped at 60, so 90 becomes 60. The
        // caller's conditionMap must be mutable and gets its "businessName" entry overwritten.
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        conditionMap.put("businessName", businessName);
        return new CodeScanner(context, keepAliveTime, conditionMap);
    }

    /**
     * create CodeScanner with a connection callback
     * {@link #getClient}
     */
    @Deprecated
    private CodeScanner(Context context, int keepAliveTime, ConnCallBack connCallBack,
                        Map<Object, Object> conditionMap) {
        // Same as the other constructor, but also hands connCallBack to the base client.
        super(context, ENGINE_NAME, keepAliveTime, connCallBack, conditionMap);
    }

    /**
     * create CodeScanner instance, it must not be called in the main thread.
     *
     * @param context         the context
     * @param keepAliveTime   keep alive time, max is 60
     * @param conditionMap    condition map
     * @param connCallBack    connection callback
     * @return CodeScanner    instance of CodeScanner.
     * {@link #getClient}
     */
    @Deprecated
    public static CodeScanner getClient(Context context, int keepAliveTime, String businessName,
                                        ConnCallBack connCallBack, Map<Object, Object> conditionMap) {
        // Same thread rule, keep-alive cap and conditionMap rule as the non-deprecated getClient.
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        conditionMap.put("businessName", businessName);
        return new CodeScanner(context, keepAliveTime, connCallBack, conditionMap);
    }

    private VisionResult<RecognizeResult> recognizeBitmap(Bitmap bitmap) {
        VisionLog.info(TAG, "start recognize process");

        // A rejected bitmap returns 200 with null data and sends no request to the engine.
        if (!BitmapUtils.checkImageValid(bitmap)) {
            VisionLog.error(TAG, "bitmap is unavailable");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putParcelable("bitmap_input", bitmap);
        // Function type 1 selects plain recognition. recognizeBitmapAndRoute sends 2 and route
        // sends 3.
        inputBundle.putInt("bundle_key_function_type", 1);
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        return new RecognizeResult().convertToVisionResult(resultBundle);
    }

    /**
     * recognize and route the code in the bitmap
     *
     * @param bitmap the input bitmap
     * @return a RecognizeAndRouteResult
     */
    private VisionResult<RecognizeAndRouteResult> recognizeBitmapAndRoute(Bitmap bitmap) {
        VisionLog.info(TAG, "start recognizeAndRoute process");

        if (!BitmapUtils.checkImageValid(bitmap)) {
            VisionLog.error(TAG, "bitmap is unavailable");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putParcelable("bitmap_input", bitmap);
        // Function type 2 asks the engine to recognize and route in one request.
        inputBundle.putInt("bundle_key_function_type", 2);
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        return new RecognizeAndRouteResult().convertToVisionResult(resultBundle);
    }

    /**
     * close CodeScanner client.
     */
    public void close() {
        if (VisionBinderClient.isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        Bundle inputBundle = new Bundle();
        super.close(inputBundle);
    }

    /**
     * get Tag of CodeScanner
     *
     * @return TAG
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * prepare client work
     *
     * @return VisionStatus
     */
    public int open() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        return super.open(inputBundle, PREPARE_WAIT_TIME);
    }

    /**
     * recognize Code from VisionImage
     *
     * @param visionImage the input image
     * @return a RecognizeResult
     */
    public VisionResult<RecognizeResult> recognize(VisionImage visionImage) {
        // Only a null VisionImage is caught here. A null bitmap inside it is left to
        // recognizeBitmap's check.
        if (visionImage == null) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<>(200, null);
        }
        return recognizeBitmap(visionImage.getBitmap());
    }

    /**
     * recognizeAndRoute Code from VisionImage
     *
     * @param visionImage the input image
     * @return a RecognizeAndRouteResult
     */
    public VisionResult<RecognizeAndRouteResult> recognizeAndRoute(VisionImage visionImage) {
        if (visionImage == null) {
            VisionLog.error(TAG, "visionImage is null is null");
            return new VisionResult<>(200, null);
        }
        return recognizeBitmapAndRoute(visionImage.getBitmap());
    }

    /**
     * route codeValue if the codeType is 0 or 5
     *
     * @param codeType   code type
     * @param codeScene  router scene
     * @param codeValue  code value
     * @return  a RouteResult
     */
    public VisionResult<RouteResult> route(int codeScene, int codeType, String codeValue) {
        VisionLog.info(TAG, "start route process");

        // A null or empty value, or any codeType other than 0 or 5, returns 200 with null data
        // before any request is sent.
        if (TextUtils.isEmpty(codeValue)) {
            VisionLog.info(TAG, "codeValue is null or empty");
            return new VisionResult<>(200, null);
        }
        if (codeType != 0 && codeType != 5) {
            VisionLog.info(TAG, "codeType is" + codeType + ",can not be routed");
            return new VisionResult<>(200, null);
        }

        Bundle inputBundle = new Bundle();
        // codeScene is forwarded without a range check.
        inputBundle.putInt("bundle_key_router_scene", codeScene);
        inputBundle.putString("bundle_key_code_value", codeValue);
        inputBundle.putInt("bundle_key_code_type", codeType);
        inputBundle.putInt("bundle_key_function_type", 3);

        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        return new RouteResult().convertToVisionResult(resultBundle);
    }
}

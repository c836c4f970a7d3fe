package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

/**
 * the class of OrderClassifier
 */
public class OrderClassifier extends VisionBinderClient {
    /**
     *  Log Tag.
     */
    private static final String TAG = "OrderClassifier";

    private static final String ENGINE_NAME = "order_classify_engine";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Error result code.
     */
    public static final int ERROR_RESULT_CODE = -1;

    /**
     * Registers this engine name with an empty model version under resource_info in the inherited
     * baseBundle.
     */
    private OrderClassifier(Context context, int expiredTime, Map<Object, Object> extraParam) {
        super(context, ENGINE_NAME, expiredTime, extraParam);

        Bundle resourceBundle = new Bundle();
        resourceBundle.putString(ENGINE_NAME, "");
        baseBundle.putParcelable("resource_info", resourceBundle);
    }

    /**
     * order classifier availability interface
     *
     * @param context application context
     * @return FeatureAbility bundle
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility result = EngineInfoUtil.getAvailability(context, ENGINE_NAME);

        VisionLog.debug(TAG, "getAvailability,code = " + result);
        return result;
    }

    /**
     * get the instance of new OrderClassifier
     *
     * @param context application context
     * @param expiredTime client life keep alive time
     * @return the instance of new OrderClassifier
     */
    public static OrderClassifier getClient(Context context, int expiredTime, String businessInfo,
            Map<Object, Object> extraParam) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Keep-alive is capped at 60, and smaller values are passed on unchanged.
        if (expiredTime > MAX_KEEP_ALIVE_TIME) {
            expiredTime = MAX_KEEP_ALIVE_TIME;
        }
        // This writes into the caller's map, which must be non-null and mutable. Existing values
        // for these keys are replaced.
        extraParam.put("serviceNameKey",
                ServiceManager.VisionSubService.VISION_FEATURE_EXTRACT_SERVICE);
        extraParam.put("businessName", businessInfo);
        return new OrderClassifier(context, expiredTime, extraParam);
    }

    private Bundle processInputData(VisionImage visionImage) {
        VisionLog.debug(TAG, "get clipCategoryExtract Bundle");
        Bitmap targetBitmap = getTargetBitmap(visionImage);
        // A null bitmap from getTargetBitmap aborts the call, and categoryClassify then reports
        // code 200.
        if (targetBitmap == null) {
            VisionLog.warn(TAG, "resize failed");
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("input_image_key", targetBitmap);
        // Names the function the service runs on this bitmap.
        bundle.putString("input_function_key",
                "fun_order_classify");
        return bundle;
    }

    /**
     * classify the order category of an image
     *
     * @param visionImage source image to classify
     * @return VisionResult with the category, or an error code
     */
    public VisionResult<Integer> categoryClassify(VisionImage visionImage) {
        VisionLog.info(TAG, "categoryClassify in");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // judge whether the pic is valid
        if (!BitmapUtils.checkImageValid(visionImage)) {
            VisionLog.warn(TAG, "checkImageValid fail");
            // Invalid input returns code 200 before any call to the service.
            return new VisionResult<>(200, null);
        }

        // transfer bitmap to bundle
        Bundle bundle = processInputData(visionImage);
        if (bundle == null) {
            VisionLog.warn(TAG, "inputBundle is null");
            return new VisionResult<>(200, null);
        }

        // Waits at most 1000 ms here, a fifth of the 5000 ms used by open.
        Bundle outputBundle = super.process(bundle, 1000);
        // -1 is the result for a null reply, a missing key, and an engine reply of -1 alike. All
        // three produce code 101.
        int categoryInfo = ERROR_RESULT_CODE;
        if (outputBundle != null) {
            categoryInfo = outputBundle.getInt("order_classify_output",
                    ERROR_RESULT_CODE);
        }

        if (categoryInfo == ERROR_RESULT_CODE) {
            return new VisionResult<Integer>(101, null);
        }

        // Code 0 carries the category value read from the reply.
        return new VisionResult<Integer>(0, categoryInfo);
    }

    /**
     * close method used for disconnected
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * the method of establishing the link
     *
     * @return connection result
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), 5000);
    }
}

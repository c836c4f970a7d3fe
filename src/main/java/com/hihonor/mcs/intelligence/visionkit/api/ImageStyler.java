package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagestyle.ImageStyleCollection;
import com.hihonor.mcs.intelligence.visionkit.data.imagestyle.ImageStyleParamter;
import com.hihonor.mcs.intelligence.visionkit.data.imagestyle.ImageStyleResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Client for the image style engine: style processing and style list queries. Every public engine
 * call throws IllegalThreadStateException on the main thread.
 */
public class ImageStyler extends VisionBinderClient {
    private static final String ENGINE_NAME  = "image_style_engine";
    private static final String TAG = "ImageStyler";
    private static final int DEFAULT_WAIT_TIME = 5000;
    /**
     * Style processing may wait up to 20000, while open and the style list query use 5000.
     */
    private static final int PROCESS_WAIT_TIME = 20000;
    private static final int FILE_LIMIT_SIZE = 5 * 1024 * 1024;
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private ImageStyler(Context context, int aliveInterval, Map<Object, Object> extraConfig) {
        super(context, ENGINE_NAME, aliveInterval, extraConfig);
        baseBundle.putString("resource_info", ENGINE_NAME);
    }

    /**
     * Get feature ability
     * @param context - Context.
     * @return FeatureAbility
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code =  EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * 权限认证默认false
     * @param context - Context.
     * @param aliveInterval - aliveInterval.
     * @param businessName - businessName.
     * @param extraConfig - Other parameters, used to pass other extended parameters in the future.
     * @return ImageStyler
     */
    public static ImageStyler getClient(Context context, int aliveInterval, String businessName,
            Map<Object, Object> extraConfig) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int realAlive = aliveInterval;
        // Keep-alive is capped at 60, so 120 becomes 60.
        if (aliveInterval > MAX_KEEP_ALIVE_TIME) {
            realAlive = MAX_KEEP_ALIVE_TIME;
        }
        // Defaults to false. Only a Boolean value in extraConfig is honoured; any other type, such
        // as the string "true", is replaced by false.
        Boolean isAuthorization = false;
        if (extraConfig != null && extraConfig.containsKey("isAuthorization")) {
            Object isAuthorizationObj = extraConfig.getOrDefault("isAuthorization", false);
            if (isAuthorizationObj instanceof Boolean) {
                isAuthorization = (Boolean) isAuthorizationObj;
            }
        }
        // The normalized Boolean is written back, so the map always carries isAuthorization. A
        // null extraConfig gets a new map; a given one must be writable.
        if (extraConfig == null) {
            extraConfig = new HashMap<>();
        }
        extraConfig.put("businessName", businessName);
        extraConfig.put("isAuthorization",isAuthorization);
        return new ImageStyler(context, realAlive, extraConfig);
    }

    /**
     * Get image style engine version.
     *
     * @param context - Context.
     * @return String
     */
    public static String getEngineVersion(Context context) {
        String version = EngineInfoUtil.getPluginEngineVersionInfo(context, ENGINE_NAME);
        VisionLog.info(TAG, "get engine version: " + version);
        return version;
    }

    /**
     * Cancel engine.
     *
     * @return int
     * @throws IllegalThreadStateException -
     */
    public int cancel() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.cancel(new Bundle());
    }

    /**
     * Close Engine.
     */
    public void close() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * get tag
     *
     * @return this class name
     */
    @Override
    protected String getTag() {
        return TAG;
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
        return super.open(new Bundle(), DEFAULT_WAIT_TIME);
    }

    /**
     * Callback recognizes the result package.
     *
     * @param inimg - Pass in image data.
     * @param paramter - Style parameters
     * @return VisionResult<ImageStyleResult>
     * @code VisionResult<ImageStyleResult> callback recognition results.
     */
    public VisionResult<ImageStyleResult> process(VisionImage inimg, ImageStyleParamter paramter) {
        VisionLog.info(TAG,"process entry...");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // paramter and its style id must be non-null. An invalid image or empty style id returns
        // 200 without an engine call.
        if ( BitmapUtils.checkImageValid(inimg) == false || paramter.getStyleid().isEmpty()) {
            return new VisionResult<>(200, null);
        }
        Bundle bundle = new Bundle();
        // The same engine serves both processing and the list query; this key selects which one
        // runs.
        bundle.putString("image_style_detect_func", "image_style_process");
        bundle.putString("image_style_id", paramter.getStyleid());
        bundle.putParcelable("input_image_key",inimg.getBitmap());
        Bundle result = super.process(bundle, PROCESS_WAIT_TIME);
        // The result bundle is passed on unchecked, null included, to ImageStyleResult for
        // conversion.
        return new ImageStyleResult().convertToVisionResult(result);
    }

    /**
     * Callback api get style list.
     *
     * @return VisionResult<ImageStyleCollection>
     * @code VisionResult<ImageStyleCollection> callback  get style list.
     */
    public VisionResult<ImageStyleCollection> queryStyleList() {
        VisionLog.info(TAG,"queryStyleList entry...");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        bundle.putString("image_style_detect_func", "image_style_query_list");
        Bundle result = super.process(bundle, DEFAULT_WAIT_TIME);
        return new ImageStyleCollection().convertToVisionResult(result);
    }
}

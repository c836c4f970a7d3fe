package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imageextend.ImageExtendParameter;
import com.hihonor.mcs.intelligence.visionkit.data.imageextend.ImageExtendResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 图像画布扩展
 *
 */
@SuppressLint("RestrictedApi")
public class ImageExtender extends VisionBinderClient {
    private static final String ENGINE_NAME = "image_extend_engine";

    private static final String TAG = "ImageExtender";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int DETECT_WAIT_TIME = 20000;

    /**
     * visionApi goes to the base client, but the model file is always looked up under ENGINE_NAME.
     */
    protected ImageExtender(@NonNull Context context, @NonNull String visionApi, int outTime, @NonNull Map<Object, Object> params) {
        super(context, visionApi, outTime, params);
        final String defaultModelVersion = "";
        boolean isAuthorization = false;
        // isAuthorization defaults to false. A value under that key that is not a Boolean is
        // ignored rather than rejected.
        if (params != null && params.containsKey("isAuthorization")) {
            Object authorization = params.getOrDefault("isAuthorization", Boolean.FALSE);
            if (authorization instanceof Boolean) {
                isAuthorization = (boolean) authorization;
            }
        }

        this.baseBundle.putBoolean("isAuthorization", isAuthorization);
        this.baseBundle.putParcelable("resource_info", EngineInfoUtil.getEngineModelFile(
                ENGINE_NAME, defaultModelVersion));
        // Each client instance gets its own random session id, stored in baseBundle.
        UUID uuid = UUID.randomUUID();
        baseBundle.putString("clientSessionId", uuid.toString());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 根据当前设备支持的能力，获取能力可用信息。
     *
     * @param context 上下文
     * @return 能力可用信息
     */
    public static FeatureAbility getAvailability(@NonNull Context context) {
        FeatureAbility availability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + availability);
        return availability;
    }

    /**
     * 获取探测算法的引用
     *
     * @param context 上下文
     * @param keepTime 用户连接算法服务的保持时间，超过多久内不调用算法服务，算法服务就会销毁
     * @param businessName 上报埋点的包名
     * @param params 获取指定的版本客户端执行类
     * @return ImageExtender
     */
    public static ImageExtender getClient(@NonNull Context context, int keepTime,
                                          @NonNull String businessName,
                                          @NonNull Map<Object,Object> params) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamps only from above: 90 becomes 60, while smaller values, zero and negatives pass
        // through unchanged.
        int inputKeepAliveTime = keepTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME
                : keepTime;
        // This writes into the caller's map, so the map passed in is changed.
        params.put("businessName", businessName);
        return new ImageExtender(context, ENGINE_NAME, inputKeepAliveTime, params);
    }

    /**
     * 创建client并准备就绪
     *
     * @return 错误码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 执行算法处理
     *
     * @param image        图片
     * @param extractParameter  扩展参数
     * @return 返回canvas扩展后的图片
     */
    public VisionResult<ImageExtendResult> process(@NonNull VisionImage image,
                                                   @NonNull ImageExtendParameter extractParameter) {
        VisionLog.info(TAG, "imageExtender process start");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The image is checked first, then the parameters. Either failure returns 200 with a null
        // result, and the engine is never called.
        if (!BitmapUtils.checkImageValid(image)) {
            VisionLog.error(TAG, "VisionImage is illegal");
            return new VisionResult<>(200, null);
        }
        if (extractParameter == null || !extractParameter.checkDetectParams(extractParameter)) {
            VisionLog.error(TAG, "ImageExtendParameter is illegal");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getBundle(image, extractParameter);
        if (inputBundle.isEmpty()) {
            VisionLog.error(TAG, "inputBundle is illegal");
            return new VisionResult<>(200, null);
        }
        // The reply bundle is handed to ImageExtendResult whatever its code. No result code is
        // checked here.
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        return new ImageExtendResult().convertToVisionResult(resultBundle);
    }

    /**
     * Packs the target bitmap, the four extend values and the rotate angle under fixed keys.
     */
    private Bundle getBundle(@NonNull VisionImage image, @NonNull ImageExtendParameter parameter) {
        Bundle inputBundle = new Bundle();
        inputBundle.putParcelable("input_image_key", getTargetBitmap(image));
        inputBundle.putFloat("imageExtendTop", parameter.getTop());
        inputBundle.putFloat("imageExtendBottom", parameter.getBottom());
        inputBundle.putFloat("imageExtendLeft", parameter.getLeft());
        inputBundle.putFloat("imageExtendRight", parameter.getRight());
        inputBundle.putInt("imageExtendRotateAngle", parameter.getRotateAngle());
        return inputBundle;
    }

    /**
     * 取消执行算法处理
     *
     * @return 返回cancel状态码
     */
    public int cancel() {
        VisionLog.info(TAG, "imageExtender cancel start");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.cancel(new Bundle());
    }

    /**
     * close 释放资源
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * 获取引擎版本
     *
     * @param context 上下文
     * @return 引擎版本
     */
    public static String getEngineVersion(@NonNull Context context) {
        String modelVersion = EngineInfoUtil.getPluginEngineVersionInfo(context, ENGINE_NAME);
        VisionLog.info(TAG, "get engine version: " + modelVersion);
        return modelVersion;
    }
}

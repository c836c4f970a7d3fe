package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagelabel.FeatureResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagelabel.InputFeature;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.Map;

/**
 * descrition:图片特征服务
 *         【获取设备端引擎】函数名：getAvailability
 *         【实例化引擎】函数名: getClient
 *         【连接到引擎】函数名：open
 *         【计算特征相似度】函数名：calculateSimilarity
 *         【断开与引擎连接】函数名：close
 */
public class FeatureDetector extends VisionBinderClient {
    /**
     * TAG
     */
    private static final String TAG = "FeatureDetector";

    /**
     * 服务名字
     */
    private static final String ENGINE_NAME = "image_feature_engine";

    /**
     * 最大保活服务时间
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * 默认模型版本
     */
    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * 相似度计算超时时间
     */
    private static final int DETECT_WAIT_TIME = 5000;

    /**
     * prepare接口超时时间
     */
    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * The resource info is keyed by the engine name with an empty default model version.
     */
    private FeatureDetector(Context context, int keepAlive, Map<Object, Object> extraInfo) {
        super(context,ENGINE_NAME,keepAlive,extraInfo);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 静态方法，用于获取FeatureDetector实例，并传递相关参数
     *
     * @param context 传入的上下文
     * @param keepAlive 接口的保活时间，超过MAX_KEEP_ALIVE_TIME时取MAX_KEEP_ALIVE_TIME
     * @param businessName 用于区分不同的业务,由业务方设置
     * @param extraInfo 用于传递一些额外信息
     * @return 返回一个FeatureDetector实例。
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    @NonNull
    public static FeatureDetector getClient(@NonNull final Context context, int keepAlive,String businessName, @NonNull Map<Object, Object> extraInfo) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the upper bound is clamped: 90 becomes 60, while 30 and negative values are kept.
        int keepAliveTime = keepAlive>MAX_KEEP_ALIVE_TIME?MAX_KEEP_ALIVE_TIME:keepAlive;
        // Unlike the fraud and quality clients, no serviceNameKey is added here; only businessName
        // is written into the caller's map.
        extraInfo.put("businessName",businessName);
        return new FeatureDetector(context,keepAliveTime,extraInfo);
    }

    /**
     * 该方法用于获取某个引擎能力
     *
     * @param context - 上下文对象
     * @return FeatureAbility
     * @see FeatureAbility
     * @see EngineInfoUtil#getAvailability
     */
    @NonNull
    public static FeatureAbility getAvailability(@NonNull Context context) {
        FeatureAbility availability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability,code = " + availability);
        return availability;
    }

    /**
     * 该方法用于建立服务连接
     *
     * @return int - 连接结果码
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    public int open() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle input = new Bundle();
        return super.open(input, PREPARE_WAIT_TIME);
    }

    /**
     * 该方法用于关闭服务连接
     *
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    public void close() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Closes with an empty bundle.
        VisionLog.info(TAG, "close");
        // 构建空包，防止报错
        Bundle closeInput = new Bundle();
        super.close(closeInput);
    }

    /**
     * The whole InputFeature is sent to the service as a single JSON string.
     */
    private Bundle getSimilarityCalculateBundle(InputFeature inputFeature) {
        Bundle result = new Bundle();
        Gson gson = new Gson();
        String inputStr = gson.toJson(inputFeature);
        result.putString("label_calculate_similarity_input", inputStr);
        // Function code 5 selects the operation on the service side and must match the value the
        // service expects for similarity.
        result.putInt("image_label_detect_fuc", 5);
        return result;
    }

    /**
     * 该方法用于计算传入特征的相似度，返回计算结果
     *
     * @param inputFeature 包含当前数据信息
     * @return VisionResult<FeatureResult>
     */
    @NonNull
    public VisionResult<FeatureResult> calculateSimilarity(@NonNull InputFeature inputFeature) {
        VisionLog.debug(TAG, "start image remove similarity");
        if (VisionBinderClient.isMainThread()) {
            // The main-thread check runs before input validation, so a null input on the main
            // thread still throws.
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        /* 输入特征为空时直接返回，不调用服务 */
        if (inputFeature == null || inputFeature.getData() == null || inputFeature.getData().size() == 0) {
            VisionLog.error(TAG, "inputFeature is null");
            return new VisionResult<FeatureResult>(200, null);
        }
        Bundle inBundle = getSimilarityCalculateBundle(inputFeature);
        Bundle outBundle = super.process(inBundle, DETECT_WAIT_TIME);
        // The reply bundle is converted as is; no local check is made on the result code.
        return new FeatureResult().convertToVisionResult(outBundle);
    }


}

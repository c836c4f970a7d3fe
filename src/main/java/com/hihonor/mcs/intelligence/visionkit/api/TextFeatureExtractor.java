package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.TextFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 文本特征提取
 */
public class TextFeatureExtractor extends VisionBinderClient {
    private static final String TAG = "TextFeatureExtractor";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int MAX_TEXT_CLIP_WAIT_TIME = 1000;

    private static final int MAX_TEXT_LENGTH = 50;

    private static final String DEFAULT_MODEL_VERSION = "";

    // text feature extract engine name
    private static final String ENGINE_NAME = "text_feature_extract_engine";

    private TextFeatureExtractor(Context context, int keepAliveTime, String modelVersion,
            Map<Object, Object> configInfo) {
        super(context, ENGINE_NAME, keepAliveTime, configInfo);
        ResourceInfo resourceInfo = new ResourceInfo(ENGINE_NAME, modelVersion);
        baseBundle.putParcelable("resource_info", resourceInfo);
    }

    /**
     * 构造函数
     *
     * @param context       context
     * @param keepAliveTime 存活的时间
     * @param modelVersion  模型版本号, 为空白时使用支持的最高版本
     * @param businessName  业务名
     * @param configInfo    配置信息
     * @return TextFeatureExtractor 文本特征提取引擎
     */
    public static TextFeatureExtractor getClient(Context context, int keepAliveTime, String modelVersion,
            String businessName, Map<Object, Object> configInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int keepAliveTimeParam = keepAliveTime;
        // Values above 60 are capped at 60. Lower values pass through unchanged.
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTimeParam = MAX_KEEP_ALIVE_TIME;
        }
        // Queried before validation because both blank handling and the final check depend on this
        // list.
        List<String> modelVersionList = getModelVersion(context);
        String modelVersionParam = modelVersion;
        int len = modelVersion.length();
        boolean isBlank = true;
        // Scans by code point and stops at the first non-whitespace one. An empty string stays
        // blank.
        for (int offset = 0; offset < len; ) {
            int codePoint = modelVersion.codePointAt(offset);
            if (Character.isWhitespace(codePoint)) {
                offset = offset + Character.charCount(codePoint);
            } else {
                isBlank = false;
                break;
            }
        }
        // blank model version: use the highest supported one
        if (isBlank && !modelVersionList.isEmpty()) {
            // Versions are compared part by part, numeric parts by value, so the highest is picked.
            modelVersionParam = Collections.max(modelVersionList, TextFeatureExtractor::compareVersion);
        }
        // The caller's map is modified in place before use.
        configInfo.put("businessName", businessName);
        configInfo.put("serviceNameKey",
                ServiceManager.VisionSubService.VISION_FEATURE_EXTRACT_SERVICE);
        // Any version the engine does not list, including a blank input when the list is empty,
        // returns null instead of a client.
        if (modelVersionList.contains(modelVersionParam)) {
            return new TextFeatureExtractor(context, keepAliveTimeParam, modelVersionParam, configInfo);
        } else {
            VisionLog.error(TAG, "support model versions is " + modelVersionList
                    + " input model versions is error : " + modelVersionParam);
            return null;
        }
    }

    /**
     * 构造函数
     *
     * @param context       context
     * @param keepAliveTime 存活的时间
     * @param businessName  业务名
     * @param configInfo    配置信息
     * @return TextFeatureExtractor 文本特征提取引擎
     */
    public static TextFeatureExtractor getClient(Context context, int keepAliveTime,
            String businessName, Map<Object, Object> configInfo) {
        return getClient(context, keepAliveTime, DEFAULT_MODEL_VERSION, businessName, configInfo);
    }

    /**
     * getModelVersion 获取模型版本信息
     *
     * @param context 上下文
     * @return 模型版本信息
     */
    public static List<String> getModelVersion(Context context) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "get text model version");
        return EngineInfoUtil.getModelVersion(context, "getTextModelVersion");
    }

    /**
     * getAvailability  获取是否支持文本特征提取
     *
     * @param context 应用上下文
     * @return 是否支持文本特征提取
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * open 初始化文本特征提取引擎
     *
     * @return 执行结果
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), 5000);
    }

    /**
     * close 关闭文本特征提取引擎
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * textFeatureExtract 文本特征向量提取
     *
     * @param inputText 输入文本
     * @return VisionResult<TextFeatureVector> 输出文本转换成的特征向量
     */
    public VisionResult<TextFeatureVector> textFeatureExtract(String inputText) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Empty text and text longer than 50 UTF-16 chars are both rejected with code 200 before
        // the service is called.
        if (TextUtils.isEmpty(inputText) || inputText.length() > MAX_TEXT_LENGTH) {
            VisionLog.error(TAG, "input text is null");
            return new VisionResult<>(200, null);
        }
        // 输入参数转换Bundle
        Bundle inputData = processInputData(inputText);
        // Waits at most 1000 ms for the engine.
        Bundle outputData = super.process(inputData, MAX_TEXT_CLIP_WAIT_TIME);

        // 解析输出Bundle
        return new TextFeatureVector().convertToVisionResult(outputData);
    }

    static int compareVersion(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        int count = Math.min(firstParts.length, secondParts.length);
        for (int i = 0; i < count; i++) {
            String firstPart = firstParts[i];
            String secondPart = secondParts[i];
            int result;
            if (TextUtils.isDigitsOnly(firstPart) && TextUtils.isDigitsOnly(secondPart)) {
                firstPart = firstPart.replaceFirst("^0+", "");
                secondPart = secondPart.replaceFirst("^0+", "");
                result = firstPart.length() != secondPart.length()
                        ? Integer.compare(firstPart.length(), secondPart.length())
                        : firstPart.compareTo(secondPart);
            } else {
                result = firstPart.compareTo(secondPart);
            }
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(firstParts.length, secondParts.length);
    }

    private Bundle processInputData(String inputText) {
        Bundle bundle = new Bundle();
        bundle.putString("image_text_match_text_input", inputText);
        bundle.putInt("input_function_key", 0);
        return bundle;
    }
}

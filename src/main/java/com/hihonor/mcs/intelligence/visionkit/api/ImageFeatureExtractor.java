package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 图像特征抽取类
 *
 */
public class ImageFeatureExtractor extends VisionBinderClient {
    private static final String ENGINE_NAME = "image_feature_extract_engine";

    private static final String DEFAULT_MODEL_VERSION = "";

    private static final String TAG = "ImageFeatureExtractor";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Upper bound on vectors per updateImageFeature call. A list of 201 or more is rejected before
     * any service call.
     */
    private static final int MAX_VECTORS_SIZE = 200;

    private ImageFeatureExtractor(@NonNull Context context, int outTime, @NonNull String modelVersion,
                                  @NonNull Map<Object, Object> params) {
        super(context, ENGINE_NAME, outTime, params);
        this.baseBundle.putParcelable("resource_info", EngineInfoUtil.getEngineModelFile(
                ENGINE_NAME, modelVersion));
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
     * 获取指定版本的探测算法的引用
     *
     * @param context      上下文
     * @param keepTime     用户连接算法服务的保持时间，超过多久内不调用算法服务，算法服务就会销毁
     * @param modelVersion 模型版本，为空白时使用支持的最高版本
     * @param businessName 上报埋点的包名
     * @param params       附加参数
     * @return ImageFeatureExtractor，模型版本不支持时返回null
     */
    public static ImageFeatureExtractor getClient(@NonNull Context context, int keepTime, @NonNull String modelVersion,
                                                  @NonNull String businessName, @NonNull Map<Object, Object> params) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamps only from above: 90 becomes 60, while smaller values, zero and negatives pass
        // through unchanged.
        int inputKeepAliveTime = keepTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepTime;
        // This list decides both the default version and whether the requested one is accepted.
        // getModelVersion also rejects the main thread.
        List<String> modelVersions = getModelVersion(context);
        int length = modelVersion.length();
        boolean isBlank = true;
        // Blank means empty or whitespace only, checked code point by code point. Both "" and "  "
        // count as blank.
        for (int offset = 0; offset < length; ) {
            int codePoint = modelVersion.codePointAt(offset);
            if (!Character.isWhitespace(codePoint)) {
                isBlank = false;
                break;
            }
            offset += Character.charCount(codePoint);
        }
        // If no versions are supported, a blank version stays blank and fails the contains check
        // below, so null is returned.
        if (isBlank && !modelVersions.isEmpty()) {
            // Versions are compared part by part, numeric parts by value, so the highest is picked.
            modelVersion = Collections.max(modelVersions, TextFeatureExtractor::compareVersion);
        }
        // The caller's map is changed before the version check, so it carries these keys even when
        // null is returned.
        params.put("businessName", businessName);
        params.put("serviceNameKey", ServiceManager.VisionSubService.VISION_FEATURE_EXTRACT_SERVICE);
        if (!modelVersions.contains(modelVersion)) {
            VisionLog.error(TAG, "support model versions is "
                    + modelVersions + " input model versions is error : " + modelVersion);
            return null;
        }
        return new ImageFeatureExtractor(context, inputKeepAliveTime, modelVersion, params);
    }

    /**
     * 获取探测算法的引用
     *
     * @param context      上下文
     * @param keepTime     用户连接算法服务的保持时间，超过多久内不调用算法服务，算法服务就会销毁
     * @param businessName 上报埋点的包名
     * @param params       附加参数
     * @return ImageFeatureExtractor
     */
    public static ImageFeatureExtractor getClient(@NonNull Context context, int keepTime, @NonNull String businessName,
                                                  @NonNull Map<Object, Object> params) {
        // DEFAULT_MODEL_VERSION is empty, so this overload always resolves to the greatest
        // supported version.
        return getClient(context, keepTime, DEFAULT_MODEL_VERSION, businessName, params);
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
        final int waitTime = 5000;
        return super.open(new Bundle(), waitTime);
    }

    /**
     * 提取图片特征向量
     *
     * @param image        输入图片
     * @return 图片特征向量结果
     */
    public VisionResult<ImageFeatureVector> imageFeatureExtract(@NonNull VisionImage image) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An invalid image and a failed bitmap conversion both return 200 without calling the
        // service.
        if (!BitmapUtils.checkImageValid(image)) {
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = processInputData(image);
        if (inputBundle == null) {
            return new VisionResult<>(200, null);
        }
        final int waitTime = 1000;
        Bundle resultBundle = super.process(inputBundle, waitTime);
        return new ImageFeatureVector().convertToVisionResult(resultBundle);
    }

    private Bundle processInputData(@NonNull VisionImage input) {
        VisionLog.debug(TAG, "get ImageEncode Bundle");
        Bitmap image = getTargetBitmap(input);
        if (image == null) {
            VisionLog.warn(TAG, "resize failed");
            return null;
        }
        Bundle inputBundle = new Bundle();
        // updateImageFeature uses the same input key. input_function_key tells the two operations
        // apart.
        inputBundle.putParcelable("image_text_match_image_input", image);
        inputBundle.putString("input_function_key", "imageFeatureExtract");
        return inputBundle;
    }

    /**
     * 更新图片特征向量的库。
     *
     * @param vectors 需要添加的向量
     * @return 返回添加的结果和最终剩余的库大小
     */
    public VisionResult<List<ImageFeatureVector>> updateImageFeature(@NonNull ArrayList<ImageFeatureVector> vectors) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        final int waitTime = 200;
        // Accepts 1 to MAX_VECTORS_SIZE vectors. A null, empty or oversized list returns 200.
        if (vectors == null || vectors.isEmpty()
                || vectors.size() > MAX_VECTORS_SIZE) {
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getUpdateImageFeatureInputBundle(vectors);
        Bundle resultBundle = super.process(inputBundle, waitTime);
        if (resultBundle == null){
            return new VisionResult<>(101, null);
        }
        // The class loader must be set so the Bundle can unmarshal the ImageFeatureVector
        // parcelables.
        resultBundle.setClassLoader(this.getClass().getClassLoader());
        ArrayList<ImageFeatureVector> output = resultBundle
                .getParcelableArrayList("image_text_match_output");
        return new VisionResult<>(resultBundle.getInt("resultCode"), output);
    }

    private Bundle getUpdateImageFeatureInputBundle(@NonNull ArrayList<ImageFeatureVector> imageFeatureVectors) {
        Bundle inputBundle = new Bundle();
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (ImageFeatureVector vector : imageFeatureVectors) {
            // Null entries are skipped, so fewer vectors may be sent than the list size that
            // passed the size check.
            if (vector != null) {
                bundles.add(vector.convertToBundle());
            }
        }
        inputBundle.putParcelableArrayList("image_text_match_image_input", bundles);
        inputBundle.putString("input_function_key", "updateImageFeature");
        return inputBundle;
    }

    /**
     * 获取支持的模型版本列表
     *
     * @param context 上下文
     * @return 模型版本
     */
    public static List<String> getModelVersion(@NonNull Context context) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "get model version");
        return EngineInfoUtil.getModelVersion(context, "getImageModelVersion");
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
}

package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceData;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceConfig;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceParameter;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceResult;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEvaluationResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人脸增强解决方案类
 * <p>
 * 对外提供人脸检测，图片质量评价，人脸增强三种功能
 */
public class FaceEnhancer extends VisionBinderClient {
    /**
     * TAG
     */
    private static final String TAG = "FaceEnhancer";

    /**
     * 人脸检测能力常量
     */
    public static final String FACE_DETECT_FEATURE = "face_detect_feature";

    /**
     * 人脸质量评价能力常量
     */
    public static final String FACE_QUALITY_FEATURE = "face_quality_feature";

    /**
     * 人脸增强能力常量
     */
    public static final String FACE_ENHANCE_FEATURE = "face_enhance_feature";

    /**
     * 人脸增强解决方案能力
     */
    public static final String FACE_ENHANCE_SOLUTION_FEATURE = "face_enhance_solution_feature";

    /**
     * 服务名字
     */
    private static final String ENGINE_NAME = "face_enhance_solution_engine";

    /**
     * prepare接口超时时间
     */
    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * 检测接口超时时间
     */
    private static final int DETECT_WAIT_TIME = 5000;

    /**
     * 增强接口超时时间
     */
    private static final int ENHANCE_WAIT_TIME = 5000;


    /**
     * 最大保活时间
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * 增强解决方案是否在内部进行人脸检测
     */
    private final boolean mIsNeedFaceDetect;

    /**
     * 处理类型，可参考FaceEnhanceConfig
     */
    private final int mProcessType;

    /**
     * Shared by every instance and filled only by the first getAvailability call; later calls
     * return the same map without querying again.
     */
    private static Map<String, FeatureAbility> mAbilities = new HashMap<String, FeatureAbility>();

    private FaceEnhancer(Context context, int keepAlive,Map<Object,Object> extraInfo) {
        super(context,ENGINE_NAME,keepAlive,extraInfo);
        // The client id comes from the client_info entry that the base constructor placed in
        // baseBundle.
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        Object enhanceConfigObj = extraInfo.get("face_enhance_config");
        // instanceof is also false for null, so a missing or wrongly typed face_enhance_config
        // takes the else branch.
        if(enhanceConfigObj instanceof  FaceEnhanceConfig){
            FaceEnhanceConfig tempConfig = (FaceEnhanceConfig) enhanceConfigObj;
            mIsNeedFaceDetect = tempConfig.isNeedFaceDetect();
            mProcessType = tempConfig.getFeatureType();
        }else{
            // With no valid config, mIsNeedFaceDetect is false, so the overloads without a face
            // list always return code 200 with a null result.
            VisionLog.error(TAG,"enhanceConfigObj is null");
            mIsNeedFaceDetect = false;
            mProcessType = 0;
        }
        // Unlike the other clients, the resource info is keyed by the client id rather than the
        // engine name, with an empty model version.
        baseBundle.putParcelable("resource_info", new ResourceInfo(clientInfo.getClientId(), ""));

    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 静态方法，用于获取FaceEnhancer实例，并传递相关参数
     *
     * @param context 传入的上下文
     * @param keepAlive 接口的保活时间，超过MAX_KEEP_ALIVE_TIME时取MAX_KEEP_ALIVE_TIME
     * @param businessName 用于区分不同的业务,由业务方设置
     * @param extraInfo 用于传递一些额外信息
     * @return 返回一个FaceEnhancer实例。
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    public static FaceEnhancer getClient(@NonNull final Context context, int keepAlive,String businessName, @NonNull Map<Object,Object> extraInfo) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the upper bound is clamped: 90 becomes 60, 30 stays 30, and zero or negative values
        // pass through unchanged.
        int keepAliveTime = keepAlive>MAX_KEEP_ALIVE_TIME?MAX_KEEP_ALIVE_TIME:keepAlive;
        // This writes into the caller's map, which is then handed to the constructor, so the
        // caller sees the businessName entry too.
        extraInfo.put("businessName",businessName);
        return new FaceEnhancer(context,keepAliveTime,extraInfo);
    }

    /**
     * 该方法用于获取人脸增强解决方案能力，包括人脸检测，图片评价，人脸增强
     *
     * @param context - 上下文对象
     * @return Map<String, FeatureAbility>
     */
    @NonNull
    public static synchronized Map<String, FeatureAbility> getAvailability(@NonNull Context context) {
        // Once filled, the four entries are never refreshed, and callers receive the shared map
        // itself.
        if (mAbilities.isEmpty()) {
            // 获取解决方案能力
            FeatureAbility avaliability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
            VisionLog.debug(TAG, "get solution featureAvailability, ability = " + avaliability);
            mAbilities.put(FACE_ENHANCE_SOLUTION_FEATURE, avaliability);
            // 获取人脸检测能力
            FeatureAbility faceDetectAbility = FaceDetector.getAbility(context).get(FACE_DETECT_FEATURE);
            VisionLog.debug(TAG, "get faceDetectAbility = " + faceDetectAbility);
            mAbilities.put(FACE_DETECT_FEATURE, faceDetectAbility);
            // 获取质量评估能力
            FeatureAbility faceQualityAbility = FaceQualityDetector.getAvailability(context);
            VisionLog.debug(TAG, "get faceQualityAbility = " + faceQualityAbility);
            mAbilities.put(FACE_QUALITY_FEATURE, faceQualityAbility);
            // 获取增强能力
            FeatureAbility faceEnhanceAbility = FaceEnhanceDetector.getAvailability(context);
            VisionLog.debug(TAG, "get faceEnhanceAbility= " + faceEnhanceAbility);
            mAbilities.put(FACE_ENHANCE_FEATURE, faceEnhanceAbility);
        }
        return mAbilities;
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
        // The service is opened with an empty bundle and waits up to PREPARE_WAIT_TIME.
        return super.open(input, PREPARE_WAIT_TIME);
    }

    /**
     * 该方法用于关闭服务连接
     *
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    public void close() {
        if (VisionBinderClient.isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        // 构建空包，防止报错
        Bundle closeInput = new Bundle();
        super.close(closeInput);
    }


    /**
     * 该方法用于对图片中输入的人脸进行人脸质量分析。
     * <p>
     * 注意该方法中会有人脸检测操作，人脸检测结果用于质量分析操作，最终将质量评估结果返回
     *
     * @param visionImage - 传入的图片。
     * @param inputParams - 传入的图片对应的可调节参数。
     * @return VisionResult<FaceEnhanceResult>
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    @NonNull
    public VisionResult<FaceEnhanceResult> qualityAnalyze(@NonNull VisionImage visionImage, @Nullable FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start faceEnhance detect no faceInfo");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        boolean isNeedDetect = FaceEnhanceConfig.isNeedQualityDetect(mProcessType);
        // Both internal face detection and quality detection must be enabled by the config;
        // otherwise this returns code 200 with a null result.
        if (!mIsNeedFaceDetect || !isNeedDetect) {
            VisionLog.error(TAG, "init no faceDetect or no quality detect " + mIsNeedFaceDetect + "; " + isNeedDetect);
            return new VisionResult<FaceEnhanceResult>(200, null);
        }
        // An invalid image gets the same code 200 with a null result as a disabled feature.
        if (!BitmapUtils.checkImageValid(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<FaceEnhanceResult>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        // The bitmap and flags are added after the parameters are converted, so they overwrite any
        // parameter entries with the same keys.
        Bundle inBundle = inputParams.convertToBundle();
        inBundle.putParcelable("face_enhance_bitmap", bitmap);
        // No face list is sent, so the service is asked to detect faces itself. Process type 2 is
        // the same value used by the other quality paths.
        inBundle.putBoolean("is_need_face_detect", true);
        inBundle.putInt("face_enhance_process_type", 2);
        Bundle outBundle = super.process(inBundle, DETECT_WAIT_TIME);
        return new FaceEnhanceResult().convertToVisionResult(outBundle);
    }

    /**
     * 该方法用于对图片中输入的人脸进行人脸质量分析。
     * <p>
     * 注意该方法中会传入人脸检测结果，用于质量分析操作，最终将质量评估结果返回
     *
     * @param visionImage - 传入的图片。
     * @param faceDataList - 传入的人脸检测结果，为空时改为内部进行人脸检测。
     * @param inputParams - 传入的图片对应的可调节参数。
     * @return VisionResult<FaceEnhanceResult>
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    @NonNull
    public VisionResult<FaceEnhanceResult> qualityAnalyze(@NonNull VisionImage visionImage, @NonNull List<FaceData> faceDataList, @Nullable FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start faceEnhance detect have faceInfo");
        // A null or empty list falls back to the overload with internal detection, which also
        // requires mIsNeedFaceDetect.
        if (faceDataList == null || faceDataList.isEmpty()) {
            VisionLog.info(TAG, "faceInfo is null!");
            return qualityAnalyze(visionImage,inputParams);
        }
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        boolean isNeedDetect = FaceEnhanceConfig.isNeedQualityDetect(mProcessType);
        // Faces are supplied, so only the quality flag is checked, not mIsNeedFaceDetect.
        if (!isNeedDetect) {
            VisionLog.error(TAG, "init no quality detect");
            return new VisionResult<FaceEnhanceResult>(200, null);
        }
        if (!BitmapUtils.checkImageValid(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<FaceEnhanceResult>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        Bundle inBundle = inputParams.convertToBundle();
        // faceDataList is copied into an ArrayList, so any List implementation is accepted.
        inBundle.putParcelableArrayList("face_data_list", (ArrayList<? extends Parcelable>) new ArrayList<FaceData>(faceDataList));
        inBundle.putParcelable("face_enhance_bitmap", bitmap);
        inBundle.putBoolean("is_need_face_detect", false);
        inBundle.putInt("face_enhance_process_type", 2);
        Bundle outBundle = super.process(inBundle, DETECT_WAIT_TIME);
        return new FaceEnhanceResult().convertToVisionResult(outBundle);
    }

    /**
     * 该方法用于对图片中输入的人脸进行人脸增强，注意该方法内部会完成人脸检测
     * <p>
     * 将基于图片进行进行人脸增强处理，可进行多处理效果配置，增强完成后返回增强后的图片
     *
     * @param visionImage - 传入的图片。
     * @param inputParams - 传入的图片对应的可调节参数。
     * @return VisionResult<FaceEnhanceResult>
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    @NonNull
    public VisionResult<FaceEnhanceResult> enhanceFace(@NonNull VisionImage visionImage, @Nullable FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start enhanceFace no faceInfo");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        boolean isNeedQualityDetect = FaceEnhanceConfig.isNeedQualityDetect(mProcessType);
        boolean isNeedEnhance = FaceEnhanceConfig.isNeedEnhance(mProcessType);
        // All three of face detection, quality detection and enhancement must be enabled by the
        // config.
        if (!mIsNeedFaceDetect || !isNeedQualityDetect || !isNeedEnhance) {
            VisionLog.error(TAG, "init no faceDetect or or no quality detect or no enhance detect " + mIsNeedFaceDetect + "; " + isNeedQualityDetect + "; " + isNeedEnhance);
            return new VisionResult<FaceEnhanceResult>(200, null);
        }
        if (!BitmapUtils.checkImageValid(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<FaceEnhanceResult>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        Bundle inBundle = inputParams.convertToBundle();
        inBundle.putParcelable("face_enhance_bitmap", bitmap);
        inBundle.putBoolean("is_need_face_detect", true);
        // Process type 6 here differs from the 4 used when evaluation results are supplied.
        inBundle.putInt("face_enhance_process_type", 6);
        Bundle outBundle = super.process(inBundle, ENHANCE_WAIT_TIME);
        return new FaceEnhanceResult().convertToVisionResult(outBundle);
    }

    /**
     * 该方法用于对图片中输入的人脸进行人脸增强，注意该方法内部不会完成人脸检测，图片质量评分
     *
     * @param visionImage - 传入的图片。
     * @param evaluationResultList 评估结果，为空时改为内部完成检测与评估
     * @param inputParams - 传入的图片对应的可调节参数。
     * @return VisionResult<FaceEnhanceResult>
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    @NonNull
    public VisionResult<FaceEnhanceResult> enhanceFace(@NonNull VisionImage visionImage, @NonNull List<FaceEvaluationResult> evaluationResultList, @Nullable FaceEnhanceParameter inputParams) {
        VisionLog.info(TAG, "start enhanceFace have faceInfo");
        // A null or empty list falls back to the full path, which needs all three config flags,
        // not only enhancement.
        if (evaluationResultList == null || evaluationResultList.isEmpty()) {
            VisionLog.info(TAG, "faceInfo is null!");
            return enhanceFace(visionImage,inputParams);
        }
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Evaluation results are supplied, so only the enhance flag is required.
        boolean isNeedEnhance = FaceEnhanceConfig.isNeedEnhance(mProcessType);
        if (!isNeedEnhance) {
            VisionLog.error(TAG, "init no enhance detect");
            return new VisionResult<FaceEnhanceResult>(200, null);
        }
        if (!BitmapUtils.checkImageValid(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<FaceEnhanceResult>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        Bundle inBundle = inputParams.convertToBundle();
        // evaluationResultList is copied into an ArrayList, so any List implementation is
        // accepted.
        inBundle.putParcelableArrayList("face_evaluation_result_list", (ArrayList<? extends Parcelable>) new ArrayList<FaceEvaluationResult>(evaluationResultList));
        inBundle.putParcelable("face_enhance_bitmap", bitmap);
        inBundle.putBoolean("is_need_face_detect", false);
        inBundle.putInt("face_enhance_process_type", 4);
        Bundle outBundle = super.process(inBundle, ENHANCE_WAIT_TIME);
        return new FaceEnhanceResult().convertToVisionResult(outBundle);
    }


}

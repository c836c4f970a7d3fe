package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceData;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceParameter;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * FaceQualityDetector
 * 为客户提供人脸质量评估的API
 */
public class FaceQualityDetector extends VisionBinderClient {
    /**
     * TAG
     */
    private static final String TAG = "FaceQualityDetector";

    /**
     * 服务名字
     */
    private static final String ENGINE_NAME = "face_quality_detect_engine";

    /**
     * 最大保活服务时间
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Max waiting time for open
     */
    private static final int PREPARE_WAIT_TIME = 5000;
    /**
     * 默认模型版本
     */
    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * 评估超时时间
     */
    private static final int DETECT_WAIT_TIME = 5000;

    /**
     * The resource info is keyed by the engine name with an empty default model version.
     */
    private FaceQualityDetector(Context context, int keepAlive, Map<Object, Object> extraInfo) {
        super(context,ENGINE_NAME,keepAlive,extraInfo);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    @Override
    protected String getTag() {
        return TAG;
    }


    /**
     * 静态方法，用于获取FaceQualityDetector实例，并传递相关参数
     *
     * @param context 传入的上下文
     * @param keepAlive 接口的保活时间，超过MAX_KEEP_ALIVE_TIME时取MAX_KEEP_ALIVE_TIME
     * @param businessName 用于区分不同的业务,由业务方设置
     * @param extraInfo 用于传递一些额外信息
     * @return 返回一个FaceQualityDetector实例。
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    @NonNull
    public static FaceQualityDetector getClient(@NonNull final Context context, int keepAlive,String businessName, @NonNull Map<Object, Object> extraInfo) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the upper bound is clamped: 90 becomes 60, while 30 and negative values are kept.
        int keepAliveTime = keepAlive>MAX_KEEP_ALIVE_TIME?MAX_KEEP_ALIVE_TIME:keepAlive;
        extraInfo.put("businessName",businessName);
        // Quality detection is routed to the face enhance sub-service, not a separate quality
        // service.
        extraInfo.put("serviceNameKey",ServiceManager.VisionSubService.VISION_FACE_ENHANCE_SERVICE);
        return new FaceQualityDetector(context,keepAliveTime,extraInfo);
    }

    /**
     * 该方法用于获取某个引擎能力
     *
     * @param context - 上下文对象
     * @see FeatureAbility
     * @see EngineInfoUtil#getAvailability
     * @return FeatureAbility
     */
    @NonNull
    public static FeatureAbility getAvailability(@NonNull final Context context) {
        FeatureAbility availability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability,code = " + availability);
        return availability;
    }

    /**
     * 该方法用于建立服务连接
     *
     * @return 连接结果码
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
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        Bundle bundle = new Bundle();
        super.close(bundle);
    }

    /**
     * 该方法用于对当前输入图片进行质量评测，返回评测结果
     *
     * @param visionImage 输入检测的图，必须为合法限制内的bitmap
     * @param faceDataList          传入的人脸检测结果。
     * @param inputParams           传入的图片对应的可调节参数。
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     * @return VisionResult<FaceEnhanceResult>
     */
    @NonNull
    public VisionResult<FaceEnhanceResult> detect(@NonNull VisionImage visionImage,@NonNull List<FaceData> faceDataList,@Nullable FaceEnhanceParameter inputParams) {
        // Unlike FaceEnhancer.qualityAnalyze, this does not fall back to internal detection for an
        // empty list, and it sends no is_need_face_detect flag.
        VisionLog.info(TAG, "start faceQuality detect have faceInfo");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.checkImageValid(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            // An invalid image returns code 200 with a null result and makes no service call.
            return new VisionResult<FaceEnhanceResult>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        if (inputParams == null) {
            VisionLog.warn(TAG, "inputParams is null and use default params");
            inputParams = new FaceEnhanceParameter();
        }
        // The bitmap, face list and process type overwrite any parameter entries with the same
        // keys.
        Bundle inBundle = inputParams.convertToBundle();
        // faceDataList is copied into an ArrayList, so any List implementation is accepted; a null
        // list is passed as null.
        inBundle.putParcelableArrayList("face_data_list",faceDataList == null ? null : new ArrayList<FaceData>(faceDataList));
        inBundle.putParcelable("face_enhance_bitmap",bitmap);
        // Process type 2 is the same value FaceEnhancer sends for quality analysis.
        inBundle.putInt("face_enhance_process_type",2);
        Bundle outBundle = super.process(inBundle, DETECT_WAIT_TIME);
        return new FaceEnhanceResult().convertToVisionResult(outBundle);
    }


}

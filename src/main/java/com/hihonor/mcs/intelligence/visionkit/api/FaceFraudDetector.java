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
import com.hihonor.mcs.intelligence.visionkit.data.PresetModelVersionInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * FaceFraudDetector is designed for fraudulent detection in facial images.
 */
public class FaceFraudDetector extends VisionBinderClient {
    /**
     * TAG
     */
    private static final String TAG = "FaceFraudDetector";

    /**
     * Service name
     */
    private static final String ENGINE_NAME = "face_fraud_engine";

    /**
     * Max waiting time for detect
     */
    private static final int DETECT_WAIT_TIME = 1000;

    /**
     * Max waiting time for open
     */
    private static final int PREPARE_WAIT_TIME = 5000;


    /**
     * 最大保活服务时间
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * The resource info is keyed by the engine name with an empty model version.
     */
    private FaceFraudDetector(Context context, int keepAlive, Map<Object, Object> extraInfo) {
        super(context,ENGINE_NAME,keepAlive,extraInfo);
        String tempVersion = "";
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, tempVersion));
    }

    @Override
    protected String getTag() {
        return TAG;
    }


    /**
     * 静态方法，用于获取FaceFraudDetector实例，并传递相关参数
     *
     * @param context 传入的上下文
     * @param keepAlive 接口的保活时间，超过MAX_KEEP_ALIVE_TIME时取MAX_KEEP_ALIVE_TIME
     * @param businessName 用于区分不同的业务,由业务方设置
     * @param extraInfo 用于传递一些额外信息
     * @return 返回一个FaceFraudDetector实例。
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     */
    @NonNull
    public static FaceFraudDetector getClient(@NonNull final Context context, int keepAlive,String businessName, @NonNull Map<Object, Object> extraInfo) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the upper bound is clamped: 90 becomes 60, while 30 and negative values pass
        // through unchanged.
        int keepAliveTime = keepAlive>MAX_KEEP_ALIVE_TIME?MAX_KEEP_ALIVE_TIME:keepAlive;
        extraInfo.put("businessName",businessName);
        // Routes this client to the face fraud sub-service. The entry is added to the caller's own
        // map.
        extraInfo.put("serviceNameKey", ServiceManager.VisionSubService.VISION_FACE_FRAUD_SERVICE);
        return new FaceFraudDetector(context,keepAliveTime,extraInfo);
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
    public static FeatureAbility getAvailability(@NonNull Context context) {
        FeatureAbility availability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability,code = " + availability);
        return availability;
    }

    /**
     * descrition:获取预置模型的版本信息
     *
     * @param context - 上下文对象
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     * @see PresetModelVersionInfo
     * @see EngineInfoUtil#getPresetModelVersionInfo
     * @return PresetModelVersionInfo，获取不到时为null
     */
    public static PresetModelVersionInfo getPresetModelVersionInfo(@NonNull Context context) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        String presetModelName = "DFD";
        // An empty Optional is mapped to null, so callers must check the result for null.
        PresetModelVersionInfo info = EngineInfoUtil.getPresetModelVersionInfo(context, ENGINE_NAME, presetModelName).orElse(null);
        VisionLog.info(TAG, "getPresetModelVersionInfo: " + info);
        return info;
    }

    /**
     * descrition:This method is used to perform fraudulent detection in images containing faces.
     *
     * @param visionImage Input image
     * @param extraInfo Extra information passed to the engine
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     * @see VisionResult
     * @return VisionResult<Float> 欺诈检测分数
     */
    @NonNull
    public VisionResult<Float> faceFraudDetect(@NonNull VisionImage visionImage, @Nullable Map<Object,Object> extraInfo) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.checkImageValid(visionImage)) {
            // An invalid image returns code 200 with a null score and makes no service call.
            return new VisionResult<Float>(200, null);
        }
        Bundle inputBundle = getBundle(visionImage, extraInfo);
        if (inputBundle == null) {
            // A null bundle means no target bitmap could be produced; this also returns code 200
            // with a null score.
            return new VisionResult<Float>(200, null);
        }
        Bundle result = super.process(inputBundle, DETECT_WAIT_TIME);
        // A missing key reads as 0.0f and a missing resultCode as 0, so an empty reply looks like
        // code 0 with a score of 0.
        float fraudResult = result.getFloat("face_fraud_result");
        int code = result.getInt("resultCode");
        return new VisionResult<>(code, fraudResult);
    }

    /**
     * Builds the request from the target bitmap and an optional copy of the extra info. Returns
     * null when no bitmap is available.
     */
    private Bundle getBundle(VisionImage visionImage, Map<Object, Object> extra) {
        Bundle result = new Bundle();
        Bitmap bitmap = getTargetBitmap(visionImage);
        if (bitmap == null) {
            VisionLog.error(TAG, "TargetBitmap is null");
            return null;
        }
        result.putParcelable("input_image_key", bitmap);
        if (extra != null) {
            // A HashMap is copied in because putSerializable needs a Serializable object. Every
            // key and value in it must also be serializable.
            result.putSerializable("face_fraud_extraInfo", new HashMap<>(extra));
        }
        VisionLog.debug(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        return result;
    }

    /**
     * descrition:该方法用于建立服务连接
     *
     * @throws IllegalThreadStateException 当此方法在主UI线程中调用时，抛出该异常。
     * @return 连接结果码
     */
    public int open() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle input = new Bundle();
        return super.open(input, PREPARE_WAIT_TIME);
    }

    /**
     * descrition:该方法用于关闭服务连接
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
}

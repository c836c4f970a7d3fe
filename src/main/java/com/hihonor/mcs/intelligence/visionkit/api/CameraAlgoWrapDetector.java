package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.cameraalgowrap.CameraAlgoWrapInput;
import com.hihonor.mcs.intelligence.visionkit.data.cameraalgowrap.CameraAlgoWrapResult;
import com.hihonor.mcs.intelligence.visionkit.data.cameraalgowrap.util.TransObjectBundleUtil;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.Map;

/**
 * 功能描述: 主要用于相机算法识别的接口
 */
public class CameraAlgoWrapDetector extends VisionBinderClient {
    private static final String TAG = "CameraAlgoWrapDetector";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final int WAIT_TIME = 10000;
    private static final String ENGINE_NAME = "camera_algo_wrap_engine";

    private CameraAlgoWrapDetector(Context context, int keepAliveTime,
        Map<Object, Object> clientOptions) {
        super(context, ENGINE_NAME, keepAliveTime, clientOptions);
        baseBundle.putString("resource_info", "");
    }

    /**
     * getAvailability
     *
     * @param context context
     * @return
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability" + ",code = " + code);
        return code;
    }

    /**
     * getClient
     *
     * @param context     context
     * @param keepAlive   keepAlive
     * @param businessKey businessKey
     * @param options     Hiai
     * @return
     */
    public static CameraAlgoWrapDetector getClient(Context context, int keepAlive,
        String businessKey, Map<Object, Object> options) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only values above 60 are clamped; smaller and negative values pass through unchanged.
        int newKeepAlive = keepAlive > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAlive;
        // options must not be null: put is called on it without a check.
        options.put("businessName", businessKey);
        return new CameraAlgoWrapDetector(context, newKeepAlive, options);
    }

    /**
     * When the input carries a non-empty image buffer, the bundle from putCameraMoveInput replaces
     * the empty one and the three request keys are added on top of it; otherwise only those three
     * keys are sent.
     */
    private Bundle getDetectBundle(String uuid, int detectType, CameraAlgoWrapInput input) {
        Bundle args = new Bundle();
        if (input.getImageBuffer() != null && input.getImageBuffer().length > 0) {
            args = TransObjectBundleUtil.putCameraMoveInput(input);
        }
        args.putInt("detect_type", detectType);
        args.putString("chip_algorithm_uuid", uuid);
        // Function selector: this class sends 1 for detection, 3 for prepareAbility and 2 for
        // releaseAbility.
        args.putInt("chip_algorithm_detect_func", 1);
        return args;
    }

    public void close() {
        if (isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * detect
     *
     * @param uuid       uuid
     * @param detectType detectType
     * @param input      input
     * @return
     */
    public VisionResult<CameraAlgoWrapResult> detect(String uuid, int detectType,
        CameraAlgoWrapInput input) {
        VisionLog.info(TAG, "start detect");
        int resCode;
        CameraAlgoWrapResult cameraAlgoWrapRes = null;
        if (input == null) {
            VisionLog.error(TAG, "cameraMoveInput is null.");
            return new VisionResult<>(200, null);
        }
        Bundle args = getDetectBundle(uuid, detectType, input);
        Bundle res = super.process(args, WAIT_TIME);
        if (res != null) {
            // Bundle.getInt returns 0 when resultCode is absent, so such a response is reported as
            // 0 here, whereas prepareAbility and releaseAbility default to 101.
            resCode = res.getInt("resultCode");
            cameraAlgoWrapRes = TransObjectBundleUtil.getCameraMoveResultFromBundle(res);
        } else {
            VisionLog.error(TAG, "detect fail.");
            // A null response gives -1 with a null result; this is the only place the class
            // returns -1.
            resCode = -1;
        }
        return new VisionResult<>(resCode, cameraAlgoWrapRes);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), WAIT_TIME);
    }

    /**
     * prepareAbility 加载算法包
     *
     * @param uuid       uuid
     * @param detectType detectType
     * @return 加载算法包结果码
     */
    public int prepareAbility(String uuid, int detectType) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An empty or null uuid returns 200 and never reaches the service.
        if (TextUtils.isEmpty(uuid)) {
            VisionLog.error(TAG, "uuid is empty when prepareAbility.");
            return 200;
        }
        Bundle args = new Bundle();
        // Prepare sends the detect type; release below sends only the uuid.
        args.putInt("detect_type", detectType);
        args.putString("chip_algorithm_uuid", uuid);
        args.putInt("chip_algorithm_detect_func", 3);
        Bundle res = super.process(args, WAIT_TIME);
        // Both a null response and a missing resultCode give 101.
        return res != null ? res.getInt("resultCode", 101)
            : 101;
    }

    /**
     * releaseAbility 释放算法包
     *
     * @param uuid       uuid
     * @return 释放算法包结果码
     */
    public int releaseAbility(String uuid) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (TextUtils.isEmpty(uuid)) {
            VisionLog.error(TAG, "uuid is empty when releaseAbility.");
            return 200;
        }
        Bundle args = new Bundle();
        args.putString("chip_algorithm_uuid", uuid);
        args.putInt("chip_algorithm_detect_func", 2);
        Bundle res = super.process(args, WAIT_TIME);
        return res != null ? res.getInt("resultCode", 101)
            : 101;
    }
}

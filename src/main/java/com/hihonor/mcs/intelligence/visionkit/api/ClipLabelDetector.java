package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelDetectInfo;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 更推荐的标签检测器
 */
public class ClipLabelDetector extends VisionBinderClient {
    private static final String TAG = "ClipLabelDetector";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Upper bound on entries per call; a larger list returns 200 without calling the service.
     */
    private static final int MAX_VECTORS_SIZE = 200;

    private static final int MAX_PREPARE_AWAIT_TIME = 5000;

    private static final String ENGINE_NAME = "clip_label_detect_engine";

    /**
     * Wait per entry in milliseconds; the total wait scales with the list size.
     */
    private static final int MAX_DETECT_AWAIT_TIME = 100;

    protected ClipLabelDetector(Context context, int keepAliveTime, String modelVersion,
        Map<Object, Object> clientOptions) {
        super(context, ENGINE_NAME, keepAliveTime, clientOptions);
        // Unlike the other detectors, the resource info carries the chosen model version.
        baseBundle.putString("resource_info", modelVersion);
    }

    /**
     * 检查当前设备是否支持
     *
     * @return 返回当前功能可用性
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "feature ability is " + code);
        return code;
    }

    /**
     * 获取ClipLabelDetector
     *
     * @param context     context
     * @param keepAlive   keepAlive
     * @param version     version
     * @param businessKey businessKey
     * @param options     options
     * @return ClipLabelDetector
     */
    public static ClipLabelDetector getClient(Context context, int keepAlive, String version,
        String businessKey, Map<Object, Object> options) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        List<String> versionList = getModelVersion(context);
        VisionLog.info(TAG, "input model version: " + version);
        // Returns null rather than throwing when the requested version is not among those the
        // device reports; getModelVersion also enforces the worker-thread rule.
        if (!versionList.contains(version)) {
            return null;
        }
        int newKeepAlive = keepAlive > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAlive;
        // Routes this client to the feature-extract sub-service; options must not be null here.
        options.put("serviceNameKey",
            ServiceManager.VisionSubService.VISION_FEATURE_EXTRACT_SERVICE);
        options.put("businessName", businessKey);
        return new ClipLabelDetector(context, newKeepAlive, version, options);
    }

    /**
     * 判断该设备上可用的模型版本
     *
     * @param context context
     * @return 模型版本信息list
     */
    public static List<String> getModelVersion(Context context) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        List<String> versionList = EngineInfoUtil.getModelVersion(context, "getClipLabelModelVersion");
        VisionLog.info(TAG, "available versions: " + versionList);
        return versionList;
    }

    public VisionResult<List<ClipLabelResult>> clipLabelDetect(ArrayList<ClipLabelDetectInfo>
        clipDetectInfos) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        int size = (clipDetectInfos == null ? 0 : clipDetectInfos.size());
        VisionLog.info(TAG, "input size is " + size);

        if (size > MAX_VECTORS_SIZE) {
            return new VisionResult<>(200, null);
        }

        Bundle args = new Bundle();
        args.putParcelableArrayList("bundle_key_clip_detect_info", clipDetectInfos);

        // Example: 200 entries wait 200 * 100 = 20000 ms, one entry waits 100 ms, and an empty
        // list gives a wait of 0.
        Bundle imageOutput = super.process(args, size * MAX_DETECT_AWAIT_TIME);

        if (imageOutput == null) {
            VisionLog.error(TAG, "result bundle is null.");
            return new VisionResult<>(101, null);
        }
        // The class loader must be set before reading the parcelable list, or ClipLabelResult
        // entries cannot be unparcelled from the bundle.
        imageOutput.setClassLoader(getClass().getClassLoader());
        int resCode = imageOutput.getInt("resultCode");
        VisionLog.info(TAG, "detect result code is " + resCode);
        // Results are read only on code 0, and a missing resultCode also reads as 0; any other
        // code is returned with a null list.
        if (resCode == 0) {
            List<ClipLabelResult> results = imageOutput
                .getParcelableArrayList("bundle_key_clip_label_result");
            VisionLog.info(TAG, "result size is " + results.size());
            return new VisionResult<>(resCode, results);
        }
        return new VisionResult<>(resCode, null);
    }

    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), MAX_PREPARE_AWAIT_TIME);
    }
}

package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.visionlayout.VisionLayoutInfo;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

/**
 * 图文分割检测器
 *
 */
public class RegionDetector extends VisionBinderClient {
    /**
     * The class sends image-text region detection requests to the "vision_layout_engine" service.
     * Input is a bitmap.
     */
    private static final String TAG = "RegionDetector";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int PREPARE_WAIT_TIME = 5 * 1000;

    /**
     * Detection waits at most 1 s.
     */
    private static final int DETECT_WAIT_TIME = 1000;

    private static final String ENGINE_NAME = "vision_layout_engine";

    private RegionDetector(Context context, int keepAliveTime, Map<Object, Object> params) {
        super(context, ENGINE_NAME, keepAliveTime, params);
        baseBundle.putString("resource_info", ENGINE_NAME + ";" + "");
    }

    /**
     * 获取目标引擎支持的能力
     *
     * @param context context
     * @return FeatureAbility
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility res = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability,code = " + res);
        return res;
    }

    /**
     * This reads image.getBitmap() directly, so the image must carry a bitmap. The origin sizes
     * come from the source bitmap before getTargetBitmap, so they can differ from the bitmap
     * actually sent.
     */
    private Bundle getBundle(VisionImage image) {
        Bundle inputBundle = new Bundle();
        inputBundle.putInt("origin_width", image.getBitmap().getWidth());
        inputBundle.putInt("origin_height", image.getBitmap().getHeight());
        Bitmap targetBitmap = getTargetBitmap(image);
        // A null target bitmap makes detect return 200 with a null payload.
        if (targetBitmap == null) {
            VisionLog.error(TAG, "target bitmap is null");
            return null;
        }
        inputBundle.putParcelable("bitmap_input", targetBitmap);
        VisionLog.debug(TAG,
                "target bitmap is " + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
        return inputBundle;
    }

    /**
     * getClient function
     *
     * @param context       context
     * @param keepAliveTime keepAliveTime
     * @param paramsMap     Map
     * @param businessName  businessName
     * @return RegionDetector
     */
    public static RegionDetector getClient(Context context, int keepAliveTime,
                                           String businessName, Map<Object, Object> paramsMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int waitTime = keepAliveTime;
        if (waitTime > MAX_KEEP_ALIVE_TIME) {
            waitTime = MAX_KEEP_ALIVE_TIME;
        }
        // A null paramsMap is accepted here and passed on without businessName.
        if (paramsMap != null) {
            paramsMap.put("businessName", businessName);
        }
        return new RegionDetector(context, waitTime, paramsMap);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 预热检测引擎
     * 该接口为阻塞式调用，建议在非UI线程调用，最坏情况下会等待5s时间。
     *
     * @return 结果码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 释放检测引擎
     * 该接口为释放检测引擎资源调用，建议在检测引擎使用完成后进行注销
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * 图文分割检测接口
     *
     * @param image 图片数据载体
     * @return 检测结果
     */
    public VisionResult<VisionLayoutInfo> detect(VisionImage image) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An invalid image returns 200 with a null payload, without calling the service.
        if (!BitmapUtils.checkImageValid(image)) {
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getBundle(image);
        if (inputBundle == null) {
            return new VisionResult<>(200, null);
        }
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        VisionLayoutInfo visionLayoutInfo = new VisionLayoutInfo();
        return visionLayoutInfo.convertToVisionResult(resultBundle);
    }
}

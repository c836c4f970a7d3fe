package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeResults;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.Map;

/**
 * 预载码检测器
 *
 */
public class PreloadCodeDetector extends VisionBinderClient {
    /**
     * The class sends preload-code detection requests to the "preload_code_engine" service through
     * VisionBinderClient. Every public call except getAvailability throws on the main thread.
     */
    private static final String TAG = "PreloadCodeDetector";

    /**
     * This is the upper bound for keepAliveTime in getClient. Larger values are clamped to it;
     * zero and negative values pass through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Timeouts are in milliseconds: 5 s for open() and 5 s for each detection call.
     */
    private static final int PREPARE_WAIT_TIME = 5 * 1000;

    private static final int DETECT_WAIT_TIME = 5 * 1000;

    private static final String ENGINE_NAME = "preload_code_engine";

    /**
     * Every request carries the engine name under "resource_info", set once here on the shared
     * base bundle.
     */
    private PreloadCodeDetector(Context context, int keepAliveTime, Map<Object, Object> params) {
        super(context, ENGINE_NAME, keepAliveTime, params);
        baseBundle.putString("resource_info", ENGINE_NAME + ";" + "");
        VisionLog.debug(TAG, "init PreloadScanCode");
    }

    /**
     * The image needs a byte array or a bitmap. With a byte array, metadata width and height must
     * both be non-zero. A bitmap-only image skips the metadata check.
     */
    private boolean checkImageValid(VisionImage image) {
        if (image == null || (image.getByteArray() == null && image.getBitmap() == null)) {
            VisionLog.error(TAG, "Input image is null");
            return false;
        }
        if (null != image.getByteArray()) {
            VisionImageMetadata metadata = image.getMetadata();
            if (metadata.getHeight() == 0 || metadata.getWidth() == 0) {
                VisionLog.error(TAG, "Input image metadata is null");
                return false;
            }
        }
        return true;
    }

    /**
     * 获取目标引擎支持的能力
     * @param context context
     * @return FeatureAbility
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility res = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability,code = " + res);
        return res;
    }

    /**
     * getClient 如果需要预热引擎波调用 open 如果不波预热引擎可直接调用 preloadDecode
     * @param context context
     * @param keepAliveTime keepAliveTime
     * @param params Map
     * @param businessName businessName
     * @return PreloadCodeDetector PreloadCodeDetector
     */
    public static PreloadCodeDetector getClient(Context context, int keepAliveTime,
                                                String businessName, Map<Object, Object> params) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // keepAliveTime is clamped, e.g. 120 becomes 60 and 30 stays 30.
        int waitTime = keepAliveTime;
        if (waitTime > MAX_KEEP_ALIVE_TIME) {
            waitTime = MAX_KEEP_ALIVE_TIME;
        }
        // The caller's map is changed in place to carry businessName, so a null map throws here.
        params.put("businessName", businessName);
        return new PreloadCodeDetector(context, waitTime, params);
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
     * preloadDecode function
     *
     * @param image VisionImage
     * @return VisionResult of PreLoadCodeResults
     */
    public VisionResult<PreLoadCodeResults> preloadDecode(final VisionImage image) {
        VisionLog.info(TAG, "runMode preloadDecode PluginService");
        PreLoadCodeResults txn = new PreLoadCodeResults();
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An invalid image gives code 200 with an empty PreLoadCodeResults. A failed bitmap
        // conversion below gives 200 with a null payload, so callers must handle both.
        if (!checkImageValid(image)) {
            return new VisionResult<>(200, txn);
        }

        Bundle inputBundle = processInputData(image);
        if (inputBundle == null) {
            return new VisionResult<>(200, null);
        }
        // Blocks for up to DETECT_WAIT_TIME (5 s).
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        PreLoadCodeResults preLoadCodeResults = new PreLoadCodeResults();
        return preLoadCodeResults.convertToVisionResult(resultBundle);

    }

    private Bundle processInputData(VisionImage image) {
        Bundle inputBundle = new Bundle();
        // The function selector is always 0 for this detector.
        inputBundle.putInt("key_preload_code_func", 0);
        // Format 0 marks bitmap input.
        if (image.getBitmap() != null) {
            inputBundle.putInt("preloadCodeInputImgFormat", 0);
            Bitmap bitmap = getTargetBitmap(image);
            if (bitmap == null) {
                VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
                return null;
            }
            inputBundle.putParcelable("bitmap_input", bitmap);
            VisionLog.debug(TAG,
                    "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        }
        // This block runs after the bitmap block. If an image carries both, the format key ends as
        // 1 and both the bitmap and the NV21 bytes are sent.
        if (image.getByteArray() != null) {
            inputBundle.putInt("preloadCodeInputImgFormat", 1);
            inputBundle.putByteArray("preloadCodeByteArrayNv21",
                    image.getByteArray());
            inputBundle.putInt("preloadCodeByteArrayWidth",
                    image.getMetadata().getWidth());
            inputBundle.putInt("preloadCodeByteArrayHeight",
                    image.getMetadata().getHeight());
            VisionLog.debug(TAG, "target image is " + image.getMetadata().getWidth() + " * "
                    + image.getMetadata().getHeight());
        }
            return inputBundle;
        }
    }

package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.text.Text;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

/**
 * 功能描述: 语义分块类
 */
public class BlockDetector extends VisionBinderClient {
    private static final String ENGINE_NAME = "block_detect_engine";

    private static final String TAG = "BlockDetector";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int MAX_OCR_DETECT_TIME = 10000;


    private BlockDetector(Context context, int keepAliveTime, Map<Object, Object> hiAiEngineOption) {
        super(context, ENGINE_NAME, keepAliveTime, hiAiEngineOption);
        // This engine is given an empty resource info string on the base bundle.
        baseBundle.putString("resource_info", "");
    }

    /**
     * getAvailability
     *
     * @param context
     * @return FeatureAbility
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability" + ",code = " + code);
        return code;
    }

    /**
     * getBundle
     *
     * @param img image
     * @return Bundle
     */
    private Bundle getBundle(VisionImage img) {
        Bundle arg = new Bundle();
        Bitmap targetBitmap = getTargetBitmap(img);
        // A zero-width or zero-height target is rejected like a null one, so the caller gets 200
        // and no empty image is sent to the service.
        if (targetBitmap == null || targetBitmap.getWidth() == 0 || targetBitmap.getHeight() == 0) {
            VisionLog.error(TAG, "target bitmap is null");
            return null;
        }
        // The original size comes from the source bitmap, not from the target bitmap, so the
        // engine receives both sizes when getTargetBitmap returns different dimensions.
        arg.putInt("origin_width", img.getBitmap().getWidth());
        arg.putInt("origin_height", img.getBitmap().getHeight());
        arg.putParcelable("bitmap_input", targetBitmap);
        VisionLog.debug(TAG, "target bitmap is " + targetBitmap.getWidth()
            + " * " + targetBitmap.getHeight());
        return arg;
    }

    /**
     * getClient
     *
     * @param context context
     * @param time    time
     * @param service service
     * @param option  option
     * @return BlockDetector
     */
    public static BlockDetector getClient(Context context, int time, String service, Map<Object, Object> option) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the upper bound is clamped: 120 becomes 60, while zero or negative values pass
        // through unchanged.
        if (time > MAX_KEEP_ALIVE_TIME) {
            time = MAX_KEEP_ALIVE_TIME;
        }
        // A null option map is accepted here; the business name is then not recorded.
        if (option != null) {
            option.put("businessName", service);
        }
        return new BlockDetector(context, time, option);
    }

    public void close() {
        if (VisionBinderClient.isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public int open() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }


    /**
     * textBlockDetect
     *
     * @param img 图片信息
     * @return VisionResult<Text>  文本检测结果
     */
    public VisionResult<Text> textBlockDetect(VisionImage img) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // An invalid image and a failed bitmap conversion both return 200 without calling the
        // service.
        if (!BitmapUtils.checkImageValid(img)) {
            return new VisionResult<>(200, null);
        }

        Bundle arg = getBundle(img);
        if (arg == null) {
            return new VisionResult<>(200, null);
        }
        Bundle res = super.process(arg, MAX_OCR_DETECT_TIME);
        // A null or empty response gives 101; any other bundle is handed to Text, which decides
        // the result code.
        if (res == null || res.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        return new Text().convertToVisionResult(res);
    }
}

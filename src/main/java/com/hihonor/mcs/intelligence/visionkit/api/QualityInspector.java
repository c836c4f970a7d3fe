package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.qualityinspect.ImageQuality;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import com.hihonor.mcs.intelligence.visionkit.utils.BundleParamsUtil;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.Map;

/**
 * 图片质量评估器类
 *
 */
public class QualityInspector extends VisionBinderClient {
    /**
     * The class sends image clarity and shake scoring requests to the "quality_inspect_engine"
     * service. Input is always sent as NV12 bytes.
     */
    private static final String TAG = "QualityInspector";

    //在插件工作的最大存活时间
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    //像素数超过该值时通过共享内存传输图片数据
    private static final int MAX_BYTE_SIZE = 307200;
    //插件准备时超时时间
    private static final int PREPARE_WAIT_TIME = 5 * 1000;
    //检测时超时时间
    private static final int DETECT_WAIT_TIME = 1 * 1000;
    //引擎名
    private static final String ENGINE_NAME = "quality_inspect_engine";

    private QualityInspector(Context context, int keepAliveTime, Map<Object, Object> params) {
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

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 获取QualityInspector对象
     * 1.获取QualityInspector对象后，可以通过调用Open方法，预热图片质量检测插件；
     * 2.可以不预热直接调用图片质量检测插件；
     *
     * @param context       context
     * @param keepAliveTime keepAliveTime
     * @param businessName  businessName
     * @param paramsMap     Map
     * @return QualityInspector QualityInspector
     */
    public static QualityInspector getClient(Context context, int keepAliveTime,
                                             String businessName, Map<Object, Object> paramsMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int waitTime = keepAliveTime;
        if (waitTime > MAX_KEEP_ALIVE_TIME) {
            waitTime = MAX_KEEP_ALIVE_TIME;
        }
        paramsMap.put("businessName", businessName);
        return new QualityInspector(context, waitTime, paramsMap);
    }

    /**
     * 预热图片质量检测引擎
     * <p>
     * 该接口为阻塞式调用，建议在非UI线程调用，最坏情况下会等待5s时间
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
     * 反注册图片质量检测引擎
     * <p>
     * 该接口为反注册检测引擎资源调用，建议在检测引擎使用完成后进行反注册。不能在主线程中直接调用
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * 检测图片的清晰度,并返回分数数值
     * <p>
     * 同步调用接口，不能在主线程中直接调用，超时时间为1s
     *
     * @param image 图片数据载体
     * @return 结果对象，包含分数数值
     */
    public VisionResult<ImageQuality> getVideoClarity(final VisionImage image) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A rejected image and a failed bundle build both return 200 with a null payload, so the
        // two cases look the same to callers.
        if (!BitmapUtils.checkImageAllValid(image)) {
            return new VisionResult<>(200, null);
        }
        // Function 0 scores clarity. isLastFrame is not sent for it.
        Bundle inputBundle = getBundle(image, false, 0);
        if (inputBundle == null) {
            return new VisionResult<>(200, null);
        }
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        ImageQuality imageQuality = new ImageQuality();
        return imageQuality.convertToVisionResult(resultBundle);
    }

    /**
     * 检测图片晃动,并返回分数数值
     * <p>
     * 同步调用接口，不能在主线程中直接调用，超时时间为1s
     *
     * @param image        图片数据载体
     * @param isLastFrame  结束标志位true
     * @return 结果对象，包含分数数值
     */
    public VisionResult<ImageQuality> getVideoShakeScore(VisionImage image, boolean isLastFrame) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.checkImageAllValid(image)) {
            return new VisionResult<>(200, null);
        }
        // Function 1 scores shake, and only this function sends "is_last_frame".
        Bundle inputBundle = getBundle(image, isLastFrame, 1);
        if (inputBundle == null) {
            return new VisionResult<>(200, null);
        }
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        ImageQuality imageQuality = new ImageQuality();
        return imageQuality.convertToVisionResult(resultBundle);
    }

    /**
     * Byte input is used when it is non-empty and its format is accepted by judgementFormat.
     * Otherwise the bitmap is used. If neither applies, null is returned.
     */
    private Bundle getBundle(VisionImage image, boolean isLastFrame, int videoScoreFunc) {
        Bundle inputBundle = new Bundle();
        if (image == null) {
            return null;
        }
        if (videoScoreFunc == 1) {
            inputBundle.putBoolean("is_last_frame", isLastFrame);
        }
        inputBundle.putInt("image_quality_inspect_func", videoScoreFunc);
        byte[] inputNv12Bytes;
        // Bytes in an unaccepted format fall through to the bitmap branch, even though bytes are
        // present.
        if (image.getByteArray() != null && image.getByteArray().length > 0 && judgementFormat(image.getMetadata())) {
            inputNv12Bytes = image.getByteArray();
            // judgementFormat already returned false for null metadata, so this test always holds
            // once the branch is entered.
            if (image.getMetadata() != null) {
                inputBundle.putInt("origin_width", image.getMetadata().getWidth());
                inputBundle.putInt("origin_height", image.getMetadata().getHeight());
                // NV21 bytes are converted to NV12. The other accepted format is sent unchanged.
                if (image.getMetadata().getFormat() == ImageFormat.NV21) {
                    inputNv12Bytes = BundleParamsUtil.nv21ToNv12(image.getByteArray());
                }
                // The transport is chosen by pixel count, not array length: 640 x 480 = 307200
                // goes inline, while 641 x 480 = 307680 goes through shared memory.
                int byteArrayMaxSize = image.getMetadata().getWidth() *
                        image.getMetadata().getHeight();
                if (byteArrayMaxSize > MAX_BYTE_SIZE) {
                    SharedMemoryUtil.putBytesToBundle(inputBundle, "image_quality_share_memory", inputNv12Bytes);
                } else {
                    inputBundle.putByteArray("input_image_byte_key", inputNv12Bytes);
                }
                return inputBundle;
            }
        } else if (image.getBitmap() != null) {
            VisionLog.info(TAG, "getBitmap in");
            // The origin sizes sent below are those of the target bitmap, not the source bitmap.
            Bitmap inputBitmap = getTargetBitmap(image);
            if (inputBitmap != null) {
                inputBundle.putInt("origin_width", inputBitmap.getWidth());
                inputBundle.putInt("origin_height", inputBitmap.getHeight());
                // The bitmap is converted to NV21 and then to NV12, so both branches send the same
                // layout.
                byte[] inputNv21Bytes = BitmapUtils.bitmapToNv21(inputBitmap, inputBitmap.getWidth(),
                        inputBitmap.getHeight());
                inputNv12Bytes = BundleParamsUtil.nv21ToNv12(inputNv21Bytes);
                int byteArrayMaxSize = inputBitmap.getWidth() * inputBitmap.getHeight();
                if (byteArrayMaxSize > MAX_BYTE_SIZE) {
                    SharedMemoryUtil.putBytesToBundle(inputBundle, "image_quality_share_memory", inputNv12Bytes);
                } else {
                    inputBundle.putByteArray("input_image_byte_key", inputNv12Bytes);
                }
                return inputBundle;
            }
        }
        return null;
    }


    /**
     * Only NV21 and the one other format constant are accepted. Null metadata is rejected.
     */
    private boolean judgementFormat(VisionImageMetadata metaData) {
        if (metaData == null) {
            return false;
        }
        if (metaData.getFormat() == ImageFormat.NV21) {
            return true;
        } else {
            return metaData.getFormat() == 1048594;
        }
    }
}

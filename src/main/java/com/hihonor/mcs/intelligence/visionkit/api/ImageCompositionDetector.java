package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.composition.CompositionResult;
import com.hihonor.mcs.intelligence.visionkit.data.composition.CropRules;
import com.hihonor.mcs.intelligence.visionkit.data.composition.ImageCompositionParam;
import com.hihonor.mcs.intelligence.visionkit.data.composition.ScreenCompositionParam;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.Map;

/**
 * 图像构图检测相关类.
 */
public class ImageCompositionDetector extends VisionBinderClient {
    /**
     * Upper bound that getClient applies to the caller's keep-alive value. Values below it,
     * including zero or negative ones, pass through unchanged.
     */
    private static final String ENGINE_NAME = "image_composition_engine";
    private static final String TAG = "ImageCompositionDetector";
    private static final String DEFAULT_MODEL_VERSION = "";
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int DETECT_WAIT_TIME = 5000;
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    // 图片的最小尺寸
    private static final int IMAGE_COMPOSE_MIN_BITMAP_SIZE = 720;
    /**
     * Despite the name, this is also a lower bound. In image mode the longer side must reach 960
     * and the shorter side 720, so 720x960 passes while 800x900 is rejected.
     */
    private static final int IMAGE_COMPOSE_MAX_BITMAP_SIZE = 960;
    /**
     * Screen mode checks only the shorter side against this value and has no long-side
     * requirement.
     */
    private static final int SCREEN_COMPOSE_MIN_BITMAP_SIZE = 360;

    /**
     * ImageCompositionDetector构造函数.
     *
     * @param context 入参，上下文对象
     * @param maxKeepAliveTime 能力保活时间
     * @param paramMap 自定义统计参数
     */
    private ImageCompositionDetector(Context context, int maxKeepAliveTime, Map<Object, Object> paramMap) {
        super(context, ENGINE_NAME, maxKeepAliveTime, paramMap);
        // 设置资源服务调用信息
        baseBundle.putString("resource_info", ENGINE_NAME + DEFAULT_MODEL_VERSION);
    }

    /**
     * Callers must run checkDetectParams first. It guarantees imageMask is non-null, so the length
     * test below cannot throw.
     */
    private Bundle buildImageComposInputData(Bitmap bitmap, int[] androidRect,
                                             byte[] imageMask, String screenSize, int direction, int desiredDirection) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap_input", bitmap);
        // An empty mask is allowed and is simply left out of the bundle. Any other mask reaching
        // this point has exactly width*height bytes.
        if (imageMask.length > 0) {
            SharedMemoryUtil.putBytesToBundle(bundle, "imageSegmentInputByteArray", imageMask);
        } else {
            VisionLog.warn(TAG, "mask image size is < 0");
        }
        ImageCompositionParam imageCompositionParam = new ImageCompositionParam(androidRect,
                screenSize, direction, desiredDirection);
        bundle.putParcelable("imageCompositionInputInfo", imageCompositionParam);
        // The crop rule tells the engine which composition task to run; screenCompose sends
        // CROP_RULES_SCREEN instead.
        bundle.putInt("task_feature", CropRules.CROP_RULES_NORMAL.getRule());
        VisionLog.debug(TAG, "getImageCompositionBundle method execute completed");
        return bundle;
    }

    private Bundle buildScreenComposInputData(Bitmap bitmap, byte[] imageMask,
                                              ScreenCompositionParam screenCompositionParam) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap_input", bitmap);
        if (imageMask.length > 0) {
            SharedMemoryUtil.putBytesToBundle(bundle, "imageSegmentInputByteArray", imageMask);
        } else {
            VisionLog.warn(TAG, "mask image size is < 0");
        }
        // This runs after the mask bytes are stored under imageSegmentInputByteArray, so the
        // parcelled param carries no mask of its own. It changes the caller's object: passing the
        // same param to screenCompose again fails the mask check with 200.
        screenCompositionParam.setImageMask(null);
        bundle.putParcelable("screenCompositionInputInfo", screenCompositionParam);
        bundle.putInt("task_feature", CropRules.CROP_RULES_SCREEN.getRule());
        VisionLog.debug(TAG, "getScreenCompositionBundle method execute completed");
        return bundle;
    }

    /**
     * Returns 200 if any input is unusable, otherwise 0. faces and googleScreenSize only need to
     * be non-null; their contents are not checked. The mask must be non-null and either empty or
     * one byte per pixel, e.g. 1,555,200 bytes for a 1080x1440 bitmap. bitmap must be non-null;
     * both callers check it first.
     */
    private int checkDetectParams(Bitmap bitmap, int[] faces, byte[] maskImage, String googleScreenSize,
                                  boolean screenCompositionFlag) {
        int imageMin = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int imageMax = Math.max(bitmap.getWidth(), bitmap.getHeight());
        boolean imageFlag = screenCompositionFlag
                ? imageMin < SCREEN_COMPOSE_MIN_BITMAP_SIZE
                : imageMin < IMAGE_COMPOSE_MIN_BITMAP_SIZE || imageMax < IMAGE_COMPOSE_MAX_BITMAP_SIZE;
        boolean androidRectFlag = faces == null;
        boolean imageMaskFlag = true;
        if (maskImage != null) {
            imageMaskFlag = maskImage.length != 0 && maskImage.length != bitmap.getWidth() * bitmap.getHeight();
        }
        boolean googleScreenSizeFlag = googleScreenSize == null;
        if (imageFlag || androidRectFlag || imageMaskFlag || googleScreenSizeFlag) {
            VisionLog.error(TAG, "checkDetectParams failed = " + "image: " + imageFlag
                    + "; faces: " + androidRectFlag + "; maskImage: " + imageMaskFlag
                    + "; scale: " + googleScreenSizeFlag);
            return 200;
        }
        return 0;
    }

    /**
     * 获取实例.
     *
     * @param context 上下文
     * @param maxKeepAliveTime 能力保活时间
     * @param businessName 业务名称
     * @param paramMap 自定义统计参数
     * @return ImageCompositionDetector实例
     */
    public static ImageCompositionDetector getClient(Context context, int maxKeepAliveTime,
                                                     String businessName, Map<Object, Object> paramMap) {
        // Calls from the main thread throw rather than return an error code. Every public method
        // here except getAvailability behaves this way.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int liveTime = maxKeepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : maxKeepAliveTime;
        // paramMap must be non-null and is modified: the business name is stored in the caller's
        // own map before it reaches the base client.
        paramMap.put("businessName", businessName);
        return new ImageCompositionDetector(context, liveTime, paramMap);
    }

    /**
     * 查询引擎能力.
     *
     * @param context 上下文
     * @return 引擎能力查询结果对象
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility availability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + availability);
        return availability;
    }

    /**
     * 构图检测基础方法.
     *
     * @param visionImage 输入图片
     * @param faces 人脸矩形框
     * @param maskImage 人像segment mask图
     * @param googleScreenSize 缩放参数
     * @param direction 方向
     * @param desiredDirection 期望方向
     * @return 输出结果
     */
    public VisionResult<CompositionResult> generalCompose(VisionImage visionImage, int[] faces,
                                                    byte[] maskImage, String googleScreenSize,
                                                    int direction, int desiredDirection) {
        VisionLog.info(TAG, "start imageComposition detect");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.checkImageValid(visionImage)) {
            VisionLog.error(TAG, "visionImage or bitmap is null or bitmap recycled");
            return new VisionResult<CompositionResult>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        // false selects the image-mode size limits: 720 on the short side and 960 on the long
        // side.
        int checkResult = checkDetectParams(bitmap, faces, maskImage, googleScreenSize, false);
        if (checkResult != 0) {
            return new VisionResult<CompositionResult>(checkResult, null);
        }
        Bundle bundle = buildImageComposInputData(bitmap, faces, maskImage, googleScreenSize, direction,
                desiredDirection);
        Bundle result = super.process(bundle, DETECT_WAIT_TIME);
        return new CompositionResult().convertToVisionResult(result);
    }

    /**
     * screen 检测基础方法.
     * @param visionImage 输入图片
     * @param screenCompositionParam 推荐参数对象
     * @return 输出结果
     */
    public VisionResult<CompositionResult> screenCompose(VisionImage visionImage,
                                                         ScreenCompositionParam screenCompositionParam) {
        VisionLog.info(TAG, "start screenComposition detect");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.checkImageValid(visionImage) || screenCompositionParam == null) {
            VisionLog.error(TAG, "visionImage or screenCompositionParam is null");
            return new VisionResult<CompositionResult>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        // Screen mode takes faces, mask and scale from the param object and applies only the 360
        // short-side limit.
        int checkResult = checkDetectParams(bitmap,
                screenCompositionParam.getFaceRect(),
                screenCompositionParam.getImageMask(),
                screenCompositionParam.getScale(),
                true);
        if (checkResult != 0) {
            return new VisionResult<CompositionResult>(checkResult, null);
        }
        // The mask is read here, before buildScreenComposInputData clears it on the param.
        Bundle bundle = buildScreenComposInputData(bitmap, screenCompositionParam.getImageMask(),
                screenCompositionParam);
        Bundle result = super.process(bundle, DETECT_WAIT_TIME);
        return new CompositionResult().convertToVisionResult(result);
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        return super.open(bundle, PREPARE_WAIT_TIME);
    }

    public void close() {
        if (isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}

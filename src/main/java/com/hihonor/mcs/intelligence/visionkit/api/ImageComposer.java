package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.composition.CropRules;
import com.hihonor.mcs.intelligence.visionkit.data.composition.TitleCompositionResultInfo;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.CompositionParameter;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.CompositionSolutionResult;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.DepthCompositionParameter;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.ImageComposerUtil;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.MultiCompositionResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * ImageComposer，图像构图引擎客户端
 */
public class ImageComposer extends VisionBinderClient {
    private static final String TAG = "ImageComposer";

    private static final String ENGINE_NAME = "image_composition_solution_engine";

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int PROCESS_WAIT_TIME = 10000;

    // 画面裁切最低分辨率限制，小于此宽高，不允许进行画面裁切
    private static final int MIN_SCREEN_COMPOSE_HEIGHT = 480;

    private static final int MIN_SCREEN_COMPOSE_WIDTH = 360;

    // 最大存活时间
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    // 图像构图短边最小尺寸
    private static final int IMAGE_COMPOSE_MIN_SIZE = 720;

    // 图像构图长边最小尺寸
    private static final int IMAGE_COMPOSE_MAX_SIZE = 960;

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Filled only on the first call that finds it empty; later calls return this same map and
     * ignore their context, so the results of the first context are kept for the whole process.
     */
    private static Map<String, FeatureAbility> abilities = new HashMap<>();

    private ImageComposer(Context context, int keepAliveTime, Map<Object, Object> pkgInfo) {
        super(context, ENGINE_NAME, keepAliveTime, pkgInfo);
        // Relies on the superclass constructor having put "client_info" into baseBundle; the
        // resource info pairs its client id with DEFAULT_MODEL_VERSION.
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        ResourceInfo resourceInfo = new ResourceInfo(clientInfo.getClientId(), DEFAULT_MODEL_VERSION);
        baseBundle.putParcelable("resource_info", resourceInfo);
    }

    /**
     * 获取特殊构图图片的特征能力信息
     *
     * @param context 上下文对象
     * @return 结果
     */
    public static synchronized Map<String, FeatureAbility> getAvailability(Context context) {
        // Each feature is SUPPORT only when the engine and every detector it relies on report
        // SUPPORT; any other value makes it UN_SUPPORT.
        if (abilities.isEmpty()) {
            FeatureAbility engineAvailability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
            FeatureAbility titleAvailability = TitleCompositionDetector.getAvailability(context);
            abilities.put("titleSmart",
                    engineAvailability == FeatureAbility.SUPPORT
                            && titleAvailability == FeatureAbility.SUPPORT
                            ? FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT);

            FeatureAbility generalAvailability = ImageCompositionDetector.getAvailability(context);
            FeatureAbility aestheticsAvailability = AestheticsImageDetector.getAvailability(context);
            abilities.put("generalCompose",
                    engineAvailability == FeatureAbility.SUPPORT
                            && generalAvailability == FeatureAbility.SUPPORT
                            && aestheticsAvailability == FeatureAbility.SUPPORT
                            ? FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT);

            FeatureAbility screenAvailability = ImageSegmenter.getAvailability(context);
            // screenCompose needs everything generalCompose needs, plus the ImageSegmenter.
            abilities.put("screenCompose",
                    engineAvailability == FeatureAbility.SUPPORT
                            && generalAvailability == FeatureAbility.SUPPORT
                            && screenAvailability == FeatureAbility.SUPPORT
                            && aestheticsAvailability == FeatureAbility.SUPPORT
                            ? FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT);
        }
        VisionLog.info(TAG, "getAvailability, code = " + GsonUtil.getInstance().toJson(abilities));
        return abilities;
    }

    /**
     * 获取 ImageComposition 客户端实例
     *
     * @param context 上下文对象
     * @param keepAliveTime 存活时间
     * @param consumerName 消费者名称
     * @param invokeInfo 调用者信息
     * @return 客户端实例
     */
    public static ImageComposer getClient(Context context, int keepAliveTime, String consumerName,
            Map<Object, Object> invokeInfo) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Caps keep-alive at MAX_KEEP_ALIVE_TIME, so 120 becomes 60; smaller values, including
        // zero or negative ones, pass through unchanged.
        int aliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // Writes into the caller's map, so the caller's invokeInfo keeps "businessName" after this
        // call; a null invokeInfo throws here.
        invokeInfo.put("businessName", consumerName);
        return new ImageComposer(context, aliveTime, invokeInfo);
    }

    /**
     * Orientation does not matter: the short side must be at least 720 and the long side at least
     * 960. 720x960 and 960x720 both pass; 1080x700 fails because its short side is 700.
     */
    private boolean isBitmapIllegal(Bitmap bitmap) {
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        boolean error = (shortSide < IMAGE_COMPOSE_MIN_SIZE) || (longSide < IMAGE_COMPOSE_MAX_SIZE);
        if (error) {
            VisionLog.error(TAG, "bitmap size is " + bitmap.getWidth() + ", " + bitmap.getHeight());
        }
        return error;
    }

    /**
     * 释放引擎
     */
    public void close() {
        if (VisionBinderClient.isMainThread()) {
            throw CompositionErrorUtil.createException(TAG, "don't call this method in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * 通用构图接口
     *
     * @param image 待检测的图像
     * @param cropScaleWidth 裁切目标宽度
     * @param cropScaleHeight 裁切目标高度
     * @param cropRules 裁切规则
     * @param ratio 裁切比例，默认-1，range[0, 1]
     * @param topFaceRects 主脸框数组坐标
     * @return 构图检测结果, 类型为CompositionSolutionResult
     */
    public VisionResult<CompositionSolutionResult> generalCompose(VisionImage image, int cropScaleWidth,
                                                                  int cropScaleHeight, CropRules cropRules,
                                                                  float ratio, int[] topFaceRects) {
        VisionLog.info(TAG, "start image composer process have cropRules");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // This check runs before isBitmapIllegal, which reads the bitmap's width and height.
        if (!BitmapUtils.checkImageValid(image)) {
            return CompositionErrorUtil.getErrorResult(TAG, "visionImage or bitmap is illegal.", 200, null);
        }
        if (isBitmapIllegal(image.getBitmap())) {
            return CompositionErrorUtil.getErrorResult(TAG, "visionImage or bitmap is illegal.", 200, null);
        }

        if (cropScaleWidth <= 0 || cropScaleHeight <= 0) {
            return CompositionErrorUtil.getErrorResult(TAG, "imageScale is <= 0 not satisfy normal scaling", 200,
                    null);
        }
        // -1 is accepted as a sentinel by exact float comparison; any other value must lie in [0,
        // 1].
        if (ratio != -1 && (ratio < 0 || ratio > 1)) {
            return CompositionErrorUtil.getErrorResult(TAG, "image ratio is < 0 or ratio > 1 not satisfy crop ratio",
                    200, null);
        }
        if (topFaceRects == null) {
            // 主脸框为空时不返回错误，默认赋值空数组
            topFaceRects = new int[0];
        }
        // 每个脸框由4个坐标组成
        if (topFaceRects.length % 4 != 0) {
            // An empty array passes because 0 % 4 is 0.
            return CompositionErrorUtil.getErrorResult(TAG, "topFaceRect data size not satisfy", 200, null);
        }
        Bitmap bitmap = image.getBitmap();
        // Width and height come from the original bitmap, so the engine gets the real size
        // alongside the resized copy.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Bundle taskBundle = new Bundle();
        // 原图缩放到标准尺寸后再传给引擎侧，同时传入原图宽高
        Bitmap srcBitmap = ImageComposerUtil.resizeToStandardSize(bitmap);
        taskBundle.putParcelable("bitmap_input", srcBitmap);
        taskBundle.putInt("bitmap_source_width", bitmapWidth);
        taskBundle.putInt("bitmap_source_height", bitmapHeight);
        // Sent as width and height separated by one space, for example "1080 1920".
        taskBundle.putString("cropImageScale", cropScaleWidth + " " + cropScaleHeight);
        // A null cropRules throws a NullPointerException here; it is not checked above.
        taskBundle.putInt("cropImageRules", cropRules.getRule());
        taskBundle.putFloat("ratio", ratio);
        taskBundle.putIntArray("topFaceRect", topFaceRects);
        // Blocks the calling thread for up to PROCESS_WAIT_TIME while the engine works.
        Bundle outBundle = super.process(taskBundle, PROCESS_WAIT_TIME);
        return new CompositionSolutionResult().convertToVisionResult(outBundle);
    }

    /**
     * 画面构图接口
     *
     * @param image 待检测的图像
     * @param compositionParameter 构图参数
     * @return 构图检测结果, 类型为CompositionSolutionResult
     */
    public VisionResult<CompositionSolutionResult> screenCompose(VisionImage image,
                                                                 CompositionParameter compositionParameter) {
        VisionLog.info(TAG, "start screen composer process V2");
        if (image == null || compositionParameter == null) {
            return CompositionErrorUtil.getErrorResult(TAG, "visionImage or compositionParameter is null", 200,
                    null);
        }

        DepthCompositionParameter depthOfFiledParameter = compositionParameter.getDepthOfFiledParameter();
        if (depthOfFiledParameter == null) {
            return CompositionErrorUtil.getErrorResult(TAG, "depthCompositionParameter is null", 200, null);
        }

        Bitmap bitmap = image.getBitmap();
        // Unlike isBitmapIllegal, this depends on orientation: width must be at least 360 and
        // height at least 480. A 480x360 landscape bitmap is rejected because its height is 360.
        if (bitmap == null || bitmap.isRecycled()
            || bitmap.getWidth() < MIN_SCREEN_COMPOSE_WIDTH
            || bitmap.getHeight() < MIN_SCREEN_COMPOSE_HEIGHT) {
            return CompositionErrorUtil.getErrorResult(TAG, "bitmap is null or bitmap is illegal", 200, null);
        }

        // 裁切图像
        int cropScaleWidth = compositionParameter.getDisplayWidth();
        int cropScaleHeight = compositionParameter.getDisplayHeight();

        if (cropScaleWidth <= 0 || cropScaleHeight <= 0) {
            return CompositionErrorUtil.getErrorResult(TAG, "screenSize is <= 0 not satisfy normal scaling", 200,
                    null);
        }

        float overlapRatio = depthOfFiledParameter.getMaxOverlapRatio();
        if (overlapRatio != -1 && (overlapRatio < 0 || overlapRatio > 1)) {
            return CompositionErrorUtil
                .getErrorResult(TAG, "image overlapRatio is < 0 or overlapRatio > 1 not satisfy crop ratio", 200,
                    null);
        }

        Rect depthOfFiledRect = depthOfFiledParameter.getDepthOfFiledRect();
        // An all-zero rect counts as unset. Any non-zero coordinate is accepted, even when the
        // rect has no area.
        if (depthOfFiledRect == null
            || (depthOfFiledRect.left == 0 && depthOfFiledRect.right == 0
                && depthOfFiledRect.top == 0 && depthOfFiledRect.bottom == 0)) {
            return CompositionErrorUtil.getErrorResult(TAG, "clockRect is null or data is error", 200, null);
        }

        float maxMagnifyFactor = depthOfFiledParameter.getMaxMagnifyFactor();
        if (maxMagnifyFactor <= 0) {
            return CompositionErrorUtil.getErrorResult(TAG, "maxMagnifyFactor is illegal", 200, null);
        }

        // The crop rule is always CROP_RULES_SCREEN here, whatever compositionParameter holds;
        // multiScreenCompose uses each parameter's own crop rules instead.
        Bundle bundle = buildScreenComposeInputBundle(cropScaleWidth, cropScaleHeight, maxMagnifyFactor, depthOfFiledRect,
            overlapRatio, compositionParameter, depthOfFiledParameter);
        bundle.putInt("cropImageRules", CropRules.CROP_RULES_SCREEN.getRule());
        bundle.putInt("segment_post_proc_type", depthOfFiledParameter.getPostProcType());
        bundle.putBoolean("filterMaskWithComplexity", depthOfFiledParameter.getFilterMaskWithComplexity());
        // Each entry point sends its own task_feature value: 16 here, 128 for multiScreenCompose
        // and 32 for titleSmartLayout.
        bundle.putInt("task_feature", 16);
        // The bitmap is sent at its own size; only generalCompose resizes it first.
        bundle.putParcelable("bitmap_input", bitmap);
        Bundle msg = super.process(bundle, PROCESS_WAIT_TIME);
        return new CompositionSolutionResult().convertToVisionResult(msg);
    }


    /**
     * Builds only the per-screen keys. Callers add the bitmap, task_feature and segment keys
     * themselves, so screenCompose and each entry of multiScreenCompose share this layout.
     */
    private Bundle buildScreenComposeInputBundle(int screenWidth, int screenHeight, float maxMagnifyFactor,
                                                 Rect depthOfFiledRect, float overlapRatio,
                                                 CompositionParameter compositionParameter,
                                                 DepthCompositionParameter depthOfFiledParameter) {
        // 裁切图像
        Bundle bundle = new Bundle();
        // cropImageScale comes from calScaleSize, while crop_screen_info below carries the raw
        // screen width and height as "W H".
        bundle.putString("cropImageScale", ImageComposerUtil.calScaleSize(screenWidth, screenHeight));
        // 主脸框
        bundle.putIntArray("topFaceRect", ImageComposerUtil.faceRectToArray(compositionParameter.getTopFaceRect()));
        // 屏幕宽高
        bundle.putString("crop_screen_info", screenWidth + " " + screenHeight);
        bundle.putInt("crop_screen_min_size", ImageComposerUtil.calDisplayMinSize(screenWidth, screenHeight,
            maxMagnifyFactor));
        bundle.putIntArray("crop_clock_rect", ImageComposerUtil.getClockRectArr(depthOfFiledRect));
        bundle.putFloat("crop_over_lap_ratio", overlapRatio);
        bundle.putBoolean("crop_force_compose", depthOfFiledParameter.getForceCompose());
        bundle.putFloat("crop_body_ratio", depthOfFiledParameter.getMinBodyKeepRatio());
        bundle.putInt("depth_composition_crop_type", depthOfFiledParameter.getCropType());
        // The clock style is always 0.
        bundle.putInt("crop_clock_style", 0);
        return bundle;
    }

    /**
     * Uses the shared values only when every parameter agreed on all three, which means each set
     * holds exactly one value. If they differ, for example post-process types 1 and 2, all three
     * keys fall back to defaults: CROP_RULES_SCREEN, 0 and false, even if the other two agreed. An
     * empty list also gets the defaults.
     */
    private void buildSegmentParam(Bundle bundle, HashSet<Integer> cropRules,
                                   HashSet<Integer> postProcTypes, HashSet<Boolean> filterMasks) {
        int localCropRules = CropRules.CROP_RULES_SCREEN.getRule();
        int localPostProcType = 0;
        boolean localFilterMask = false;
        if (cropRules.size() == 1 && postProcTypes.size() == 1 && filterMasks.size() == 1) {
            localCropRules = cropRules.iterator().next();
            localPostProcType = postProcTypes.iterator().next();
            localFilterMask = filterMasks.iterator().next();
        } else {
            VisionLog.warn(TAG, "segment params is difference and use default value");
        }
        bundle.putInt("cropImageRules", localCropRules);
        bundle.putInt("segment_post_proc_type", localPostProcType);
        bundle.putBoolean("filterMaskWithComplexity", localFilterMask);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 多屏构图接口
     *
     * @param image 待检测的图像
     * @param compositionParameter 构图参数
     * @return 多屏构图接口检测结果, 类型为MultiCompositionResult
     */
    public VisionResult<MultiCompositionResult> multiScreenCompose(VisionImage image,
                                                                   List<CompositionParameter> compositionParameter) {
        VisionLog.info(TAG, "start screen multi composer process ");
        // An empty list is not rejected here: the loop does nothing, and the engine gets an empty
        // multi_compose_bundle with the default segment params.
        if (image == null || compositionParameter == null) {
            return CompositionErrorUtil.getErrorResult(TAG, "visionImage or compositionParameter is null or empty",
                    200, null);
        }
        Bitmap bitmap = image.getBitmap();
        if (bitmap == null || bitmap.isRecycled()
            || bitmap.getWidth() < MIN_SCREEN_COMPOSE_WIDTH
            || bitmap.getHeight() < MIN_SCREEN_COMPOSE_HEIGHT) {
            return CompositionErrorUtil.getErrorResult(TAG, "bitmap is null or bitmap is illegal", 200, null);
        }

        // 组装入参
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap_input", bitmap);
        ArrayList<Bundle> bundleList = new ArrayList<>();
        HashSet<Integer> rules = new HashSet<>();
        HashSet<Integer> types = new HashSet<>();
        HashSet<Boolean> filters = new HashSet<>();
        // The first invalid entry aborts the whole call, so nothing is sent for any screen. A null
        // element throws instead of returning an error result.
        for (CompositionParameter param : compositionParameter) {
            DepthCompositionParameter dpp = param.getDepthOfFiledParameter();
            if (dpp == null) {
                return CompositionErrorUtil.getErrorResult(TAG, "depthCompositionParameter is null", 200, null);
            }
            int cropScaleWidth = param.getDisplayWidth();
            int cropScaleHeight = param.getDisplayHeight();
            if (cropScaleWidth <= 0 || cropScaleHeight <= 0) {
                return CompositionErrorUtil.getErrorResult(TAG, "screenSize is <= 0 not satisfy normal scaling", 200,
                        null);
            }
            float overlapRatio = dpp.getMaxOverlapRatio();
            if (overlapRatio != -1 && (overlapRatio < 0 || overlapRatio > 1)) {
                return CompositionErrorUtil
                    .getErrorResult(TAG, "image overlapRatio is < 0 or overlapRatio > 1 not satisfy crop ratio", 200,
                        null);
            }
            Rect depthOfFiledRect = dpp.getDepthOfFiledRect();
            if (depthOfFiledRect == null
                || (depthOfFiledRect.left == 0 && depthOfFiledRect.right == 0
                    && depthOfFiledRect.top == 0 && depthOfFiledRect.bottom == 0)) {
                return CompositionErrorUtil.getErrorResult(TAG, "clockRect is null or data is error", 200, null);
            }
            float maxMagnifyFactor = dpp.getMaxMagnifyFactor();
            if (maxMagnifyFactor <= 0) {
                return CompositionErrorUtil.getErrorResult(TAG, "maxMagnifyFactor is illegal", 200, null);
            }
            // A null getCropRules() on any entry throws a NullPointerException.
            rules.add(param.getCropRules().getRule());
            types.add(dpp.getPostProcType());
            filters.add(dpp.getFilterMaskWithComplexity());
            bundleList.add(buildScreenComposeInputBundle(cropScaleWidth, cropScaleHeight, maxMagnifyFactor, depthOfFiledRect,
                overlapRatio, param, dpp));
        }
        // The list keeps the order of compositionParameter.
        bundle.putParcelableArrayList("multi_compose_bundle", bundleList);
        // 所有构图参数的segment参数一致时传入该组参数，存在不一致时使用默认值
        buildSegmentParam(bundle, rules, types, filters);
        bundle.putInt("task_feature", 128);

        Bundle msg = super.process(bundle, PROCESS_WAIT_TIME);
        return new MultiCompositionResult().convertToVisionResult(msg);
    }

    /**
     * 打开引擎
     *
     * @return 打开结果
     */
    public int open() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Waits up to PREPARE_WAIT_TIME for the engine to prepare.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 标题智能排布接口：auto title layout
     *
     * @param image 图像
     * @param wordSizeArr 数组形式字号信息
     * @param protectEdgeSize 保护边距
     * @return 检测结果, 类型为TitleCompositionResultInfo
     */
    public VisionResult<TitleCompositionResultInfo> titleSmartLayout(VisionImage image, int[][] wordSizeArr,
                                                                     int[] protectEdgeSize) {
        VisionLog.info(TAG, "start smart title process");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        if (!BitmapUtils.checkImageValid(image)) {
            return CompositionErrorUtil.getErrorResult(TAG, "visionImage or bitmap is illegal.", 200, null);
        }
        if (isBitmapIllegal(image.getBitmap())) {
            return CompositionErrorUtil.getErrorResult(TAG, "visionImage or bitmap is illegal.", 200, null);
        }

        if (wordSizeArr == null || wordSizeArr.length == 0) {
            return CompositionErrorUtil.getErrorResult(TAG, "wordSizeArr size is 0 or is null ", 200, null);
        }
        // A null result is taken as malformed input and reported as a non-even size.
        int[] wordSizeArray = ImageComposerUtil.convertArr2DTo1D(wordSizeArr);
        if (wordSizeArray == null) {
            return CompositionErrorUtil.getErrorResult(TAG, "wordSizeArr size is non-even number", 200, null);
        }
        // A true return means the edge sizes are invalid for this bitmap.
        if (ImageComposerUtil.checkProtectEdgeParam(protectEdgeSize, image.getBitmap())) {
            return CompositionErrorUtil.getErrorResult(TAG, "protectEdgeSize error", 200, null);
        }

        // 组装入参
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap_input", image.getBitmap());
        bundle.putIntArray("smart_title_word_size_arr", wordSizeArray);
        // protectEdgeSize is sent exactly as the caller gave it.
        bundle.putIntArray("smart_title_protect_edge_size", protectEdgeSize);
        bundle.putInt("task_feature", 32);
        Bundle msg = super.process(bundle, PROCESS_WAIT_TIME);
        return new TitleCompositionResultInfo().convertToVisionResult(msg);
    }
}

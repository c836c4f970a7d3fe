package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.text.LayoutEnhance;
import com.hihonor.mcs.intelligence.visionkit.data.text.TaskType;
import com.hihonor.mcs.intelligence.visionkit.data.text.Text;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import com.hihonor.mcs.intelligence.visionkit.utils.BundleParamsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * TextDetector 文本检测类
 */
public class TextDetector extends VisionBinderClient {
    /**
     * OCR_ENGINE_TYPE_KEY 引擎类型关键字
     */
    public static final String OCR_ENGINE_TYPE_KEY = "OCR_ENGINE_TYPE";

    /**
     * OCR_HIGH_PRECISION_KEY 高精度ocr服务
     */
    public static final String OCR_HIGH_PRECISION_KEY = "OCR_HIGH_PRECISION";

    /**
     * OCR_GENERAL_PRECISION_KEY 通用ocr服务
     */
    public static final String OCR_GENERAL_PRECISION_KEY = "OCR_GENERAL_PRECISION";

    /**
     * OCR_CLOUD_KEY 云端ocr服务
     */
    public static final String OCR_CLOUD_KEY = "OCR_CLOUD";

    private static final String TAG = "TextDetector";

    private static final String FOCUS_OCR_ENGINE_NAME = "focus_ocr_engine";

    private static final String SCREEN_SHOT_OCR_ENGINE_NAME = "screen_shot_ocr_engine";

    private static final String FOCUS_OCR_CLOUD_ENGINE_NAME = "focus_ocr_cloud_engine";

    // wait time for open, milliseconds
    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int MAX_OCR_DETECT_TIME = 10000;

    // current text engine name
    private static String ENGINE_NAME = "";

    private static Map<String, FeatureAbility> abilityMap = new HashMap<>();

    // engine name this client was created with
    private final String detectorEngineName;

    /**
     * Runs after super(), so the resource info carries the engineName argument.
     */
    private TextDetector(Context context, String engineName, int keepAliveTime, Map<Object, Object> configInfo) {
        super(context, engineName, keepAliveTime, configInfo);
        detectorEngineName = engineName;
        ResourceInfo resourceInfo = new ResourceInfo(engineName, "");
        baseBundle.putParcelable("resource_info", resourceInfo);
    }

    /**
     * getAvailability  获取是否支持Ocr
     *
     * @param context 上下文
     * @return 是否支持Ocr
     */
    @Deprecated
    public static synchronized FeatureAbility getAvailability(Context context) {
        // Probes the focus engine first and falls back to the screen-shot engine. As a side effect
        // it sets the static ENGINE_NAME, which every later client and check reads.
        FeatureAbility ability = getAvailability(context, FOCUS_OCR_ENGINE_NAME);
        VisionLog.info(TAG, "getFocusOcrAvailability,code = " + ability);
        if (ability == FeatureAbility.SUPPORT) {
            ENGINE_NAME = FOCUS_OCR_ENGINE_NAME;
            return ability;
        }
        FeatureAbility screenShotAbility = getAvailability(context, SCREEN_SHOT_OCR_ENGINE_NAME);
        VisionLog.info(TAG, "getScreenShotOcrAbility,code = " + screenShotAbility);
        if (screenShotAbility == FeatureAbility.SUPPORT) {
            ENGINE_NAME = SCREEN_SHOT_OCR_ENGINE_NAME;
            return screenShotAbility;
        }
        // Neither engine is supported here. The focus engine's ability is returned and ENGINE_NAME
        // is left as it was.
        return ability;
    }

    private static FeatureAbility getAvailability(Context context, String engineName) {
        return EngineInfoUtil.getAvailability(context, engineName);
    }

    /**
     * getTotalAvailability  获取ocr总的接口支持能力范围
     *
     * @param context 应用上下文
     * @return 返回是否支持ocr总的引擎能力
     */
    public static synchronized Map<String, FeatureAbility> getTotalAvailability(Context context) {
        // Filled once per process and never refreshed. Later calls return the same map, whatever
        // the engines report afterwards.
        if (abilityMap.isEmpty()) {
            FeatureAbility ability = getAvailability(context, FOCUS_OCR_ENGINE_NAME);
            VisionLog.info(TAG, "getFocusOcrAvailability, code = " + ability);
            abilityMap.put(OCR_HIGH_PRECISION_KEY, ability);

            ability = getAvailability(context, SCREEN_SHOT_OCR_ENGINE_NAME);
            VisionLog.info(TAG, "getScreenShotOcrAbility,code = " + ability);
            abilityMap.put(OCR_GENERAL_PRECISION_KEY, ability);

            ability = getAvailability(context, FOCUS_OCR_CLOUD_ENGINE_NAME);
            VisionLog.info(TAG, "getOcrCloudAbility,code = " + ability);
            abilityMap.put(OCR_CLOUD_KEY, ability);
        }
        return abilityMap;
    }

    /**
     * 构造函数
     *
     * @param context      context
     * @param keepAliveTime 存活的时间
     * @param businessName 业务名
     * @param configInfo   配置信息
     * @return ocr引擎
     */
    public static TextDetector getClient(Context context, int keepAliveTime, String businessName,
            Map<Object, Object> configInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Values above 60 are capped at 60. Lower values, including zero or negative, pass through
        // unchanged.
        int keepAliveTimeParam = keepAliveTime;
        if(keepAliveTime > MAX_KEEP_ALIVE_TIME){
            keepAliveTimeParam = MAX_KEEP_ALIVE_TIME;
        }
        // The caller's map is modified in place and then handed to the base client.
        configInfo.put("businessName",businessName);
        configInfo.put("serviceNameKey", ServiceManager.VisionSubService.VISION_FOCUS_OCR_SERVICE);

        // ENGINE_NAME is static. The engine type given here becomes the default for later
        // TextDetector clients.
        String engineName;
        synchronized (TextDetector.class) {
            if (configInfo.containsKey(OCR_ENGINE_TYPE_KEY)) {
                ENGINE_NAME = getEngineName(configInfo.get(OCR_ENGINE_TYPE_KEY).toString());
            }
            // With no engine type ever given, the engine is chosen by probing availability. If no
            // engine is supported, the client is still built with an empty engine name.
            if (TextUtils.isEmpty(ENGINE_NAME)) {
                getAvailability(context);
            }
            engineName = ENGINE_NAME;
        }
        return new TextDetector(context, engineName, keepAliveTimeParam, configInfo);
    }

    private static String getEngineName(String ocrEngineType) {
        // Any unrecognised type, including OCR_HIGH_PRECISION_KEY, maps to the focus engine.
        switch (ocrEngineType) {
            case OCR_GENERAL_PRECISION_KEY:
                return SCREEN_SHOT_OCR_ENGINE_NAME;
            case OCR_CLOUD_KEY:
                return FOCUS_OCR_CLOUD_ENGINE_NAME;
            default:
                return FOCUS_OCR_ENGINE_NAME;
        }
    }

    /**
     * open 打开Ocr服务
     *
     * @return 打开Ocr服务是否成功
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int resultCode = super.open(new Bundle(), PREPARE_WAIT_TIME);
        VisionLog.info(TAG, "openResult code: " + resultCode);
        return resultCode;
    }

    /**
     * cancel ocr detect
     *
     * @return cancel result code, -2 if the engine is not the focus OCR engine
     */
    public int cancel() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the focus OCR engine accepts cancel. Other engines get -2 without calling the
        // service.
        if (!isFocusOcrType()) {
            return -2;
        }
        int resultCode = super.cancel(new Bundle());
        VisionLog.info(TAG, "cancel code: " + resultCode);
        return resultCode;
    }

    /**
     * close 关闭ocr服务
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * detect ocr文本检测
     *
     * @param inputImage 输入图像
     * @param configInfo  配置信息，可为null
     * @return 文本检测结果
     */
    public VisionResult<Text> detect(VisionImage inputImage, Bundle configInfo) {
        VisionLog.info(TAG, "detect in");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Code 200 means invalid input, and 101 means the service returned nothing.
        if(!BitmapUtils.checkImageValid(inputImage)){
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getBundle(inputImage);
        if (inputBundle == null || inputBundle.isEmpty()) {
            VisionLog.error(TAG, "detect input bundle is null");
            return new VisionResult<>(200, null);
        }
        // Added after the image keys, so caller entries with the same names replace them.
        if (configInfo != null && !configInfo.isEmpty()) {
            inputBundle.putAll(configInfo);
        }
        Bundle resultBundle = super.process(inputBundle, MAX_OCR_DETECT_TIME);
        if(resultBundle == null || resultBundle.isEmpty()){
            return new VisionResult<>(101, null);
        }
        // The result comes either as JSON read from a file descriptor or as plain bundle fields. A
        // missing "resultCode" reads as 0.
        if (resultBundle.containsKey("text_pfd")) {
            return new VisionResult<>(resultBundle.getInt("resultCode"), getTextFromPfd(resultBundle));
        } else {
            return new Text().convertToVisionResult(resultBundle);
        }
    }

    /**
     * layoutEnhanceDetect ocr增强版本的排版检测
     *
     * @param inputImage 输入图像
     * @param configInfo  配置信息，可为null
     * @return 增强版本的排版检测结果
     */
    public VisionResult<LayoutEnhance> layoutEnhanceDetect(VisionImage inputImage, Bundle configInfo) {
        VisionLog.info(TAG, "layoutEnhanceDetect in");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if(!BitmapUtils.checkImageValid(inputImage)){
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getBundle(inputImage);
        if (inputBundle == null || inputBundle.isEmpty()) {
            VisionLog.error(TAG, "layoutEnhanceDetect input bundle is null");
            return new VisionResult<>(200, null);
        }
        if (configInfo != null && !configInfo.isEmpty()) {
            inputBundle.putAll(configInfo);
        }
        // Set after the caller's entries, so the task type cannot be overridden through
        // configInfo.
        inputBundle.putInt("ocr_task_type", TaskType.LAYOUT_ENHANCE_DETECT.getType());
        Bundle resultBundle = super.process(inputBundle, MAX_OCR_DETECT_TIME);
        if(resultBundle == null || resultBundle.isEmpty()){
            return new VisionResult<>(101, null);
        }
        // Same two result forms as detect: a file descriptor with JSON, or bundle fields.
        if (resultBundle.containsKey("layout_enhance_pfd")) {
            return new VisionResult<>(resultBundle.getInt("resultCode"),
                    parseLayoutEnhanceFromPfd(resultBundle));
        }
        return new LayoutEnhance().convertToVisionResult(resultBundle);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private boolean checkImage(VisionImage inputImage) {
        if (!BitmapUtils.checkImageValid(inputImage)) {
            VisionLog.error(TAG, "Input image or bitmap is null");
            return false;
        }
        int inputHeight = inputImage.getBitmap().getHeight();
        int inputWidth = inputImage.getBitmap().getWidth();
        if (isFocusOcrType()) {
            return true;
        }
        BaseBundle abilityBundle = getEngineAbility();
        if (abilityBundle == null || abilityBundle.isEmpty()) {
            VisionLog.error(TAG, "getEngineAbility is null");
            return false;
        }
        int maxWidth = abilityBundle.getInt("max_height", 0);
        int maxHeight = abilityBundle.getInt("max_width", 0);
        VisionLog.info(TAG, "maxWidth: " + maxWidth + " ,maxHeight: " + maxHeight);
        return  inputWidth <= maxWidth && inputHeight <= maxHeight;
    }

    private Bundle getBundle(VisionImage inputImage) {
        Bundle bundle = new Bundle();
        // The original size is recorded before any resize, so the service always receives the
        // caller's dimensions.
        bundle.putInt("origin_width", inputImage.getBitmap().getWidth());
        bundle.putInt("origin_height", inputImage.getBitmap().getHeight());
        Bitmap inputBitmap;
        if (isFocusOcrType()) {
            inputBitmap = getTargetBitmap(inputImage);
        } else if (isScreenShotOcrType()) {
            inputBitmap = getBitmapOfScreenShot(inputImage, bundle);
        } else {
            inputBitmap = inputImage.getBitmap();
        }
        // A null here makes the caller return code 200.
        if (inputBitmap == null) {
            VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
            return null;
        }
        bundle.putParcelable("bitmap_input", inputBitmap);
        VisionLog.info(TAG,"target bitmap is " + inputBitmap.getWidth() + " * " + inputBitmap.getHeight());
        return bundle;
    }

    /**
     * 获取当前引擎版本
     *
     * @param context 应用上下文
     * @return 引擎版本
     */
    public static String getEngineVersion(Context context) {
        // 获取OCR引擎版本
        String engineVersion = EngineInfoUtil.getPluginEngineVersionInfo(context, FOCUS_OCR_ENGINE_NAME);
        // Falls back to the screen-shot engine when the focus engine reports no version.
        if (TextUtils.isEmpty(engineVersion)) {
            engineVersion = EngineInfoUtil.getPluginEngineVersionInfo(context, SCREEN_SHOT_OCR_ENGINE_NAME);
        }
        VisionLog.info(TAG, "get engine version: " + engineVersion);
        return engineVersion;
    }

    /**
     * 获取当前引擎版本
     *
     * @param context   应用上下文
     * @param paramType 引擎类型
     * @return 引擎版本
     */
    public static String getEngineVersion(Context context, String paramType) {
        // 获取OCR引擎版本
        String engineVersion = EngineInfoUtil.getPluginEngineVersionInfo(context, getEngineName(paramType));
        VisionLog.info(TAG, "get engine version: " + engineVersion);
        return engineVersion;
    }

    private boolean isFocusOcrType() {
        // Reads the engine name this client was created with.
        return FOCUS_OCR_ENGINE_NAME.equals(detectorEngineName);
    }

    private boolean isScreenShotOcrType() {
        return SCREEN_SHOT_OCR_ENGINE_NAME.equals(detectorEngineName);
    }

    private Bitmap getBitmapOfScreenShot(VisionImage inputImage, Bundle bundle) {
        Bitmap inputBitmap = inputImage.getBitmap();
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        if(height <= 0 || width <= 0){
            VisionLog.error(getTag(), "get bitmap from VisionImage is invalid");
            return null;
        }
        // Without engine limits the bitmap is sent unscaled and no scale keys are added.
        BaseBundle abilityBundle = getEngineAbility();
        if (abilityBundle == null || abilityBundle.isEmpty()) {
            VisionLog.error(getTag(), "ability bundle is empty.");
            return inputBitmap;
        }
        int standardWidth = abilityBundle.getInt("min_width_for_ocr");
        double standardRatio = abilityBundle.getDouble("scale_ratio_for_resize", 0);
        // && binds tighter than ||. Resize when the width exceeds min_width_for_ocr, or when
        // height / width is below scale_ratio_for_resize. Each test applies only if its limit is
        // positive.
        if (standardWidth > 0 && width > standardWidth
                || standardRatio > 0 && height * 1.0f / width < standardRatio) {
            int targetWidth = abilityBundle.getInt("target_width_for_ocr");
            // Invalid target parameters fall back to the original bitmap with no scale keys, so
            // the service sees an unscaled image.
            if (targetWidth <= 0) {
                VisionLog.error(getTag(), "unexpected target width for screen shot OCR");
                return inputBitmap;
            }
            double scaleOffset = abilityBundle.getDouble("scale_offset", 0);
            if (scaleOffset <= 0) {
                VisionLog.error(getTag(), "set unexpected scale offset.");
                return inputBitmap;
            }
            // scale base on target width, plus the scale offset
            int targetHeight = (int) (height * targetWidth * 1.0f / width + scaleOffset);
            // Worked example: a 1080 x 2400 bitmap with target width 720 and offset 0.5 gives
            // targetHeight (int)(1600 + 0.5) = 1600. ratio_scale_x is then 1080 / 720 = 1.5, and
            // ratio_scale_y is 2400 / 1600 = 1.5.
            double ratioHeight = (double) width / targetWidth;
            double ratioWidth = (double) height / targetHeight;
            VisionLog.info(TAG, "resized bitmap,targetWidth: " + targetWidth + " ,scaleOffset: "
                    + scaleOffset + " ,targetHeight: " + targetHeight
                    + " ,scaleX: " + ratioHeight + " ,scaleY: "
                    + ratioWidth);
            // 将缩放参数一并传给服务端
            bundle.putInt("target_height_for_ocr", targetHeight);
            bundle.putDouble("ratio_scale_x", ratioHeight);
            bundle.putDouble("ratio_scale_y", ratioWidth);
            // resize inputBitmap by target width and target height
            Bitmap resizedBitmap = getResizedBitmap(inputBitmap, targetWidth, targetHeight);
            return resizedBitmap;
        } else {
            VisionLog.info(getTag(), "no need resize screenshotOcr bitmap.");
            return inputBitmap;
        }
    }

    // 从文件描述符中读取检测到的文字信息
    private Text getTextFromPfd(Bundle resultbundle) {
        ParcelFileDescriptor pdf =
                (ParcelFileDescriptor) resultbundle.getParcelable("text_pfd");
        // A missing descriptor or empty content yields an empty Text rather than null.
        if (pdf == null) {
            VisionLog.error(TAG, "pdf == null");
            return new Text();
        }
        byte[] pfdBytes = BundleParamsUtil.readFileDescriptor(pdf);
        if (pfdBytes == null || pfdBytes.length <= 0) {
            return new Text();
        }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String text = new String(pfdBytes);
        Gson gson = new Gson();
        Text textResult = gson.fromJson(text, Text.class);
        return textResult;
    }

    // 从文件描述符中读取检测到的增强版本文字排版信息
    private LayoutEnhance parseLayoutEnhanceFromPfd(Bundle resultbundle) {
        ParcelFileDescriptor pdf = (ParcelFileDescriptor) resultbundle
                .getParcelable("layout_enhance_pfd");
        // A missing descriptor or empty content yields an empty LayoutEnhance rather than null.
        if (pdf == null) {
            VisionLog.error(TAG, "pdf == null");
            return new LayoutEnhance();
        }
        byte[] pfdBytes = BundleParamsUtil.readFileDescriptor(pdf);
        if (pfdBytes == null || pfdBytes.length <= 0) {
            return new LayoutEnhance();
        }
        String text = new String(pfdBytes);
        Gson gson = new Gson();
        LayoutEnhance layoutEnhance = gson.fromJson(text, LayoutEnhance.class);
        return layoutEnhance;
    }
}

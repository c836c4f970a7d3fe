package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.smartpicker.FaceAttributeResult;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.smartpicker.ImageFeatureType;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.smartpicker.SelectParameter;
import com.hihonor.mcs.intelligence.visionkit.data.face.Face;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.ImageCurationSharedMemoryTool;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.PhotoCurationItemResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.PhotoData;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.nio.BufferOverflowException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Client for the image smart picker engine, offering face attribute analysis and photo curation
 * through VisionBinderClient. getClient, open, close and cancel throw IllegalThreadStateException
 * when called on the main thread.
 */
public class ImageSmartPicker extends VisionBinderClient {
    private static final String ENGINE_NAME = "image_smart_picker_solution_engine";
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int DETECT_TIME_OUT = 1000;
    private static final String TAG = "ImageSmartPicker";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    /**
     * Static and shared by all callers. It is filled on the first getAvailability call and then
     * returned as is, so later calls never query the engines again.
     */
    private static Map<String, FeatureAbility> abilities = new HashMap<>();

    /**
     * Private, so instances come only from getClient, which caps aliveInterval first. baseBundle
     * carries the engine name under resource_info.
     */
    private ImageSmartPicker(Context context, int aliveInterval, Map<Object, Object> extraConfig) {
        super(context, ENGINE_NAME, aliveInterval, extraConfig);
        baseBundle.putString("resource_info", ENGINE_NAME);
    }

    /**
     * Arguments are compared as (b, a), so higher scores come first; scores 0.4 and 0.9 sort as
     * 0.9, 0.4.
     */
    private static int compareFaceBeautyDesc(PhotoCurationItemResult a, PhotoCurationItemResult b) {
        return Double.compare(b.getFaceBeautyScore(), a.getFaceBeautyScore());
    }

    private static int compareScoreTotalDesc(PhotoCurationItemResult a, PhotoCurationItemResult b) {
        return Double.compare(b.getScoreTotal(), a.getScoreTotal());
    }

    /**
     * Same ordering as compareFaceBeautyDesc, used on the other branch of processResult.
     */
    private static int compareFaceBeautyDescAlt(PhotoCurationItemResult a, PhotoCurationItemResult b) {
        return Double.compare(b.getFaceBeautyScore(), a.getFaceBeautyScore());
    }

    /**
     * Same ordering as compareScoreTotalDesc, used on the other branch of processResult.
     */
    private static int compareScoreTotalDescAlt(PhotoCurationItemResult a, PhotoCurationItemResult b) {
        return Double.compare(b.getScoreTotal(), a.getScoreTotal());
    }

    /**
     * Get feature ability
     *
     * @param context Identifies the context for the application
     * @return the ability for this feature
     */
    public static synchronized Map<String, FeatureAbility> getAvailability(Context context) {
        if (abilities.isEmpty()) {
            // Determine if the image smart picker engine is supported
            FeatureAbility availability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
            FeatureAbility cameralAlgoAvailability = CameraAlgoWrapDetector.getAvailability(context);
            // Face solution is SUPPORT only when both the picker engine and the camera algo report
            // SUPPORT. Any other pair of values maps to UN_SUPPORT.
            abilities.put(ImageFeatureType.FACE_SOLUTION.getFeatureName(), availability == FeatureAbility.SUPPORT &&
                    cameralAlgoAvailability == FeatureAbility.SUPPORT ? FeatureAbility.SUPPORT :
                    FeatureAbility.UN_SUPPORT);
            FeatureAbility curatoinAvailability = ImageCurationDetector.getAvailability(context);
            // Image curation needs both the picker engine and the curation detector to report
            // SUPPORT.
            abilities.put(ImageFeatureType.IMAGE_CURATION.getFeatureName(), availability == FeatureAbility.SUPPORT &&
                    curatoinAvailability == FeatureAbility.SUPPORT ? FeatureAbility.SUPPORT :
                    FeatureAbility.UN_SUPPORT);
            // FaceDetector entries go in last, so a key they share with the two entries above
            // replaces those values.
            Map<String, FeatureAbility> abilityMap = FaceDetector.getAbility(context);
            abilities.putAll(abilityMap);
        }
        return abilities;
    }

    /**
     * Get vision entity.
     * Must not be called in the main thread.
     *
     * @param context - context
     * @param aliveInterval The execution interval between engine loading and expiration
     * @param businessName The service name applying for the engine
     * @param extraConfig the extra config for engine
     * @return ImageSmartPicker object
     */
    public static ImageSmartPicker getClient(Context context, int aliveInterval, String businessName,
            Map<Object, Object> extraConfig) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int realAlive = aliveInterval;
        // Keep-alive is capped at 60; 300 becomes 60. Values of 60 or less, including zero and
        // negatives, pass unchanged.
        if (aliveInterval > MAX_KEEP_ALIVE_TIME) {
            realAlive = MAX_KEEP_ALIVE_TIME;
        }
        // extraConfig must be non-null and writable. The caller's own map gets businessName,
        // replacing any value already there.
        extraConfig.put("businessName", businessName);
        return new ImageSmartPicker(context, realAlive, extraConfig);
    }

    /**
     * Close Engine.
     */
    public void close() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * Open engine with vision callback.
     *
     * @return int
     * @throws IllegalThreadStateException -
     */
    public int open() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * Cancel engine.
     *
     * @return int
     * @throws IllegalThreadStateException -
     */
    public int cancel() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "cancel");
        return super.cancel(new Bundle());
    }

    /**
     * get tag
     *
     * @return this class name
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * The photo list travels as JSON in shared memory, while the select parameters and country
     * travel as plain strings. If creating or writing the memory throws, the error is logged and
     * the bundle comes back without the keys that follow the failing step.
     */
    private Bundle getCurateInputBundle(List<PhotoData> photoDataList, SelectParameter selectParameter) {
        Bundle bundle = new Bundle();
        String photoDataListJson = GsonUtil.getInstance().toJson(photoDataList);
        String selectParameterJson = GsonUtil.getInstance().toJson(selectParameter);
        // A null locale sends an empty country string.
        Locale locale = selectParameter.getLocale();
        String country = "";
        if (locale != null) {
            country = locale.getCountry();
        }
        SharedMemory photoDataShareMemo = null;
        try {
            // 5 * 1024 * 1024 = 5,242,880 bytes; the UTF-8 photo JSON has to fit in this region.
            photoDataShareMemo = SharedMemory.create("ImageSmartPickerRequestSharedMemory", 5 * 1024 * 1024);
            SharedMemoryUtil.writeToMemo(photoDataListJson.getBytes(StandardCharsets.UTF_8), photoDataShareMemo);
            bundle.putParcelable("smart_picker_bundle_photoData", photoDataShareMemo);
            bundle.putString("smart_picker_bundle_selectParameter", selectParameterJson);
            bundle.putString("smart_picker_country_string", country);
            // Tells the engine to run only the image curation feature.
            ArrayList<String> algoTypeList = new ArrayList <>();
            algoTypeList.add(ImageFeatureType.IMAGE_CURATION.getFeatureName());
            bundle.putStringArrayList("bundle_key_detect_feature", algoTypeList);
        } catch (ErrnoException | BufferOverflowException e) {
            VisionLog.error(TAG, "Failed to send photoDataList,"
                    + "share memory error, errMsg: %s" + e.getMessage());
            // When create itself threw, nothing was allocated and there is nothing to release.
            if (photoDataShareMemo != null) {
                SharedMemoryUtil.releaseMemory(photoDataShareMemo);
            }
        }
        return bundle;
    }

    /**
     * Sorts resultList in place and returns the same list. isAddWeight picks face beauty over
     * total score. The enable/autoRemove test only changes the log text, because both branches
     * sort the same way.
     */
    private List<PhotoCurationItemResult> processResult(SelectParameter selectParameter,
            List<PhotoCurationItemResult> resultList) {
        if (selectParameter.isEnable() && !selectParameter.isAutoRemove()) {
            if (selectParameter.isAddWeight()) {
                VisionLog.info(TAG, "sensitive label flag is opening and faceBeautyScore first");
                resultList.sort(ImageSmartPicker::compareFaceBeautyDesc);
            } else {
                VisionLog.info(TAG, "sensitive label flag is opening and allScore first");
                resultList.sort(ImageSmartPicker::compareScoreTotalDesc);
            }
        } else {
            if (selectParameter.isAddWeight()) {
                VisionLog.info(TAG, "faceBeautyScore first");
                resultList.sort(ImageSmartPicker::compareFaceBeautyDescAlt);
            } else {
                VisionLog.info(TAG, "allScore first");
                resultList.sort(ImageSmartPicker::compareScoreTotalDescAlt);
            }
        }
        return resultList;
    }

    /**
     * face attribute analyze.
     *
     * @param faceAttributeRequestImage Image data
     * @param face face data
     * @return VisionResult
     */
    public VisionResult<List<FaceAttributeResult>> faceAttributeAnalyze(VisionImage faceAttributeRequestImage,
            List<Face> face) {
        // Invalid image or empty face list returns 200 without calling the engine.
        if (BitmapUtils.checkImageValid(faceAttributeRequestImage) == false) {
            VisionLog.error(TAG, "input bitmap is null");
            return new VisionResult<>(200, null);
        }
        if (face == null || face.isEmpty()) {
            VisionLog.error(TAG, "input face is null");
            return new VisionResult<>(200, null);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap_input", faceAttributeRequestImage.getBitmap());
        bundle.putString("bundle_key_face_analyzer_info", GsonUtil.toJson(face));
        ArrayList<String> algoTypeList = new ArrayList<>();
        algoTypeList.add(ImageFeatureType.FACE_SOLUTION.getFeatureName());
        bundle.putStringArrayList("bundle_key_detect_feature", algoTypeList);
        // Waits up to DETECT_TIME_OUT (1000). A null reply maps to 101.
        Bundle imageFaceAttributeResultBundle = super.process(bundle, DETECT_TIME_OUT);
        if (imageFaceAttributeResultBundle == null) {
            VisionLog.error(TAG, "onResult bundle is null");
            return new VisionResult<>(101, null);
        }
        // Bundle.getInt gives 0 for a missing key, so a reply without resultCode counts as
        // success.
        int resultCode = imageFaceAttributeResultBundle.getInt("resultCode");
        if (resultCode != 0) {
            VisionLog.error(TAG, "faceAttributeAnalyze fail, error:" + resultCode);
            return new VisionResult<>(resultCode, null);
        }
        String imageFaceAttributeResultJson = imageFaceAttributeResultBundle.getString(
                "bundle_key_face_analyzer_result");
        // Success code with no result JSON is reported as 101.
        if (TextUtils.isEmpty(imageFaceAttributeResultJson)) {
            VisionLog.error(TAG, "faceAttributeAnalyze fail, error:" + resultCode);
            return new VisionResult<>(101, null);
        }
        List<FaceAttributeResult> imageFaceAttributeResult =
                GsonUtil.getInstance().fromJson(imageFaceAttributeResultJson,
                        new TypeToken<List<FaceAttributeResult>>() {}.getType());
        // Gson yields null for a JSON null, and that case returns -1.
        if (imageFaceAttributeResult != null) {
            return new VisionResult<>(0, imageFaceAttributeResult);
        }
        return new VisionResult<>(-1, null);
    }

    /**
     * Start select photo.
     *
     * @param photoDataList -
     * @param selectParameter -
     * @return VisionResult
     */
    public VisionResult<List<PhotoCurationItemResult>> startCuratePhotos(List<PhotoData> photoDataList,
            SelectParameter selectParameter) {
        Bundle bundle = getCurateInputBundle(photoDataList, selectParameter);
        Bundle callbackBundle = super.process(bundle, DETECT_TIME_OUT);
        SharedMemory requestMemo = bundle.getParcelable("smart_picker_bundle_photoData");
        if (requestMemo != null) {
            SharedMemoryUtil.releaseMemory(requestMemo);
        }
        if (callbackBundle == null) {
            VisionLog.error(TAG, "ResultCallback bundle is null");
            return new VisionResult<>(101, null);
        }
        // As in faceAttributeAnalyze, a missing resultCode reads as 0.
        int resultCode = callbackBundle.getInt("resultCode");
        if (resultCode != 0) {
            return new VisionResult<>(resultCode, null);
        } else {
            Parcelable obj = callbackBundle.getParcelable("smart_piker_bundle_imageCurationResult");
            if (obj == null) {
                VisionLog.info(TAG, "shared memory is null");
                return new VisionResult<>(101, null);
            }
            String result;
            try {
                // A Parcelable that is not SharedMemory, or a read that throws ErrnoException,
                // falls through to code 101 with null data.
                if (obj instanceof SharedMemory) {
                    VisionLog.info(TAG, "reading curation result from memo");
                    result = ImageCurationSharedMemoryTool.readMemo((SharedMemory)obj);
                    List<PhotoCurationItemResult> photoCurationItemResult =
                            GsonUtil.getInstance().fromJson(result,
                                    new TypeToken<List<PhotoCurationItemResult>>() {}.getType());
                    // An empty or null list is success with null data, not an error code.
                    if (photoCurationItemResult == null || photoCurationItemResult.size() == 0) {
                        VisionLog.info(TAG, "null result");
                        return new VisionResult<>(0, null);
                    }
                    List<PhotoCurationItemResult> sortedPhotoCurationItemResult = processResult(selectParameter,
                            photoCurationItemResult);
                    return new VisionResult<>(0, sortedPhotoCurationItemResult);
                }
            } catch (ErrnoException e) {
                VisionLog.error(TAG, "read memo exception");
            }
            return new VisionResult<>(101, null);
        }
    }
}

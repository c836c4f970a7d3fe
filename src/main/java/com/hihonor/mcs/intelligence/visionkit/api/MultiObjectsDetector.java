package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.multiobjectsdetect.ObjectDetectResults;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.Map;

/**
 * Multi-objects detector
 */
public class MultiObjectsDetector extends VisionBinderClient {
    /**
     * Log tag for this detector, also returned by getTag.
     */
    private static final String TAG = "MultiObjectsDetector";

    private static final String ENGINE_NAME = "multi_objects_detect_engine";

    private static final String DEFAULT_MODEL_VERSION = "";

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int DETECT_WAIT_TIME = 5000;

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * putBytesToBundleOrSharedMemory returns the byte count on success, so 0 also serves as the
     * failure signal. A zero-length byte array compares equal to it and is treated as a failure.
     */
    private static final int PUT_BYTES_TO_BUNDLE_FAIL = 0;

    /**
     * Default threshold for choosing between the bundle and shared memory: 300 * 1024 = 307200.
     * The engine may replace it with max_byte_size.
     */
    private static final int MAX_BYTE_SIZE = 300 * 1024;

    private MultiObjectsDetector(Context context, int keepAliveTime, Map<Object, Object> extraParam) {
        super(context, ENGINE_NAME, keepAliveTime, extraParam);
        // Registers this engine name with DEFAULT_MODEL_VERSION under resource_info in the
        // inherited baseBundle.
        Bundle resourceBundle = new Bundle();
        resourceBundle.putString(ENGINE_NAME, DEFAULT_MODEL_VERSION);
        baseBundle.putParcelable("resource_info", resourceBundle);
    }

    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility result = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability,code = " + result);
        return result;
    }

    public static MultiObjectsDetector getClient(Context context,
            int expiredTime, String businessInfo,
            Map<Object, Object> extraParam) {
        // Every public call rejects the main thread, because open and process pass wait times of
        // up to 5000 ms to the binder client.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Keep-alive is capped at 60. Smaller values, including zero or negative ones, pass
        // through unchanged.
        if (expiredTime > MAX_KEEP_ALIVE_TIME) {
            expiredTime = MAX_KEEP_ALIVE_TIME;
        }
        // This writes into the caller's map, which must be non-null and mutable. Existing values
        // for these two keys are replaced.
        extraParam.put("businessName", businessInfo);
        extraParam.put("serviceNameKey",
                ServiceManager.VisionSubService.VISION_MULTI_OBJECTS_DETECT_SERVICE);
        return new MultiObjectsDetector(context, expiredTime, extraParam);
    }

    private boolean isVisionImageBytesAndMetadataValid(VisionImage visionImage) {
        if (!BitmapUtils.checkImageByteArrayValid(visionImage)) {
            VisionLog.error(TAG, "yuv image bytes is invalid");
            return false;
        }
        VisionImageMetadata metadata = visionImage.getMetadata();
        // Only zero dimensions are rejected here; a negative width or height passes this check.
        if ((metadata == null) || (metadata.getHeight() == 0) || (metadata.getWidth() == 0)) {
            VisionLog.error(TAG, "yuv image data is invalid");
            return false;
        }
        return true;
    }

    private Bundle processInputData(VisionImage image) {
        VisionLog.info(TAG, "processInputData start");
        if (image == null) {
            VisionLog.error(TAG, "image is null when processInputData");
            return null;
        }

        Bundle inputBundle = new Bundle();
        // if use bitmap
        if (image.getBitmap() != null) {
            // A bitmap takes precedence, so when one is present any byte array on the image is
            // ignored.
            if (!BitmapUtils.checkImageValid(image.getBitmap())) {
                VisionLog.error(TAG, "bitmap is invalid when processInputData");
                return null;
            }
            // Both the source bitmap and the one returned by getTargetBitmap are checked, but only
            // the latter is sent.
            Bitmap targetBitmap = getTargetBitmap(image);
            if (!BitmapUtils.checkImageValid(targetBitmap)) {
                VisionLog.error(TAG, "targetBitmap is invalid when processInputData");
                return null;
            }
            VisionLog.info(TAG, "put bitmap in bundle start");
            // Format flag 0 tells the engine to read bitmap_input, and flag 1 selects the
            // byte-array keys below.
            inputBundle.putInt("multi_objects_input_img_format", 0);
            inputBundle.putParcelable("bitmap_input", targetBitmap);
            VisionLog.info(TAG, "target bitmap is " + targetBitmap.getWidth() + " * "
                    + targetBitmap.getHeight());
        } else { // use image byte
            if (!isVisionImageBytesAndMetadataValid(image)) {
                return null;
            }
            VisionLog.info(TAG, "put ByteArray in bundle start");
            inputBundle.putInt("multi_objects_input_img_format", 1);
            BaseBundle engineAbility = getEngineAbility();
            // A max_byte_size supplied by the engine replaces the default. A value of zero or less
            // makes the following put fail.
            int maxSize = MAX_BYTE_SIZE;
            if (engineAbility != null) {
                maxSize = engineAbility.getInt("max_byte_size", MAX_BYTE_SIZE);
                VisionLog.info(TAG, "get max byte size from abilityBundle,max size is " + maxSize);
            }
            if (putBytesToBundleOrSharedMemory(image, inputBundle,
                    "multi_objects_bundle_share_memory", maxSize) == PUT_BYTES_TO_BUNDLE_FAIL) {
                return null;
            }
            inputBundle.putInt("multi_objects_byte_array_width",
                    image.getMetadata().getWidth());
            inputBundle.putInt("multi_objects_byte_array_height",
                    image.getMetadata().getHeight());
            VisionLog.debug(TAG, "target image is " + image.getMetadata().getWidth() + " * "
                    + image.getMetadata().getHeight());
        }
        return inputBundle;
    }

    private int putBytesToBundleOrSharedMemory(VisionImage visionImage, Bundle inputBundle,
            String key, int maxSize) {
        if (maxSize <= 0) {
            VisionLog.info(TAG, "maxSize is invalid when putBytesToBundleOrSharedMemory");
            return PUT_BYTES_TO_BUNDLE_FAIL;
        }
        if (!isVisionImageBytesAndMetadataValid(visionImage) || TextUtils.isEmpty(key)) {
            VisionLog.info(TAG, "vision image or sharedMemoryKey is invalid when "
                    + "putBytesToBundleOrSharedMemory");
            return PUT_BYTES_TO_BUNDLE_FAIL;
        }

        // The byte length is compared with maxSize. With the default 307200, a byte array of
        // 307200 bytes goes into the bundle, while a larger one goes to shared memory.
        int area = visionImage.getByteArray().length;
        if (area > maxSize) {
            SharedMemoryUtil.putBytesToBundleWithShareMemoryKey(inputBundle, key,
                    visionImage.getByteArray());
            VisionLog.info(TAG, "put bytes to share memory");
        } else {
            inputBundle.putByteArray("input_image_byte_key",
                    visionImage.getByteArray());
            VisionLog.info(TAG, "put bytes to bundle");
        }
        // A non-zero length signals success to the caller.
        return visionImage.getByteArray().length;
    }

    /**
     * close method used for disconnected
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * multi objects detect
     *
     * @param image the visionImage
     * @return ObjectDetectResults
     */
    public VisionResult<ObjectDetectResults> multiObjectsDetect(VisionImage image) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle inputBundle = processInputData(image);
        if (inputBundle == null) {
            // Rejected input returns code 200 without contacting the service.
            return new VisionResult<>(200, null);
        }
        Bundle callbackBundle = super.process(inputBundle, DETECT_WAIT_TIME);

        return new ObjectDetectResults().convertToVisionResult(callbackBundle);
    }

    /**
     * the method of establishing the link
     *
     * @return connection result
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}

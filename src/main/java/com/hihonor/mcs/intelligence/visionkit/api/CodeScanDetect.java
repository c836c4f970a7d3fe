package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.codescan.ScanResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.ArrayList;
import java.util.Map;

/**
 * Code recognition processing interface
 */
public class CodeScanDetect extends VisionBinderClient {
    private static final String TAG = "CodeScanDetect";
    private static final String ENGINE_NAME = "code_scan_engine";
    /**
     * getClient clamps any larger keep-alive to this cap, so 120 becomes 60 while 30 stays 30.
     * Values below the cap, including zero or negatives, pass through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private final int PREPARE_WAIT_TIME = 5000;
    private final int DETECT_WAIT_TIME = 5000;

    /**
     * A metadata format equal to this value marks the input as a plain bitmap and sets "isBitmap"
     * to true.
     */
    private static final int DEFAULT_FORMAT = -1;

    private CodeScanDetect(Context context, int keepAliveTime, Map<Object, Object> conditionMap) {
        super(context, ENGINE_NAME, keepAliveTime, conditionMap);
        // Puts the engine name into baseBundle under "resource_info". CodeScanner does not set
        // this key.
        baseBundle.putString("resource_info", ENGINE_NAME + "");
        VisionLog.debug(TAG, "init CodeScanDetect");
    }

    /**
     * check bitmap is valid.
     *
     * @param visionImage visionImage
     * @return 210 if the image is valid, else 200
     */
    private int checkImageValid(VisionImage visionImage) {
        // The emptiness test runs first, so getConfig is never called on a null or recycled
        // bitmap. Only ARGB_8888 is accepted; any other config gives 200.
        if (isImageEmpty(visionImage)) {
            VisionLog.error(TAG, "Input image or bitmap is null");
            return 200;
        } else if (visionImage.getBitmap().getConfig() == Bitmap.Config.ARGB_8888) {
            return 210;
        } else {
            VisionLog.error(TAG, "Input image or bitmap is not ARGB_8888");
            return 200;
        }
    }

    /**
     * get FeatureAbility  of Engine
     *
     * @param context the content
     * @return availability
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }

    /**
     * Get an instance of the code client
     *
     * @param context         the context
     * @param keepAliveTime   keep alive time
     * @param conditionMap    condition map
     * @return CodeScanDetect the instance
     */
    public static CodeScanDetect getClient(
            Context context, int keepAliveTime, String bizName, Map<Object, Object> conditionMap) {
        // This throws before conditionMap is touched. The caller's map must be non-null and
        // mutable, and any existing "businessName" entry in it is overwritten.
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        conditionMap.put("businessName", bizName);
        return new CodeScanDetect(context, keepAliveTime, conditionMap);
    }

    private Bundle getCodeScanBundle(VisionImage inputImage, float zoomRatio, float maxZoomRatio) {
        Bundle inputBundle = new Bundle();
        inputBundle.putParcelable("bitmap_input", inputImage.getBitmap());
        // Without metadata, only the bitmap is sent. Height, width, both zoom ratios and
        // "isBitmap" are then omitted, so the zoom arguments have no effect.
        if (inputImage.getMetadata() != null) {
            inputBundle.putInt("height", inputImage.getMetadata().getHeight());
            inputBundle.putInt("width", inputImage.getMetadata().getWidth());
            inputBundle.putFloat("zoomRatio", zoomRatio);
            inputBundle.putFloat("maxZoomRatio", maxZoomRatio);
            inputBundle.putBoolean("isBitmap", inputImage.getMetadata().getFormat() == DEFAULT_FORMAT);
        }
        return inputBundle;
    }

    private boolean isImageEmpty(VisionImage visionImage) {
        // A recycled bitmap counts as empty because its pixels can no longer be read.
        return visionImage == null || visionImage.getBitmap() == null || visionImage.getBitmap().isRecycled();
    }

    /**
     * close CodeScanDetect
     */
    public void close() {
        if (VisionBinderClient.isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        Bundle inputBundle = new Bundle();
        super.close(inputBundle);
    }

    /**
     * Code recognition and barcode detection interface
     *
     * @param visionImage The vision image
     * @return the list of ScanResult
     */
    public VisionResult<ArrayList<ScanResult>> codeScan(VisionImage visionImage, float zoomRatio,
                                                       float maxZoomRatio) {
        VisionLog.info(TAG, "detect codeScan in plugin");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An invalid image returns status 200 with an empty list, not null.
        ArrayList<ScanResult> result = new ArrayList<>();
        int status = checkImageValid(visionImage);
        if (status != 210) {
            return new VisionResult<>(200, result);
        }

        Bundle inputBundle = getCodeScanBundle(visionImage, zoomRatio, maxZoomRatio);
        if (inputBundle == null) {
            return new VisionResult<>(200, null);
        }

        Bundle ouputBundle = super.process(inputBundle, PREPARE_WAIT_TIME);
        Gson gson = new Gson();
        String jsonString = ouputBundle.getString("scanResult");
        // The anonymous TypeToken keeps the generic element type, so Gson builds ScanResult
        // objects rather than untyped maps.
        result = gson.fromJson(jsonString, new TypeToken<ArrayList<ScanResult>>() {
        }.getType());

        return new VisionResult<>(0, result);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Waits up to PREPARE_WAIT_TIME, 5000, for the engine to get ready.
     */
    public int open() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        return super.open(inputBundle, PREPARE_WAIT_TIME);
    }
}

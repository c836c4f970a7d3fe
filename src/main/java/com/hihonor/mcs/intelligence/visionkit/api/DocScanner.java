package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.docscan.DocScanFilter;
import com.hihonor.mcs.intelligence.visionkit.data.docscan.DocScanImage;
import com.hihonor.mcs.intelligence.visionkit.data.docscan.DocScanResults;
import com.hihonor.mcs.intelligence.visionkit.data.docscan.DocWarpPara;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

/**
 * an interface of document scanning processing: it detects documents in an image,
 * warps them with given parameters and filters the image.
 */
public class DocScanner extends VisionBinderClient {
    private static final String TAG = "DocScanner";
    private static final String ENGINE_NAME = "doc_scan_engine";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final int PREPARE_WAIT_TIME = 5000;
    /**
     * Filter, scan and end requests wait up to 10000. Warp gets 30000. open uses
     * PREPARE_WAIT_TIME, 5000.
     */
    private static final int DETECT_DEFAULT_WAIT_TIME = 10000;
    private static final int DETECT_WARP_WAIT_TIME = 30000;

    private DocScanner(Context context, int keepAliveTime, Map<Object, Object> conditionMap) {
        super(context, ENGINE_NAME, keepAliveTime, conditionMap);
        // Same "resource_info" tagging as CodeScanDetect, using this engine's name.
        baseBundle.putString("resource_info", ENGINE_NAME + "");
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
     * Get an instance of the DocScanner
     *
     * @param context         the context
     * @param keepAliveTime   keep alive time, max is 60
     * @param conditionMap    execute or service condition map
     * @return DocScanner the instance of DocScanner
     */
    public static DocScanner getClient(Context context, int keepAliveTime,
                                       String bizName, Map<Object, Object> conditionMap) {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        conditionMap.put("businessName", bizName);
        return new DocScanner(context, keepAliveTime, conditionMap);
    }

    /**
     * The end request carries no image, only the session id being closed.
     */
    private Bundle getDocEndBundle(int docScanSessionID) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("input_function_key", "fun_value_doc_scan_end");
        inputBundle.putInt("doc_scan_session_ID", docScanSessionID);
        return inputBundle;
    }

    private Bundle getDocFilterBundle(VisionImage inputBitmap, int docFilterType) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("input_function_key", "fun_value_doc_scan_filter");

        // A null target bitmap makes this method return null. Callers turn that into status 200.
        Bitmap targetBitmap = getTargetBitmap(inputBitmap);
        if (targetBitmap == null) {
            VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");

            return null;
        }
        inputBundle.putParcelable("input_image_key", targetBitmap);

        inputBundle.putInt("doc_filter_type", docFilterType);

        return inputBundle;
    }

    private Bundle getDocScanBundle(VisionImage inputBitmap, int docScanMode, int docScanSessionID) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("input_function_key", "fun_value_doc_scan");
        Bitmap targetBitmap = getTargetBitmap(inputBitmap);
        if (targetBitmap == null) {
            VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");

            return null;
        }
        inputBundle.putParcelable("input_image_key", targetBitmap);
        VisionLog.info(TAG, "target bitmap is " + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());

        // Key spellings, including the capital "D" here and "_ID", must match what the engine
        // reads exactly.
        inputBundle.putInt("Doc_scan_mode", docScanMode);

        inputBundle.putInt("doc_scan_session_ID", docScanSessionID);

        return inputBundle;
    }

    private Bundle getDocWarpBundle(VisionImage inputImage, DocWarpPara docWarpPara) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("input_function_key", "fun_value_doc_scan_warp");

        Bitmap targetBitmap = getTargetBitmap(inputImage);
        if (targetBitmap == null) {
            VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");

            return null;
        }
        inputBundle.putParcelable("input_image_key", targetBitmap);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Without this setting, Gson throws IllegalArgumentException when a float or double field
        // holds NaN or infinity. With it, those values are written as JSON literals.
        gsonBuilder.serializeSpecialFloatingPointValues();
        Gson gson = gsonBuilder.create();

        String warpPara = gson.toJson(docWarpPara);
        inputBundle.putString("doc_image_warp_param", warpPara);

        return inputBundle;
    }

    /**
     * close DocScanner client
     */
    public void close() {
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        Bundle inputBundle = new Bundle();
        super.close(inputBundle);
    }

    /**
     * document filter to get clean image of input documentImage
     *
     * @param inputBitmap the input image
     * @param docScanFilter the filter to apply
     * @return a DocScanImage
     */
    public VisionResult<DocScanImage> docFilter(VisionImage inputBitmap, DocScanFilter docScanFilter) {
        VisionLog.info(TAG, "docFilter in");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An invalid image or a null filter gives 200. A missing or non-Bitmap engine result gives
        // 101. Success gives 0 with the filtered bitmap.
        if (BitmapUtils.checkImageValid(inputBitmap) && (docScanFilter != null)) {
            Bundle inputBundle = getDocFilterBundle(inputBitmap, docScanFilter.getFilterType());
            if (inputBundle == null || inputBundle.isEmpty()) {
                VisionLog.error(TAG, "docFilter input bundle is null");
                return new VisionResult<>(200, null);
            }

            Bundle asyncResult = super.process(inputBundle, DETECT_DEFAULT_WAIT_TIME);
            DocScanImage docScanImage = null;

            if (asyncResult != null) {
                // The instanceof test also rejects null, so a missing "doc_filter_result" key
                // takes the error branch.
                Object filterResult =  asyncResult.getParcelable("doc_filter_result");
                if (filterResult instanceof Bitmap) {
                    docScanImage = new DocScanImage();
                    docScanImage.setBitmap((Bitmap) filterResult);
                } else {
                    VisionLog.error(TAG, "object from bundle is not instanceof Bitmap!");
                }
            }

            // This one branch covers both a null reply bundle and a reply without a Bitmap.
            if (docScanImage == null) {
                VisionLog.error(TAG, "asyncResult is null!");
                return new VisionResult<>(101, null);
            }

            return new VisionResult<>(0, docScanImage);
        }

        VisionLog.error(TAG, "docFilter input not valid");
        return new VisionResult<>(200, null);
    }

    /**
     * Warp the document in the image with the given parameters
     *
     * @param rawImage rawImage
     * @param docPara  docPara
     * @return a DocScanImage
     */
    public VisionResult<DocScanImage> docWarp(VisionImage rawImage, DocWarpPara docPara) {
        VisionLog.info(TAG, "docWarp in");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Same status rules as docFilter: 200 for bad input, 101 for no Bitmap in the reply, 0 on
        // success. Warping uses the longer 30000 wait.
        if (BitmapUtils.checkImageValid(rawImage) && (docPara != null)) {
            Bundle inputBundle = getDocWarpBundle(rawImage, docPara);
            if (inputBundle == null || inputBundle.isEmpty()) {
                VisionLog.error(TAG, "docWarp input bundle is null");
                return new VisionResult<>(200, null);
            }

            Bundle asyncResult = super.process(inputBundle, DETECT_WARP_WAIT_TIME);
            DocScanImage docScanImage = null;

            if (asyncResult != null) {
                // A missing "doc_image_warp_result" key fails the instanceof test and leads to
                // 101.
                Object warpResult =  asyncResult.getParcelable("doc_image_warp_result");
                if (warpResult instanceof Bitmap) {
                    docScanImage = new DocScanImage();
                    docScanImage.setBitmap((Bitmap) warpResult);
                } else {
                    VisionLog.error(TAG, "object from bundle is not instanceof Bitmap!");
                }
            }

            if (docScanImage == null) {
                VisionLog.error(TAG, "asyncResult is null!");
                return new VisionResult<>(101, null);
            }

            return new VisionResult<>(0, docScanImage);
        }

        VisionLog.error(TAG, "docWarp input not valid");
        return new VisionResult<>(200, null);
    }

    /**
     * check the document in the image.
     *
     * @param documentImage documentImage
     * @param scanMode scan mode, 0 or 1
     * @param sessionID identifies the scan session
     * @return a DocScanResults
     */
    public VisionResult<DocScanResults> docScan(VisionImage documentImage, int scanMode, int sessionID) {
        VisionLog.info(TAG, "docScan in");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // scanMode must be 0 or 1. sessionID is passed on unchecked.
        if (!BitmapUtils.checkImageValid(documentImage) || (scanMode != 0 && scanMode != 1)) {
            VisionLog.error(TAG, "docScan input not valid");
            return new VisionResult<>(200, null);
        }

        Bundle inputBundle = getDocScanBundle(documentImage, scanMode, sessionID);
        if (inputBundle == null || inputBundle.isEmpty()) {
            VisionLog.error(TAG, "docScan inputBundle is null");
            return new VisionResult<>(200, null);
        }
        Bundle asyncResult = super.process(inputBundle, DETECT_DEFAULT_WAIT_TIME);
        DocScanResults result = null;

        if (asyncResult != null) {
            // The coordinates decide success. Bundle.getInt returns 0 when "Doc_scan_status" is
            // absent, so a reply without a status still succeeds with status 0.
            float[] docScanCoords = asyncResult.getFloatArray("Doc_scan_coords");
            int docScanStatus = asyncResult.getInt("Doc_scan_status");
            if (docScanCoords != null) {
                result = new DocScanResults();
                result.setDocScanCoords(docScanCoords);
                result.setDocScanStatus(docScanStatus);
                VisionLog.debug(TAG, "DocScanStatus is " + result.getDocScanStatus()[0]
                        + " , asyncResult DocScanStatus is " + docScanStatus);
            } else {
                VisionLog.error(TAG, "get getFloatArray from bundle failed!");
            }
        }
        // Reached with null when the reply bundle is missing or has no coordinate array.
        if (result == null) {
            VisionLog.error(TAG, "result is null!");
            return new VisionResult<>(101, null);
        }
        return new VisionResult<>(0, result);
    }

    /**
     * close the document processing session and release resources.
     *
     * @param sessionID sessionID
     * @return a VisionResult with the end result
     */
    public VisionResult<Integer> docScanEnd(int sessionID) {
        VisionLog.info(TAG, "docScan in");
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle inputBundle = getDocEndBundle(sessionID);
        // Success needs "doc_end_result" to equal 0. Because getInt defaults to 0, a reply without
        // that key also counts as success.
        Bundle resultBundle = super.process(inputBundle, DETECT_DEFAULT_WAIT_TIME);
        if (resultBundle != null) {
            int endResult = resultBundle.getInt("doc_end_result");
            if (0 == endResult) {
                return new VisionResult<>(0, endResult);
            } else {
                VisionLog.error(TAG, "endResult error code is : " + endResult);
            }
        } else {
            VisionLog.error(TAG, "resultBundle is null");
        }
        // Any non-zero end code is only logged. The caller gets 101 with null data, not the code
        // itself.
        return new VisionResult<>(101, null);
    }

    /**
     * prepare client work
     *
     * @return VisionStatus
     */
    public int open() {
        // Waits up to PREPARE_WAIT_TIME, 5000, and returns the base client's open status
        // unchanged.
        if (VisionBinderClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        return super.open(inputBundle, PREPARE_WAIT_TIME);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}

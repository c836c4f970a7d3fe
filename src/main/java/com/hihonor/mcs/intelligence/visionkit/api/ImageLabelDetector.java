/*
 * Client for the image label engine. getClient builds it, open starts an engine session,
 * recognizeProduct sends one ARGB_8888 bitmap and turns the returned id array into a LabelResult,
 * and close ends the session and releases the binding. Every public method except getAvailability
 * throws IllegalThreadStateException on the main thread, because the base class blocks while it
 * waits for the engine. recognizeProduct also works without an earlier open, since the base
 * class's process opens a missing session first.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagelabel.LabelDetectInfo;
import com.hihonor.mcs.intelligence.visionkit.data.imagelabel.LabelResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ImageLabelDetector 图像标签检测: labels what an image shows (ids in InfoExtractConstants).
 */
public class ImageLabelDetector extends VisionBinderClient {
    private static final String TAG = "ImageLabelDetector";

    private static final String ENGINE_NAME = "image_label_detect_engine";

    /**
     * Upper bound in seconds on keepAliveTime: getClient turns 120 into 60, and passes zero or
     * below through unchanged, which keeps the session open until close.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Milliseconds shared by binding the engine and waiting for its open reply, measured against
     * one deadline.
     */
    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int DETECT_WAIT_TIME = 5000;

    private ImageLabelDetector(Context context, int keepAliveTime, Map<Object, Object> configInfo) {
        super(context, ENGINE_NAME, keepAliveTime, configInfo);
        // Put after the base constructor has filled baseBundle, so open, process, cancel and close
        // also carry the engine name under this key.
        baseBundle.putString("resource_info", ENGINE_NAME);
    }

    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }

    public static ImageLabelDetector getClient(Context context, int keepAliveTime, String businessName,
            Map<Object, Object> configInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int keepAlive = Math.min(keepAliveTime, MAX_KEEP_ALIVE_TIME);
        // configInfo must not be null here; the base constructor copies this entry into baseBundle
        // and into the options bundle.
        configInfo.put("businessName", businessName);
        return new ImageLabelDetector(context, keepAlive, configInfo);
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * Labels the image. 200 for an invalid image, 101 for no usable reply.
     */
    public VisionResult<LabelResult> recognizeProduct(VisionImage image) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.checkImageValid(image)) {
            return new VisionResult<>(200, null);
        }
        // Before the first successful open no engine size limits are known, so the bitmap is not
        // scaled down; null means copying to ARGB_8888 failed.
        Bitmap target = getTargetBitmap(image);
        if (target == null) {
            return new VisionResult<>(200, null);
        }
        Bundle input = new Bundle();
        input.putParcelable("bitmap_input", target);
        Bundle result = super.process(input, DETECT_WAIT_TIME);
        int code = result.getInt("resultCode");
        int[] ids = result.getIntArray("label_id_list");
        // Code 0 without an id array is still reported as 101; code 0 with an empty array succeeds
        // with an empty label list.
        if (code != 0 || ids == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        // Labels keep the engine's order, so ids [3, 7] give two labels with identification 3 and
        // then 7.
        List<LabelDetectInfo> labels = new ArrayList<>();
        for (int id : ids) {
            LabelDetectInfo label = new LabelDetectInfo();
            label.setIdentification(id);
            labels.add(label);
        }
        LabelResult labelResult = new LabelResult();
        labelResult.setLabelContent(labels);
        return new VisionResult<>(0, labelResult);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}

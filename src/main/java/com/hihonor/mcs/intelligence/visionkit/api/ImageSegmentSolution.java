/*
 * Client for the outline-based segmentation engine. getClient caps the keep-alive and builds the
 * client, and open, cancel and close manage the engine session through VisionBinderClient.
 * doImageSegment sends one request: the bitmap, possibly shrunk to the engine's size limits, the
 * outline rescaled into that bitmap's pixels, the original size, and the parameter's result type,
 * precision and segment type. SolutionSegmentResult converts the reply, given the inverse scale
 * factors. Every public method throws IllegalThreadStateException on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionExtraParameter;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionSegmentResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.List;
import java.util.Map;

/**
 * ImageSegmentSolution 图像分割方案: cuts out the object enclosed by a drawn outline.
 */
public class ImageSegmentSolution extends VisionBinderClient {
    private static final String TAG = "ImageSegmentSolution";

    private static final String ENGINE_NAME = "image_segment_solution_engine";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * Segmentation waits up to 10 seconds for the engine's reply, twice the wait used for open.
     */
    private static final int DETECT_WAIT_TIME = 10000;

    /**
     * An outline needs at least three points to enclose an area.
     */
    private static final int MIN_OUTLINE_POINTS = 3;

    private ImageSegmentSolution(Context context, int keepAliveTime, Map<Object, Object> configInfo) {
        super(context, ENGINE_NAME, keepAliveTime, configInfo);
        baseBundle.putString("resource_info", ENGINE_NAME);
    }

    /**
     * 获取分割客户端
     *
     * @param context       context
     * @param keepAliveTime 存活时间，最大60秒
     * @param businessName  业务名
     * @param configInfo    配置信息
     * @return 分割客户端
     */
    public static ImageSegmentSolution getClient(Context context, int keepAliveTime, String businessName,
            Map<Object, Object> configInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Capped at 60 seconds; zero or below passes through unchanged and keeps the session until
        // close.
        int keepAlive = Math.min(keepAliveTime, MAX_KEEP_ALIVE_TIME);
        configInfo.put("businessName", businessName);
        return new ImageSegmentSolution(context, keepAlive, configInfo);
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int code = super.open(new Bundle(), PREPARE_WAIT_TIME);
        VisionLog.info(TAG, "open code: " + code);
        return code;
    }

    public int cancel() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Returns 101 when no session is open, otherwise the engine's own code.
        return super.cancel(new Bundle());
    }

    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * Segments the object inside the outline given in the parameter's point list (image
     * coordinates). 200 for an invalid image or an outline of fewer than three points.
     */
    public VisionResult<SolutionSegmentResult> doImageSegment(VisionImage image, SolutionExtraParameter parameter) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.checkImageValid(image) || parameter == null || parameter.getPointList() == null
                || parameter.getPointList().size() < MIN_OUTLINE_POINTS) {
            VisionLog.error(TAG, "doImageSegment input is invalid");
            return new VisionResult<>(200, null);
        }
        // Before the first successful open no engine size limits are known, so the bitmap keeps
        // its size; null means copying to ARGB_8888 failed.
        Bitmap target = getTargetBitmap(image);
        if (target == null) {
            return new VisionResult<>(200, null);
        }
        int originWidth = image.getBitmap().getWidth();
        int originHeight = image.getBitmap().getHeight();
        // Scale is computed per axis because the base class truncates each scaled side to whole
        // pixels. Without size limits both factors are 1. For example, 4000x3000 with limits
        // 2000x2000 becomes 2000x1500, so both factors are 0.5.
        float scaleX = (float) target.getWidth() / originWidth;
        float scaleY = (float) target.getHeight() / originHeight;
        List<Point> outline = parameter.getPointList();
        int[] points = new int[outline.size() * 2];
        for (int i = 0; i < outline.size(); i++) {
            // Coordinates are rounded, so with factor 0.5 the point (1001, 600) becomes 501, 300;
            // the array is flattened as x0, y0, x1, y1 and so on.
            points[2 * i] = Math.round(outline.get(i).x * scaleX);
            points[2 * i + 1] = Math.round(outline.get(i).y * scaleY);
        }
        Bundle input = new Bundle();
        input.putParcelable("bitmap_input", target);
        input.putInt("origin_width", originWidth);
        input.putInt("origin_height", originHeight);
        input.putIntArray("segment_point_list", points);
        input.putInt("segment_result_type", parameter.getSegmentResultType());
        input.putInt("segment_precision", parameter.getSegmentPrecision().getValue());
        input.putInt("segment_type", parameter.getSegmentType().getValue());
        Bundle result = super.process(input, DETECT_WAIT_TIME);
        // 1 / scaleX turns a factor of 0.5 into 2, the reverse of the scaling applied to the
        // outline.
        return new SolutionSegmentResult().convertToVisionResult(result, 1 / scaleX, 1 / scaleY);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Segmentation result: the output images, the object's edge points (contours separated by a point
 * with negative coordinates) and the kind of image produced.
 */
public class SolutionSegmentResult {
    private int resultCode;

    private int imageType;

    private final List<SolutionOutImageResult> outImageResults = new ArrayList<>();

    private final List<Point> edgePointList = new ArrayList<>();

    public int getResultCode() {
        return resultCode;
    }

    public int getImageType() {
        return imageType;
    }

    public List<SolutionOutImageResult> getOutImageResults() {
        return outImageResults;
    }

    public List<Point> getEdgePointList() {
        return edgePointList;
    }

    /**
     * Reads the engine reply: resultCode, segment_image_type, segment_out_image_list (bundles
     * with width, height and byte_img) and segment_edge_points (x, y pairs). Edge points are
     * scaled by scaleX and scaleY into the caller's coordinates; separators stay negative.
     */
    public VisionResult<SolutionSegmentResult> convertToVisionResult(Bundle bundle, float scaleX, float scaleY) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        resultCode = bundle.getInt("resultCode");
        if (resultCode != 0) {
            return new VisionResult<>(resultCode, null);
        }
        imageType = bundle.getInt("segment_image_type");
        ArrayList<Parcelable> images = bundle.getParcelableArrayList("segment_out_image_list");
        if (images != null) {
            for (Parcelable parcelable : images) {
                if (parcelable instanceof Bundle) {
                    Bundle image = (Bundle) parcelable;
                    outImageResults.add(new SolutionOutImageResult(
                            SharedMemoryUtil.getBytesFromBundle(image, "byte_img"),
                            image.getInt("width"), image.getInt("height")));
                }
            }
        }
        int[] points = bundle.getIntArray("segment_edge_points");
        if (points != null) {
            for (int i = 0; i + 1 < points.length; i += 2) {
                boolean isSeparator = points[i] < 0 || points[i + 1] < 0;
                edgePointList.add(isSeparator ? new Point(-1, -1)
                        : new Point(Math.round(points[i] * scaleX), Math.round(points[i + 1] * scaleY)));
            }
        }
        return new VisionResult<>(0, this);
    }
}

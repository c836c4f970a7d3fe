/*
 * Unpacks the engine's flat array of object bounds into Rects and returns this object inside a
 * VisionResult. Each call appends to the same list, so converting twice on one instance collects
 * the rects of both replies.
 */
package com.hihonor.mcs.intelligence.visionkit.data.multiobjectsdetect;

import android.graphics.Rect;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounds of the objects found, largest first.
 */
public class ObjectDetectResults {
    private final List<Rect> objectRects = new ArrayList<>();

    public List<Rect> getObjectRects() {
        return objectRects;
    }

    /**
     * Reads resultCode and multi_objects_rects (four values per object); 101 for no reply.
     */
    public VisionResult<ObjectDetectResults> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        int[] rects = bundle.getIntArray("multi_objects_rects");
        if (code != 0 || rects == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        // Steps through the array four values at a time as left, top, right, bottom. A trailing
        // group of fewer than four is dropped: 10 values give two rects and the last two values
        // are ignored. An empty array is a success with no rects.
        for (int i = 0; i + 4 <= rects.length; i += 4) {
            objectRects.add(new Rect(rects[i], rects[i + 1], rects[i + 2], rects[i + 3]));
        }
        return new VisionResult<>(0, this);
    }
}

/*
 * Builds a face enhancement reply by filling this instance from the reply Bundle in
 * convertToVisionResult and returning it wrapped in a VisionResult. The two lists start empty and
 * keep that value, or a prior one, when their keys are absent, so callers get a list rather than
 * null. The bitmap is null unless enhancement produced one.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Faces found, their quality and, when enhancement ran, the enhanced image.
 */
public class FaceEnhanceResult {
    private List<FaceData> faceDataList = new ArrayList<>();

    private List<FaceEvaluationResult> evaluationResultList = new ArrayList<>();

    private Bitmap enhancedBitmap;

    public List<FaceData> getFaceDataList() {
        return faceDataList;
    }

    public List<FaceEvaluationResult> getEvaluationResultList() {
        return evaluationResultList;
    }

    public Bitmap getEnhancedBitmap() {
        return enhancedBitmap;
    }

    /**
     * Reads resultCode, face_data_list, face_evaluation_result_list and face_enhance_result_bitmap;
     * 101 for no reply.
     */
    public VisionResult<FaceEnhanceResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        if (code != 0) {
            // A failing code returns before any field is touched.
            return new VisionResult<>(code, null);
        }
        ArrayList<Parcelable> faces = bundle.getParcelableArrayList("face_data_list");
        if (faces != null) {
            // Each Parcelable is cast to FaceData; an element of another type throws
            // ClassCastException.
            faceDataList = faces.stream().map(FaceData::fromParcelable).collect(Collectors.toList());
        }
        ArrayList<FaceEvaluationResult> evaluations = bundle.getParcelableArrayList("face_evaluation_result_list");
        if (evaluations != null) {
            // The Bundle's own list is kept, not copied.
            evaluationResultList = evaluations;
        }
        enhancedBitmap = bundle.getParcelable("face_enhance_result_bitmap");
        return new VisionResult<>(0, this);
    }
}

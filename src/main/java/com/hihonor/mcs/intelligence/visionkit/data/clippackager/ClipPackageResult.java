/*
 * Carries a clip package reply. convertToVisionResult fills the fields of this same instance from
 * the reply Bundle and returns it wrapped in a VisionResult, so a reply object is built with the
 * no-argument constructor followed by that call. A failing reply leaves the fields as they were.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clippackager;

import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelContent;

import java.util.ArrayList;

/**
 * Result of a clip package: the image feature vectors, the labels and the task mask they answer.
 */
public class ClipPackageResult {
    private ArrayList<ImageFeatureVector> imageFeatureVectors;

    private ClipLabelContent[] clipLabelContents;

    private Long taskFeature;

    public ClipPackageResult() {
    }

    public ClipPackageResult(ArrayList<ImageFeatureVector> imageFeatureVectors, ClipLabelContent[] clipLabelContents,
            Long taskFeature) {
        this.imageFeatureVectors = imageFeatureVectors;
        this.clipLabelContents = clipLabelContents;
        this.taskFeature = taskFeature;
    }

    public ArrayList<ImageFeatureVector> getImageFeatureVectors() {
        return imageFeatureVectors;
    }

    public ClipLabelContent[] getClipLabelContents() {
        return clipLabelContents;
    }

    public Long getTaskFeature() {
        return taskFeature;
    }

    /**
     * Reads resultCode, clip_package_vectors, bundle_key_clip_label_contents and
     * input_detect_feature; 101 for no reply.
     */
    public VisionResult<ClipPackageResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        // Lets the Bundle unmarshal the library's own Parcelable types, such as the vectors and
        // labels read below, with this class's loader.
        bundle.setClassLoader(getClass().getClassLoader());
        // An absent resultCode reads as 0 and so counts as success.
        int code = bundle.getInt("resultCode");
        if (code != 0) {
            return new VisionResult<>(code, null);
        }
        imageFeatureVectors = bundle.getParcelableArrayList("clip_package_vectors");
        Parcelable[] labels = bundle.getParcelableArray("bundle_key_clip_label_contents");
        if (labels != null) {
            // getParcelableArray gives a Parcelable[], which cannot be cast to ClipLabelContent[]
            // as a whole, so each element is cast on its own. When the key is absent, labels from
            // an earlier call stay.
            clipLabelContents = new ClipLabelContent[labels.length];
            for (int i = 0; i < labels.length; i++) {
                clipLabelContents[i] = (ClipLabelContent) labels[i];
            }
        }
        // getLong yields 0 when the key is absent, so after a successful call taskFeature is never
        // null.
        taskFeature = bundle.getLong("input_detect_feature");
        return new VisionResult<>(0, this);
    }
}

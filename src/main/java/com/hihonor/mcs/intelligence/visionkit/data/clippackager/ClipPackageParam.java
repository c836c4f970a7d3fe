package com.hihonor.mcs.intelligence.visionkit.data.clippackager;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * Input of a clip package: the image (for CLIP and CLIP_LABEL) and image feature vectors (for
 * CLIP_FINE_TUNE, or instead of the image for CLIP_LABEL).
 */
public class ClipPackageParam {
    private static final int MAX_VECTORS_SIZE = 200;

    private final VisionImage image;

    private final ArrayList<ImageFeatureVector> imageFeatureVectorList;

    public ClipPackageParam(VisionImage image, ArrayList<ImageFeatureVector> imageFeatureVectorList) {
        this.image = image;
        this.imageFeatureVectorList = imageFeatureVectorList;
    }

    public VisionImage getImage() {
        return image;
    }

    public ArrayList<ImageFeatureVector> getImageFeatureVectorList() {
        return imageFeatureVectorList;
    }

    /**
     * true for 1 to 200 vectors, each with values
     */
    public static boolean isVectorValid(ArrayList<ImageFeatureVector> vectors) {
        if (vectors == null || vectors.isEmpty() || vectors.size() > MAX_VECTORS_SIZE) {
            return false;
        }
        for (ImageFeatureVector vector : vectors) {
            if (vector == null || vector.getVector() == null || vector.getVector().length == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * true when the param holds what each task of the mask needs
     */
    public static boolean isParamValid(ClipPackageParam param, long taskFeature) {
        if (param == null) {
            return false;
        }
        boolean hasImage = BitmapUtils.checkImageValid(param.image);
        boolean hasVectors = isVectorValid(param.imageFeatureVectorList);
        if (ClipPackageTask.isTaskNeeded(taskFeature, ClipPackageTask.CLIP) && !hasImage) {
            return false;
        }
        if (ClipPackageTask.isTaskNeeded(taskFeature, ClipPackageTask.CLIP_FINE_TUNE) && !hasVectors) {
            return false;
        }
        return !ClipPackageTask.isTaskNeeded(taskFeature, ClipPackageTask.CLIP_LABEL) || hasImage || hasVectors;
    }

    /**
     * bitmap_input when there is an image, image_feature_vector_list (vector bundles) when there
     * are vectors
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        if (BitmapUtils.checkImageValid(image)) {
            bundle.putParcelable("bitmap_input", image.getBitmap());
        }
        if (imageFeatureVectorList != null) {
            ArrayList<Bundle> vectors = new ArrayList<>();
            for (ImageFeatureVector vector : imageFeatureVectorList) {
                vectors.add(vector.convertToBundle());
            }
            bundle.putParcelableArrayList("image_feature_vector_list", vectors);
        }
        return bundle;
    }
}

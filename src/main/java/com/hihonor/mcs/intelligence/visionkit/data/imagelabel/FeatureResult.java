package com.hihonor.mcs.intelligence.visionkit.data.imagelabel;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * Pairwise cosine similarities of the input vectors, and the group of each vector (alike vectors,
 * directly or through others, share a group).
 */
public class FeatureResult {
    private float[][] similarities;

    private int[] groupIds;

    public float[][] getSimilarities() {
        return similarities;
    }

    public int[] getGroupIds() {
        return groupIds;
    }

    /**
     * Reads resultCode, feature_similarity_matrix (row by row) and feature_group_ids; 101 for no
     * reply or no matrix.
     */
    public VisionResult<FeatureResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        float[] matrix = bundle.getFloatArray("feature_similarity_matrix");
        groupIds = bundle.getIntArray("feature_group_ids");
        if (code != 0 || matrix == null || groupIds == null || matrix.length != groupIds.length * groupIds.length) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        int size = groupIds.length;
        similarities = new float[size][size];
        for (int i = 0; i < size; i++) {
            System.arraycopy(matrix, i * size, similarities[i], 0, size);
        }
        return new VisionResult<>(0, this);
    }
}

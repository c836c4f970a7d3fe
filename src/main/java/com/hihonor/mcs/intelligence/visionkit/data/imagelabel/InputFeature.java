package com.hihonor.mcs.intelligence.visionkit.data.imagelabel;

import java.util.List;

/**
 * Feature vectors to compare, and the similarity from which two of them count as alike. Travels
 * as JSON.
 */
public class InputFeature {
    private final List<float[]> data;

    private final float threshold;

    public InputFeature(List<float[]> data, float threshold) {
        this.data = data;
        this.threshold = threshold;
    }

    public List<float[]> getData() {
        return data;
    }

    public float getThreshold() {
        return threshold;
    }
}

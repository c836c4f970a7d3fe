package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

/**
 * Precision the segmentation runs at; the value is what the engine receives.
 */
public enum SolutionSegmentPrecision {
    HIGH_PRECISION(1);

    private final int value;

    SolutionSegmentPrecision(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

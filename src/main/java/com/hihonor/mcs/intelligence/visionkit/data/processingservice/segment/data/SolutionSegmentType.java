package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

/**
 * What the segmentation looks for; the value is what the engine receives.
 */
public enum SolutionSegmentType {
    /**
     * whatever object the given points enclose
     */
    SEGMENT_ANYTHING(0);

    private final int value;

    SolutionSegmentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.graphics.Rect;

/**
 * Depth-of-field part of a screen composition: the rect of the screen element the subject may
 * stand in front of (a clock, in screen coordinates), how much the subject may cover it
 * (-1 for no limit) and how far the image may be magnified. The other values are the defaults (0,
 * false).
 */
public class DepthCompositionParameter {
    private final Rect depthOfFiledRect;

    private final float maxMagnifyFactor;

    private final float maxOverlapRatio;

    private final float minBodyKeepRatio = 0f;

    private final boolean isForceCompose = false;

    private final boolean isFilterMaskWithComplexity = false;

    private final int postProcType = 0;

    private final int cropType = 0;

    public DepthCompositionParameter(Rect depthOfFiledRect, float maxMagnifyFactor, float maxOverlapRatio) {
        this.depthOfFiledRect = depthOfFiledRect;
        this.maxMagnifyFactor = maxMagnifyFactor;
        this.maxOverlapRatio = maxOverlapRatio;
    }

    public Rect getDepthOfFiledRect() {
        return depthOfFiledRect;
    }

    public float getMaxMagnifyFactor() {
        return maxMagnifyFactor;
    }

    public float getMaxOverlapRatio() {
        return maxOverlapRatio;
    }

    public float getMinBodyKeepRatio() {
        return minBodyKeepRatio;
    }

    public boolean getForceCompose() {
        return isForceCompose;
    }

    public boolean getFilterMaskWithComplexity() {
        return isFilterMaskWithComplexity;
    }

    public int getPostProcType() {
        return postProcType;
    }

    public int getCropType() {
        return cropType;
    }
}

/*
 * Holds the inputs for composing an image for one screen: display size, an optional main-face
 * rect, crop rules and depth-of-field settings. All fields are set once in the constructor and
 * only read afterwards. The Rect and the other objects are kept by reference, so later changes to
 * them by the caller show through.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.graphics.Rect;

import com.hihonor.mcs.intelligence.visionkit.data.composition.CropRules;

/**
 * One screen to compose an image for: its size, the main face (may be null), the crop rules and
 * the depth-of-field parameters.
 */
public class CompositionParameter {
    private final int displayWidth;

    private final int displayHeight;

    /**
     * May be null when there is no face. faceRectToArray in this package turns a null or empty
     * rect into an empty array.
     */
    private final Rect topFaceRect;

    private final CropRules cropRules;

    private final DepthCompositionParameter depthOfFiledParameter;

    public CompositionParameter(int displayWidth, int displayHeight, Rect topFaceRect, CropRules cropRules,
            DepthCompositionParameter depthOfFiledParameter) {
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.topFaceRect = topFaceRect;
        this.cropRules = cropRules;
        this.depthOfFiledParameter = depthOfFiledParameter;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public Rect getTopFaceRect() {
        return topFaceRect;
    }

    public CropRules getCropRules() {
        return cropRules;
    }

    public DepthCompositionParameter getDepthOfFiledParameter() {
        return depthOfFiledParameter;
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.visionlayout;

import android.graphics.Rect;

/**
 * A text or image region of a screen, in input image coordinates.
 */
public class VisionLayoutRegion {
    /**
     * region of text lines
     */
    public static final int TYPE_TEXT = 0;

    /**
     * region of picture content
     */
    public static final int TYPE_IMAGE = 1;

    private int type;

    private int left;

    private int top;

    private int right;

    private int bottom;

    public int getType() {
        return type;
    }

    public Rect getRect() {
        return new Rect(left, top, right, bottom);
    }
}

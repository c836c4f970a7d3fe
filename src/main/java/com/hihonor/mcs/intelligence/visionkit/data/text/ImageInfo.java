package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Rect;

/**
 * An image area found on a page, in input image coordinates.
 */
public class ImageInfo {
    private int left;

    private int top;

    private int right;

    private int bottom;

    public Rect getImageRect() {
        return new Rect(left, top, right, bottom);
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Rect;

/**
 * One line of text and its bounds in the input image.
 */
public class TextLine {
    private String value = "";

    private int left;

    private int top;

    private int right;

    private int bottom;

    public String getValue() {
        return value;
    }

    public Rect getBoundingBox() {
        return new Rect(left, top, right, bottom);
    }
}

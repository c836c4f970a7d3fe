package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of adjacent text lines (a paragraph) and its bounds in the input image.
 */
public class TextBlock {
    private String value = "";

    private int left;

    private int top;

    private int right;

    private int bottom;

    private List<TextLine> lines = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public Rect getBoundingBox() {
        return new Rect(left, top, right, bottom);
    }

    public List<TextLine> getLines() {
        return lines;
    }
}

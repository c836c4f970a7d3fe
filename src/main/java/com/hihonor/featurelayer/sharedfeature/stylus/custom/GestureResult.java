package com.hihonor.featurelayer.sharedfeature.stylus.custom;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * The fields have no setters, so each keeps what the constructor received; the Path and PointF are
 * stored and returned as given.
 */
public class GestureResult {
    private int type;

    private Path path;

    private PointF centerPoint;

    private String result;

    public GestureResult(int type, PointF centerPoint, Path path, String result) {
        this.type = type;
        this.path = path;
        this.centerPoint = centerPoint;
        this.result = result;
    }

    public PointF getCenterPoint() {
        return this.centerPoint;
    }

    public Path getPath() {
        return this.path;
    }

    public String getResult() {
        return this.result;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return "GestureResult{type=" + this.type + ", path=" + this.path + ", centerPoint=" + this.centerPoint + ", result='" + this.result + '\'' + '}';
    }

    /**
     * Values returned by getType(). The codes are not in declaration order: 0 is UNKNOWN,
     * SELECT_CIRCLE is 2 and SELECT_RECT is 9, so compare against the named constants.
     */
    public static class GestureType {
        public static final int ERASER_RECT = 1;

        public static final int INSERT_SPACE_LINE_DOWN = 3;

        public static final int INSERT_SPACE_LINE_UP = 4;

        public static final int INSERT_TEXT_LINE_DOWN = 5;

        public static final int INSERT_TEXT_LINE_UP = 6;

        public static final int KEY_ENTER = 7;

        public static final int KEY_TAB = 8;

        public static final int SELECT_CIRCLE = 2;

        public static final int SELECT_LINE = 10;

        public static final int SELECT_RECT = 9;

        public static final int UNKNOWN = 0;
    }
}

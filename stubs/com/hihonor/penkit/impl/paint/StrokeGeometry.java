// Part of the stand-in for the stylus runtime's paint engine (not served by any registry): plain
// measurements over stroke points, shared by the paint engine, the gesture engine and the
// recognizer stand-ins.
package com.hihonor.penkit.impl.paint;

import android.graphics.RectF;

/**
 * Geometry over parallel x/y arrays. Every test is relative to the stroke's own size, so the
 * results do not depend on the screen density.
 */
public final class StrokeGeometry {
    /** A stroke is straight when the distance from its first to its last point is this share of its length. */
    private static final float STRAIGHT_RATIO = 0.9f;

    /** A stroke is closed when its ends meet within this share of its larger side. */
    private static final float CLOSED_GAP_RATIO = 0.25f;

    private StrokeGeometry() {}

    public static RectF bounds(float[] xs, float[] ys) {
        RectF rect = new RectF();
        if (xs.length == 0) {
            return rect;
        }
        rect.set(xs[0], ys[0], xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            rect.union(xs[i], ys[i]);
        }
        return rect;
    }

    public static float length(float[] xs, float[] ys) {
        float total = 0f;
        for (int i = 1; i < xs.length; i++) {
            total += (float) Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
        }
        return total;
    }

    public static float chord(float[] xs, float[] ys) {
        if (xs.length < 2) {
            return 0f;
        }
        int last = xs.length - 1;
        return (float) Math.hypot(xs[last] - xs[0], ys[last] - ys[0]);
    }

    /** Area enclosed by the points taken as a closed polygon (shoelace formula). */
    public static float area(float[] xs, float[] ys) {
        double sum = 0;
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            sum += (double) xs[j] * ys[i] - (double) xs[i] * ys[j];
        }
        return (float) Math.abs(sum / 2);
    }

    public static boolean isStraight(float[] xs, float[] ys) {
        float length = length(xs, ys);
        return length > 0f && chord(xs, ys) >= STRAIGHT_RATIO * length;
    }

    /** A loop: the ends meet, the path goes round at least twice the larger side, and it is not flat. */
    public static boolean isClosed(float[] xs, float[] ys) {
        if (xs.length < 3) {
            return false;
        }
        RectF box = bounds(xs, ys);
        float extent = Math.max(box.width(), box.height());
        return extent > 0f
                && chord(xs, ys) <= CLOSED_GAP_RATIO * extent
                && length(xs, ys) >= 2f * extent
                && Math.min(box.width(), box.height()) >= 0.3f * extent;
    }

    /** Index of the point farthest from the line through the first and last points. */
    public static int farthestFromChord(float[] xs, float[] ys) {
        int last = xs.length - 1;
        int best = 0;
        float bestDistance = -1f;
        for (int i = 1; i < last; i++) {
            float d = pointSegmentDistance(xs[i], ys[i], xs[0], ys[0], xs[last], ys[last]);
            if (d > bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /** Number of times the values change direction by more than the given step. */
    public static int reversals(float[] values, float step) {
        int count = 0;
        int direction = 0;
        float anchor = values.length > 0 ? values[0] : 0f;
        for (float value : values) {
            if (direction >= 0 && value < anchor - step) {
                count += direction > 0 ? 1 : 0;
                direction = -1;
                anchor = value;
            } else if (direction <= 0 && value > anchor + step) {
                count += direction < 0 ? 1 : 0;
                direction = 1;
                anchor = value;
            } else if ((direction > 0 && value > anchor) || (direction < 0 && value < anchor)) {
                anchor = value;
            }
        }
        return count;
    }

    public static float pointSegmentDistance(float px, float py, float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0f ? 0f : ((px - ax) * dx + (py - ay) * dy) / lengthSquared;
        t = Math.max(0f, Math.min(1f, t));
        return (float) Math.hypot(px - (ax + t * dx), py - (ay + t * dy));
    }

    /** Shortest distance between segments a-b and c-d; 0 when they cross. */
    public static float segmentDistance(float ax, float ay, float bx, float by,
            float cx, float cy, float dx, float dy) {
        float d1 = cross(ax, ay, bx, by, cx, cy);
        float d2 = cross(ax, ay, bx, by, dx, dy);
        float d3 = cross(cx, cy, dx, dy, ax, ay);
        float d4 = cross(cx, cy, dx, dy, bx, by);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return 0f;
        }
        return Math.min(Math.min(pointSegmentDistance(ax, ay, cx, cy, dx, dy),
                        pointSegmentDistance(bx, by, cx, cy, dx, dy)),
                Math.min(pointSegmentDistance(cx, cy, ax, ay, bx, by),
                        pointSegmentDistance(dx, dy, ax, ay, bx, by)));
    }

    /** Even-odd test of a point against a closed polygon. */
    public static boolean contains(float[] polyX, float[] polyY, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = polyX.length - 1; i < polyX.length; j = i++) {
            if ((polyY[i] > y) != (polyY[j] > y)
                    && x < (polyX[j] - polyX[i]) * (y - polyY[i]) / (polyY[j] - polyY[i]) + polyX[i]) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static float cross(float ax, float ay, float bx, float by, float px, float py) {
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }
}

// Stand-in for the stylus runtime's handwriting recognizer (not served by any registry): a small
// deterministic shape reader, so the text it returns is computed from the strokes it is given.
//
// Scheme: the points are cut into strokes by their point types (0 first, 2 middle, 1 last).
// Each stroke is read by shape:
//   "." a stroke less than 15% the size of the largest one (or a single spot),
//   "0" a closed loop, "-" a straight flat stroke (width >= 2 x height),
//   "1" a straight upright stroke (height >= 2 x width), "/" or "\" a straight slanted stroke,
//   "?" anything else.
// Strokes whose horizontal extents overlap form one character, read left to right: one stroke is
// its own symbol, "-" with "1" is "+", two "-" are "=", "/" with "\" is "x", anything else "?".
// A gap wider than the taller of its two neighbouring characters becomes a space.
// The result is {"label":"<text>"}; null means failure (not initialised, or bad input).
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.RectF;

import com.hihonor.penkit.impl.paint.StrokeGeometry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Handwriting recognizer. Call init before recognize; destory ends it until the next init.
 */
public class HnRecognizeEngine {
    private static final int POINT_FIRST = 0;

    private static final float DOT_RATIO = 0.15f;

    private static final float FLAT_RATIO = 2f;

    private boolean initialized;

    /**
     * The shape reader needs no resources, so the context (null before any is set) is not kept.
     */
    public HnRecognizeEngine(Context context) {
    }

    /**
     * The shape reader is the same for every language.
     *
     * @return 0 when the engine is ready
     */
    public int init(Context context, String language) {
        initialized = true;
        return 0;
    }

    public String recognize(float[] xs, float[] ys, int[] pointTypes) {
        if (!initialized || xs == null || ys == null || xs.length != ys.length
                || (pointTypes != null && pointTypes.length != xs.length)) {
            return null;
        }
        List<RectF> boxes = new ArrayList<>();
        List<String> symbols = new ArrayList<>();
        readStrokes(xs, ys, pointTypes, boxes, symbols);
        try {
            return new JSONObject().put("label", join(boxes, symbols)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void destory() {
        initialized = false;
    }

    private static void readStrokes(float[] xs, float[] ys, int[] pointTypes, List<RectF> boxes,
            List<String> symbols) {
        List<float[][]> strokes = new ArrayList<>();
        int start = 0;
        for (int i = 1; i <= xs.length; i++) {
            if (i == xs.length || (pointTypes != null && pointTypes[i] == POINT_FIRST)) {
                strokes.add(new float[][] {Arrays.copyOfRange(xs, start, i), Arrays.copyOfRange(ys, start, i)});
                start = i;
            }
        }
        float largest = 0f;
        for (float[][] stroke : strokes) {
            RectF box = StrokeGeometry.bounds(stroke[0], stroke[1]);
            largest = Math.max(largest, Math.max(box.width(), box.height()));
            boxes.add(box);
        }
        for (int i = 0; i < strokes.size(); i++) {
            symbols.add(symbolOf(strokes.get(i)[0], strokes.get(i)[1], boxes.get(i), largest));
        }
    }

    private static String symbolOf(float[] xs, float[] ys, RectF box, float largest) {
        float extent = Math.max(box.width(), box.height());
        if (extent == 0f || extent < DOT_RATIO * largest) {
            return ".";
        }
        if (StrokeGeometry.isClosed(xs, ys)) {
            return "0";
        }
        if (StrokeGeometry.isStraight(xs, ys)) {
            if (box.width() >= FLAT_RATIO * box.height()) {
                return "-";
            }
            if (box.height() >= FLAT_RATIO * box.width()) {
                return "1";
            }
            int last = xs.length - 1;
            // Screen y grows downwards, so a stroke rising to the right has dx and dy of opposite sign.
            return (xs[last] - xs[0]) * (ys[last] - ys[0]) < 0 ? "/" : "\\";
        }
        return "?";
    }

    private static String join(List<RectF> boxes, List<String> symbols) {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, (a, b) -> Float.compare(boxes.get(a).left, boxes.get(b).left));
        StringBuilder text = new StringBuilder();
        RectF previous = null;
        int index = 0;
        while (index < order.size()) {
            RectF group = new RectF(boxes.get(order.get(index)));
            List<String> parts = new ArrayList<>();
            parts.add(symbols.get(order.get(index)));
            index++;
            while (index < order.size() && boxes.get(order.get(index)).left <= group.right) {
                group.union(boxes.get(order.get(index)));
                parts.add(symbols.get(order.get(index)));
                index++;
            }
            if (previous != null && group.left - previous.right > Math.max(previous.height(), group.height())) {
                text.append(' ');
            }
            text.append(characterOf(parts));
            previous = group;
        }
        return text.toString();
    }

    private static String characterOf(List<String> parts) {
        if (parts.size() == 1) {
            return parts.get(0);
        }
        if (parts.size() == 2) {
            List<String> sorted = new ArrayList<>(parts);
            Collections.sort(sorted);
            String pair = sorted.get(0) + sorted.get(1);
            switch (pair) {
                case "-1":
                    return "+";
                case "--":
                    return "=";
                case "/\\":
                    return "x";
                default:
                    break;
            }
        }
        return "?";
    }
}

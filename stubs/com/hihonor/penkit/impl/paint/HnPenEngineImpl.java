// Stand-in for the stylus runtime's paint engine (not served by any registry): keeps the strokes
// of one drawing view with an undo/redo history, erases, selects and stores them.
package com.hihonor.penkit.impl.paint;

import android.graphics.RectF;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stroke model behind HnStylusView. Its presence is what HnEngineFactory probes by name.
 *
 * <p>Every change that makes a step replaces the stroke list and pushes the previous list on the
 * undo stack, so undo and redo swap whole lists. Strokes are immutable.
 *
 * <p>File format written by {@link #save(File)} ("ent"): int magic 0x454E5431, int stroke count,
 * then per stroke: int pen type, int ARGB colour, float width, int point count, and that many
 * (float x, float y) pairs, all big-endian.
 */
public class HnPenEngineImpl {
    private static final int FILE_MAGIC = 0x454E5431;

    private List<Stroke> strokes = Collections.emptyList();

    private final ArrayDeque<List<Stroke>> undoStack = new ArrayDeque<>();

    private final ArrayDeque<List<Stroke>> redoStack = new ArrayDeque<>();

    /**
     * One drawn stroke. The width is in thousandths of the view width, as the callers set it.
     */
    public static final class Stroke {
        public final float[] xs;

        public final float[] ys;

        public final int color;

        public final float width;

        public final int penType;

        public Stroke(float[] xs, float[] ys, int color, float width, int penType) {
            this.xs = xs;
            this.ys = ys;
            this.color = color;
            this.width = width;
            this.penType = penType;
        }

        public Stroke translate(float dx, float dy) {
            float[] newXs = new float[xs.length];
            float[] newYs = new float[ys.length];
            for (int i = 0; i < xs.length; i++) {
                newXs[i] = xs[i] + dx;
                newYs[i] = ys[i] + dy;
            }
            return new Stroke(newXs, newYs, color, width, penType);
        }

        public RectF bounds() {
            return StrokeGeometry.bounds(xs, ys);
        }
    }

    public List<Stroke> getStrokes() {
        return strokes;
    }

    /** Number of steps that can be undone. */
    public int getStepCount() {
        return undoStack.size();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public boolean undo() {
        if (undoStack.isEmpty()) {
            return false;
        }
        redoStack.push(strokes);
        strokes = undoStack.pop();
        return true;
    }

    public boolean redo() {
        if (redoStack.isEmpty()) {
            return false;
        }
        undoStack.push(strokes);
        strokes = redoStack.pop();
        return true;
    }

    public void addStrokes(List<Stroke> added) {
        if (added.isEmpty()) {
            return;
        }
        List<Stroke> next = new ArrayList<>(strokes);
        next.addAll(added);
        commit(next, true);
    }

    public boolean removeStrokes(Collection<Stroke> removed) {
        Map<Stroke, Boolean> gone = identitySet(removed);
        List<Stroke> next = new ArrayList<>();
        for (Stroke stroke : strokes) {
            if (!gone.containsKey(stroke)) {
                next.add(stroke);
            }
        }
        if (next.size() == strokes.size()) {
            return false;
        }
        commit(next, true);
        return true;
    }

    /** Moves the given strokes as one step and returns the moved copies, in the same order. */
    public List<Stroke> translateStrokes(List<Stroke> moved, float dx, float dy) {
        Map<Stroke, Stroke> replacement = new IdentityHashMap<>();
        List<Stroke> result = new ArrayList<>();
        for (Stroke stroke : moved) {
            Stroke copy = stroke.translate(dx, dy);
            replacement.put(stroke, copy);
            result.add(copy);
        }
        List<Stroke> next = new ArrayList<>();
        for (Stroke stroke : strokes) {
            Stroke copy = replacement.get(stroke);
            next.add(copy != null ? copy : stroke);
        }
        commit(next, true);
        return result;
    }

    public boolean clear() {
        if (strokes.isEmpty()) {
            return false;
        }
        commit(new ArrayList<Stroke>(), true);
        return true;
    }

    /**
     * Erases along the eraser segment (x0,y0)-(x1,y1) with the given radius in view pixels. A whole
     * erase drops every stroke the segment comes near; otherwise only the stroke points and
     * segments inside the radius are cut out and the rest is kept as separate strokes.
     *
     * @param newStep true to record the change as a new undo step, false to fold it into the last
     * @return true when anything was erased
     */
    public boolean erase(float x0, float y0, float x1, float y1, float radius, boolean whole,
            boolean newStep) {
        boolean changed = false;
        List<Stroke> next = new ArrayList<>();
        for (Stroke stroke : strokes) {
            if (!isNear(stroke, x0, y0, x1, y1, radius)) {
                next.add(stroke);
                continue;
            }
            changed = true;
            if (!whole) {
                next.addAll(cut(stroke, x0, y0, x1, y1, radius));
            }
        }
        if (changed) {
            commit(next, newStep);
        }
        return changed;
    }

    /** Strokes with at least half of their points inside the closed polygon. */
    public List<Stroke> strokesInside(float[] polyX, float[] polyY) {
        List<Stroke> inside = new ArrayList<>();
        for (Stroke stroke : strokes) {
            int count = 0;
            for (int i = 0; i < stroke.xs.length; i++) {
                if (StrokeGeometry.contains(polyX, polyY, stroke.xs[i], stroke.ys[i])) {
                    count++;
                }
            }
            if (count > 0 && count * 2 >= stroke.xs.length) {
                inside.add(stroke);
            }
        }
        return inside;
    }

    public void save(File file) throws IOException {
        List<Stroke> current = strokes;
        try (DataOutputStream out = new DataOutputStream(
                new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeInt(FILE_MAGIC);
            out.writeInt(current.size());
            for (Stroke stroke : current) {
                out.writeInt(stroke.penType);
                out.writeInt(stroke.color);
                out.writeFloat(stroke.width);
                out.writeInt(stroke.xs.length);
                for (int i = 0; i < stroke.xs.length; i++) {
                    out.writeFloat(stroke.xs[i]);
                    out.writeFloat(stroke.ys[i]);
                }
            }
        }
    }

    /** Replaces the strokes with the file's as one undoable step. */
    public void load(File file) throws IOException {
        List<Stroke> loaded = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(
                new BufferedInputStream(new FileInputStream(file)))) {
            if (in.readInt() != FILE_MAGIC) {
                throw new IOException("not a stroke file: " + file);
            }
            int count = in.readInt();
            for (int s = 0; s < count; s++) {
                int penType = in.readInt();
                int color = in.readInt();
                float width = in.readFloat();
                int points = in.readInt();
                if (points < 0) {
                    throw new IOException("bad point count in " + file);
                }
                float[] xs = new float[points];
                float[] ys = new float[points];
                for (int i = 0; i < points; i++) {
                    xs[i] = in.readFloat();
                    ys[i] = in.readFloat();
                }
                loaded.add(new Stroke(xs, ys, color, width, penType));
            }
        }
        commit(loaded, true);
    }

    private void commit(List<Stroke> next, boolean newStep) {
        if (newStep) {
            undoStack.push(strokes);
            redoStack.clear();
        }
        strokes = Collections.unmodifiableList(next);
    }

    private static boolean isNear(Stroke stroke, float x0, float y0, float x1, float y1, float radius) {
        if (stroke.xs.length == 1) {
            return StrokeGeometry.pointSegmentDistance(stroke.xs[0], stroke.ys[0], x0, y0, x1, y1) <= radius;
        }
        for (int i = 1; i < stroke.xs.length; i++) {
            if (StrokeGeometry.segmentDistance(stroke.xs[i - 1], stroke.ys[i - 1], stroke.xs[i],
                    stroke.ys[i], x0, y0, x1, y1) <= radius) {
                return true;
            }
        }
        return false;
    }

    /** The pieces of a stroke left after cutting out what lies within the radius. */
    private static List<Stroke> cut(Stroke stroke, float x0, float y0, float x1, float y1, float radius) {
        List<Stroke> pieces = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < stroke.xs.length; i++) {
            boolean pointHit = StrokeGeometry.pointSegmentDistance(stroke.xs[i], stroke.ys[i],
                    x0, y0, x1, y1) <= radius;
            boolean segmentHit = i > 0 && StrokeGeometry.segmentDistance(stroke.xs[i - 1],
                    stroke.ys[i - 1], stroke.xs[i], stroke.ys[i], x0, y0, x1, y1) <= radius;
            if (start >= 0 && (pointHit || segmentHit)) {
                addPiece(pieces, stroke, start, i);
                start = -1;
            }
            if (!pointHit && start < 0) {
                start = i;
            }
        }
        if (start >= 0) {
            addPiece(pieces, stroke, start, stroke.xs.length);
        }
        return pieces;
    }

    private static void addPiece(List<Stroke> pieces, Stroke stroke, int from, int to) {
        if (to - from < 2) {
            return;
        }
        float[] xs = new float[to - from];
        float[] ys = new float[to - from];
        System.arraycopy(stroke.xs, from, xs, 0, xs.length);
        System.arraycopy(stroke.ys, from, ys, 0, ys.length);
        pieces.add(new Stroke(xs, ys, stroke.color, stroke.width, stroke.penType));
    }

    private static Map<Stroke, Boolean> identitySet(Collection<Stroke> strokes) {
        Map<Stroke, Boolean> set = new IdentityHashMap<>();
        for (Stroke stroke : strokes) {
            set.put(stroke, Boolean.TRUE);
        }
        return set;
    }
}

// Stand-in for the lens app's text recognizer (not served by any registry): reads printed text in a
// bitmap by matching each character against the default typeface.
package com.hihonor.magictext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lines are bands of rows holding ink (pixels clearly apart from the most common colour);
 * characters are their connected ink parts, parts stacked above one another (the dot of an i) taken
 * as one. Each character is compared with every glyph of the default typeface scaled to its box;
 * the line's common text size and baseline decide between glyphs of one shape (o and O). Wide gaps
 * are spaces. Characters that match nothing well are left out, and so is a line of them.
 */
final class TextFinder {
    private static final String CHARSET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,:;!?'-()/&@#+=%$*\"";

    /** text size at which the glyph templates are drawn */
    private static final float REF_SIZE = 64f;

    private static final int MIN_CONTRAST = 40;

    private static final float MIN_SCORE = 0.45f;

    /**
     * Gap beyond the side bearings of two neighbouring characters, as a share of the text size,
     * from which a space is read
     */
    private static final float SPACE_GAP = 0.15f;

    private static Glyph[] templates;

    private TextFinder() {
    }

    /** One line of text: its box in bitmap coordinates and its text size in pixels. */
    static final class Line {
        final Rect box;

        final String text;

        final float textSize;

        Line(Rect box, String text, float textSize) {
            this.box = box;
            this.text = text;
            this.textSize = textSize;
        }
    }

    /** An ink shape: its box, its pixels inside the box, and for a template its place to the baseline. */
    private static final class Glyph {
        final Rect box;

        final boolean[] mask;

        char ch;

        float advance;

        Glyph(Rect box, boolean[] mask) {
            this.box = box;
            this.mask = mask;
        }
    }

    static List<Line> find(Bitmap bitmap, Rect area) {
        Rect region = new Rect(area);
        List<Line> lines = new ArrayList<>();
        if (bitmap == null || !region.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return lines;
        }
        int width = region.width();
        int height = region.height();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, region.left, region.top, width, height);
        boolean[] ink = inkMask(argb);
        int top = -1;
        for (int y = 0; y <= height; y++) {
            boolean hasInk = y < height && rowHasInk(ink, width, y);
            if (hasInk && top < 0) {
                top = y;
            } else if (!hasInk && top >= 0) {
                Line line = readLine(ink, width, top, y, region);
                if (line != null) {
                    lines.add(line);
                }
                top = -1;
            }
        }
        return lines;
    }

    private static boolean[] inkMask(int[] argb) {
        int[] counts = new int[4096];
        for (int c : argb) {
            if (Color.alpha(c) >= 128) {
                counts[((c >> 12) & 0xF00) | ((c >> 8) & 0xF0) | ((c >> 4) & 0xF)]++;
            }
        }
        int bin = 0;
        for (int i = 1; i < counts.length; i++) {
            if (counts[i] > counts[bin]) {
                bin = i;
            }
        }
        int background = luminance(Color.rgb((bin >> 8) * 17, ((bin >> 4) & 0xF) * 17, (bin & 0xF) * 17));
        int maxDiff = 0;
        for (int c : argb) {
            if (Color.alpha(c) >= 128) {
                maxDiff = Math.max(maxDiff, Math.abs(luminance(c) - background));
            }
        }
        int threshold = Math.max(MIN_CONTRAST, maxDiff / 2);
        boolean[] ink = new boolean[argb.length];
        for (int i = 0; i < argb.length; i++) {
            ink[i] = Color.alpha(argb[i]) >= 128 && Math.abs(luminance(argb[i]) - background) >= threshold;
        }
        return ink;
    }

    private static int luminance(int c) {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    private static boolean rowHasInk(boolean[] ink, int width, int y) {
        for (int x = 0; x < width; x++) {
            if (ink[y * width + x]) {
                return true;
            }
        }
        return false;
    }

    private static Line readLine(boolean[] ink, int width, int top, int bottom, Rect region) {
        List<Glyph> glyphs = components(ink, width, top, bottom);
        if (glyphs.isEmpty()) {
            return null;
        }
        Glyph[] refs = templates();
        float[] scales = new float[glyphs.size()];
        float[] baselines = new float[glyphs.size()];
        int confident = 0;
        for (Glyph glyph : glyphs) {
            Glyph best = null;
            float bestScore = -1;
            for (Glyph ref : refs) {
                float score = shapeScore(glyph, ref);
                if (score > bestScore) {
                    bestScore = score;
                    best = ref;
                }
            }
            if (best != null && bestScore >= 0.6f) {
                float scale = (float) glyph.box.height() / best.box.height();
                scales[confident] = scale;
                baselines[confident] = glyph.box.bottom - scale * best.box.bottom;
                confident++;
            }
        }
        if (confident == 0) {
            return null;
        }
        float scale = median(scales, confident);
        float baseline = median(baselines, confident);
        float em = scale * REF_SIZE;
        StringBuilder text = new StringBuilder();
        Rect box = null;
        Glyph last = null;
        int lastRight = 0;
        for (Glyph glyph : glyphs) {
            Glyph best = null;
            float bestScore = -Float.MAX_VALUE;
            for (Glyph ref : refs) {
                float refScale = (float) glyph.box.height() / ref.box.height();
                float refBaseline = glyph.box.bottom - refScale * ref.box.bottom;
                float score = shapeScore(glyph, ref) - 2f * Math.abs((float) Math.log(refScale / scale))
                        - 2f * Math.abs(refBaseline - baseline) / em;
                if (score > bestScore) {
                    bestScore = score;
                    best = ref;
                }
            }
            if (best == null || bestScore < MIN_SCORE) {
                continue;
            }
            if (last != null) {
                float bearings = (last.advance - last.box.right + best.box.left) * scale;
                if (glyph.box.left - lastRight - bearings > SPACE_GAP * em) {
                    text.append(' ');
                }
            }
            text.append(best.ch);
            last = best;
            lastRight = glyph.box.right;
            if (box == null) {
                box = new Rect(glyph.box);
            } else {
                box.union(glyph.box);
            }
        }
        if (box == null) {
            return null;
        }
        box.offset(region.left, region.top);
        return new Line(box, text.toString(), em);
    }

    private static float median(float[] values, int count) {
        float[] sorted = Arrays.copyOf(values, count);
        Arrays.sort(sorted);
        return sorted[count / 2];
    }

    /**
     * Shape match of a glyph and a template stretched over the glyph's box (shared ink over all
     * ink), less a penalty for a different width-to-height ratio.
     */
    private static float shapeScore(Glyph glyph, Glyph ref) {
        int w = glyph.box.width();
        int h = glyph.box.height();
        int rw = ref.box.width();
        int rh = ref.box.height();
        int both = 0;
        int either = 0;
        for (int y = 0; y < h; y++) {
            int ry = Math.min(rh - 1, (int) ((y + 0.5f) * rh / h));
            for (int x = 0; x < w; x++) {
                int rx = Math.min(rw - 1, (int) ((x + 0.5f) * rw / w));
                boolean a = glyph.mask[y * w + x];
                boolean b = ref.mask[ry * rw + rx];
                if (a && b) {
                    both++;
                }
                if (a || b) {
                    either++;
                }
            }
        }
        float ratio = ((float) w / h) / ((float) rw / rh);
        return (either == 0 ? 0 : (float) both / either) - 0.5f * Math.abs((float) Math.log(ratio));
    }

    /**
     * Connected ink parts (8-neighbours) of the rows top..bottom, left to right; parts whose columns
     * overlap while their rows do not are joined.
     */
    private static List<Glyph> components(boolean[] ink, int width, int top, int bottom) {
        int[] label = new int[width * (bottom - top)];
        List<Rect> boxes = new ArrayList<>();
        int[] stack = new int[label.length];
        for (int start = 0; start < label.length; start++) {
            if (label[start] != 0 || !ink[top * width + start]) {
                continue;
            }
            int id = boxes.size() + 1;
            int sx = start % width;
            int sy = start / width;
            Rect box = new Rect(sx, sy, sx + 1, sy + 1);
            int size = 0;
            stack[size++] = start;
            label[start] = id;
            while (size > 0) {
                int p = stack[--size];
                int px = p % width;
                int py = p / width;
                box.union(px, py, px + 1, py + 1);
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = px + dx;
                        int ny = py + dy;
                        if (nx < 0 || ny < 0 || nx >= width || ny >= bottom - top) {
                            continue;
                        }
                        int q = ny * width + nx;
                        if (label[q] == 0 && ink[top * width + q]) {
                            label[q] = id;
                            stack[size++] = q;
                        }
                    }
                }
            }
            boxes.add(box);
        }
        int[] parent = new int[boxes.size() + 1];
        for (int i = 0; i < parent.length; i++) {
            parent[i] = i;
        }
        boolean merged = true;
        while (merged) {
            merged = false;
            for (int i = 0; i < boxes.size(); i++) {
                for (int j = i + 1; j < boxes.size(); j++) {
                    Rect a = boxes.get(i);
                    Rect b = boxes.get(j);
                    if (a == null || b == null) {
                        continue;
                    }
                    boolean columns = a.left < b.right && b.left < a.right;
                    boolean rows = a.top < b.bottom && b.top < a.bottom;
                    if (columns && !rows) {
                        a.union(b);
                        boxes.set(j, null);
                        parent[j + 1] = i + 1;
                        merged = true;
                    }
                }
            }
        }
        List<Glyph> glyphs = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            Rect box = boxes.get(i);
            if (box == null) {
                continue;
            }
            boolean[] mask = new boolean[box.width() * box.height()];
            for (int y = box.top; y < box.bottom; y++) {
                for (int x = box.left; x < box.right; x++) {
                    int id = label[y * width + x];
                    while (id != 0 && parent[id] != id) {
                        id = parent[id];
                    }
                    mask[(y - box.top) * box.width() + (x - box.left)] = id == i + 1;
                }
            }
            box.offset(0, top);
            glyphs.add(new Glyph(box, mask));
        }
        glyphs.sort((a, b) -> Integer.compare(a.box.left, b.box.left));
        return glyphs;
    }

    /**
     * Each character drawn at REF_SIZE; a template's box is relative to the origin on the baseline.
     */
    private static synchronized Glyph[] templates() {
        if (templates != null) {
            return templates;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(REF_SIZE);
        paint.setColor(Color.BLACK);
        int size = (int) (REF_SIZE * 2);
        int origin = (int) (REF_SIZE / 2);
        int baseline = (int) (REF_SIZE * 1.5f);
        List<Glyph> list = new ArrayList<>();
        int[] argb = new int[size * size];
        for (char ch : CHARSET.toCharArray()) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(String.valueOf(ch), origin, baseline, paint);
            bitmap.getPixels(argb, 0, size, 0, 0, size, size);
            bitmap.recycle();
            Rect box = null;
            for (int i = 0; i < argb.length; i++) {
                if (Color.alpha(argb[i]) >= 128) {
                    int x = i % size;
                    int y = i / size;
                    if (box == null) {
                        box = new Rect(x, y, x + 1, y + 1);
                    } else {
                        box.union(x, y, x + 1, y + 1);
                    }
                }
            }
            if (box == null) {
                continue;
            }
            boolean[] mask = new boolean[box.width() * box.height()];
            for (int y = box.top; y < box.bottom; y++) {
                for (int x = box.left; x < box.right; x++) {
                    mask[(y - box.top) * box.width() + (x - box.left)] = Color.alpha(argb[y * size + x]) >= 128;
                }
            }
            box.offset(-origin, -baseline);
            Glyph glyph = new Glyph(box, mask);
            glyph.ch = ch;
            glyph.advance = paint.measureText(String.valueOf(ch));
            list.add(glyph);
        }
        templates = list.toArray(new Glyph[0]);
        return templates;
    }
}

// Stand-in for the vision engine app (not served by any registry): its segmentation engine, which cuts the
// object out of an outlined area of the image it is given.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pixels under the drawn outline model the background; pixels inside the outline that differ
 * clearly from it form the object (holes filled, specks dropped). When nothing stands out the
 * outlined area itself is the result. The reply holds the cut-out image (input size, transparent
 * elsewhere) and the object's outer contours.
 */
final class SegmentHandler implements EngineHandler {
    /**
     * the object was separated from its background
     */
    private static final int IMAGE_TYPE_OBJECT = 1;

    /**
     * no object stood out: the outlined area is returned
     */
    private static final int IMAGE_TYPE_OUTLINE = 2;

    private static final int MIN_COLOR_DISTANCE = 60;

    private static final int SPREAD_FACTOR = 3;

    private static final int MIN_PART_AREA = 16;

    private static final int MAX_CONTOUR_POINTS = 600;

    private static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};

    private static final int[] DY = {0, 1, 1, 1, 0, -1, -1, -1};

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bitmap bitmap = input.getParcelable("bitmap_input");
        int[] outline = input.getIntArray("segment_point_list");
        Bundle reply = new Bundle();
        if (bitmap == null || outline == null || outline.length < 6) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = ImageOps.pixels(bitmap);
        boolean[] inside = fillPolygon(outline, width, height);
        int insideArea = count(inside);
        boolean[] mask = separateObject(argb, width, height, outline, inside, insideArea);
        int imageType = IMAGE_TYPE_OBJECT;
        if (mask == null) {
            mask = inside;
            imageType = IMAGE_TYPE_OUTLINE;
        }

        int[] out = new int[argb.length];
        for (int i = 0; i < argb.length; i++) {
            out[i] = mask[i] ? argb[i] : 0;
        }
        Bitmap cutOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cutOut.setPixels(out, 0, width, 0, 0, width, height);
        ByteBuffer bytes = ByteBuffer.allocate(cutOut.getByteCount());
        cutOut.copyPixelsToBuffer(bytes);
        Bundle image = new Bundle();
        image.putInt("width", width);
        image.putInt("height", height);
        SharedMemoryUtil.putBytesToBundle(image, "byte_img", bytes.array());
        ArrayList<Bundle> images = new ArrayList<>();
        images.add(image);

        reply.putInt("resultCode", 0);
        reply.putInt("segment_image_type", imageType);
        reply.putParcelableArrayList("segment_out_image_list", images);
        reply.putIntArray("segment_edge_points", contours(mask, width, height));
        return reply;
    }

    /**
     * Object mask inside the outline, or null when no part of it differs from the background.
     */
    private static boolean[] separateObject(int[] argb, int width, int height, int[] outline, boolean[] inside,
            int insideArea) {
        List<Integer> samples = sampleOutline(argb, width, height, outline);
        if (samples.isEmpty() || insideArea == 0) {
            return null;
        }
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int color : samples) {
            red += (color >> 16) & 0xff;
            green += (color >> 8) & 0xff;
            blue += color & 0xff;
        }
        int background = 0xff000000 | (int) (red / samples.size()) << 16 | (int) (green / samples.size()) << 8
                | (int) (blue / samples.size());
        long spread = 0;
        for (int color : samples) {
            spread += distance(color, background);
        }
        int threshold = (int) Math.max(MIN_COLOR_DISTANCE, SPREAD_FACTOR * spread / samples.size());

        boolean[] object = new boolean[argb.length];
        for (int i = 0; i < argb.length; i++) {
            object[i] = inside[i] && distance(argb[i], background) > threshold;
        }
        fillHoles(object, width, height);
        int[] labels = new int[argb.length];
        List<ImageOps.Component> parts = ImageOps.components(object, width, height, labels);
        int minArea = Math.max(MIN_PART_AREA, insideArea / 100);
        boolean[] kept = new boolean[parts.size() + 1];
        boolean hasPart = false;
        for (ImageOps.Component part : parts) {
            kept[part.label] = part.area >= minArea;
            hasPart |= kept[part.label];
        }
        if (!hasPart) {
            return null;
        }
        for (int i = 0; i < object.length; i++) {
            object[i] = labels[i] != 0 && kept[labels[i]];
        }
        return object;
    }

    private static int distance(int first, int second) {
        return Math.abs(((first >> 16) & 0xff) - ((second >> 16) & 0xff))
                + Math.abs(((first >> 8) & 0xff) - ((second >> 8) & 0xff))
                + Math.abs((first & 0xff) - (second & 0xff));
    }

    /**
     * Colours under the closed outline, one sample per pixel step.
     */
    private static List<Integer> sampleOutline(int[] argb, int width, int height, int[] outline) {
        List<Integer> samples = new ArrayList<>();
        int points = outline.length / 2;
        for (int i = 0; i < points; i++) {
            int x0 = outline[2 * i];
            int y0 = outline[2 * i + 1];
            int x1 = outline[2 * ((i + 1) % points)];
            int y1 = outline[2 * ((i + 1) % points) + 1];
            int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
            for (int s = 0; s < Math.max(steps, 1); s++) {
                int x = x0 + (steps == 0 ? 0 : (x1 - x0) * s / steps);
                int y = y0 + (steps == 0 ? 0 : (y1 - y0) * s / steps);
                if (x >= 0 && y >= 0 && x < width && y < height) {
                    samples.add(argb[y * width + x]);
                }
            }
        }
        return samples;
    }

    /**
     * Even-odd fill of the closed polygon, by pixel centres.
     */
    private static boolean[] fillPolygon(int[] outline, int width, int height) {
        boolean[] inside = new boolean[width * height];
        int points = outline.length / 2;
        double[] crossings = new double[points];
        for (int y = 0; y < height; y++) {
            double centerY = y + 0.5;
            int count = 0;
            for (int i = 0; i < points; i++) {
                double x0 = outline[2 * i];
                double y0 = outline[2 * i + 1];
                double x1 = outline[2 * ((i + 1) % points)];
                double y1 = outline[2 * ((i + 1) % points) + 1];
                if ((y0 <= centerY && centerY < y1) || (y1 <= centerY && centerY < y0)) {
                    crossings[count++] = x0 + (centerY - y0) * (x1 - x0) / (y1 - y0);
                }
            }
            Arrays.sort(crossings, 0, count);
            for (int k = 0; k + 1 < count; k += 2) {
                int from = Math.max(0, (int) Math.ceil(crossings[k] - 0.5));
                int to = Math.min(width - 1, (int) Math.ceil(crossings[k + 1] - 0.5) - 1);
                for (int x = from; x <= to; x++) {
                    inside[y * width + x] = true;
                }
            }
        }
        return inside;
    }

    /**
     * Marks as object every non-object area not connected to the image border.
     */
    private static void fillHoles(boolean[] object, int width, int height) {
        boolean[] outside = new boolean[object.length];
        int[] queue = new int[object.length];
        int tail = 0;
        for (int x = 0; x < width; x++) {
            tail = seed(object, outside, queue, tail, x);
            tail = seed(object, outside, queue, tail, (height - 1) * width + x);
        }
        for (int y = 0; y < height; y++) {
            tail = seed(object, outside, queue, tail, y * width);
            tail = seed(object, outside, queue, tail, y * width + width - 1);
        }
        for (int head = 0; head < tail; head++) {
            int index = queue[head];
            int x = index % width;
            int y = index / width;
            if (x > 0) {
                tail = seed(object, outside, queue, tail, index - 1);
            }
            if (x < width - 1) {
                tail = seed(object, outside, queue, tail, index + 1);
            }
            if (y > 0) {
                tail = seed(object, outside, queue, tail, index - width);
            }
            if (y < height - 1) {
                tail = seed(object, outside, queue, tail, index + width);
            }
        }
        for (int i = 0; i < object.length; i++) {
            object[i] |= !outside[i];
        }
    }

    private static int seed(boolean[] object, boolean[] outside, int[] queue, int tail, int index) {
        if (object[index] || outside[index]) {
            return tail;
        }
        outside[index] = true;
        queue[tail] = index;
        return tail + 1;
    }

    /**
     * Outer contour of each part of the mask as x, y pairs, parts separated by (-1, -1).
     */
    private static int[] contours(boolean[] mask, int width, int height) {
        int[] labels = new int[mask.length];
        List<ImageOps.Component> parts = ImageOps.components(mask, width, height, labels);
        List<Integer> points = new ArrayList<>();
        for (ImageOps.Component part : parts) {
            if (part.area < MIN_PART_AREA && parts.size() > 1) {
                continue;
            }
            if (!points.isEmpty()) {
                points.add(-1);
                points.add(-1);
            }
            List<int[]> contour = trace(labels, part, width, height);
            int step = (contour.size() + MAX_CONTOUR_POINTS - 1) / MAX_CONTOUR_POINTS;
            for (int i = 0; i < contour.size(); i += Math.max(step, 1)) {
                points.add(contour.get(i)[0]);
                points.add(contour.get(i)[1]);
            }
        }
        int[] result = new int[points.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = points.get(i);
        }
        return result;
    }

    /**
     * Radial sweep tracing: from each contour pixel the next one is the first part pixel met
     * sweeping clockwise from the previous one. Starts at the part's first pixel in raster order
     * and stops on returning to it.
     */
    private static List<int[]> trace(int[] labels, ImageOps.Component part, int width, int height) {
        List<int[]> contour = new ArrayList<>();
        int startX = part.firstX;
        int startY = part.firstY;
        contour.add(new int[] {startX, startY});
        int x = startX;
        int y = startY;
        int back = 4;
        int limit = 4 * part.area + 8;
        for (int step = 0; step < limit; step++) {
            int found = -1;
            for (int i = 1; i <= 8; i++) {
                int dir = (back + i) % 8;
                int nx = x + DX[dir];
                int ny = y + DY[dir];
                if (nx >= 0 && ny >= 0 && nx < width && ny < height && labels[ny * width + nx] == part.label) {
                    found = dir;
                    break;
                }
            }
            if (found < 0) {
                break;
            }
            x += DX[found];
            y += DY[found];
            back = (found + 4) % 8;
            if (x == startX && y == startY) {
                break;
            }
            contour.add(new int[] {x, y});
        }
        return contour;
    }

    private static int count(boolean[] values) {
        int count = 0;
        for (boolean value : values) {
            if (value) {
                count++;
            }
        }
        return count;
    }
}

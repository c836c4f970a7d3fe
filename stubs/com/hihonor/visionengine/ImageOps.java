// Stand-in for the vision engine app (not served by any registry): pixel helpers its handlers share.
package com.hihonor.visionengine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Pixel access, luminance, Otsu thresholding, connected components, subject bounds and simple
 * sharpness and exposure measures.
 */
final class ImageOps {
    private ImageOps() {
    }

    static int[] pixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        return argb;
    }

    static int luminance(int color) {
        return (((color >> 16) & 0xff) * 299 + ((color >> 8) & 0xff) * 587 + (color & 0xff) * 114) / 1000;
    }

    static int[] luminance(int[] argb) {
        int[] lum = new int[argb.length];
        for (int i = 0; i < argb.length; i++) {
            lum[i] = luminance(argb[i]);
        }
        return lum;
    }

    /**
     * Threshold that best splits the luminance histogram in two classes; pixels below it are the
     * dark class.
     */
    static int otsu(int[] lum) {
        int[] histogram = new int[256];
        for (int value : lum) {
            histogram[value]++;
        }
        long total = lum.length;
        long sumAll = 0;
        for (int i = 0; i < 256; i++) {
            sumAll += (long) i * histogram[i];
        }
        long weightDark = 0;
        long sumDark = 0;
        double bestVariance = -1;
        int best = 128;
        for (int t = 0; t < 256; t++) {
            weightDark += histogram[t];
            if (weightDark == 0) {
                continue;
            }
            long weightLight = total - weightDark;
            if (weightLight == 0) {
                break;
            }
            sumDark += (long) t * histogram[t];
            double meanDark = (double) sumDark / weightDark;
            double meanLight = (double) (sumAll - sumDark) / weightLight;
            double variance = (double) weightDark * weightLight * (meanDark - meanLight) * (meanDark - meanLight);
            if (variance > bestVariance) {
                bestVariance = variance;
                best = t + 1;
            }
        }
        return best;
    }

    /**
     * Bounds of the pixels whose colour differs from the mean border colour by more than threshold
     * (sum of the channel differences); empty when none does.
     */
    static Rect subject(int[] argb, int width, int height, int threshold) {
        long[] border = new long[3];
        int count = 0;
        for (int i = 0; i < argb.length; i++) {
            int x = i % width;
            int y = i / width;
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                border[0] += (argb[i] >> 16) & 0xff;
                border[1] += (argb[i] >> 8) & 0xff;
                border[2] += argb[i] & 0xff;
                count++;
            }
        }
        Rect bounds = new Rect();
        for (int i = 0; i < argb.length; i++) {
            int difference = Math.abs(((argb[i] >> 16) & 0xff) - (int) (border[0] / count))
                    + Math.abs(((argb[i] >> 8) & 0xff) - (int) (border[1] / count))
                    + Math.abs((argb[i] & 0xff) - (int) (border[2] / count));
            if (difference > threshold) {
                bounds.union(i % width, i / width, i % width + 1, i / width + 1);
            }
        }
        return bounds;
    }

    /**
     * Root mean square of the Laplacian of lum inside rect, as 0 to 1 (32 and above counts as fully
     * sharp): crisp edges score high, soft ramps low.
     */
    static float sharpness(int[] lum, int width, Rect rect) {
        int height = lum.length / width;
        double total = 0;
        int count = 0;
        for (int y = Math.max(rect.top, 1); y < Math.min(rect.bottom, height - 1); y++) {
            for (int x = Math.max(rect.left, 1); x < Math.min(rect.right, width - 1); x++) {
                int i = y * width + x;
                int laplacian = 4 * lum[i] - lum[i - 1] - lum[i + 1] - lum[i - width] - lum[i + width];
                total += (double) laplacian * laplacian;
                count++;
            }
        }
        return count == 0 ? 0 : (float) Math.min(1, Math.sqrt(total / count) / 32);
    }

    /**
     * Mean luminance inside rect, 0 to 255.
     */
    static float meanLuminance(int[] lum, int width, Rect rect) {
        long total = 0;
        int count = 0;
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                total += lum[y * width + x];
                count++;
            }
        }
        return count == 0 ? 0 : (float) total / count;
    }

    /**
     * 1 for a mean luminance of 128, falling to 0 for black or white.
     */
    static float exposure(float meanLuminance) {
        return 1 - Math.abs(meanLuminance - 128) / 128;
    }

    /**
     * The luma plane (first width * height bytes) of an NV21 or NV12 frame; null when too short.
     */
    static int[] luma(byte[] yuv, int width, int height) {
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        int[] lum = new int[width * height];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = yuv[i] & 0xff;
        }
        return lum;
    }

    static Bitmap bitmap(int[] argb, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(argb, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Labels the 8-connected components of mask (labels start at 1, 0 is background) and returns
     * their bounds and areas, indexed by label - 1.
     */
    static List<Component> components(boolean[] mask, int width, int height, int[] labels) {
        List<Component> result = new ArrayList<>();
        int[] queue = new int[mask.length];
        for (int start = 0; start < mask.length; start++) {
            if (!mask[start] || labels[start] != 0) {
                continue;
            }
            int label = result.size() + 1;
            Component component = new Component(label, start % width, start / width);
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            labels[start] = label;
            while (head < tail) {
                int index = queue[head++];
                int x = index % width;
                int y = index / width;
                component.add(x, y);
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx;
                        int ny = y + dy;
                        if (nx < 0 || ny < 0 || nx >= width || ny >= height) {
                            continue;
                        }
                        int next = ny * width + nx;
                        if (mask[next] && labels[next] == 0) {
                            labels[next] = label;
                            queue[tail++] = next;
                        }
                    }
                }
            }
            result.add(component);
        }
        return result;
    }

    /**
     * One connected component: label, bounds (right and bottom exclusive), pixel count and the
     * first pixel in raster order.
     */
    static final class Component {
        final int label;

        final int firstX;

        final int firstY;

        int left = Integer.MAX_VALUE;

        int top = Integer.MAX_VALUE;

        int right = Integer.MIN_VALUE;

        int bottom = Integer.MIN_VALUE;

        int area;

        Component(int label, int firstX, int firstY) {
            this.label = label;
            this.firstX = firstX;
            this.firstY = firstY;
        }

        void add(int x, int y) {
            left = Math.min(left, x);
            top = Math.min(top, y);
            right = Math.max(right, x + 1);
            bottom = Math.max(bottom, y + 1);
            area++;
        }

        int width() {
            return right - left;
        }

        int height() {
            return bottom - top;
        }

        Rect rect() {
            return new Rect(left, top, right, bottom);
        }
    }
}

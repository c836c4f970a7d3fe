// Stand-in for the vision engine app (not served by any registry): its document scan engine, which finds,
// straightens and filters the document in the image it is given.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The document is the largest bright region (paper against a darker background); its corners are
 * the region's extreme points. Warping maps the corner quad onto a rectangle by a homography.
 * Scan sessions are remembered per client until ended.
 */
final class DocHandler implements EngineHandler {
    private static final int STATUS_FOUND = 0;

    private static final int STATUS_NOT_FOUND = 1;

    private static final int MIN_DOC_PERCENT = 10;

    private static final int FILTER_GRAY = 1;

    private static final int FILTER_BLACK_WHITE = 2;

    private static final float STRETCH_LOW = 0.01f;

    private final Map<String, Set<Integer>> scanSessions = new ConcurrentHashMap<>();

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        reply.putInt("resultCode", 0);
        String function = input.getString("input_function_key", "");
        if ("fun_value_doc_scan_end".equals(function)) {
            Set<Integer> sessions = scanSessions.get(clientId);
            boolean isKnown = sessions != null && sessions.remove(input.getInt("doc_scan_session_ID"));
            reply.putInt("doc_end_result", isKnown ? 0 : 1);
            return reply;
        }
        Bitmap bitmap = input.getParcelable("input_image_key");
        if (bitmap == null) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        switch (function) {
            case "fun_value_doc_scan":
                scanSessions.computeIfAbsent(clientId, key -> ConcurrentHashMap.newKeySet())
                        .add(input.getInt("doc_scan_session_ID"));
                float[] corners = findDocument(bitmap);
                reply.putInt("Doc_scan_status", corners == null ? STATUS_NOT_FOUND : STATUS_FOUND);
                reply.putFloatArray("Doc_scan_coords", corners != null ? corners : new float[] {
                    0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()});
                break;
            case "fun_value_doc_scan_filter":
                reply.putParcelable("doc_filter_result", filter(bitmap, input.getInt("doc_filter_type")));
                break;
            case "fun_value_doc_scan_warp":
                float[] quad = readCoords(input.getString("doc_image_warp_param"));
                if (quad == null) {
                    reply.putInt("resultCode", 200);
                } else {
                    reply.putParcelable("doc_image_warp_result", warp(bitmap, quad));
                }
                break;
            default:
                reply.putInt("resultCode", 200);
                break;
        }
        return reply;
    }

    @Override
    public void close(String clientId) {
        scanSessions.remove(clientId);
    }

    /**
     * Corners of the largest bright region, or null when it covers less than a tenth of the
     * image.
     */
    private static float[] findDocument(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] lum = ImageOps.luminance(ImageOps.pixels(bitmap));
        int threshold = ImageOps.otsu(lum);
        boolean[] bright = new boolean[lum.length];
        for (int i = 0; i < lum.length; i++) {
            bright[i] = lum[i] >= threshold;
        }
        int[] labels = new int[lum.length];
        List<ImageOps.Component> regions = ImageOps.components(bright, width, height, labels);
        ImageOps.Component paper = null;
        for (ImageOps.Component region : regions) {
            if (paper == null || region.area > paper.area) {
                paper = region;
            }
        }
        if (paper == null || paper.area * 100L < (long) MIN_DOC_PERCENT * width * height) {
            return null;
        }
        int[] best = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE};
        int[][] points = new int[4][];
        for (int y = paper.top; y < paper.bottom; y++) {
            for (int x = paper.left; x < paper.right; x++) {
                if (labels[y * width + x] != paper.label) {
                    continue;
                }
                int[] scores = {x + y, x - y, x + y, x - y};
                for (int k = 0; k < 4; k++) {
                    boolean isBetter = k == 0 || k == 3 ? scores[k] < best[k] : scores[k] > best[k];
                    if (isBetter) {
                        best[k] = scores[k];
                        points[k] = new int[] {x, y};
                    }
                }
            }
        }
        // k: 0 top-left (min x+y), 1 top-right (max x-y), 2 bottom-right (max x+y), 3 bottom-left (min x-y)
        return new float[] {points[0][0], points[0][1], points[1][0] + 1, points[1][1], points[2][0] + 1,
            points[2][1] + 1, points[3][0], points[3][1] + 1};
    }

    private static float[] readCoords(String json) {
        if (json == null) {
            return null;
        }
        JsonObject para = new Gson().fromJson(json, JsonObject.class);
        JsonArray coords = para == null ? null : para.getAsJsonArray("docCoords");
        if (coords == null || coords.size() < 8) {
            return null;
        }
        float[] quad = new float[8];
        for (int i = 0; i < 8; i++) {
            quad[i] = coords.get(i).getAsFloat();
            if (Float.isNaN(quad[i]) || Float.isInfinite(quad[i])) {
                return null;
            }
        }
        return quad;
    }

    /**
     * Straightens the quad (top-left, top-right, bottom-right, bottom-left) to a rectangle as wide
     * as its longer horizontal edge and as high as its longer vertical edge.
     */
    private static Bitmap warp(Bitmap bitmap, float[] quad) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int outWidth = Math.max(1, (int) Math.round(Math.max(edge(quad, 0, 1), edge(quad, 3, 2))));
        int outHeight = Math.max(1, (int) Math.round(Math.max(edge(quad, 0, 3), edge(quad, 1, 2))));
        double[] h = homography(new double[] {0, 0, outWidth, 0, outWidth, outHeight, 0, outHeight}, quad);
        int[] source = ImageOps.pixels(bitmap);
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                double u = x + 0.5;
                double v = y + 0.5;
                double w = h[6] * u + h[7] * v + 1;
                int sx = (int) Math.floor((h[0] * u + h[1] * v + h[2]) / w);
                int sy = (int) Math.floor((h[3] * u + h[4] * v + h[5]) / w);
                out[y * outWidth + x] = sx >= 0 && sy >= 0 && sx < width && sy < height ? source[sy * width + sx]
                        : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(out, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    private static double edge(float[] quad, int from, int to) {
        return Math.hypot(quad[2 * to] - quad[2 * from], quad[2 * to + 1] - quad[2 * from + 1]);
    }

    /**
     * The 8 coefficients of the projective map taking the four from points onto the four to
     * points, by Gaussian elimination.
     */
    private static double[] homography(double[] from, float[] to) {
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double x = from[2 * i];
            double y = from[2 * i + 1];
            double u = to[2 * i];
            double v = to[2 * i + 1];
            a[2 * i] = new double[] {x, y, 1, 0, 0, 0, -u * x, -u * y, u};
            a[2 * i + 1] = new double[] {0, 0, 0, x, y, 1, -v * x, -v * y, v};
        }
        for (int col = 0; col < 8; col++) {
            int pivot = col;
            for (int row = col + 1; row < 8; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;
            for (int row = 0; row < 8; row++) {
                if (row == col || a[col][col] == 0) {
                    continue;
                }
                double factor = a[row][col] / a[col][col];
                for (int k = col; k < 9; k++) {
                    a[row][k] -= factor * a[col][k];
                }
            }
        }
        double[] h = new double[8];
        for (int i = 0; i < 8; i++) {
            h[i] = a[i][i] == 0 ? 0 : a[i][8] / a[i][i];
        }
        return h;
    }

    /**
     * Grey scale, black and white (Otsu threshold), or by default a colour contrast stretch
     * between the 1st and 99th luminance percentiles.
     */
    private static Bitmap filter(Bitmap bitmap, int filterType) {
        int[] argb = ImageOps.pixels(bitmap);
        int[] lum = ImageOps.luminance(argb);
        int[] out = new int[argb.length];
        if (filterType == FILTER_GRAY || filterType == FILTER_BLACK_WHITE) {
            int threshold = ImageOps.otsu(lum);
            for (int i = 0; i < argb.length; i++) {
                int value = filterType == FILTER_GRAY ? lum[i] : lum[i] < threshold ? 0 : 255;
                out[i] = 0xff000000 | value << 16 | value << 8 | value;
            }
        } else {
            int[] histogram = new int[256];
            for (int value : lum) {
                histogram[value]++;
            }
            int low = percentile(histogram, lum.length, STRETCH_LOW);
            int high = Math.max(low + 1, percentile(histogram, lum.length, 1 - STRETCH_LOW));
            for (int i = 0; i < argb.length; i++) {
                int color = argb[i];
                out[i] = (color & 0xff000000) | stretch((color >> 16) & 0xff, low, high) << 16
                        | stretch((color >> 8) & 0xff, low, high) << 8 | stretch(color & 0xff, low, high);
            }
        }
        return Bitmap.createBitmap(out, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static int percentile(int[] histogram, int total, float fraction) {
        long seen = 0;
        for (int i = 0; i < 256; i++) {
            seen += histogram[i];
            if (seen >= fraction * total) {
                return i;
            }
        }
        return 255;
    }

    private static int stretch(int value, int low, int high) {
        return Math.max(0, Math.min(255, (value - low) * 255 / (high - low)));
    }
}

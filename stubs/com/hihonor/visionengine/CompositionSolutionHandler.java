// Stand-in for the vision engine app (not served by any registry): its composition solution engine (and the
// title, aesthetics and segment engines it is built on), which crops images for a size or screen and places
// titles, from the image it is given.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The subject is what differs from the border colour, plus the main face. A general crop is the
 * largest rect of the asked ratio (scaled by ratio when given) centred on the subject. A screen
 * crop is as small as the minimum size allows while holding the subject, placed near the subject
 * so that the subject covers the clock by at most the allowed share. Title lines go where the
 * image has least detail, inside the protected edges and off the subject.
 */
final class CompositionSolutionHandler implements EngineHandler {
    private static final int SUBJECT_THRESHOLD = 60;

    private static final int TASK_SCREEN = 16;

    private static final int TASK_TITLE = 32;

    private static final int TASK_MULTI_SCREEN = 128;

    private static final int POSITIONS = 16;

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        Bitmap bitmap = input.getParcelable("bitmap_input");
        if (bitmap == null) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = ImageOps.pixels(bitmap);
        Rect subject = ImageOps.subject(argb, width, height, SUBJECT_THRESHOLD);
        int[] result;
        switch (input.getInt("task_feature")) {
            case TASK_SCREEN:
                result = screenCrop(input, subject, width, height);
                break;
            case TASK_MULTI_SCREEN:
                List<Parcelable> screens = input.getParcelableArrayList("multi_compose_bundle");
                result = new int[screens == null ? 0 : screens.size() * 4];
                for (int i = 0; result != null && i < result.length / 4; i++) {
                    int[] crop = screenCrop((Bundle) screens.get(i), subject, width, height);
                    if (crop == null) {
                        result = null;
                    } else {
                        System.arraycopy(crop, 0, result, i * 4, 4);
                    }
                }
                break;
            case TASK_TITLE:
                result = titles(input, ImageOps.luminance(argb), subject, width, height);
                break;
            default:
                result = generalCrop(input, subject, width, height);
        }
        reply.putInt("resultCode", result == null ? 200 : 0);
        String key = input.getInt("task_feature") == TASK_MULTI_SCREEN ? "multi_composition_crop_rects"
                : input.getInt("task_feature") == TASK_TITLE ? "smart_title_rects" : "composition_crop_rect";
        reply.putIntArray(key, result);
        return reply;
    }

    private static int[] generalCrop(Bundle input, Rect subject, int width, int height) {
        int[] ratioSize = CompositionHandler.parseSize(input.getString("cropImageScale"));
        if (ratioSize == null) {
            return null;
        }
        float scale = (float) input.getInt("bitmap_source_width", width) / width;
        addFace(subject, input.getIntArray("topFaceRect"), 1 / scale);
        int[] size = fit((float) ratioSize[0] / ratioSize[1], width, height);
        float ratio = input.getFloat("ratio", -1);
        float factor = Math.min(1, Math.max(ratio > 0 ? ratio : 1,
                Math.max((float) subject.width() / size[0], (float) subject.height() / size[1])));
        Rect crop = place(Math.round(size[0] * factor), Math.round(size[1] * factor), subject, width, height,
                null, -1);
        return new int[] {Math.round(crop.left * scale), Math.round(crop.top * scale),
            Math.min(input.getInt("bitmap_source_width", width), Math.round(crop.right * scale)),
            Math.min(input.getInt("bitmap_source_height", height), Math.round(crop.bottom * scale))};
    }

    private static int[] screenCrop(Bundle screen, Rect imageSubject, int width, int height) {
        int[] screenSize = CompositionHandler.parseSize(screen.getString("crop_screen_info"));
        if (screenSize == null) {
            return null;
        }
        Rect subject = new Rect(imageSubject);
        addFace(subject, screen.getIntArray("topFaceRect"), 1);
        int[] size = fit((float) screenSize[0] / screenSize[1], width, height);
        float minFactor = (float) screen.getInt("crop_screen_min_size") / Math.min(size[0], size[1]);
        float factor = Math.min(1, Math.max(minFactor,
                Math.max((float) subject.width() / size[0], (float) subject.height() / size[1])));
        int[] clock = screen.getIntArray("crop_clock_rect");
        Rect crop = place(Math.round(size[0] * factor), Math.round(size[1] * factor), subject, width, height,
                clock == null || clock.length != 4 ? null : scaleRect(clock, size[0] * factor / screenSize[0]),
                screen.getFloat("crop_over_lap_ratio", -1));
        return new int[] {crop.left, crop.top, crop.right, crop.bottom};
    }

    /**
     * Largest width x height of the aspect ratio inside the image.
     */
    private static int[] fit(float aspect, int width, int height) {
        int cropWidth = width;
        int cropHeight = Math.round(width / aspect);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.min(width, Math.round(height * aspect));
        }
        return new int[] {Math.max(cropWidth, 1), Math.max(cropHeight, 1)};
    }

    /**
     * The crop position nearest to centring the subject among those where the subject covers at
     * most maxOverlap of the clock (given in crop coordinates; -1 for no limit).
     */
    private static Rect place(int cropWidth, int cropHeight, Rect subject, int width, int height, Rect clock,
            float maxOverlap) {
        float centerX = subject.isEmpty() ? width / 2f : subject.exactCenterX();
        float centerY = subject.isEmpty() ? height / 2f : subject.exactCenterY();
        Rect best = null;
        double bestCost = Double.MAX_VALUE;
        for (int i = 0; i <= POSITIONS; i++) {
            for (int j = 0; j <= POSITIONS; j++) {
                int left = (width - cropWidth) * i / POSITIONS;
                int top = (height - cropHeight) * j / POSITIONS;
                double cost = Math.hypot(left + cropWidth / 2f - centerX, top + cropHeight / 2f - centerY);
                if (clock != null && maxOverlap >= 0 && !clock.isEmpty()) {
                    Rect clockInImage = new Rect(clock);
                    clockInImage.offset(left, top);
                    Rect covered = new Rect();
                    boolean overlaps = covered.setIntersect(clockInImage, subject);
                    float overlap = overlaps ? (float) covered.width() * covered.height()
                            / (clock.width() * clock.height()) : 0;
                    cost += overlap > maxOverlap ? width + height : 0;
                }
                if (cost < bestCost) {
                    bestCost = cost;
                    best = new Rect(left, top, left + cropWidth, top + cropHeight);
                }
            }
        }
        return best;
    }

    private static int[] titles(Bundle input, int[] lum, Rect subject, int width, int height) {
        int[] sizes = input.getIntArray("smart_title_word_size_arr");
        int[] edges = input.getIntArray("smart_title_protect_edge_size");
        if (sizes == null || edges == null || edges.length != 4) {
            return null;
        }
        long[] detail = new long[(width + 1) * (height + 1)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int value = (x + 1 < width ? Math.abs(lum[i + 1] - lum[i]) : 0)
                        + (y + 1 < height ? Math.abs(lum[i + width] - lum[i]) : 0);
                detail[(y + 1) * (width + 1) + x + 1] = value + detail[y * (width + 1) + x + 1]
                        + detail[(y + 1) * (width + 1) + x] - detail[y * (width + 1) + x];
            }
        }
        List<Rect> placed = new ArrayList<>();
        int[] result = new int[sizes.length / 2 * 4];
        for (int line = 0; line < sizes.length / 2; line++) {
            int lineWidth = sizes[line * 2];
            int lineHeight = sizes[line * 2 + 1];
            int right = width - edges[2] - lineWidth;
            int bottom = height - edges[3] - lineHeight;
            if (right < edges[0] || bottom < edges[1]) {
                return null;
            }
            Rect best = null;
            double bestCost = Double.MAX_VALUE;
            for (int i = 0; i <= POSITIONS; i++) {
                for (int j = 0; j <= POSITIONS; j++) {
                    int left = edges[0] + (right - edges[0]) * i / POSITIONS;
                    int top = edges[1] + (bottom - edges[1]) * j / POSITIONS;
                    Rect rect = new Rect(left, top, left + lineWidth, top + lineHeight);
                    double cost = (double) (detail[rect.bottom * (width + 1) + rect.right]
                            - detail[rect.top * (width + 1) + rect.right]
                            - detail[rect.bottom * (width + 1) + rect.left]
                            + detail[rect.top * (width + 1) + rect.left]) / (lineWidth * lineHeight);
                    cost += Rect.intersects(rect, subject) ? 1000 : 0;
                    for (Rect other : placed) {
                        cost += Rect.intersects(rect, other) ? 10000 : 0;
                    }
                    if (cost < bestCost) {
                        bestCost = cost;
                        best = rect;
                    }
                }
            }
            placed.add(best);
            System.arraycopy(new int[] {best.left, best.top, best.right, best.bottom}, 0, result, line * 4, 4);
        }
        return result;
    }

    private static void addFace(Rect subject, int[] face, float scale) {
        if (face != null && face.length == 4) {
            subject.union(scaleRect(face, scale));
        }
    }

    private static Rect scaleRect(int[] rect, float scale) {
        return new Rect(Math.round(rect[0] * scale), Math.round(rect[1] * scale), Math.round(rect[2] * scale),
                Math.round(rect[3] * scale));
    }
}

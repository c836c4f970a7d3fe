// Stand-in for the vision engine app (not served by any registry): its image content description and
// quality inspection engines, answered from the pixels of the images and frames they are given.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelContent;
import com.hihonor.mcs.intelligence.visionkit.utils.BundleParamsUtil;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A description names the image's shape, brightness, main colours (as FeatureHandler labels them)
 * and where its subject is; the aesthetics score averages sharpness and exposure. A frame's
 * clarity is its sharpness; its shake score falls with the mean luma change from the client's
 * previous frame (1 for a first or unchanged frame, 0 from a mean change of 32).
 */
final class ImageScoreHandler implements EngineHandler {
    private static final float SHAKE_SCALE = 32f;

    private final Map<String, int[]> previousFrames = new ConcurrentHashMap<>();

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        int width = input.getInt("origin_width");
        int height = input.getInt("origin_height");
        if ("quality_inspect_engine".equals(engineName)) {
            byte[] nv12 = input.containsKey("input_image_byte_key") ? input.getByteArray("input_image_byte_key")
                    : SharedMemoryUtil.getBytesFromBundle(input, "image_quality_share_memory");
            int[] lum = ImageOps.luma(nv12, width, height);
            if (lum == null) {
                reply.putInt("resultCode", 200);
                return reply;
            }
            float score;
            if (input.getInt("image_quality_inspect_func") == 0) {
                score = ImageOps.sharpness(lum, width, new Rect(0, 0, width, height));
            } else {
                int[] previous = input.getBoolean("is_last_frame") ? previousFrames.remove(clientId)
                        : previousFrames.put(clientId, lum);
                long change = 0;
                for (int i = 0; previous != null && previous.length == lum.length && i < lum.length; i++) {
                    change += Math.abs(lum[i] - previous[i]);
                }
                score = Math.max(0, 1 - change / (SHAKE_SCALE * lum.length));
            }
            reply.putInt("resultCode", 0);
            reply.putFloat("image_quality_score", score);
            return reply;
        }
        Bitmap bitmap = input.getParcelable("input_image_key");
        if (bitmap == null) {
            ParcelFileDescriptor descriptor = input.getParcelable("parcel_file_descriptor");
            byte[] nv12 = descriptor != null ? BundleParamsUtil.readFileDescriptor(descriptor)
                    : input.getByteArray("input_image_byte_key");
            bitmap = nv12 == null || nv12.length < width * height * 3 / 2 ? null : nv12ToBitmap(nv12, width, height);
        }
        if (bitmap == null) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        describe(bitmap, input.getInt("runModeType") == 1, reply);
        return reply;
    }

    @Override
    public void close(String clientId) {
        previousFrames.remove(clientId);
    }

    private static void describe(Bitmap bitmap, boolean isVerbose, Bundle reply) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = ImageOps.pixels(bitmap);
        int[] lum = ImageOps.luminance(argb);
        Rect whole = new Rect(0, 0, width, height);
        float mean = ImageOps.meanLuminance(lum, width, whole);
        float sharpness = ImageOps.sharpness(lum, width, whole);
        ClipLabelContent[] colors = FeatureHandler.labels(FeatureHandler.imageVector(bitmap));
        Rect subject = ImageOps.subject(argb, width, height, 60);
        StringBuilder text = new StringBuilder("a ")
                .append(mean < 85 ? "dark " : mean > 170 ? "bright " : "")
                .append(width > height ? "landscape" : width < height ? "portrait" : "square")
                .append(" image, mostly ").append(colors[0].getLabel());
        if (subject.isEmpty()) {
            text.append(", plain");
        } else {
            String column = subject.exactCenterX() < width / 3f ? "left" : subject.exactCenterX() > width * 2 / 3f
                    ? "right" : "center";
            String row = subject.exactCenterY() < height / 3f ? "top" : subject.exactCenterY() > height * 2 / 3f
                    ? "bottom" : "middle";
            text.append(", with a subject at the ").append(row).append(' ').append(column);
        }
        if (isVerbose) {
            text.append("; colours:");
            for (ClipLabelContent color : colors) {
                text.append(String.format(Locale.ROOT, " %s %.0f%%", color.getLabel(), color.getScore() * 100));
            }
            text.append(String.format(Locale.ROOT, "; sharpness %.2f; subject covers %.0f%% of the image", sharpness,
                    100f * subject.width() * subject.height() / (width * height)));
        }
        reply.putInt("resultCode", 0);
        reply.putString("image_content_description", text.toString());
        reply.putFloat("image_aesthetics_score", (sharpness + ImageOps.exposure(mean)) / 2);
    }

    private static Bitmap nv12ToBitmap(byte[] nv12, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv12[y * width + x] & 0xff;
                int chroma = width * height + (y / 2) * width + (x & ~1);
                int blueDiff = (nv12[chroma] & 0xff) - 128;
                int redDiff = (nv12[chroma + 1] & 0xff) - 128;
                int red = clamp(luma + 1.402f * redDiff);
                int green = clamp(luma - 0.344f * blueDiff - 0.714f * redDiff);
                int blue = clamp(luma + 1.772f * blueDiff);
                argb[y * width + x] = 0xff000000 | red << 16 | green << 8 | blue;
            }
        }
        return ImageOps.bitmap(argb, width, height);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}

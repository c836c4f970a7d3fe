// Stand-in for the vision engine app (not served by any registry): its face engines (detection, quality,
// enhancement, their solution, and fraud scoring), answered from the pixels of the image they are given.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceData;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEvaluationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Faces are skin-coloured blobs of face-like proportions. A face's quality averages its sharpness
 * and exposure. Enhancement sharpens faces whose quality is below the threshold and pulls their
 * exposure toward the middle. The fraud score rates how flat the face's lighting is, as on a
 * recaptured photo.
 */
final class FaceHandler implements EngineHandler {
    private static final int TYPE_QUALITY = 2;

    private static final int TYPE_ENHANCE = 4;

    private static final float MIN_FACE_SHARE = 0.005f;

    private static final float FLAT_SPREAD = 64f;

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        boolean isFraud = "face_fraud_engine".equals(engineName);
        Bitmap bitmap = input.getParcelable(isFraud ? "input_image_key" : "face_enhance_bitmap");
        if (bitmap == null) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        int width = bitmap.getWidth();
        int[] argb = ImageOps.pixels(bitmap);
        int[] lum = ImageOps.luminance(argb);
        reply.putInt("resultCode", 0);
        if (isFraud) {
            List<Rect> faces = detect(argb, width, bitmap.getHeight());
            Rect area = faces.isEmpty() ? new Rect(0, 0, width, bitmap.getHeight()) : faces.get(0);
            reply.putFloat("face_fraud_result", Math.max(0, 1 - spread(lum, width, area) / FLAT_SPREAD));
            return reply;
        }
        ArrayList<FaceData> faceData = new ArrayList<>();
        ArrayList<FaceEvaluationResult> evaluations = input.getParcelableArrayList("face_evaluation_result_list");
        if (evaluations == null) {
            List<Parcelable> given = input.getParcelableArrayList("face_data_list");
            if (given == null || input.getBoolean("is_need_face_detect")) {
                for (Rect face : detect(argb, width, bitmap.getHeight())) {
                    faceData.add(new FaceData(face));
                }
            } else {
                given.forEach(face -> faceData.add(FaceData.fromParcelable(face)));
            }
            evaluations = new ArrayList<>();
            for (FaceData face : faceData) {
                evaluations.add(new FaceEvaluationResult(face.getFaceRect(), quality(lum, width, face.getFaceRect())));
            }
        }
        int type = input.getInt("face_enhance_process_type");
        reply.putParcelableArrayList("face_data_list", faceData);
        if ((type & TYPE_QUALITY) != 0) {
            reply.putParcelableArrayList("face_evaluation_result_list", evaluations);
        }
        if ((type & TYPE_ENHANCE) != 0) {
            float threshold = input.getFloat("face_quality_threshold", 1);
            float strength = input.getFloat("face_enhance_strength", 1);
            for (FaceEvaluationResult evaluation : evaluations) {
                if (evaluation.getQualityScore() < threshold) {
                    enhance(argb, lum, width, evaluation.getFaceRect(), strength);
                }
            }
            reply.putParcelable("face_enhance_result_bitmap", ImageOps.bitmap(argb, width, bitmap.getHeight()));
        }
        return reply;
    }

    /**
     * Skin-coloured blobs at least MIN_FACE_SHARE of the image, between half and twice as tall as
     * wide, largest first.
     */
    static List<Rect> detect(int[] argb, int width, int height) {
        boolean[] skin = new boolean[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int red = (argb[i] >> 16) & 0xff;
            int green = (argb[i] >> 8) & 0xff;
            int blue = argb[i] & 0xff;
            skin[i] = red > 95 && green > 40 && blue > 20 && red > green && red > blue
                    && red - Math.min(green, blue) > 15 && Math.abs(red - green) > 15;
        }
        List<Rect> faces = new ArrayList<>();
        for (ImageOps.Component blob : ImageOps.components(skin, width, height, new int[argb.length])) {
            float aspect = (float) blob.height() / blob.width();
            if (blob.area >= MIN_FACE_SHARE * argb.length && aspect >= 0.5f && aspect <= 2f) {
                faces.add(blob.rect());
            }
        }
        faces.sort((first, second) -> second.width() * second.height() - first.width() * first.height());
        return faces;
    }

    /**
     * Mean of sharpness and exposure inside the face, 0 to 1.
     */
    static float quality(int[] lum, int width, Rect face) {
        return (ImageOps.sharpness(lum, width, face) + ImageOps.exposure(ImageOps.meanLuminance(lum, width, face))) / 2;
    }

    /**
     * Unsharp mask (centre against its 4 neighbours) and a shift of the mean luminance toward 128,
     * both scaled by strength.
     */
    private static void enhance(int[] argb, int[] lum, int width, Rect face, float strength) {
        int height = argb.length / width;
        int shift = Math.round((128 - ImageOps.meanLuminance(lum, width, face)) * strength);
        int[] source = argb.clone();
        for (int y = Math.max(face.top, 1); y < Math.min(face.bottom, height - 1); y++) {
            for (int x = Math.max(face.left, 1); x < Math.min(face.right, width - 1); x++) {
                int i = y * width + x;
                int color = 0xff000000;
                for (int channel = 16; channel >= 0; channel -= 8) {
                    int center = (source[i] >> channel) & 0xff;
                    int around = ((source[i - 1] >> channel) & 0xff) + ((source[i + 1] >> channel) & 0xff)
                            + ((source[i - width] >> channel) & 0xff) + ((source[i + width] >> channel) & 0xff);
                    int value = Math.round(center + strength * (center - around / 4f)) + shift;
                    color |= Math.max(0, Math.min(255, value)) << channel;
                }
                argb[i] = color;
            }
        }
    }

    private static float spread(int[] lum, int width, Rect area) {
        float mean = ImageOps.meanLuminance(lum, width, area);
        double total = 0;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                total += (lum[y * width + x] - mean) * (lum[y * width + x] - mean);
            }
        }
        return (float) Math.sqrt(total / Math.max(1, area.width() * area.height()));
    }
}

// Stand-in for the vision engine app (not served by any registry): its composition engine, which picks a
// screen-shaped crop around the subject of the image it is given.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.composition.ImageCompositionParam;
import com.hihonor.mcs.intelligence.visionkit.data.composition.ScreenCompositionParam;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

/**
 * The subject is the union of the mask's non-zero pixels and the face rects; the crop is the
 * largest rect of the screen's aspect ratio that fits the image, centred on the subject.
 */
final class CompositionHandler implements EngineHandler {
    private static final int FACE_RECT_VALUES = 4;

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        Bitmap bitmap = input.getParcelable("bitmap_input");
        ImageCompositionParam imageParam = input.getParcelable("imageCompositionInputInfo");
        ScreenCompositionParam screenParam = input.getParcelable("screenCompositionInputInfo");
        int[] faces = imageParam != null ? imageParam.getFaceRect()
                : screenParam != null ? screenParam.getFaceRect() : null;
        String screenSize = imageParam != null ? imageParam.getScreenSize()
                : screenParam != null ? screenParam.getScale() : null;
        int[] screen = parseSize(screenSize);
        if (bitmap == null || screen == null) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect subject = new Rect();
        byte[] mask = SharedMemoryUtil.getBytesFromBundle(input, "imageSegmentInputByteArray");
        if (mask != null && mask.length == width * height) {
            for (int i = 0; i < mask.length; i++) {
                if (mask[i] != 0) {
                    subject.union(i % width, i / width, i % width + 1, i / width + 1);
                }
            }
        }
        for (int i = 0; faces != null && i + FACE_RECT_VALUES <= faces.length; i += FACE_RECT_VALUES) {
            subject.union(faces[i], faces[i + 1], faces[i + 2], faces[i + 3]);
        }
        float centerX = subject.isEmpty() ? width / 2f : subject.exactCenterX();
        float centerY = subject.isEmpty() ? height / 2f : subject.exactCenterY();

        float aspect = (float) screen[0] / screen[1];
        int cropWidth = width;
        int cropHeight = Math.round(width / aspect);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.min(width, Math.round(height * aspect));
        }
        int left = clamp(Math.round(centerX - cropWidth / 2f), 0, width - cropWidth);
        int top = clamp(Math.round(centerY - cropHeight / 2f), 0, height - cropHeight);
        reply.putInt("resultCode", 0);
        reply.putIntArray("composition_crop_rect", new int[] {left, top, left + cropWidth, top + cropHeight});
        return reply;
    }

    /**
     * "W H" (or W x H) to {W, H}; null unless both are positive.
     */
    static int[] parseSize(String size) {
        if (size == null) {
            return null;
        }
        String[] parts = size.trim().split("[\\sx*:,]+");
        try {
            int[] result = {Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
            return result[0] > 0 && result[1] > 0 ? result : null;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}

// Stand-in for the vision engine app (not served by any registry): its image extension and style engines,
// which work on the pixels of the image they are given.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extension turns the image, then grows the canvas by the asked fractions and fills the new area
 * by mirroring the image at its edges. Styles are colour transforms of each pixel.
 */
final class ImageEditHandler implements EngineHandler {
    private static final String[] STYLES = {"gray", "sepia", "invert", "posterize"};

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        Bitmap bitmap = input.getParcelable("input_image_key");
        if ("image_style_engine".equals(engineName)
                && "image_style_query_list".equals(input.getString("image_style_detect_func"))) {
            reply.putInt("resultCode", 0);
            reply.putStringArrayList("image_style_list", new ArrayList<>(Arrays.asList(STYLES)));
            return reply;
        }
        int style = Arrays.asList(STYLES).indexOf(input.getString("image_style_id"));
        if (bitmap == null || ("image_style_engine".equals(engineName) && style < 0)) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        reply.putInt("resultCode", 0);
        if ("image_style_engine".equals(engineName)) {
            int[] argb = ImageOps.pixels(bitmap);
            for (int i = 0; i < argb.length; i++) {
                argb[i] = style(style, argb[i]);
            }
            reply.putParcelable("image_style_result_bitmap",
                    ImageOps.bitmap(argb, bitmap.getWidth(), bitmap.getHeight()));
            return reply;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(input.getInt("imageExtendRotateAngle"));
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, false);
        int width = turned.getWidth();
        int height = turned.getHeight();
        int left = Math.round(width * input.getFloat("imageExtendLeft"));
        int top = Math.round(height * input.getFloat("imageExtendTop"));
        int newWidth = left + width + Math.round(width * input.getFloat("imageExtendRight"));
        int newHeight = top + height + Math.round(height * input.getFloat("imageExtendBottom"));
        int[] source = ImageOps.pixels(turned);
        int[] extended = new int[newWidth * newHeight];
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                extended[y * newWidth + x] = source[mirror(y - top, height) * width + mirror(x - left, width)];
            }
        }
        reply.putParcelable("image_extend_result_bitmap", ImageOps.bitmap(extended, newWidth, newHeight));
        reply.putIntArray("image_extend_source_rect", new int[] {left, top, left + width, top + height});
        return reply;
    }

    /**
     * Index reflected back into 0..size-1 (…, 1, 0, 0, 1, …, size-1, size-1, …).
     */
    private static int mirror(int index, int size) {
        int period = Math.floorMod(index, 2 * size);
        return period < size ? period : 2 * size - 1 - period;
    }

    private static int style(int style, int color) {
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;
        int gray = ImageOps.luminance(color);
        switch (style) {
            case 0:
                red = gray;
                green = gray;
                blue = gray;
                break;
            case 1:
                red = Math.min(255, (int) (gray * 1.07 + 20));
                green = Math.min(255, (int) (gray * 0.95 + 10));
                blue = (int) (gray * 0.75);
                break;
            case 2:
                red = 255 - red;
                green = 255 - green;
                blue = 255 - blue;
                break;
            default:
                red = red / 64 * 85;
                green = green / 64 * 85;
                blue = blue / 64 * 85;
        }
        return (color & 0xff000000) | red << 16 | green << 8 | blue;
    }
}

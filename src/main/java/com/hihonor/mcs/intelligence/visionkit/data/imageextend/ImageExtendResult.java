/*
 * Turns the engine's reply bundle for image extension into a VisionResult that carries this
 * object. A successful conversion fills both fields and returns code 0. The bitmap field is
 * assigned before the reply is checked, while sourceRect is set only when the check passes.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageextend;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * The extended image and where the (turned) original lies in it.
 */
public class ImageExtendResult {
    private Bitmap bitmap;

    private Rect sourceRect;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getSourceRect() {
        return sourceRect;
    }

    /**
     * Reads resultCode, image_extend_result_bitmap and image_extend_source_rect; 101 for no reply
     * or no image.
     */
    public VisionResult<ImageExtendResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        bitmap = bundle.getParcelable("image_extend_result_bitmap");
        int[] rect = bundle.getIntArray("image_extend_source_rect");
        // A nonzero engine code is passed on unchanged. A zero code becomes 101 when the bitmap is
        // missing or the rect array does not hold exactly four values.
        if (code != 0 || bitmap == null || rect == null || rect.length != 4) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        // The four values are read in the Rect constructor's order: left, top, right, bottom.
        sourceRect = new Rect(rect[0], rect[1], rect[2], rect[3]);
        return new VisionResult<>(0, this);
    }
}

/*
 * Parses the style-transfer reply. The result is this object holding the styled bitmap with code
 * 0, or a null result with the engine's code, or 101 when the reply or the image is missing.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imagestyle;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * The styled image.
 */
public class ImageStyleResult {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Reads resultCode and image_style_result_bitmap; 101 for no reply or no image.
     */
    public VisionResult<ImageStyleResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        // The field is assigned before the check below, so getBitmap can return this bitmap even
        // when the call reports a nonzero code.
        bitmap = bundle.getParcelable("image_style_result_bitmap");
        if (code != 0 || bitmap == null) {
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        return new VisionResult<>(0, this);
    }
}

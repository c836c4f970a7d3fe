package com.hihonor.mcs.intelligence.visionkit.data.cameraalgowrap.util;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.cameraalgowrap.CameraAlgoWrapInput;
import com.hihonor.mcs.intelligence.visionkit.data.cameraalgowrap.CameraAlgoWrapResult;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

/**
 * Camera move input and result as bundle entries.
 */
public final class TransObjectBundleUtil {
    private TransObjectBundleUtil() {
    }

    /**
     * camera_move_image (shared memory), camera_move_width and camera_move_height
     */
    public static Bundle putCameraMoveInput(CameraAlgoWrapInput input) {
        Bundle bundle = new Bundle();
        SharedMemoryUtil.putBytesToBundle(bundle, "camera_move_image", input.getImageBuffer());
        bundle.putInt("camera_move_width", input.getWidth());
        bundle.putInt("camera_move_height", input.getHeight());
        return bundle;
    }

    /**
     * The shift in camera_move_shift_x and camera_move_shift_y; null when the reply has none.
     */
    public static CameraAlgoWrapResult getCameraMoveResultFromBundle(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("camera_move_shift_x")) {
            return null;
        }
        return new CameraAlgoWrapResult(bundle.getFloat("camera_move_shift_x"), bundle.getFloat("camera_move_shift_y"));
    }
}

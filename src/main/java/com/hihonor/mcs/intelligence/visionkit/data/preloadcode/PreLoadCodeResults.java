/*
 * Parses the pre-detection reply, a list of per-code bundles, into PreLoadCodeInfo objects
 * collected in this instance's list. Malformed entries are skipped instead of failing the call, so
 * a success can carry fewer codes than the engine sent, or none. Repeated calls on one instance
 * keep appending to the same list.
 */
package com.hihonor.mcs.intelligence.visionkit.data.preloadcode;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Codes spotted by pre-detection.
 */
public class PreLoadCodeResults {
    /**
     * Four corners of two coordinates each. A shorter array cannot supply indices 6 and 7, which
     * give the bottom-left corner.
     */
    private static final int CORNER_VALUES = 8;

    private final List<PreLoadCodeInfo> preloadCodeInfoArrayList = new ArrayList<>();

    public List<PreLoadCodeInfo> getPreloadCodeInfoArrayList() {
        return preloadCodeInfoArrayList;
    }

    /**
     * Reads resultCode and preload_code_result_list, a list of bundles with decode_str, code_type
     * and corner_points (top-left, top-right, bottom-right, bottom-left x, y pairs). 101 for no
     * reply.
     */
    public VisionResult<PreLoadCodeResults> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        if (code != 0) {
            return new VisionResult<>(code, null);
        }
        ArrayList<Parcelable> codes = bundle.getParcelableArrayList("preload_code_result_list");
        // A missing list still returns code 0 with no codes.
        if (codes != null) {
            for (Parcelable parcelable : codes) {
                if (!(parcelable instanceof Bundle)) {
                    continue;
                }
                Bundle item = (Bundle) parcelable;
                int[] corners = item.getIntArray("corner_points");
                // Skips the entry when it has no corner array or the array has fewer than eight
                // values.
                if (corners == null || corners.length < CORNER_VALUES) {
                    continue;
                }
                // Top-left comes from indices 0 and 1, top-right from 2 and 3, and bottom-left
                // from 6 and 7. The bottom-right pair at 4 and 5 is not kept. A missing code_type
                // reads as 0, the QR code type, and a null decode_str becomes empty in the
                // constructor.
                preloadCodeInfoArrayList.add(new PreLoadCodeInfo(item.getString("decode_str"),
                        item.getInt("code_type"), new Point(corners[0], corners[1]),
                        new Point(corners[2], corners[3]), new Point(corners[6], corners[7])));
            }
        }
        return new VisionResult<>(0, this);
    }
}

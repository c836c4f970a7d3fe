package com.hihonor.mcs.intelligence.visionkit.data.infoextractionservice;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * The code recognized in an image: its value and type (0 QR code, 5 barcode, others as in
 * ScanResult). The value is empty and the type -1 when the image holds no readable code.
 */
public class RecognizeResult {
    private String codeValue = "";

    private int codeType = -1;

    public String getCodeValue() {
        return codeValue;
    }

    public int getCodeType() {
        return codeType;
    }

    /**
     * Reads resultCode, bundle_key_code_value and bundle_key_code_type; 101 for no reply.
     */
    public VisionResult<RecognizeResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        if (code != 0) {
            return new VisionResult<>(code, null);
        }
        codeValue = bundle.getString("bundle_key_code_value", "");
        codeType = bundle.getInt("bundle_key_code_type", -1);
        return new VisionResult<>(0, this);
    }
}

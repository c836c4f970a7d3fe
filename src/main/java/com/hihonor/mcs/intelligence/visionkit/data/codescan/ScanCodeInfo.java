package com.hihonor.mcs.intelligence.visionkit.data.codescan;

import android.os.Bundle;

/**
 * A code read from a camera frame: its value, type (as in ScanResult), validation result (300 is
 * a verified decode) and optionally the code's image.
 */
public class ScanCodeInfo {
    /**
     * validateResult of a verified decode
     */
    public static final int VALIDATE_OK = 300;

    private String codeValue;

    private int codeType;

    private int validateResult;

    private byte[] bitMapData;

    /**
     * Reads codeValue, codeType and validateResult; null when there is no bundle or no value.
     */
    public static ScanCodeInfo fromBundle(Bundle bundle) {
        if (bundle == null || bundle.getString("codeValue") == null) {
            return null;
        }
        ScanCodeInfo info = new ScanCodeInfo();
        info.codeValue = bundle.getString("codeValue");
        info.codeType = bundle.getInt("codeType");
        info.validateResult = bundle.getInt("validateResult");
        return info;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public int getCodeType() {
        return codeType;
    }

    public int getValidateResult() {
        return validateResult;
    }

    public byte[] getBitMapData() {
        return bitMapData;
    }

    public void setBitMapData(byte[] bitMapData) {
        this.bitMapData = bitMapData;
    }
}

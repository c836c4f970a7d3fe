package com.hihonor.mcs.intelligence.visionkit.data.preloadcode;

import android.graphics.Point;

/**
 * A code spotted by pre-detection: decoded text (empty when only located), type (0 QR code,
 * 5 one-dimensional barcode, others as in ScanResult) and corners in image coordinates.
 */
public class PreLoadCodeInfo {
    private final String decodeStr;

    private final int codeType;

    private final Point mTopLeft;

    private final Point mTopRight;

    private final Point mBottomLeft;

    public PreLoadCodeInfo(String decodeStr, int codeType, Point topLeft, Point topRight, Point bottomLeft) {
        this.decodeStr = decodeStr == null ? "" : decodeStr;
        this.codeType = codeType;
        this.mTopLeft = topLeft;
        this.mTopRight = topRight;
        this.mBottomLeft = bottomLeft;
    }

    public String getDecodeStr() {
        return decodeStr;
    }

    public int getCodeType() {
        return codeType;
    }

    public Point getMTopLeft() {
        return mTopLeft;
    }

    public Point getMTopRight() {
        return mTopRight;
    }

    public Point getMBottomLeft() {
        return mBottomLeft;
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.codescan;

/**
 * A code found by the code scan engine. scanType: 0 QR code, 1 Data Matrix, 2 PDF417, 3 Aztec,
 * 5 one-dimensional barcode. cornerPoints holds x, y pairs in image coordinates. Travels as JSON.
 */
public class ScanResult {
    private String originalValue;

    private int scanType;

    private int[] cornerPoints;

    public String getOriginalValue() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }

    public int[] getCornerPoints() {
        return cornerPoints;
    }
}

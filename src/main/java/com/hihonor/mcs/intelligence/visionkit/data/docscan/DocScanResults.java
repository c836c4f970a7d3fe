package com.hihonor.mcs.intelligence.visionkit.data.docscan;

/**
 * Document found in a frame: its corners (top-left, top-right, bottom-right, bottom-left x, y
 * pairs) and the scan status (0 found, 1 no document, whole frame given).
 */
public class DocScanResults {
    private float[] docScanCoords;

    private int[] docScanStatus = new int[1];

    public float[] getDocScanCoords() {
        return docScanCoords;
    }

    public void setDocScanCoords(float[] docScanCoords) {
        this.docScanCoords = docScanCoords;
    }

    public int[] getDocScanStatus() {
        return docScanStatus;
    }

    public void setDocScanStatus(int docScanStatus) {
        this.docScanStatus = new int[] {docScanStatus};
    }
}

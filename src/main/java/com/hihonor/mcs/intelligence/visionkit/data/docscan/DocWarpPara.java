package com.hihonor.mcs.intelligence.visionkit.data.docscan;

/**
 * Corners of the document to straighten (top-left, top-right, bottom-right, bottom-left x, y
 * pairs in image coordinates). Travels as JSON.
 */
public class DocWarpPara {
    private final float[] docCoords;

    public DocWarpPara(float[] docCoords) {
        this.docCoords = docCoords;
    }

    public float[] getDocCoords() {
        return docCoords;
    }
}

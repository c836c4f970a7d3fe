package com.hihonor.mcs.intelligence.visionkit.data.docscan;

import android.graphics.Bitmap;

/**
 * A document image produced by filtering or warping.
 */
public class DocScanImage {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

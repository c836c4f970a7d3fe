package com.hihonor.mcs.intelligence.visionkit.data.infoExtractor;

import android.graphics.Rect;

/**
 * An image area found by info extraction: its kind and bounds in image coordinates.
 */
public class ImageInfoForExtract {
    private Type type;

    private Rect imageRect;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Rect getImageRect() {
        return imageRect;
    }

    public void setImageRect(Rect imageRect) {
        this.imageRect = imageRect;
    }
}

package com.hihonor.globalwrite.annotation.view.handwriting;

import android.graphics.Bitmap;

/**
 * Drawing view of the app's own graffiti engine, as HandWritingLayout and the bitmap grid drive it.
 */
public interface HandwritingMarker {
    void onHide();

    void onRelease();

    void onShow();

    void applyPaintStroke(int penWidth, boolean save);

    void setRedrawFull(boolean isRedrawFull);

    void setBackgroundBitmap(Bitmap bitmap, boolean isStatusPixel);

    void updateVisibleArea(int scrollY, int visibleSize, int viewWidth, boolean force);
}

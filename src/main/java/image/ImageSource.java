package image;

import android.graphics.Bitmap;

/**
 * An image to save: a bitmap with an optional overlay drawn over it at a horizontal offset, cut to
 * a height limit (0 for none).
 */
public interface ImageSource {
    Bitmap getBitmap();

    Bitmap getOverlay();

    int getOverlayX();

    int getHeightLimit();
}

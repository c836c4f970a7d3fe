// Stand-in for the stylus runtime's lasso selection (not served by any registry).
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The lasso selection of an HnStylusView. Paths and rectangles are in the coordinates of the
 * visible window (view y minus the scroll top given to notifyScrollChanged).
 *
 * <p>Action codes for doSelectAction: 1 touch (stop dragging), 3 drag and 10 move (the next touch
 * moves drag the selection), 4 delete, 6 paste (at setPasteLocation), 8 cut, 9 copy.
 */
public interface IHnSelection {
    void doSelectAction(int action);

    /** Ends the selection; a pending move becomes one undoable step. */
    void finishSelect();

    /** How far the selection has been dragged since it was made. */
    PointF getOffset();

    /** Bounds of the lasso when the selection was made, or null when nothing is selected. */
    RectF getOriginRect();

    float getRotateAngle();

    float getScaleRatio();

    /** Bounds of each selected stroke; empty when nothing is selected. */
    RectF[] getSelectInfo();

    /** A copy of the lasso outline at the place it was drawn; empty when nothing is selected. */
    Path getSelectPath();

    void setPasteLocation(float x, float y);

    void setScaleSizeLimit(boolean enabled, PointF maxSize, PointF minSize);
}

// Stand-in for the stylus runtime's lasso callback (not served by any registry).
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

import android.graphics.Canvas;

/**
 * Lasso callbacks from HnStylusView.
 */
public interface IHnSelectionChangeListener {
    /** A lasso outline has been closed (whether or not it caught any stroke). */
    void onOutlineSelectCompleted();

    /** Strokes were copied or cut for the first time. */
    void onPathCopied(IHnSelectionData data);

    /** A later copy or cut replaced the copied strokes. */
    void onPathCopiedChange(IHnSelectionData data);

    /** The selection was dragged, deleted, cut or ended; the action code is as in IHnSelection. */
    void onSelectActionDoing(int actionType, IHnSelection selection);

    /** Strokes have been selected by a lasso or a paste. */
    void onPathSelected(IHnSelection selection);

    /** Drawing hook, called after the strokes are drawn while a selection exists. */
    void onDrawSelection(Canvas canvas, int layerType, IHnSelection selection);
}

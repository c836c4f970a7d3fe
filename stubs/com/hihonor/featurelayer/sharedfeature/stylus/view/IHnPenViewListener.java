// Stand-in for the stylus runtime's drawing-view callback (not served by any registry): what
// HnStylusView reports to the view that hosts it.
package com.hihonor.featurelayer.sharedfeature.stylus.view;

import android.graphics.RectF;

/**
 * Callbacks from HnStylusView.
 */
public interface IHnPenViewListener {
    /** The engine has loaded; pen settings can be applied now. */
    void onLoaded();

    /** A touch operation has finished; the argument is the tool action it used. */
    void onOperationDone(int operation);

    /** Part of the view must be redrawn; null means all of it. */
    void onRefreshWindow(RectF dirty);

    /** A new undoable step was made; the argument is the number of steps that can be undone. */
    void onStepChanged(int step);
}

// Stand-in for the stylus runtime's pen gesture generator (not served by any registry).
package com.hihonor.featurelayer.sharedfeature.stylus.custom;

import android.content.Context;

/**
 * Fed with the points of one stroke at a time; getGestureResult classifies the points fed since
 * the last ACTION_DOWN.
 */
public interface IGestureGenerator {
    void init(Context context);

    void destroy();

    /** action is a MotionEvent action: ACTION_DOWN starts a new stroke. */
    void onTouchMoveEvent(float x, float y, long eventTime, int action);

    GestureResult getGestureResult();
}

package com.hihonor.globalwrite.ui;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.hihonor.featurelayer.sharedfeature.stylus.custom.GestureResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks from an ink view to its holder.
 */
public interface InkViewListener {
    /**
     * 1 on the first pen-down of a round, 3 once its first stroke counts as writing, 2 when the
     * round ends.
     */
    void onModeChanged(int mode);

    /**
     * Gesture state of the first stroke; status is the pen event type (0 down, 1 move, 2 up) and
     * point the raw screen position.
     */
    void onGesture(GestureResult result, int status, PointF point);

    /**
     * The events of a first stroke that turned out to be a tap, in screen coordinates.
     */
    void onCandidatesReady(ArrayList<MotionEvent> events);

    /**
     * The finished strokes of a round, each a list of PointF in view coordinates. Called on the
     * view's work thread.
     */
    void onTextRecognized(List strokes);
}

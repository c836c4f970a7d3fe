package com.hihonor.globalwrite.ui;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.hihonor.featurelayer.sharedfeature.stylus.custom.GestureResult;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.RecognizeManager;

import app.accessibility.InputEventInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks from an ink view to its holder. Gestures, taps and strokes go on the same way from
 * both holders.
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
    default void onGesture(GestureResult result, int status, PointF point) {
        GlobalDataManager.getInstance().onPenEvent(result, status, point);
    }

    /**
     * The events of a first stroke that turned out to be a tap, in screen coordinates.
     */
    default void onCandidatesReady(ArrayList<MotionEvent> events) {
        for (MotionEvent event : events) {
            InputEventInjector.invokeInjectInputEvent(event);
        }
    }

    /**
     * The finished strokes of a round, each a list of PointF in view coordinates. Called on the
     * view's work thread.
     */
    default void onTextRecognized(List strokes) {
        RecognizeManager.getInstance().recognize(strokes);
    }
}

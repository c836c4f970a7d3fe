package com.hihonor.globalwrite.ui;

/**
 * An ink view that reports its writing rounds, gestures, taps and finished strokes to a holder.
 */
public interface IInputInkView {
    void setInputInkViewListener(InkViewListener listener);
}

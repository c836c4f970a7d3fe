package com.hihonor.uikit.hnbubble.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup window that hosts a bubble
 */
public class HnBubbleWindow extends PopupWindow {
    /**
     * Window dismiss callback
     */
    public interface OnBubbleDismissListener extends PopupWindow.OnDismissListener {
    }

    /**
     * Constructor
     *
     * @param contentView content view
     * @param width       width
     * @param height      height
     * @param focusable   focusable
     */
    public HnBubbleWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Takes the window off the screen if it is showing
     */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}

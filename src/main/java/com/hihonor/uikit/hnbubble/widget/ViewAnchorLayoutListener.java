package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

/**
 * Listener of AnchorView layout change
 */
class ViewAnchorLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Keeps the bubble at its computed margins after the anchor lays out again.
     */
    final HnBubbleView owner;

    ViewAnchorLayoutListener(HnBubbleView hnBubbleView) {
        this.owner = hnBubbleView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Deferred until the anchor's layout pass ends so its new bounds are used.
        owner.post(() -> relayoutBubble());
    }

    /**
     * Same margin math as HnBubbleView.updateBubble(); keep the two in step.
     */
    private void relayoutBubble() {
        owner.updateBubbleLayout(false);
        owner.containerLayoutParams.setMarginStart(owner.mBubbleOffsetX);
        owner.containerLayoutParams.topMargin = owner.mBubbleOffsetY;
        owner.bubbleView.setLayoutParams(owner.containerLayoutParams);
    }
}

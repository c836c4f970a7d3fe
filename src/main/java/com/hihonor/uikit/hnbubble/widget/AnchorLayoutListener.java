package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

/**
 * Keeps the bubble window in place when the anchor view changes its layout
 */
class AnchorLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Keeps the bubble body at its computed offset after the anchor lays out again.
     */
    final HnBubblePop owner;

    AnchorLayoutListener(HnBubblePop popoverWidget) {
        this.owner = popoverWidget;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Posted so the relayout runs after the current layout pass, using the anchor's new
        // bounds.
        owner.post(() -> relayoutBubble());
    }

    /**
     * Same size and offset math as HnBubblePop.updateBubble(); keep the two in step.
     */
    private void relayoutBubble() {
        owner.updateBubbleLayout(false);
        owner.popWidth = owner.mWidth + owner.popShadowElevation * 2;
        owner.popHeight = owner.mHeight + owner.popShadowElevation * 2;
        owner.offsetX = owner.mBubblePopOffsetX - (owner.popShadowElevation - owner.popShadowOffsetX);
        owner.offsetY = owner.mBubbleOffsetY - (owner.popShadowElevation - owner.popShadowOffsetY);
        owner.bubbleWindow.update(owner.offsetX, owner.offsetY, owner.popWidth, owner.popHeight);
    }
}

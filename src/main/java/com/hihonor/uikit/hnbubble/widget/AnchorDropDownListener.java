package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

/**
 * Registered by HnBubblePop.showAsDropDown(). It re-places the window against the anchor's left
 * and bottom edges whenever the anchor lays out again.
 */
class AnchorDropDownListener implements View.OnLayoutChangeListener {
    final HnBubblePop owner;

    AnchorDropDownListener(HnBubblePop hnBubblePop) {
        this.owner = hnBubblePop;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Deferred until the current layout pass ends so the anchor bounds are final.
        owner.post(() -> relayoutBubble());
    }

    /**
     * Same math as updateBubbleAsDropDown(); keep the two in step.
     */
    private void relayoutBubble() {
        owner.updateBubbleLayout(false);
        owner.popWidth = owner.mWidth + owner.popShadowElevation * 2;
        owner.popHeight = owner.mHeight + owner.popShadowElevation * 2;
        owner.offsetX = owner.mBubblePopOffsetX - (owner.popShadowElevation - owner.popShadowOffsetX);
        owner.offsetY = owner.mBubbleOffsetY - (owner.popShadowElevation - owner.popShadowOffsetY);

        owner.anchorOffsetX = (int) (owner.offsetX - owner.mAnchorRectF.left);
        owner.anchorOffsetY = (int) (owner.mAnchorRectF.bottom - owner.offsetY);
        owner.bubbleWindow.update(owner.mAnchorView, owner.anchorOffsetX, -owner.anchorOffsetY,
                owner.popWidth, owner.popHeight);
    }
}

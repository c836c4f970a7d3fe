package com.hihonor.uikit.hnbubble.widget;

/**
 * Bubble style values
 */
public final class HnBubbleStyle {
    private HnBubbleStyle() {
    }

    /**
     * Side of the bubble the arrow is drawn on. TOP places the bubble below its anchor, BOTTOM above
     * it, and AUTO picks TOP when the bubble fits below the anchor.
     */
    public enum ArrowDirection {
        AUTO,
        TOP,
        BOTTOM
    }
}

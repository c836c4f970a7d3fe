// Stand-in for the device UI kit's phone HnBubblePop (not served by any registry): the phone
// variant of the bubble pop, a subclass of the bundled base HnBubblePop.
package com.hihonor.uikit.phone.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The phone variant of the bubble pop.
 */
public class HnBubblePop extends com.hihonor.uikit.hnbubble.widget.HnBubblePop {
    public HnBubblePop(Context context) {
        super(context);
    }

    /**
     * Creates a bubble with the default message layout.
     *
     * @param context context
     * @param flags   style flags of the bubble (not a layout id); this bubble has one style, so the
     *                value does not change it
     */
    public HnBubblePop(Context context, int flags) {
        super(context);
    }

    public HnBubblePop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBubblePop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

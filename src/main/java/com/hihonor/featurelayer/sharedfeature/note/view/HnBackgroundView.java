package com.hihonor.featurelayer.sharedfeature.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Abstract base that keeps the three standard FrameLayout constructors, so subclasses can be
 * created in code or inflated from XML.
 */
public abstract class HnBackgroundView extends FrameLayout {
    public HnBackgroundView(Context context) {
        super(context);
    }

    public HnBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

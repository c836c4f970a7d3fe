package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Background layout of capsule: stacks the capsule items in one column
 *
 */
public class CapsuleBackgroundLayout extends LinearLayout {
    public CapsuleBackgroundLayout(Context context) {
        this(context, null);
    }

    public CapsuleBackgroundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each item is one row; CapsuleCollapseLayout sizes the capsule as rows times the row height.
        setOrientation(VERTICAL);
    }
}

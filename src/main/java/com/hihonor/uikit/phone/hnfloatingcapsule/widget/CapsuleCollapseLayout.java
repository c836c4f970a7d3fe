package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hnfloatingcapsulepattern.R;

/**
 * CollapseLayout of capsule
 *
 */
public class CapsuleCollapseLayout extends CapsuleBackgroundLayout {
    private static final int STATE_COLLAPSED = 0;

    private static final int STATE_EXPANDED = 1;

    private static final int DEFAULT_STATE = STATE_COLLAPSED;

    private static final int ROTATION_ANGLE = 180;

    private static final int DEFAULT_ALPHA_STEP = 1;

    private static final int ANIMATION_DURATION = 250;

    View capsuleItem2;

    View capsuleItem3;

    View capsuleItem4;

    View capsuleItem5;

    int state = DEFAULT_STATE;

    boolean animating = false;

    HwImageView expandBtn;

    private View expandHotArea;

    private ValueAnimator expandAnimator;

    private ValueAnimator collapseAnimator;

    private int collapseHeight = 0;

    public CapsuleCollapseLayout(Context context) {
        this(context, null);
    }

    public CapsuleCollapseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleCollapseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One row's height. The collapsed capsule is exactly this tall, and every expand or
        // collapse animation starts or ends at this value.
        collapseHeight = (int) context.getResources().getDimension(R.dimen.capsule_big_height);
        // Children are added by inflation after the constructor returns, so looking them up here
        // would find nothing. Posting defers initViews until they exist.
        post(new CollapseInitTask(this));
    }

    /**
     * Finds the items that fade in and out and wires the toggle. If expand_hot_area is absent, no
     * click ever expands or collapses the capsule.
     */
    final void initViews() {
        expandHotArea = findViewById(R.id.expand_hot_area);
        expandBtn = findViewById(R.id.expand_btn);
        capsuleItem2 = findViewById(R.id.capsule_item_2);
        capsuleItem3 = findViewById(R.id.capsule_item_3);
        capsuleItem4 = findViewById(R.id.capsule_item_4);
        capsuleItem5 = findViewById(R.id.capsule_item_5);
        if (expandHotArea != null) {
            expandHotArea.setOnClickListener(new ToggleClickListener(this));
        }
    }

    private int getCollapseHeight() {
        return collapseHeight;
    }

    /**
     * One collapseHeight per child that is not GONE. For example, 5 such children at 48 px give
     * 240 px.
     */
    private int getExpandHeight() {
        return getVisibleChildCount() * collapseHeight;
    }

    private int getVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            // INVISIBLE children still count toward the expanded height; only GONE ones are
            // skipped.
            if (getChildAt(i).getVisibility() != View.GONE) {
                ++count;
            }
        }
        return count;
    }

    /**
     * The animator is built once and reused. Its values are reset on every call so a change in
     * visible children is picked up. A call while it runs only updates the values and does not
     * restart it.
     */
    final void expand() {
        if (expandAnimator == null) {
            expandAnimator = new ValueAnimator();
            expandAnimator.setInterpolator(new interpolation.CapsuleInterpolator());
            expandAnimator.addUpdateListener(new ExpandUpdateListener(this));
            expandAnimator.addListener(new ExpandAnimatorListener(this));
            expandAnimator.setDuration(ANIMATION_DURATION);
        }
        expandAnimator.setIntValues(getCollapseHeight(), getExpandHeight());
        if (!expandAnimator.isRunning()) {
            expandAnimator.start();
        }
    }

    /**
     * Mirrors expand, running from the expanded height down to one row. A call while it runs does
     * not restart it.
     */
    final void collapse() {
        if (collapseAnimator == null) {
            collapseAnimator = new ValueAnimator();
            collapseAnimator.setInterpolator(new interpolation.CapsuleInterpolator());
            collapseAnimator.addUpdateListener(new CollapseUpdateListener(this));
            collapseAnimator.addListener(new CollapseAnimatorListener(this));
            collapseAnimator.setDuration(ANIMATION_DURATION);
        }
        collapseAnimator.setIntValues(getExpandHeight(), getCollapseHeight());
        if (!collapseAnimator.isRunning()) {
            collapseAnimator.start();
        }
    }
}

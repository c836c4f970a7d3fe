package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hnfloatingcapsulepattern.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * RoundRectImageView of capsule
 *
 */
public class CapsuleRoundRectImageView extends HwImageView {

    float cornerRadius;

    /**
     * This constructor skips initAttributes, so cornerRadius stays 0 and no rounded outline
     * clipping is set up.
     */
    public CapsuleRoundRectImageView(Context context) {
        super(context);
    }

    public CapsuleRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Clipping to the outline is enabled only after the radius is read. A null TypedArray returns
     * early and leaves the view unclipped.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRect);
        if (array == null) {
            return;
        }
        try {
            // Corner radius
            cornerRadius = array.getDimension(R.styleable.RoundRect_cornerRadius, 0);
        } finally {
            // Recycled in finally so the array is returned even if reading fails.
            array.recycle();
        }
        // Set Clip to outline.
        setClipToOutline(true);
        // Set the outline Provider for the View.
        setOutlineProvider(new RoundRectOutlineProvider(this));
    }

    public CapsuleRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }
}

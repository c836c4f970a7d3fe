package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.uikit.phone.hnfloatingcapsulepattern.R;

/**
 * RoundRectLayout of capsule
 *
 */
public class CapsuleRoundRectLayout extends RelativeLayout {
    private static final int CORNER_MODE = 2;

    private float cornerRadius;

    private final RectF contentBounds = new RectF();

    private Path clipPath;

    public CapsuleRoundRectLayout(Context context) {
        this(context, null);
    }

    public CapsuleRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Init attributes
        initAttributes(attrs);
        setWillNotDraw(false);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRect);
        if (array == null) {
            return;
        }
        try {
            // Corner radius
            cornerRadius = array.getDimension(R.styleable.RoundRect_cornerRadius, 0);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF rect = contentBounds;
        // Despite the name, this is the content height. The cap below uses integer division, so a
        // height of 45 gives a radius cap of 22.
        int radius = (int) (rect.bottom - rect.top);
        // With no children, nothing is clipped.
        if (getChildCount() > 0) {
            // The path is built on the first draw that has children and then kept until the next
            // measure. It reflects contentBounds as they were at that moment.
            if (clipPath == null) {
                clipPath = new Path();
                // The corner radius is limited to half of the content height
                if (cornerRadius > radius / CORNER_MODE) {
                    clipPath.addRoundRect(contentBounds, radius / CORNER_MODE,
                            radius / CORNER_MODE, Path.Direction.CW);
                } else {
                    clipPath.addRoundRect(contentBounds, cornerRadius, cornerRadius,
                            Path.Direction.CW);
                }
            }
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Bounds come from the measured size minus padding. They are
        // updated on every measure.
        contentBounds.left = getPaddingLeft();
        contentBounds.top = getPaddingTop();
        contentBounds.right = width - getPaddingRight();
        contentBounds.bottom = height - getPaddingBottom();
        clipPath = null;
    }
}

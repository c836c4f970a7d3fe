// Stand-in for the device UI kit's HnRadioGroup (not served by any registry): a RadioGroup that
// can draw a sliding indicator under the checked button.
package com.hihonor.uikit.hwradiobutton.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup whose checked-button indicator slides between two horizontal spans.
 */
public class HnRadioGroup extends RadioGroup {
    private static final float INDICATOR_HEIGHT_DP = 2f;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int indicatorLeft;

    private int indicatorRight;

    public HnRadioGroup(Context context) {
        this(context, null);
    }

    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint.setColor(resolveAccentColor(context));
    }

    public HnRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Animator update step: moves the indicator from [fromLeft, fromRight] to [toLeft, toRight] by
     * the animator's fraction.
     */
    public static void a(HnRadioGroup group, int fromLeft, int fromRight, int toLeft, int toRight,
            ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        group.indicatorLeft = Math.round(fromLeft + (toLeft - fromLeft) * fraction);
        group.indicatorRight = Math.round(fromRight + (toRight - fromRight) * fraction);
        group.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicatorRight > indicatorLeft) {
            float height = INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density;
            canvas.drawRect(indicatorLeft, getHeight() - height, indicatorRight, getHeight(), indicatorPaint);
        }
    }

    private static int resolveAccentColor(Context context) {
        TypedArray array =
                context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        try {
            return array.getColor(0, 0xFF000000);
        } finally {
            array.recycle();
        }
    }
}

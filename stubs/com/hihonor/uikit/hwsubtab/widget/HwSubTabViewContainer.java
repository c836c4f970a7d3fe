// Stand-in for the device UI kit's HwSubTabViewContainer (not served by any registry): a
// horizontally scrolling holder of a tab strip with a sliding indicator.
package com.hihonor.uikit.hwsubtab.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Scroll container of a {@link SlidingTabStrip}.
 */
public class HwSubTabViewContainer extends HorizontalScrollView {
    public HwSubTabViewContainer(Context context) {
        super(context);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Row of tabs with an indicator line under the selected one.
     */
    public static class SlidingTabStrip extends LinearLayout {
        private static final float INDICATOR_HEIGHT_DP = 2f;

        private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private int indicatorLeft;

        private int indicatorRight;

        public SlidingTabStrip(Context context) {
            this(context, null);
        }

        public SlidingTabStrip(Context context, AttributeSet attrs) {
            super(context, attrs);
            setWillNotDraw(false);
            TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
            try {
                indicatorPaint.setColor(array.getColor(0, 0xFF000000));
            } finally {
                array.recycle();
            }
        }

        /**
         * Animator update step: moves the indicator from [fromLeft, fromRight] to
         * [toLeft, toRight] by the animator's fraction.
         */
        public static void a(SlidingTabStrip strip, int fromLeft, int fromRight, int toLeft, int toRight,
                ValueAnimator animator) {
            float fraction = animator.getAnimatedFraction();
            strip.indicatorLeft = Math.round(fromLeft + (toLeft - fromLeft) * fraction);
            strip.indicatorRight = Math.round(fromRight + (toRight - fromRight) * fraction);
            strip.invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (indicatorRight > indicatorLeft) {
                float height = INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density;
                canvas.drawRect(indicatorLeft, getHeight() - height, indicatorRight, getHeight(), indicatorPaint);
            }
        }
    }
}

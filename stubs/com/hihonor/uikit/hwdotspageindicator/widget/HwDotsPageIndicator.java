// Stand-in for the device UI kit's HwDotsPageIndicator (not served by any registry): a view that
// draws one dot per page and highlights the pager's current page.
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * Page indicator dots that follow an {@link HwViewPager}.
 */
public class HwDotsPageIndicator extends View {
    private static final float DOT_DIAMETER_DP = 6f;

    private static final float DOT_GAP_DP = 6f;

    private static final int UNSELECTED_ALPHA = 0x4D;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float dotDiameter;

    private final float dotGap;

    private HwViewPager viewPager;

    private int pageCount;

    private int currentPage;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter,
                @Nullable PagerAdapter newAdapter) {
            syncWithPager();
        }
    };

    public HwDotsPageIndicator(Context context) {
        this(context, null);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotDiameter = DOT_DIAMETER_DP * density;
        dotGap = DOT_GAP_DP * density;
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int color;
        try {
            color = array.getColor(0, 0xFF000000);
        } finally {
            array.recycle();
        }
        selectedPaint.setColor(color);
        unselectedPaint.setColor(color);
        unselectedPaint.setAlpha(UNSELECTED_ALPHA);
    }

    /**
     * Follows the given pager: one dot per page, the current page highlighted.
     *
     * @param pager the pager to follow, or null to detach
     */
    public void setViewPager(HwViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(adapterListener);
        }
        syncWithPager();
    }

    private void syncWithPager() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
        currentPage = viewPager == null ? 0 : viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = pageCount == 0 ? 0 : Math.round(pageCount * dotDiameter + (pageCount - 1) * dotGap);
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(dotDiameter) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        float contentWidth = pageCount * dotDiameter + (pageCount - 1) * dotGap;
        float radius = dotDiameter / 2;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < pageCount; i++) {
            int index = isRtl ? pageCount - 1 - i : i;
            float centerX = left + radius + i * (dotDiameter + dotGap);
            canvas.drawCircle(centerX, centerY, radius, index == currentPage ? selectedPaint : unselectedPaint);
        }
    }
}

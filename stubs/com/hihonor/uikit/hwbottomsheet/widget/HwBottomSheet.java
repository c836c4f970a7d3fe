// Stand-in for the device UI kit's HwBottomSheet (not served by any registry): a layout that
// shows its content as a sheet rising from the bottom edge, in one of a few states.
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet. Its children are laid out as the sheet: {@link #setSheetWidthPercent(float)} of
 * the width, centred, and as high as the state allows: up to the full height minus
 * {@link #setHeightGap(int)} when expanded, up to {@link #setAnchorPoint(float)} of the height when
 * anchored, and below the bottom edge when collapsed or hidden.
 */
public class HwBottomSheet extends FrameLayout {
    /**
     * Sheet states.
     */
    public enum SheetState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN
    }

    /**
     * Sheet movement callbacks.
     */
    public interface SheetSlideListener {
        /**
         * The sheet moved.
         *
         * @param view   the bottom sheet
         * @param offset shown fraction of the layout height, 0 to 1
         */
        void onSheetSlide(View view, float offset);

        /**
         * The sheet changed state.
         *
         * @param view     the bottom sheet
         * @param oldState previous state
         * @param newState new state
         */
        void onSheetStateChanged(View view, SheetState oldState, SheetState newState);
    }

    private final List<SheetSlideListener> slideListeners = new ArrayList<>();

    private SheetState sheetState = SheetState.COLLAPSED;

    private float anchorPoint = 1.0f;

    private int heightGap;

    private float sheetWidthPercent = 1.0f;

    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers a listener for sheet movement and state changes.
     *
     * @param listener listener to add
     */
    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !slideListeners.contains(listener)) {
            slideListeners.add(listener);
        }
    }

    /**
     * Moves the sheet to the state and tells the listeners when it changes.
     *
     * @param state new state
     */
    public void setSheetState(SheetState state) {
        if (state == null || state == sheetState) {
            return;
        }
        SheetState oldState = sheetState;
        sheetState = state;
        requestLayout();
        for (SheetSlideListener listener : new ArrayList<>(slideListeners)) {
            listener.onSheetStateChanged(this, oldState, state);
        }
    }

    /**
     * Height of the anchored sheet as a fraction of the layout height.
     *
     * @param anchorPoint fraction, clamped to 0..1
     */
    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = Math.max(0f, Math.min(1f, anchorPoint));
        requestLayout();
    }

    /**
     * Space kept free above the expanded sheet.
     *
     * @param heightGap gap in px
     */
    public void setHeightGap(int heightGap) {
        this.heightGap = Math.max(0, heightGap);
        requestLayout();
    }

    /**
     * Sheet width as a fraction of the layout width.
     *
     * @param percent fraction, clamped to 0..1
     */
    public void setSheetWidthPercent(float percent) {
        this.sheetWidthPercent = Math.max(0f, Math.min(1f, percent));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int sheetWidth = Math.round(width * sheetWidthPercent);
        int maxHeight = getMaxSheetHeight(height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST),
                    0, child.getLayoutParams().height);
            child.measure(MeasureSpec.makeMeasureSpec(sheetWidth, MeasureSpec.EXACTLY), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        float shown = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int visibleHeight = Math.min(childHeight, getVisibleSheetHeight(height));
            int childLeft = (width - childWidth) / 2;
            int childTop = height - visibleHeight;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            if (height > 0) {
                shown = Math.max(shown, (float) visibleHeight / height);
            }
        }
        for (SheetSlideListener listener : new ArrayList<>(slideListeners)) {
            listener.onSheetSlide(this, shown);
        }
    }

    private int getMaxSheetHeight(int height) {
        return Math.max(0, height - heightGap);
    }

    private int getVisibleSheetHeight(int height) {
        switch (sheetState) {
            case EXPANDED:
                return getMaxSheetHeight(height);
            case ANCHORED:
                return Math.min(getMaxSheetHeight(height), Math.round(height * anchorPoint));
            default:
                return 0;
        }
    }
}

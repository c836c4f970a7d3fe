package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hnsnackbar.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Layout of HnSnackBarContentLayout.
 *
 */
public class HnSnackBarContentLayout extends HnShadowLayout {
    /**
     * These values equal LinearLayout.HORIZONTAL and LinearLayout.VERTICAL and are passed to
     * viewContainer.setOrientation.
     */
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;
    /**
     * A message longer than this many lines, or an ellipsized one, is checked for stacking the
     * actions below the text.
     */
    private static final int LINE_COUNT_THRESHOLD = 2;
    private static final int TEXT_MAX_LINES = 2;
    /**
     * Passing 1000 to computeCurrentVelocity gives velocities in pixels per second.
     */
    private static final int VELOCITY_UNITS = 1000;
    /**
     * Callback of HnSnackBarContentLayout callback.
     *
     */
    public interface Callback {
        /**
         * onTouch
         */
        void onTouch();

        /**
         * onReleaseTouch
         */
        void onReleaseTouch();

        /**
         * onSwipe
         * @param xVelocity float
         */
        void onSwipe(float xVelocity);

        /**
         * onConfigurationChange
         * @param newConfig Configuration
         */
        void onConfigurationChange(Configuration newConfig);
    }

    /**
     * ActionContainer
     */
    public static class ActionContainer extends LinearLayout {
        // 缓存上次onMeasure时候的宽度，防止循环
        private int lastMeasuredWidth = 0;

        private TextView firstTextView;

        private TextView secondTextView;

        public ActionContainer(Context context) {
            super(context);
        }

        public ActionContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ActionContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Rebalancing runs only when all of these hold: the parent is a vertical LinearLayout,
         * both labels are visible, the width differs from the last pass, both labels have a
         * Layout, and the width is positive. Any explicit max width other than the default
         * Integer.MAX_VALUE also skips it, so widths are balanced once and not redone.
         */
        private boolean shouldSkipMeasure(boolean isTextOverFlow) {
            if (getParent() instanceof LinearLayout) {
                LinearLayout parentLayout = (LinearLayout) getParent();
                if (parentLayout.getOrientation() != LinearLayout.VERTICAL) {
                    return true;
                }
            }
            if (!isTextOverFlow) {
                return true;
            }
            if (getMeasuredWidth() == lastMeasuredWidth) {
                return true;
            }
            if (firstTextView.getLayout() == null ||
                secondTextView.getLayout() == null ||
                getMeasuredWidth() <= 0) {
                return true;
            }
            if ((firstTextView.getMaxWidth() > 0
                && firstTextView.getMaxWidth() != Integer.MAX_VALUE)
                || (secondTextView.getMaxWidth() > 0
                && secondTextView.getMaxWidth() != Integer.MAX_VALUE)) {
                return true;
            }
            return false;
        }

        private void resetWidthCache() {
            lastMeasuredWidth = 0;
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            // onMeasure dereferences both labels, so children 0 and 1 must be TextViews.
            if (getChildAt(0) instanceof TextView) {
                firstTextView = (TextView) getChildAt(0);
            }
            if (getChildAt(1) instanceof TextView) {
                secondTextView = (TextView) getChildAt(1);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            boolean isTextOverFlow = firstTextView.getVisibility() == View.VISIBLE
                && secondTextView.getVisibility() == View.VISIBLE;
            if (shouldSkipMeasure(isTextOverFlow)) {
                return;
            }
            boolean needUpdateWidth = false;
            int totalContentWidth = getMeasuredWidth();
            if (isTextEllipsized(firstTextView) || isTextEllipsized(secondTextView)) {
                // Measures with both labels visible to read the first label's natural width. It
                // then hides the first label and measures again so the second label can take the
                // full width. The first label must be made visible again before any later pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int firstTextNeedWidth = firstTextView.getMeasuredWidth();
                firstTextView.setVisibility(View.GONE);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int secondTextNeedWidth = secondTextView.getMeasuredWidth();
                firstTextView.setVisibility(View.VISIBLE);

                int actualTextWidth = totalContentWidth - getResources().getDimensionPixelSize(
                    R.dimen.hnsnackbar_content_basic_margin);
                // If both labels need at least half the width, each is capped at half. Otherwise
                // the wider one gets whatever the narrower leaves. For example, 600 available with
                // needs of 400 and 150 caps the first at 450.
                if (firstTextNeedWidth >= actualTextWidth / 2 && secondTextNeedWidth >= actualTextWidth / 2) {
                    needUpdateWidth |= HnSnackBarContentLayout.setMaxWidthIfChanged(firstTextView, actualTextWidth / 2);
                    needUpdateWidth |= HnSnackBarContentLayout.setMaxWidthIfChanged(secondTextView, actualTextWidth / 2);
                } else if (firstTextNeedWidth >= secondTextNeedWidth) {
                    needUpdateWidth |= HnSnackBarContentLayout.setMaxWidthIfChanged(
                        firstTextView, actualTextWidth - secondTextNeedWidth);
                } else {
                    needUpdateWidth |= HnSnackBarContentLayout.setMaxWidthIfChanged(
                        secondTextView, actualTextWidth - firstTextNeedWidth);
                }
            }
            // Cached so the next pass at the same width returns early and does not loop.
            lastMeasuredWidth = totalContentWidth;
            if (needUpdateWidth) {
                // A further pass runs only when a max width actually changed.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    private final ActionContainer actionContainer;

    private Callback callback;

    private int actionContainerWidth;

    private int containerWidth;

    private final int doubleButtonMargin;

    private final HwButton firstActionView;

    private final Context context;

    private final HwTextView messageView;

    private final HwButton secondActionView;

    private final LinearLayout viewContainer;

    private final int basicMargin;

    private final float fontScale;

    private boolean layoutChanged;

    private int maxTextWidth;

    private final int maxFlingVelocity;

    private final int minFlingVelocity;

    private boolean stacked;

    private int textLineCount;

    private final int touchSlop;

    private final int verticalMarginLarge;

    private final int verticalMarginMiddle;

    private final int verticalSpacingLarge;

    private int touchDownX;

    private VelocityTracker velocityTracker;

    /**
     * Construct HnSnackBarContentLayout.
     *
     * @param context context
     */
    public HnSnackBarContentLayout(Context context) {
        this(context, null);
    }

    /**
     * HnSnackBarContentLayout
     *
     * @param context context
     * @param attrs attrs
     */
    public HnSnackBarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates into this layout before the lookups, so the ids below must exist in that
        // layout.
        View.inflate(context, R.layout.hn_layout_snackbar_include, this);
        messageView = (HwTextView) findViewById(R.id.snackbar_text);
        firstActionView = (HwButton) findViewById(R.id.snackbar_action_first);
        secondActionView = (HwButton) findViewById(R.id.snackbar_action_second);
        actionContainer = (ActionContainer) findViewById(R.id.action_container);
        viewContainer = (LinearLayout) findViewById(R.id.view_container);
        // Read once at construction, so a later font scale change is not seen by this instance.
        fontScale = context.getResources().getConfiguration().fontScale;
        verticalSpacingLarge = context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_large);
        basicMargin = context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_basic_margin);
        doubleButtonMargin = context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_double_button_margin);
        verticalMarginLarge = context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_large);
        verticalMarginMiddle = context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        initCornerAndShadow();
    }

    /**
     * Only MarginLayoutParams are edited, and they are edited in place without setLayoutParams.
     * The result is true only if a value differed, and callers use it to decide whether to measure
     * again.
     */
    private static boolean applyMargins(View view, int marginStart, int marginEnd, int marginTop, int marginBottom) {
        boolean changed = false;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            if (marginParams.getMarginStart() != marginStart) {
                marginParams.setMarginStart(marginStart);
                changed = true;
            }
            if (marginParams.getMarginEnd() != marginEnd) {
                marginParams.setMarginEnd(marginEnd);
                changed = true;
            }

            if (marginParams.topMargin != marginTop) {
                marginParams.topMargin = marginTop;
                changed = true;
            }

            if (marginParams.bottomMargin != marginBottom) {
                marginParams.bottomMargin = marginBottom;
                changed = true;
            }
        }
        return changed;
    }

    private static boolean setMaxWidthIfChanged(TextView view, int maxWidth) {
        if (view.getMaxWidth() != maxWidth) {
            view.setMaxWidth(maxWidth);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the last line is checked for an ellipsis. A view that has no Layout yet counts as not
     * ellipsized.
     */
    private static boolean isTextEllipsized(TextView view) {
        final Layout layout = view.getLayout();
        int lineCount = 0;
        if (layout != null) {
            lineCount = layout.getLineCount();
            if (lineCount > 0) {
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            return true;
        }
        return false;
    }

    private void initCornerAndShadow() {
        setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_large));
        setShadowBaseType(1);
        setShadowLevel(2);
    }

    /**
     * ORs into the layoutChanged field, so onMeasure clears that field first. With two buttons the
     * first one gets an end margin of basicMargin. With one button that margin is zero. With no
     * buttons the container is gone.
     */
    private boolean updateActionVisibility() {
        // Set up the visibility for action button.
        if (firstActionView.getVisibility() == View.VISIBLE || secondActionView.getVisibility() == View.VISIBLE) {
            if (firstActionView.getVisibility() == View.VISIBLE && secondActionView.getVisibility() == View.VISIBLE) {
                layoutChanged |= setVisibilityIfChanged(actionContainer, View.VISIBLE);
                layoutChanged |= applyMargins(getFirstActionView(), 0, basicMargin, 0, 0);
            } else {
                layoutChanged |= setVisibilityIfChanged(actionContainer, View.VISIBLE);
                layoutChanged |= applyMargins(getFirstActionView(), 0, 0, 0, 0);
            }
        } else {
            layoutChanged |= setVisibilityIfChanged(actionContainer, View.GONE);
            layoutChanged |= applyMargins(messageView, 0, 0, 0, 0);
        }
        return layoutChanged;
    }

    /**
     * Also forces the message to at most two lines. Returns true if any of the three settings
     * changed.
     */
    private boolean updateOrientationAndPadding(int orientation, int firstPadding, int secondPadding) {
        boolean changed = false;
        if (orientation != viewContainer.getOrientation()) {
            viewContainer.setOrientation(orientation);
            changed = true;
        }
        if ((messageView.getPaddingTop() != firstPadding) || (messageView.getPaddingBottom() != secondPadding)) {
            setVerticalPadding(messageView, firstPadding, secondPadding);
            changed = true;
        }
        if (messageView.getMaxLines() != TEXT_MAX_LINES) {
            messageView.setMaxLines(TEXT_MAX_LINES);
            changed = true;
        }
        return changed;
    }

    /**
     * At font scale 1, a single line that is not stacked gets the fixed one-line height and no
     * vertical padding. Every other case wraps the content and pads it with the horizontal margin.
     * Both of those paths return true, so the caller measures again.
     */
    private boolean updateTextForLines(boolean isSingleLine) {
        if (fontScale == 1 && isSingleLine) {
            if (!stacked) {
                final int desiredHeight = getResources().getDimensionPixelSize(R.dimen.hnsnackbar_text_one_line_height);
                ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
                layoutParams.height = desiredHeight;
                messageView.setLayoutParams(layoutParams);
                setVerticalPadding(messageView, 0, 0);
                messageView.setGravity(Gravity.CENTER_VERTICAL);
                return true;
            }
            return false;
        } else {
            final int desiredPadding =
                getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_margin_horizontal);
            ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            messageView.setLayoutParams(layoutParams);
            setVerticalPadding(messageView, desiredPadding, desiredPadding);
            messageView.setGravity(Gravity.CENTER_VERTICAL);
            return true;
        }
    }

    /**
     * Returns true if the incoming flag was already set or if the update changed something. A
     * stacked layout pads the text top with the first margin and the bottom with the second.
     */
    private boolean updateVerticalLayout(boolean isActionUpdate, boolean isStacked, int mainTopMargin, int activeTopMargin) {
        if (isStacked) {
            if (updateOrientationAndPadding(ORIENTATION_VERTICAL, mainTopMargin, activeTopMargin)) {
                isActionUpdate = true;
            }
        } else if (updateOrientationAndPadding(ORIENTATION_HORIZONTAL, mainTopMargin, mainTopMargin)) {
            isActionUpdate = true;
        }
        return isActionUpdate;
    }

    /**
     * Must run after a measure pass so that messageView has a Layout to read the line count from.
     */
    private void updateLayout() {
        stacked = false;
        actionContainerWidth = actionContainer.getMeasuredWidth();
        textLineCount = messageView.getLayout().getLineCount();
        // A zero-width action container means there are no actions, so the text stays horizontal
        // with large vertical margins.
        if (actionContainerWidth == 0) {
            boolean isActionUpdate = updateOrientationAndPadding(
                ORIENTATION_HORIZONTAL, verticalMarginLarge, verticalMarginLarge);
            if (isActionUpdate) {
                layoutChanged = true;
            }
        } else {
            if (firstActionView.getVisibility() == View.VISIBLE && secondActionView.getVisibility() == View.VISIBLE) {
                if (textLineCount > LINE_COUNT_THRESHOLD || isTextEllipsized(messageView)) {
                    // Stacks when the actions are wider than half the text width. For example, a
                    // text width of 800 stacks once the actions exceed 400.
                    stacked = !(maxTextWidth / 2 >= actionContainerWidth);
                }
                if (stacked) {
                    layoutChanged |= applyMargins(actionContainer, 0, 0, 0, basicMargin);
                }
                layoutChanged |= applyMargins(messageView, 0, stacked ? 0 : basicMargin, 0, 0);

                layoutChanged = updateVerticalLayout(layoutChanged,
                    stacked, verticalMarginLarge, verticalMarginMiddle);
            } else {
                if (textLineCount > LINE_COUNT_THRESHOLD || isTextEllipsized(messageView)) {
                    stacked = !(maxTextWidth / 2 >= actionContainerWidth);
                }
                layoutChanged |= applyMargins(messageView, 0, stacked ? 0 : basicMargin, 0, 0);
                if (stacked) {
                    layoutChanged |= applyMargins(actionContainer, 0, 0, 0, basicMargin);
                }
                layoutChanged = updateVerticalLayout(layoutChanged,
                    stacked, verticalMarginLarge, verticalMarginMiddle);
            }
        }
    }

    private void setVerticalPadding(View view, int paddingTop, int paddingBottom) {
        if (view.isPaddingRelative()) {
            view.setPaddingRelative(view.getPaddingStart(), paddingTop,
                view.getPaddingEnd(), paddingBottom);
        } else {
            view.setPadding(view.getPaddingLeft(), paddingTop,
                view.getPaddingRight(), paddingBottom);
        }
    }

    /**
     * Nothing in this method switches viewContainer back to horizontal. Once stacked, later passes
     * return after the first measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Already stacked vertically: nothing to adjust.
        if (viewContainer.getOrientation() == HnSnackBarContentLayout.ORIENTATION_VERTICAL) {
            return;
        }

        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        containerWidth = maxWidth;
        // Container width minus the horizontal margin on both sides. For example, 1000 with a 24
        // px margin gives 952.
        maxTextWidth = containerWidth - getResources().getDimensionPixelSize(
            R.dimen.hnsnackbar_content_margin_horizontal) * 2;
        // Cleared because updateActionVisibility ORs into this field.
        layoutChanged = false;

        layoutChanged = updateActionVisibility();

        // Measures again so the action container width reflects the visibility just applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        updateLayout();

        if (layoutChanged) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Reset so the final pass depends only on updateTextForLines.
            layoutChanged = false;
        }

        textLineCount = messageView.getLayout().getLineCount();
        if (!stacked) {
            layoutChanged |= updateTextForLines(
                (fontScale == 1) ? (textLineCount == 1) : (textLineCount == 1));
        }
        if (layoutChanged) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // intercept, avoiding other views are touched while handling event.
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        if (callback != null) {
            callback.onConfigurationChange(configuration);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The tracker is created lazily on the first event and released on UP or CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                if (callback != null) {
                    callback.onTouch();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The distance is taken from the DOWN position and must exceed the touch slop. A
                // swipe in either direction also needs a velocity above the minimum fling in the
                // same direction.
                if (Math.abs(event.getX() - touchDownX) > touchSlop) {
                    velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
                    float xVelocity = velocityTracker.getXVelocity();
                    if ((Math.abs(xVelocity) > minFlingVelocity && ((event.getX() - touchDownX) > 0)
                        && xVelocity > 0)
                        || (Math.abs(xVelocity) > minFlingVelocity && (event.getX() - touchDownX) < 0 && xVelocity < 0)) {
                        if (callback != null) {
                            callback.onSwipe(xVelocity);
                        }
                    }
                }
                // Nulled after recycle so the next gesture obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                if (callback != null) {
                    callback.onReleaseTouch();
                }
                break;
            default:
                break;
        }
        // Events still go to the children, so the action buttons receive their clicks.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Return firstActionView.
     *
     * @return firstActionView
     */
    public HwButton getFirstActionView() {
        return firstActionView;
    }

    /**
     * Return messageView.
     *
     * @return messageView
     */
    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Return secondActionView.
     *
     * @return secondActionView
     */
    public HwButton getSecondActionView() {
        return secondActionView;
    }

    /**
     * Set background color
     *
     * @param backgroundColor background color
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Colors the inner container instead of this shadow layout.
        viewContainer.setBackgroundColor(backgroundColor);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}

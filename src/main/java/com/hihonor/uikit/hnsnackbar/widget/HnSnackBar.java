package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.uikit.hwbutton.widget.HwButton;

/**
 * 消息提醒组件。提供轻量级信息反馈功能，
 * 常用于上拉加载/下拉刷新、文件保存、网络请求等轻量级提醒信息的展示，
 * 用户点击文件保存后就会在SnackBar上给出文件保存成功或失败的提示或日志查看等功能。
 *
 */
public class HnSnackBar extends BaseTransientBottomBar<HnSnackBar> {
    /**
     * Set only by setColumnNumber and cleared by getContentWidth after one column-based width
     * calculation.
     */
    private boolean columnOverridden = false;
    protected HnSnackBar(Context context, ViewGroup parent, HnSnackBarContentLayout content) {
        super(context, parent, content);
    }

    /**
     * Callback class for {@link HnSnackBar} instances.
     *
     */
    public static class Callback extends BaseTransientBottomBar.BaseCallback<HnSnackBar>
    {
        /**
         * Indicates that the Snackbar was dismissed via a swipe.
         */
        public static final int DISMISS_EVENT_SWIPE = 0;

        /**
         * Indicates that the Snackbar was dismissed via an action click.
         */
        public static final int DISMISS_EVENT_ACTION = 1;

        /**
         * Indicates that the Snackbar was dismissed via a timeout.
         */
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        /**
         * Indicates that the Snackbar was dismissed via a call to {@link HnSnackBar#dismiss()}.
         */
        public static final int DISMISS_EVENT_MANUAL = 3;

        /**
         * Indicates that the Snackbar was dismissed from a new Snackbar being shown.
         */
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        /**
         * Called when the given {@link HnSnackBar} has been dismissed, either through a time-out,
         * having been manually dismissed, or an action being clicked.
         *
         * @param snackBar The {@link HnSnackBar} which has been dismissed.
         * @param event    the action which was done for the snackBar . Can be one of
         *                 {@link #DISMISS_EVENT_SWIPE}, {@link #DISMISS_EVENT_ACTION},
         *                 {@link #DISMISS_EVENT_TIMEOUT}, {@link #DISMISS_EVENT_MANUAL},
         *                 or {@link #DISMISS_EVENT_CONSECUTIVE}.
         */
        @Override
        public void onDismissed(HnSnackBar snackBar, int event)
        {
            // Empty Implement
        }

        /**
         * Called when the given {@link HnSnackBar} has been shown.
         *
         * @param snackBar The {@link HnSnackBar} which has been shown.
         */
        @Override
        public void onShown(HnSnackBar snackBar)
        {
            // Empty Implement
        }
    }
    /**
     * Throws IllegalArgumentException when the view has no FrameLayout ancestor, including when
     * the view itself is null.
     */
    private static HnSnackBar createSnackBar(Context context, View view, CharSequence text, int showtime)
    {
        final ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. "
                + "Please provide one valid view.");
        }

        // A null context falls back to the context of the chosen parent.
        final Context themedContext = context != null ? context : parent.getContext();
        final HnSnackBarContentLayout content = new HnSnackBarContentLayout(themedContext);

        final HnSnackBar snackBar = new HnSnackBar(themedContext, parent, content);
        snackBar.setText(text);
        snackBar.setDuration(showtime);

        return snackBar;
    }
    /**
     * Walks up from the view itself. It returns the first FrameLayout whose id is
     * android.R.id.content. Otherwise it returns the last FrameLayout met, which is the outermost
     * one, or null if none was found.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    fallback = (ViewGroup) view;
                }
            }
            // Guards the first pass as well, so a null view ends the loop and yields null.
            if (view != null) {
                final ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                }else {
                    view = null;
                }
            }
        }while(view != null);
        return fallback;
    }

    public static HnSnackBar make(View view, CharSequence sequence, int showtime)
    {
        return createSnackBar(null, view, sequence, showtime);
    }
    public static HnSnackBar make(Context context, View view, CharSequence sequence, int showtime)
    {
        return createSnackBar(context, view, sequence, showtime);
    }

    @Override
    public int getDuration() {
        return super.getDuration();
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only hides buttons and never makes one visible. A button whose text is empty stays gone even
     * if it has a listener.
     */
    private void hideEmptyActions() {
        HwButton first = getFirstActionButton();
        if(TextUtils.isEmpty(first.getText())) {
            first.setVisibility(View.GONE);
        }
        HwButton second = getSecondActionButton();
        if(TextUtils.isEmpty(second.getText())) {
            second.setVisibility(View.GONE);
        }
    }
    private boolean hasVisibleActions() {
        HwButton first = getFirstActionButton();
        HwButton second = getSecondActionButton();
        if(first.getVisibility() == View.VISIBLE || second.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }
    private HnSnackBarContentLayout getContentLayout() {
        // The cast requires the content layout to stay at child index 0 of the bar's view.
        return  (HnSnackBarContentLayout) view.getChildAt(0); // view -> snackBar, child -> content
    }
    private HwButton getFirstActionButton() {
        return getContentLayout().getFirstActionView();
    }
    private HwButton getSecondActionButton() {
        return getContentLayout().getSecondActionView();
    }
    private TextView getMessageTextView() {
        return getContentLayout().getMessageView();
    }

    public HnSnackBar setText(CharSequence message)
    {
        TextView messageTextView = getMessageTextView();
        messageTextView.setText(message);

        return this;
    }

    /**
     * Set the duration of the snackbar
     *
     * @param ms Show time for snackbar
     * @return The object itself.
     */
    public HnSnackBar setShowTime(int ms)
    {
        setDuration(ms);

        return this;
    }

    /**
     * Set the style of left layer button in the snackbar
     * @param localizedResId text of the button
     * @param listener ClickListener of left layer button
     * @return The object itself.
     */
    public HnSnackBar setFirstAction(CharSequence localizedResId, final View.OnClickListener listener)
    {
        HwButton firstActionButton = getFirstActionButton();
        // Both a non-empty label and a listener are needed to show the button. Otherwise it is
        // hidden and its old listener is cleared.
        if(TextUtils.isEmpty(localizedResId) || listener == null) {
            firstActionButton.setVisibility(View.GONE);
            firstActionButton.setOnClickListener(null);
        } else {
            firstActionButton.setVisibility(View.VISIBLE);
            firstActionButton.setText(localizedResId);
            firstActionButton.setOnClickListener(new FirstActionClickListener(this, listener));
        }
        // Re-checks both buttons, so the second button is also hidden here if its text is empty.
        hideEmptyActions();

        return this;
    }

    /**
     * Set the style of right layer button in the snackbar
     * @param localizedResId text of the button
     * @param listener ClickListener of right layer button
     * @return The object itself.
     */
    public HnSnackBar setSecondAction(CharSequence localizedResId, final View.OnClickListener listener)
    {
        HwButton secondActionButton = getSecondActionButton();
        if(TextUtils.isEmpty(localizedResId) || listener == null) {
            secondActionButton.setVisibility(View.GONE);
            secondActionButton.setOnClickListener(null);
        } else {
            secondActionButton.setVisibility(View.VISIBLE);
            secondActionButton.setText(localizedResId);
            secondActionButton.setOnClickListener(new SecondActionClickListener(this, listener));
        }
        hideEmptyActions();

        return this;
    }
    /**
    * Set the background tint color
    * @param color color in Color int format for snackbar
    * @return The object itself.
    */
    public HnSnackBar setBackgroundTint(int color)
    {
        // The content layout applies this color to its inner container, not to the shadow layout
        // itself.
        getContentLayout().setBackgroundColor(color);

        return this;
    }

    /**
     * Set the text color for the left layer button.
     *
     * @param color The text color in ColorStateList format.
     * @return The object itself.
     */
    public HnSnackBar setFirstActionColor(ColorStateList color) {
        HwButton firstActionButton = getFirstActionButton();
        firstActionButton.setTextColor(color);
        return this;
    }

    /**
     * Set the text color for the left layer button.
     *
     * @param color The text color in int format.
     * @return The object itself.
     */
    public  HnSnackBar setFirstActionColor(int color) {
        HwButton firstActionButton = getFirstActionButton();
        firstActionButton.setTextColor(color);
        return this;
    }

    /**
     * Set the text color for the right layer button.
     *
     * @param color The text color in ColorStateList format.
     * @return The object itself.
     */
    public HnSnackBar setSecondActionColor(ColorStateList color) {
        HwButton secondActionButton = getSecondActionButton();
        secondActionButton.setTextColor(color);
        return this;
    }

    /**
     * Set the text color for the right layer button.
     *
     * @param color The text color in int format.
     * @return The object itself.
     */
    public HnSnackBar setSecondActionColor(int color) {
        HwButton secondActionButton = getSecondActionButton();
        secondActionButton.setTextColor(color);
        return this;
    }

    /**
     * Set the message color for the snackBar
     *
     * @param color Snackbar display color
     * @return The object itself.
     */
    public HnSnackBar setTextColor(int color) {
        TextView messageTextView = getMessageTextView();
        messageTextView.setTextColor(color);

        return this;
    }

    /**
     * Set the text color for the buttons
     *
     * @param colors The color list of stateful styles
     * @return The object itself.
     */
    public HnSnackBar setActionTextColor(ColorStateList colors)
    {
        setFirstActionColor(colors);
        setSecondActionColor(colors);

        return this;
    }

    /**
     * Set the text color for the buttons
     *
     * @param color The text color in int format.
     * @return The object itself.
     */
    public HnSnackBar setActionTextColor(int color)
    {
        setFirstActionColor(color);
        setSecondActionColor(color);

        return this;
    }

    /**
     * Set the distance between the bottom edge of the snackbar and the bottom edge of
     * the display content area.
     *
     * @param marginbottom The distance in px.
     * @return The object itself.
     */
    public HnSnackBar setMarginBottom(int marginbottom) {
        // Subtracts the shadow's vertical extent, which is elevation plus y offset, so the
        // requested distance is measured to the visible edge. For example, 48 px with elevation 8
        // and offset 4 stores 36.
        int contentvertical = HnSnackBarUtil.getContentPaddingVertical(mContext);
        mMarginBottom = marginbottom - contentvertical;
        return this;
    }

    /**
     * Set the distance between the left edge of the snackbar and the left edge of
     * the display content area.<br>
     * <br>Please Do not use "setPadding" method in your own layout and make sure the layout_align of the
     * content view is left.
     *
     * @param marginleft The distance in px.
     * @return The object itself.
     */
    public HnSnackBar setMarginLeft(int marginleft) {
        // Subtracts the horizontal shadow padding, which is the elevation per side. Unlike
        // setMarginBottom, this also raises mIsSetMargin.
        int contentHorizontal = HnSnackBarUtil.getContentPaddingHorizontal(mContext);
        mMarginLeft = marginleft - contentHorizontal;
        mIsSetMargin = true;
        return this;
    }

    /**
     * Set the snackbar width as a ratio of the parent width.
     *
     * @param widthRadio Ratio of the parent width.
     * @return The object itself.
     */
    public HnSnackBar setWidthRadio(float widthRadio) {
        // Used only when no positive fixed width is set and the target parent has a measured width
        // above zero.
        mWidthRadio = widthRadio;
        return this;
    }

    /** Sets a fixed width for the snackbar.
     *
     * @param fixWidth Snackbar display width.
     * @return The object itself.
     */
    public HnSnackBar setFixWidth(int fixWidth) {
        // Any value above zero overrides both the ratio and the column-based width. Zero or a
        // negative value leaves those paths in use.
        mFixWidth = fixWidth;
        return this;
    }

    /**
     * Setting the column number of the current device.<br>
     * <br>HnSnackBar uses column system to preset the width and
     * can not acquire the corresponding value in some devices.
     * Set the value to make the self-adaptation width is more accurate.
     *
     * @param columnNum The number of column for current device.
     * @return The object itself.
     */
    public  HnSnackBar setColumnNumber(final int columnNum) {
        // The column count goes into a static field in HnSnackBarUtil, so it is shared by every
        // snackbar. This instance only records that the override should apply to its next
        // column-based width.
        columnOverridden = HnSnackBarUtil.setColumn(columnNum);
        return this;
    }

    /**
     * Whether the gesture is supported to drag in the page<br>
     * Set a touch event here for scrolling up or down the snackbar, whether the dismiss snackbar opportunity
     * needs developers to decide here by themselves
     *
     * @param isSwipe Whether the gesture drag supported.
     * @return The object itself.
     */
    public HnSnackBar setSwipeDismissEnable(boolean isSwipe) {
        mIsSwipeDismissEnable = isSwipe;
        return this;
    }

    /**
     * Width priority is fixed width, then parent width times ratio, then the column suggestion.
     * For example, a parent of 1080 px with ratio 0.5 gives 540. The cast truncates fractions.
     */
    @Override
    protected int getContentWidth() {
        int contentWidth;
        if (mFixWidth > 0) {
            contentWidth = mFixWidth;
        } else {
            View ancestorView = getTargetParent();
            int anchorWidth = ancestorView == null ? 0 : ancestorView.getMeasuredWidth();
            if (anchorWidth > 0 && mWidthRadio > 0) {
                contentWidth = (int) (anchorWidth * mWidthRadio);
            } else {
                // When the fixed-width or ratio path is taken, the override flag is not reset and
                // stays pending.
                contentWidth = HnSnackBarUtil.calculateSuggestWidth(
                    mContext, columnOverridden);

                // The column override applies to one width calculation only.
                columnOverridden = false;
            }
        }
        return contentWidth;
    }
}

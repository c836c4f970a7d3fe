package com.hihonor.uikit.hnbubble.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

/**
 * Bubble prompt
 */
public class HnBubbleView extends HnBubbleFrameLayout {
    private static final String TAG = "HnBubbleView";

    /**
     * Used as both arguments of getCurrentType().
     */
    private static final int VISIBLE_TYPE = 1;

    private Activity activity;

    private Handler handler = new Handler();

    private OnBubbleShowListener showListener;

    private OnBubbleDismissListener dismissListener;

    FrameLayout.LayoutParams containerLayoutParams;

    private boolean showing;

    private boolean dismissing;

    private Runnable hideRunnable;

    private Runnable dismissDelayRunnable;

    private Runnable showDelayRunnable;

    private View.OnLayoutChangeListener anchorLayoutListener;

    HnBubbleView bubbleView = this;

    /**
     * Callbacks after bubble prompts are shown
     */
    public interface OnBubbleShowListener {
        /**
         * Callbacks after bubble prompts are shown
         */
        void onShown();
    }

    /**
     * Bubble prompt dismissal callback
     */
    public interface OnBubbleDismissListener {
        /**
         * After a bubble hint is dismissed, perform the callback
         */
        void onDismissed();
    }

    /**
     * Constructor
     *
     * @param context context
     */
    public HnBubbleView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public HnBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBubbleStyle);
    }

    /**
     * Constructor
     *
     * @param context  context
     * @param layoutId resource id
     */
    public HnBubbleView(Context context, int layoutId) {
        this(context, null);
        mLayoutId = layoutId;
        inflateBubbleLayout();
    }

    /**
     * Constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public HnBubbleView(Context context, AttributeSet attrs, int defStyle) {
        // Needs an Activity context. Any other context leaves activity null and skips setup, so
        // show() and dismiss() return early.
        super(context, attrs, defStyle);
        if (context instanceof Activity) {
            activity = (Activity) context;
            initBubbleView();
        } else {
            Log.e(TAG, "context needs to be the activity itself");
        }
    }

    /**
     * Returns null when the instantiator yields no HnBubbleView.
     */
    public static HnBubbleView instantiate(Context context) {
        int type = HwWidgetInstantiator.getCurrentType(context, VISIBLE_TYPE, VISIBLE_TYPE);
        String className = HwWidgetInstantiator.getDeviceClassName(context, HnBubbleView.class, type);
        Object instantiate = HwWidgetInstantiator.instantiate(context, className, HnBubbleView.class);
        if (instantiate instanceof HnBubbleView) {
            return (HnBubbleView) instantiate;
        }
        return null;
    }

    /**
     * Bubble prompts show effects
     */
    @Override
    public void show() {
        if (showing || activity == null) {
            Log.e(TAG, "bubble is showing or context is null");
            return;
        }
        if (isShowAnimRunning()) {
            Log.w(TAG, "the bubble is showing");
            return;
        }
        updateBubbleLayout(false);
        // Reuses existing FrameLayout params. Otherwise the params made in initBubbleView() are
        // kept.
        if (bubbleView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            containerLayoutParams = (FrameLayout.LayoutParams) bubbleView.getLayoutParams();
        }
        // The start margin follows layout direction, so the offset is mirrored in right-to-left
        // layouts.
        containerLayoutParams.setMarginStart(mBubbleOffsetX);
        containerLayoutParams.topMargin = mBubbleOffsetY;
        bubbleView.setLayoutParams(containerLayoutParams);
        // The bubble is added straight onto the activity's decor view, and the margins set its
        // position there.
        mDecorView.addView(bubbleView);
        showing = true;
        dismissing = false;
        // The anchor is optional here; without one, the bubble does not follow layout changes.
        anchorLayoutListener = new ViewAnchorLayoutListener(this);
        if (mAnchorView != null) {
            mAnchorView.addOnLayoutChangeListener(anchorLayoutListener);
        }
        if (showListener != null) {
            showListener.onShown();
        }
        super.show();
    }

    /**
     * Cancel the bubble hint displayed
     */
    @Override
    public void dismiss() {
        if (!showing || activity == null) {
            Log.e(TAG, "the bubble is not displayed or the context is null");
            return;
        }
        if (dismissing || isDismissAnimRunning()) {
            Log.w(TAG, "the bubble is dismissing");
            return;
        }
        dismissing = true;
        if (mIsShowAnim) {
            // With the animation on, removal waits mAnimDuration ms; otherwise it happens at once.
            handler.postDelayed(hideRunnable, mAnimDuration);
        } else {
            removeFromDecor();
        }
        super.dismiss();
    }

    /**
     * Register a call back when the bubble is shown
     *
     * @param showListener showListener
     */
    public void setOnBubbleShowListener(OnBubbleShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Register a callback when the bubble is dismissed
     *
     * @param dismissListener dismissListener
     */
    public void setOnBubbleDismissListener(OnBubbleDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Touch the outside to close the bubble hint
     *
     * @param x x
     * @param y y
     */
    public void setTouchOutsideDismiss(float x, float y) {
        // x and y must be in the parent's coordinates, since they are compared with this view's
        // own bounds. A point on the bubble keeps it shown.
        RectF rectF = new RectF(getLeft(), getTop(), getRight(), getBottom());
        if (!rectF.contains(x, y)) {
            dismiss();
        }
    }

    /**
     * Whether the current bubble is displayed
     *
     * @return whether the bubble is displayed
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * UpdateBubble the position of the current bubble
     *
     * @param xOffset x offset
     * @param yOffset y offset
     */
    public void updateBubble(int xOffset, int yOffset) {
        updateBubbleLayout(false);
        // setLayoutParams() below applies the changed margins with a new layout.
        containerLayoutParams.setMarginStart(mBubbleOffsetX + xOffset);
        containerLayoutParams.topMargin = mBubbleOffsetY + yOffset;
        setLayoutParams(containerLayoutParams);
    }

    /**
     * UpdateBubble the position of the current bubble
     */
    public void updateBubble() {
        updateBubbleLayout(false);
        containerLayoutParams.setMarginStart(mBubbleOffsetX);
        containerLayoutParams.topMargin = mBubbleOffsetY;
        setLayoutParams(containerLayoutParams);
    }

    /**
     * Delay dismissing HnBubbleView
     *
     * @param dismissDelay Delayed dismiss time
     */
    public void dismissDelay(int dismissDelay) {
        // Each call queues another run. removeDismissDelayAction() removes every pending one.
        handler.postDelayed(dismissDelayRunnable, dismissDelay);
    }

    /**
     * Delay showing HnBubbleView
     *
     * @param showDelay Delayed show time
     */
    public void showDelay(int showDelay) {
        handler.postDelayed(showDelayRunnable, showDelay);
    }

    /**
     * Remove the dismiss task on the HnBubbleView in Handler
     */
    public void removeDismissAction() {
        // Clears dismissing so a later dismiss() is accepted again. showing stays true.
        handler.removeCallbacks(hideRunnable);
        dismissing = false;
    }

    /**
     * Delete the dismiss delay task on the HnBubbleView in Handler
     */
    public void removeDismissDelayAction() {
        handler.removeCallbacks(dismissDelayRunnable);
    }

    /**
     * Delete the show delay task on the HnBubbleView in Handler
     */
    public void removeShowDelayAction() {
        handler.removeCallbacks(showDelayRunnable);
    }

    private void removeFromDecor() {
        mDecorView.removeView(bubbleView);
        dismissing = false;
        // showing is cleared before the dismiss callback runs.
        showing = false;
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        if (mAnchorView != null && anchorLayoutListener != null) {
            mAnchorView.removeOnLayoutChangeListener(anchorLayoutListener);
        }
    }

    private void initBubbleView() {
        containerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(containerLayoutParams);
        // The decor view is cast to FrameLayout so the bubble can be placed by margins.
        mDecorView = (FrameLayout) activity.getWindow().getDecorView();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                removeFromDecor();
                removeCallbacks(this);
            }
        };
        dismissDelayRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
                removeCallbacks(this);
            }
        };
        showDelayRunnable = new Runnable() {
            @Override
            public void run() {
                show();
                removeCallbacks(this);
            }
        };
    }
}

package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

import java.lang.reflect.Field;

/**
 * Bubble life cycle management class
 */
public class HnBubblePop extends HnBubbleFrameLayout {

    private static final String TAG = "HnBubblePop";

    /**
     * Bit OR-ed into the window's privateFlags by applyPrivateFlags(), leaving the other bits as
     * they are.
     */
    private static final int PRIVATE_FLAG_NO_ANIM = 0x00000040;

    private static final int DEFAULT_TYPE = 1;

    private static final int ALT_TYPE = 2;

    HnBubbleWindow bubbleWindow;

    private Context context;

    private Handler handler = new Handler();

    private OnBubbleShowListener showListener;

    private OnBubbleDismissListener dismissListener;

    private FrameLayout shadowContainer;

    private FrameLayout.LayoutParams containerLayoutParams;

    int popWidth;

    int popHeight;

    int offsetX;

    int offsetY;

    int anchorOffsetX;

    int anchorOffsetY;

    private boolean showing;

    private boolean dismissing;

    int popShadowElevation;

    int popShadowOffsetX;

    int popShadowOffsetY;

    private Runnable dismissRunnable;

    private Runnable dismissDelayRunnable;

    private Runnable showDelayRunnable;

    private View.OnLayoutChangeListener anchorLayoutListener;

    /**
     * Callbacks after pop layout is shown
     */
    public interface OnBubbleShowListener {
        /**
         * Callbacks after pop layout is shown
         */
        void onShown();
    }

    /**
     * Bubble dismiss callback
     */
    public interface OnBubbleDismissListener {
        /**
         * Callback of pop layout after dismissing
         */
        void onDismissed();
    }

    /**
     * Constructor
     *
     * @param context context
     */
    public HnBubblePop(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public HnBubblePop(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBubbleStyle);
    }

    /**
     * Constructor
     *
     * @param context  context
     * @param layoutId resource id
     */
    public HnBubblePop(Context context, int layoutId) {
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
    public HnBubblePop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initBubbleWindow();
    }

    /**
     * Returns null when the instantiator yields no HnBubblePop, so callers must check the result.
     */
    public static HnBubblePop instantiate(Context context) {
        int type = HwWidgetInstantiator.getCurrentType(context, DEFAULT_TYPE, DEFAULT_TYPE);
        String className = HwWidgetInstantiator.getDeviceClassName(context, HnBubblePop.class, type);
        Object instantiate = HwWidgetInstantiator.instantiate(context, className, HnBubblePop.class);
        if (instantiate instanceof HnBubblePop) {
            return (HnBubblePop) instantiate;
        }
        return null;
    }

    @Override
    public void show() {
        // A second show() is ignored while the bubble is visible or its show animation runs.
        if (showing || context == null || isShowAnimRunning()) {
            Log.e(TAG, "bubble is showing or context is null");
            return;
        }
        // The anchor must be set beforehand; show() does not take one.
        if (mAnchorView == null) {
            Log.e(TAG, "the anchor view is null");
            return;
        }
        // Must run before mWidth, mHeight and the offsets are read below.
        updateBubbleLayout(false);

        // The window is larger than the bubble by the shadow elevation on each side, matching the
        // container padding: mWidth 200, elevation 12 gives popWidth 224.
        popWidth = mWidth + popShadowElevation * 2;
        popHeight = mHeight + popShadowElevation * 2;
        bubbleWindow.setWidth(popWidth);
        bubbleWindow.setHeight(popHeight);

        // Moves the window left and up by the container's left and top padding so the bubble body
        // lands at the requested offset. For example, offset 100, elevation 12 and shadow offset 4
        // give padding 8 and offsetX 92.
        offsetX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        offsetY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);
        bubbleWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
        showing = true;
        dismissing = false;
        if (showListener != null) {
            showListener.onShown();
        }
        // A new listener is added on each show and removed only in finishDismiss().
        anchorLayoutListener = new AnchorLayoutListener(this);
        mAnchorView.addOnLayoutChangeListener(anchorLayoutListener);
        // Called after the window is shown, so the content view's root is the window's own view.
        applyPrivateFlags();
        super.show();
    }

    @Override
    public void dismiss() {
        if (!showing || context == null) {
            Log.e(TAG, "the bubble is not displayed or the context is null");
            return;
        }
        if (dismissing || isDismissAnimRunning()) {
            Log.w(TAG, "the bubble is dismissing");
            return;
        }
        // Set before anything is posted so further dismiss() calls during the delay are ignored.
        dismissing = true;
        if (mIsShowAnim) {
            // With the animation on, the window is released mAnimDuration ms later. Without it,
            // the release happens at once.
            handler.postDelayed(dismissRunnable, mAnimDuration);
        } else {
            finishDismiss();
        }
        super.dismiss();
    }

    /**
     * Whether the current bubble supports focus
     *
     * @return boolean
     */
    public boolean isBubbleFocusable() {
        return bubbleWindow.isFocusable();
    }

    /**
     * Whether the current bubble supports touch
     *
     * @return boolean
     */
    public boolean isBubbleTouchable() {
        return bubbleWindow.isTouchable();
    }

    /**
     * Whether the current bubble supports external events
     *
     * @return boolean
     */
    public boolean isOutsideTouchable() {
        return bubbleWindow.isOutsideTouchable();
    }

    /**
     * Current bubble visibility
     *
     * @return boolean
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Set the focus for the current bubble
     *
     * @param focusable focusable
     * @return HnBubblePop
     */
    public HnBubblePop setBubbleFocusable(boolean focusable) {
        bubbleWindow.setFocusable(focusable);
        return this;
    }

    /**
     * Set whether the current bubble support touch
     *
     * @param touchable touchable
     * @return HnBubblePop
     */
    public HnBubblePop setBubbleTouchable(boolean touchable) {
        bubbleWindow.setTouchable(touchable);
        return this;
    }

    /**
     * Register a callback when the pop is dismissed
     *
     * @param dismissListener dismissListener
     */
    public void setOnBubbleDismissListener(OnBubbleDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Register a call back when the pop is shown
     *
     * @param showListener showListener
     */
    public void setOnBubbleShowListener(OnBubbleShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Sets whether the current bubble supports external events
     *
     * @param touchable touchable
     * @return HnBubblePop
     */
    public HnBubblePop setOutsideTouchable(boolean touchable) {
        bubbleWindow.setOutsideTouchable(touchable);
        return this;
    }

    /**
     * Displays the current bubble anchored under the specified view
     *
     * @param anchor  The view to use as an anchor
     * @param xoff    A horizontal offset from the anchor in pixels
     * @param yoff    A vertical offset from the anchor in pixels
     * @param gravity Control how the anchor is positioned relative to the pop.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (showing || context == null || isShowAnimRunning()) {
            Log.e(TAG, "bubble is showing or context is null");
            return;
        }
        // The guard checks mAnchorView, but the window is placed against the passed anchor. No
        // layout listener is added here, so the window does not follow anchor changes.
        if (mAnchorView == null) {
            Log.e(TAG, "the anchor view is null");
            return;
        }
        updateBubbleLayout(false);

        popWidth = mWidth + popShadowElevation * 2;
        popHeight = mHeight + popShadowElevation * 2;
        bubbleWindow.setWidth(popWidth);
        bubbleWindow.setHeight(popHeight);
        bubbleWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        showing = true;
        dismissing = false;
        if (showListener != null) {
            showListener.onShown();
        }
        applyPrivateFlags();
        super.show();
    }

    /**
     * Displays the current bubble anchored to the view specified
     */
    public void showAsDropDown() {
        if (showing || context == null || isShowAnimRunning()) {
            Log.e(TAG, "bubble is showing or context is null");
            return;
        }
        if (mAnchorView == null) {
            Log.e(TAG, "the anchor view is null");
            return;
        }
        updateBubbleLayout(false);

        popWidth = mWidth + popShadowElevation * 2;
        popHeight = mHeight + popShadowElevation * 2;
        bubbleWindow.setWidth(popWidth);
        bubbleWindow.setHeight(popHeight);

        offsetX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        offsetY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);

        // Makes the window position relative to the anchor's left and bottom edges, where
        // drop-down placement starts. For example, offsetX 92 and left 40 give 52. Bottom 300 and
        // offsetY 250 give -50, lifting the window 50 px above the bottom edge. Fractions are
        // truncated.
        anchorOffsetX = (int) (offsetX - mAnchorRectF.left);
        anchorOffsetY = (int) (mAnchorRectF.bottom - offsetY);
        bubbleWindow.showAsDropDown(mAnchorView, anchorOffsetX, -anchorOffsetY, Gravity.LEFT);
        showing = true;
        dismissing = false;
        if (showListener != null) {
            showListener.onShown();
        }
        anchorLayoutListener = new AnchorDropDownListener(this);
        mAnchorView.addOnLayoutChangeListener(anchorLayoutListener);
        applyPrivateFlags();
        super.show();
    }

    /**
     * Update the position of the current bubble
     *
     * @param anchor the anchor view
     * @param x      x
     * @param y      y
     */
    public void updateBubble(View anchor, int x, int y) {
        // x and y are passed through unchanged. Unlike the other updates, there is no shadow
        // compensation here.
        updateBubbleLayout(false);

        popWidth = mWidth + popShadowElevation * 2;
        popHeight = mHeight + popShadowElevation * 2;
        bubbleWindow.update(anchor, x, y, popWidth, popHeight);
    }

    /**
     * Update the position of the current bubble
     */
    public void updateBubble() {
        updateBubbleLayout(false);

        popWidth = mWidth + popShadowElevation * 2;
        popHeight = mHeight + popShadowElevation * 2;

        offsetX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        offsetY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);
        bubbleWindow.update(offsetX, offsetY, popWidth, popHeight);
    }

    /**
     * Update the position of the current bubble
     *
     * @param xoff x offset
     * @param yoff y offset
     */
    public void updateBubble(int xoff, int yoff) {
        updateBubbleLayout(false);

        popWidth = mWidth + popShadowElevation * 2;
        popHeight = mHeight + popShadowElevation * 2;

        // The extra offsets are added after the shadow compensation, so they shift the bubble body
        // directly.
        offsetX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX) + xoff;
        offsetY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY) + yoff;
        bubbleWindow.update(offsetX, offsetY, popWidth, popHeight);
    }

    /**
     * UpdateBubbleAsDropDown the position of the current bubble
     */
    public void updateBubbleAsDropDown() {
        // Must stay in step with showAsDropDown() and AnchorDropDownListener, which use the same
        // math.
        if (mAnchorView == null) {
            Log.e(TAG, "the anchor view is null");
            return;
        }
        updateBubbleLayout(false);
        popWidth = mWidth + popShadowElevation * 2;
        popHeight = mHeight + popShadowElevation * 2;

        offsetX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        offsetY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);

        anchorOffsetX = (int) (offsetX - mAnchorRectF.left);
        anchorOffsetY = (int) (mAnchorRectF.bottom - offsetY);
        bubbleWindow.update(mAnchorView, anchorOffsetX, -anchorOffsetY, popWidth, popHeight);
    }

    /**
     * Remove the dismiss task on the HnBubblePop in Handler
     */
    public void removeDismissAction() {
        // Clears dismissing so a later dismiss() is accepted again. showing stays true.
        dismissing = false;
        handler.removeCallbacks(dismissRunnable);
    }

    /**
     * Delay dismissing HnBubblePop, with default delay time dismissDelay
     *
     * @param dismissDelay Delayed dismiss time
     */
    public void dismissDelay(int dismissDelay) {
        // Each call queues another run. removeDismissDelayAction() removes every pending one.
        handler.postDelayed(dismissDelayRunnable, dismissDelay);
    }

    /**
     * Delete the dismiss delay task on the HnBubblePop in Handler
     */
    public void removeDismissDelayAction() {
        handler.removeCallbacks(dismissDelayRunnable);
    }

    /**
     * Delay showing HnBubblePop, with default delay time showDelay
     *
     * @param showDelay Delayed show time
     */
    public void showDelay(int showDelay) {
        // Extra runs hit the showing guard in show() and do nothing.
        handler.postDelayed(showDelayRunnable, showDelay);
    }

    /**
     * Delete the show delay task on the HnBubblePop in Handler
     */
    public void removeShowDelayAction() {
        handler.removeCallbacks(showDelayRunnable);
    }

    @Override
    public HnBubbleFrameLayout setShadowBaseType(int shadowBaseType) {
        // Each shadow setter recomputes the pop shadow values and the container padding. A bubble
        // already on screen resizes only on the next show or updateBubble.
        super.setShadowBaseType(shadowBaseType);
        loadAndSetShadow();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShowShadow(boolean showShadow) {
        super.setShowShadow(showShadow);
        loadAndSetShadow();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowLevel(int shadowLevel) {
        super.setShadowLevel(shadowLevel);
        loadAndSetShadow();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowElevation(int shadowElevation) {
        super.setShadowElevation(shadowElevation);
        loadAndSetShadow();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowOffsetX(int shadowOffsetX) {
        super.setShadowOffsetX(shadowOffsetX);
        loadAndSetShadow();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowOffsetY(int shadowOffsetY) {
        super.setShadowOffsetY(shadowOffsetY);
        loadAndSetShadow();
        return this;
    }

    /**
     * Obtain shadow elevation
     *
     * @return popShadowElevation
     */
    public int getPopShadowElevation() {
        return popShadowElevation;
    }

    /**
     * Obtain shadow offset x
     *
     * @return popShadowOffsetX
     */
    public int getPopShadowOffsetX() {
        return popShadowOffsetX;
    }

    /**
     * Obtain shadow offset y
     *
     * @return popShadowOffsetY
     */
    public int getPopShadowOffsetY() {
        return popShadowOffsetY;
    }

    /**
     * Obtain bubbleWindow
     *
     * @return bubbleWindow
     */
    public HnBubbleWindow getBubbleWindow() {
        return bubbleWindow;
    }

    /**
     * Runs from the constructor. shadowContainer must exist before setShadowLevel(), because that
     * call reaches loadAndSetShadow().
     */
    private void initBubbleWindow() {
        shadowContainer = new FrameLayout(context);
        containerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        shadowContainer.setLayoutParams(containerLayoutParams);
        setShadowLevel(1);
        // The bubble is the container's only child, and the container is the window content. The
        // padding leaves room for the shadow.
        shadowContainer.addView(HnBubblePop.this);

        // The window is focusable from the start; setBubbleFocusable() changes this.
        bubbleWindow = new HnBubbleWindow(shadowContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // No window animation style is used.
        bubbleWindow.setAnimationStyle(0);
        // Lets the window extend past the screen edges instead of being pushed inside them.
        bubbleWindow.setClippingEnabled(false);
        bubbleWindow.setOnDismissListener(new HnBubbleWindow.OnBubbleDismissListener() {
            @Override
            public void onDismiss() {
                // Routes dismissals started by the window itself through dismiss() so flags and
                // listeners stay consistent. Once showing is cleared, this does not re-enter.
                if (showing) {
                    dismiss();
                }
            }
        });

        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                finishDismiss();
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

    private void loadAndSetShadow() {
        if (mIsShadowEnabled) {
            popShadowElevation = mShadowElevation;
            popShadowOffsetX = mShadowOffsetX;
            popShadowOffsetY = mShadowOffsetY;
        } else {
            popShadowElevation = 0;
            popShadowOffsetX = 0;
            popShadowOffsetY = 0;
        }
        // Left padding is elevation minus offsetX and right is elevation plus offsetX, so the
        // total is always twice the elevation. Elevation 12 and offsetX 4 give 8 and 16.
        shadowContainer.setPadding(popShadowElevation - popShadowOffsetX, popShadowElevation - popShadowOffsetY,
                popShadowElevation + popShadowOffsetX, popShadowElevation + popShadowOffsetY);
    }

    private void finishDismiss() {
        bubbleWindow.release();
        // Flags are cleared before the dismiss callback, so the callback sees isShowing() false
        // and may show again.
        showing = false;
        dismissing = false;
        if (mAnchorView != null && anchorLayoutListener != null) {
            mAnchorView.removeOnLayoutChangeListener(anchorLayoutListener);
        }
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * Sets PRIVATE_FLAG_NO_ANIM in the popup window's private flags through reflection
     */
    private void applyPrivateFlags() {
        // Failures are logged and ignored; the bubble stays shown either way.
        try {
            bubbleWindow.getClass().getSuperclass();
            View decorView = bubbleWindow.getContentView().getRootView();
            if (decorView != null) {
                WindowManager.LayoutParams layoutParams =
                        (WindowManager.LayoutParams) decorView.getLayoutParams();
                // getField finds only public fields, so a missing field ends in
                // NoSuchFieldException.
                Field privateFlags = layoutParams.getClass().getField("privateFlags");
                privateFlags.setAccessible(true);
                int mPrivateFlags = (int) privateFlags.get(layoutParams);
                mPrivateFlags |= PRIVATE_FLAG_NO_ANIM;
                privateFlags.set(layoutParams, mPrivateFlags);
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, "illegal access");
        } catch (ClassCastException e) {
            Log.w(TAG, "can not cast to WindowManager.LayoutParams");
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "no privateFlags field");
        }
    }

}

package com.hihonor.globalwrite.annotation.view.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PencilUtils;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.annotation.view.handwriting.HandWritingLayout;
import com.hihonor.globalwrite.annotation.view.handwriting.presentor.GraffitiPresentor;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

/**
 * Scroll view around a HandWritingLayout. It decides which touches reach the writing layer and
 * reports the visible area on scroll and resize.
 */
public class HnPaintScrollView extends HwScrollView {
    public static final int DEFAULT_FLAG = 0;

    private final Context context;
    private boolean fingerDisabled = false;
    private boolean stylusEnabled = false;
    private final boolean touchInterceptEnabled = true;
    private HandWritingLayout handWritingLayout;
    private FrameLayout parentLayout;
    private boolean scrolled = false;
    private long scrollIdleDelay = 100;
    private long lastScrollTime = -1;
    private GraffitiPresentor graffitiPresentor;
    /**
     * Clears scrolled once no scroll has happened for more than scrollIdleDelay (100 ms), and
     * re-posts itself while scrolling continues. A lastScrollTime of -1 means no check is pending.
     */
    private Runnable scrollIdleChecker = new Runnable() {
        @Override
        public final void run() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastScrollTime > scrollIdleDelay) {
                lastScrollTime = -1;
                scrolled = false;
            } else {
                postDelayed(this, scrollIdleDelay);
            }
        }
    };

    public HnPaintScrollView(Context context) {
        this(context, null);
    }

    public HnPaintScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnPaintScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.graffitiPresentor = new GraffitiPresentor();
        this.context = context;
    }

    /**
     * Fingers are disabled only when the stylus is enabled and finger swipe is off. Nothing
     * changes until a writing layout is set.
     */
    private void updateFingerSupport() {
        stylusEnabled = PencilUtils.isStylusEnabled(context);
        if (handWritingLayout != null) {
            boolean fingerSwipeEnabled = GlobalWriteApplication.getFingerSwipeEnabled();
            fingerDisabled = stylusEnabled && !fingerSwipeEnabled;
            handWritingLayout.setSupportFinger(!fingerDisabled);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (ev == null) {
            return false;
        }

        // The first touch after a scroll is taken by the scroll view and the flag is cleared.
        if (scrolled) {
            scrolled = false;
            return true;
        }

        // Tool type 2 is a stylus, 1 is a finger
        if (ev.getToolType(0) != 2 && touchInterceptEnabled) {
            if (handWritingLayout != null) {
                updateFingerSupport();
                int[] scrollViewXY = new int[2];
                getLocationInWindow(scrollViewXY);
                float yPos = ev.getY() + scrollViewXY[1];
                int[] handWritingLayoutXY = new int[2];
                handWritingLayout.getLocationInWindow(handWritingLayoutXY);
                // A finger at or below the writing layout's window top goes to scrolling when
                // fingers are disabled. Stylus events are never intercepted.
                if (fingerDisabled && ev.getToolType(0) == 1 && handWritingLayoutXY[1] <= yPos) {
                    result = true;
                } else if (ev.getPointerCount() == 1) {
                    result = false;
                } else {
                    GlobalWriteLog.infoTagged("View", "other");
                    onTouchEvent(ev);
                    result = true;
                }
            } else {
                result = super.onInterceptTouchEvent(ev);
            }
        }
        return result;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure briefly shows the scroll bars.
        awakenScrollBars();
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        postDelayed(() -> onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight()), 100);
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (handWritingLayout != null) {
            int[] handWritingLayoutXY = new int[2];
            int[] parentLayoutXY = new int[2];
            // Schedules only when no check is pending, so at most one checker runs.
            if (lastScrollTime == -1) {
                postDelayed(scrollIdleChecker, scrollIdleDelay);
            }
            lastScrollTime = System.currentTimeMillis();
            handWritingLayout.getLocationOnScreen(handWritingLayoutXY);
            if (parentLayout != null) {
                parentLayout.getLocationOnScreen(parentLayoutXY);
            }
            // The visible top is the scroll position minus the layout's offset in the parent: t
            // 500, offset 120 gives 380. Negative t is skipped.
            int offset = handWritingLayoutXY[1] - parentLayoutXY[1];
            if (t >= 0) {
                handWritingLayout.updateVisibleArea(t - offset, getHeight(), getWidth(), false);
            }
        }
        // Set even without a writing layout, so the next intercept consumes the touch.
        scrolled = true;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (handWritingLayout != null) {
            handWritingLayout.notifyVisibleSizeChanged(w, h, oldw, oldh);
            if (parentLayout != null) {
                int[] handWritingLayoutXY = new int[2];
                int[] parentLayoutXY = new int[2];
                handWritingLayout.getLocationOnScreen(handWritingLayoutXY);
                parentLayout.getLocationOnScreen(parentLayoutXY);
                int offset = handWritingLayoutXY[1] - parentLayoutXY[1];
                int scrollY = getScrollY();
                handWritingLayout.updateVisibleArea(scrollY - offset, getHeight(), w, true);
            }
        }
    }

    /**
     * Finger support is also refreshed on each non-stylus intercept, so calling this before
     * setView is harmless.
     */
    public void setAllView(FrameLayout view) {
        parentLayout = view;
        updateFingerSupport();
    }

    /**
     * Wires the presentor and view to each other; view must be non-null.
     */
    public void setView(HandWritingLayout view) {
        handWritingLayout = view;
        handWritingLayout.setGraffitiPresentor(graffitiPresentor);
        graffitiPresentor.setGraffitiView(handWritingLayout);
    }
}

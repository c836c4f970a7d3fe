package com.hihonor.globalwrite.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CursorAnchorInfo;

import com.hihonor.android.widget.ImageView;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.bean.AccessibilityBean;

import app.accessibility.GlobalWriteLog;

/**
 * China-region ink layer: puts an InputInkView and the image view of its fly-in animation into
 * the full-screen ink window, and passes the view's rounds, gestures, taps and strokes on to
 * GlobalDataManager and the recognizer.
 */
public final class InputInkViewHolder implements InkViewListener {
    private static final String TAG = "InputInkViewHolder";

    private final ViewGroup container;

    private final InputInkView inkView;

    public InputInkViewHolder(Context context, ViewGroup container) {
        this.container = container;
        inkView = new InputInkView(context);
        ImageView strokeView = new ImageView(context);
        strokeView.setVisibility(View.GONE);
        container.addView(inkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(strokeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inkView.setStrokeView(strokeView);
        inkView.setInputInkViewListener(this);
    }

    public void destroy() {
        inkView.destroy();
        container.removeAllViews();
    }

    /**
     * Ends the previous round, so the next pen-down starts a new first stroke.
     */
    public void finishStroke() {
        inkView.clear();
        inkView.setIsHandlingEvent(true);
    }

    public boolean hasContent() {
        return inkView.isWriting();
    }

    /**
     * Drops the pending recognition and fly-in animation of the previous round.
     */
    public void onPause() {
        inkView.resetStrokeView();
    }

    /**
     * Hands a touch from a static view to the ink view, moved from the static view's coordinates
     * to the full-screen ink window's.
     */
    public boolean dispatchTouch(MotionEvent event) {
        MotionEvent inkEvent = MotionEvent.obtain(event);
        inkEvent.offsetLocation(event.getRawX() - event.getX(), event.getRawY() - event.getY());
        boolean handled = inkView.dispatchTouchEvent(inkEvent);
        inkEvent.recycle();
        return handled;
    }

    public void stopInk() {
        inkView.resetStrokeView();
    }

    public void clearInk() {
        inkView.clear();
    }

    public void setAccessibilityBean(AccessibilityBean bean) {
        inkView.setAccessibilityBean(bean);
    }

    public void setCursorInfo(CursorAnchorInfo info) {
        inkView.setCursorAnchorInfo(info);
    }

    /**
     * The editor's answer to a pen event: gesture type 0 means no gesture. An unsuccessful
     * request counts as no gesture.
     */
    public void drawGesture(int eventType, int gestureType, boolean success) {
        inkView.onGestureStatus(eventType, success && gestureType != 0);
    }

    @Override
    public void onModeChanged(int mode) {
        GlobalWriteLog.infoTagged(TAG, "onModeChanged:" + mode);
        GlobalDataManager.getInstance().onFloatMenuAction(mode);
    }
}

package com.hihonor.globalwrite.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.CursorAnchorInfo;
import android.widget.FrameLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.service.WriteIME;
import com.hihonor.globalwrite.ui.palette.InputInkViewOversea;

import app.accessibility.GlobalWriteLog;

/**
 * Ink layer of the stylus-handwriting input method outside the China region. The input method
 * hands it the handwriting session's stylus events; it draws them in a full-screen window that
 * takes no touches and passes the rounds, gestures, taps and strokes on like the China-region
 * holder.
 */
public final class InputInkViewHolderOversea implements InkViewListener {
    private static final String TAG = "InputInkViewHolderOversea";

    private final WindowManager windowManager;

    private final FrameLayout container;

    private final InputInkViewOversea inkView;

    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    private boolean added;

    /**
     * True from show() to hideContainer(); a paused presenter hides the window meanwhile.
     */
    private boolean showing;

    public InputInkViewHolderOversea(Context context) {
        windowManager = context.getSystemService(WindowManager.class);
        container = new FrameLayout(context);
        inkView = new InputInkViewOversea(context);
        ImageView strokeView = new ImageView(context);
        container.addView(inkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(strokeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inkView.setStrokeView(strokeView);
        strokeView.setVisibility(View.GONE);
        inkView.setInputInkViewListener(this);

        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The events come from the input method's handwriting session, so the window itself lets
        // every touch through.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (GlobalWriteApplication.getInstance() != null) {
            GlobalWriteApplication.getInstance().setOverseaInkViewHolder(this);
        }
    }

    public void show() {
        showing = true;
        if (!added && windowManager != null) {
            windowManager.addView(container, layoutParams);
            added = true;
        }
        container.setVisibility(View.VISIBLE);
        inkView.setIsHandlingEvent(true);
    }

    public void hideContainer() {
        showing = false;
        inkView.clear();
        container.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes the window away when the input method ends.
     */
    public void removeContainer() {
        if (added) {
            windowManager.removeView(container);
            added = false;
        }
    }

    public void pausePresenter() {
        container.setVisibility(View.INVISIBLE);
    }

    public void resumePresenter() {
        if (showing) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops the fly-in animation and every pending recognition.
     */
    public void resetInputInkView() {
        inkView.resetView();
    }

    /**
     * Undo and redo availability of the focused editor. This layer shows no pen menu, so it is
     * only logged.
     */
    public void configureWindow(boolean undoEnabled, boolean redoEnabled) {
        GlobalWriteLog.infoTagged(TAG, "configureWindow undo:" + undoEnabled + " redo:" + redoEnabled);
    }

    public void setContainerColor(int color) {
        container.setBackgroundColor(color);
    }

    /**
     * The editor's answer to a pen event: gesture type 0 means no gesture. An unsuccessful
     * request counts as no gesture.
     */
    public void drawGesture(int eventType, int gestureType, boolean success) {
        inkView.handleGestureResult(eventType, success && gestureType != 0);
    }

    public void dispatchStylusEvent(MotionEvent event) {
        inkView.dispatchTouchEvent(event);
    }

    public void setCursorInfo(CursorAnchorInfo info) {
        inkView.setCursorAnchorInfo(info);
    }

    /**
     * Ink drawn for the old screen size is dropped.
     */
    public void onConfigChanged(Configuration newConfig) {
        if (showing) {
            inkView.clear();
        }
    }

    @Override
    public void onModeChanged(int mode) {
        GlobalWriteLog.infoTagged(TAG, "onModeChanged:" + mode);
        WriteIME writeIme = GlobalDataManager.getInstance().getWriteIme();
        if (mode == 2 && writeIme != null) {
            writeIme.finishHandwriting();
        }
    }
}

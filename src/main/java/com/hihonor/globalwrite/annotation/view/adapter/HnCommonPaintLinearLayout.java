package com.hihonor.globalwrite.annotation.view.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.annotation.view.graffititool.FloatToolManager;
import com.hihonor.globalwrite.annotation.view.handwriting.HandWritingLayout;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import app.accessibility.PreferenceStore;

/**
 * 涂鸦布局 存放 滚动布局HnPaintScrollView 和手写布局HandWritingLayout
 */
public class HnCommonPaintLinearLayout extends LinearLayout {

    private final HandWritingLayout paintView;

    private FloatToolManager floatToolManager;

    private final HnPaintScrollView paintScrollView;

    public HnCommonPaintLinearLayout(Context context) {
        this(context, null);
    }

    public HnCommonPaintLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnCommonPaintLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because the container and scroll view below are looked up in
        // the inflated layout.
        LayoutInflater.from(context).inflate(2131493024, this);

        paintView = new HandWritingLayout<>(context, attrs);

        // 添加列表中的内容布局
        FrameLayout allView = (FrameLayout) findViewById(2131296732);
        // Full width and wrap-content height let the handwriting view grow with its content, so
        // the scroll view has something to scroll.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        allView.addView(paintView, params);

        boolean supportFinger = GlobalWriteApplication.getFingerSwipeEnabled();
        Log.i("HnCommonPaintLinearLayout", "Is support finger = " + supportFinger);
        paintView.setSupportFinger(supportFinger);

        paintScrollView = (HnPaintScrollView) findViewById(R.id.scrollView);
        // The scroll view is given both the handwriting view and its container.
        paintScrollView.setView(paintView);
        paintScrollView.setAllView(allView);
    }

    public void setFloatToolManager(FloatToolManager manager) {
        floatToolManager = manager;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, with the automatic switch enabled, the float tool returns home before the
        // children see the event. The event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && floatToolManager != null &&
            PreferenceStore.getInstance().getBooleanPref("ANNOTATION_NOTE_AUTOMATIC_SWITCH")) {
            floatToolManager.autoHoming(true, false);
        }
        return super.dispatchTouchEvent(ev);
    }

    public HwScrollView getPaintScrollView() {
        return paintScrollView;
    }

    public HandWritingLayout getPaintView() {
        return paintView;
    }
}

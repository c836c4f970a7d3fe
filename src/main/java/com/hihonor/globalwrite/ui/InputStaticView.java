package com.hihonor.globalwrite.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.bean.AccessibilityBean;

import app.accessibility.InputEventInjector;

import java.util.List;

/**
 * Transparent window laid over one editable field. It draws nothing; a touch on it goes to its
 * listener, which opens the ink layer for the field.
 */
public final class InputStaticView extends View {
    private TouchEventListener listener;

    private AccessibilityBean tagBean;

    private boolean working;

    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    /**
     * Receives every touch that lands on the static view.
     */
    public interface TouchEventListener {
        boolean onTouch(MotionEvent event);
    }

    public InputStaticView(Context context) {
        super(context);
        // InputInkImpl tells the views apart by id when it hides all but the touched one.
        setId(View.generateViewId());
        params.gravity = Gravity.TOP | Gravity.START;
        params.type = GlobalDataManager.getInstance().isActiveState()
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // Fingers keep operating the app below; only the stylus is taken.
        InputEventInjector.setHwFlags(params, false);
    }

    public void setListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public AccessibilityBean getTagBean() {
        return tagBean;
    }

    public void setTagBean(AccessibilityBean tagBean) {
        this.tagBean = tagBean;
    }

    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }

    public WindowManager.LayoutParams getParams() {
        return params;
    }

    /**
     * Places the window over the bean's field, shifted by the bean's y offset. Where another field
     * starts inside it further down, the window stops at that field's top, so each field keeps its
     * own window. Returns the covered screen rectangle; a bean without a rectangle gives an empty
     * one.
     */
    public RectF computeOffsetRect(AccessibilityBean bean, List<AccessibilityBean> beans) {
        RectF rect = new RectF();
        if (bean == null || bean.getRectF() == null) {
            params.width = 0;
            params.height = 0;
            return rect;
        }
        rect.set(bean.getRectF());
        rect.offset(0, bean.getOffsetY());
        if (beans != null) {
            for (AccessibilityBean other : beans) {
                if (other == null || other == bean || other.getRectF() == null) {
                    continue;
                }
                float otherTop = other.getRectF().top + other.getOffsetY();
                if (otherTop > rect.top && otherTop < rect.bottom
                        && other.getRectF().left < rect.right && other.getRectF().right > rect.left) {
                    rect.bottom = otherTop;
                }
            }
        }
        params.x = (int) rect.left;
        params.y = (int) rect.top;
        params.width = (int) rect.width();
        params.height = (int) rect.height();
        return rect;
    }

    /**
     * Drops the field and the listener before the window is removed.
     */
    public void reset() {
        listener = null;
        tagBean = null;
        working = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return listener != null && listener.onTouch(event);
    }
}

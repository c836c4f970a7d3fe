package com.hihonor.globalwrite.annotation.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.ui.palette.palette.ShaderView;

import app.accessibility.GlobalWriteLog;

/**
 * Drags the color picker popup and samples the color at the anchor point. Crossing a safe screen
 * bound closes the popups.
 */
final class FloatingWindowDragListener implements View.OnTouchListener {

    final CommonWritingViewImpl popup;

    final View anchorView;

    final ShaderView shaderView;


    int centerY;

    int downX;

    int downY;

    int offsetX;

    int offsetY;

    int touchOffsetX;

    int touchOffsetY;

    int centerX;

    FloatingWindowDragListener(CommonWritingViewImpl c, View anchor, ShaderView sv) {
        popup = c;
        anchorView = anchor;
        shaderView = sv;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouch(View v, MotionEvent event) {
        // Actions 0, 1 and 2 are down, up and move.
        switch (event.getAction()) {
            case 0:
                CommonWritingViewImpl.markColorPicked(popup);

                // The finger's offset from the anchor center keeps later sampling at the anchor
                // center. For example, center (500, 800) and a down at (520, 790) give an offset
                // of (20, -10).
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                centerX = location[0] + anchorView.getWidth() / 2;
                centerY = location[1] + anchorView.getHeight() / 2;
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                touchOffsetX = downX - centerX;
                touchOffsetY = downY - centerY;
                break;
            case 1:
                popup.dismissPopupWindows();
                break;
            case 2:
                int xTemp = (int) event.getRawX();
                int yTemp = (int) event.getRawY();
                int xMin = (int) event.getRawX();
                // Each bound is shifted by the touch offset so that it applies to the anchor
                // center and not to the raw finger.
                if (xMin < GlobalWriteUtils.getSafeXMinValue(popup.context) + touchOffsetX) {
                    popup.dismissPopupWindows();
                } else {
                    int xMax = (int) event.getRawX();
                    Context context = popup.context;
                    int safeXMax;
                    if (context == null) {
                        GlobalWriteLog.infoTagged("Utils", "get Safe X Max Value context is null");
                        // With no context the right bound is the touch offset alone.
                        safeXMax = 0;
                    } else {
                        safeXMax = DisplayUtils.getDisplayWidth(context)
                            - GlobalWriteUtils.getSafeXMinValue(context);
                    }
                    if (xMax > safeXMax + touchOffsetX) {
                        popup.dismissPopupWindows();
                    } else {
                        int rawY = (int) event.getRawY();
                        Context context2 = popup.context;
                        int safeYMin = 0;
                        if (context2 == null) {
                            GlobalWriteLog.infoTagged("Utils", "get Safe Y Min Value context is null");
                        } else {
                            safeYMin = context2.getResources().getDimensionPixelSize(2131165530)
                                + GlobalWriteUtils.getStatusBarHeight(context2);
                        }
                        // safeYMin already contains the status bar height.
                        if (rawY < (safeYMin + touchOffsetY)) {
                            popup.dismissPopupWindows();
                        } else {
                            // The popup moves by the total drift since the down event, not by
                            // per-move steps.
                            offsetX = xTemp - downX;
                            offsetY = yTemp - downY;
                            popup.colorPickerPopup.update(offsetX, offsetY, -1, -1, true);
                            shaderView.updateColorAt((int) event.getRawX() - touchOffsetX, (int) event.getRawY() - touchOffsetY);
                        }
                    }
                }
                break;
        }
        // Every event is consumed, including actions not handled above.
        return true;
    }
}

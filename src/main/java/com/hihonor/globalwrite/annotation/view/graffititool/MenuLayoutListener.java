package com.hihonor.globalwrite.annotation.view.graffititool;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;

import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

final class MenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FloatToolManager owner;
    final boolean mSmallMenu;
    final int intPref;
    final int intLocation;

    MenuLayoutListener(int intPref, int intLocation, FloatToolManager manager, boolean mSmallMenu) {
        this.owner = manager;
        this.mSmallMenu = mSmallMenu;
        this.intPref = intPref;
        this.intLocation = intLocation;
    }

    @Override
    public final void onGlobalLayout() {
        FloatToolManager manager = owner;
        if (GlobalWriteUtils.isStylusSupported()) {
            int[] notchSize = HwNotchSizeUtil.getNotchSize();
            // Positions are computed only once the root fills the parent's width or height, or the
            // width minus the notch size. Until then the listener stays registered.
            if (manager.rootView.getMeasuredWidth() == manager.parentView.getWidth()
                    || manager.rootView.getMeasuredHeight() == manager.parentView.getHeight() ||
                    manager.rootView.getMeasuredWidth() ==
                            manager.parentView.getWidth() - notchSize[1]) {
                // Removed before work is done, so the stylus layout runs once per registration.
                manager.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int visibility = manager.attachLayout.getVisibility();
                if (visibility == View.VISIBLE) {
                    FloatToolManager.adjustAttachLayout(manager, mSmallMenu);
                } else {
                    FloatToolManager.layoutMenuPositions(intPref, intLocation, manager, mSmallMenu);
                }
            }
        } else {
            // Without a stylus this runs on every global layout, because the listener is never
            // removed.
            FloatToolManager.adjustPhoneAttachLayout(manager);
        }
        manager.openLayout.setClipToOutline(true);
        manager.openLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public final void getOutline(View view, Outline outline) {
                // A square of side equal to the width, with a corner radius equal to the view
                // height.
                outline.setRoundRect(0, 0, view.getWidth(), view.getWidth(), view.getHeight());
            }
        });
    }
}

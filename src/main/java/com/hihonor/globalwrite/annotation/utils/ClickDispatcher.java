package com.hihonor.globalwrite.annotation.utils;

import android.view.View;

import com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl;
import com.hihonor.globalwrite.annotation.view.graffititool.AttachLayout;
import com.hihonor.globalwrite.annotation.view.graffititool.PhoneAttachLayout;
import com.hihonor.globalwrite.ui.palette.palette.PaletteContainer;

/**
 * Shared click listener whose action on the target is selected by kind.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * kind 0 forwards the click to the target view, kinds 1 to 3 call the matching static helper,
     * and any other value calls PaletteContainer.refreshTexts. target must have the type its kind
     * casts to.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                View targetView = (View) target;
                // A null target is ignored for kind 0.
                if (targetView != null) {
                    targetView.callOnClick();
                    return;
                }
                return;
            case 1:
                CommonWritingViewImpl.clearCanvas((CommonWritingViewImpl) target);
                return;
            case 2:
                AttachLayout.collapseMenu((AttachLayout) target);
                return;
            case 3:
                PhoneAttachLayout.collapseMenu((PhoneAttachLayout) target);
                return;
            default:
                PaletteContainer.refreshTexts((PaletteContainer) target);
                return;
        }
    }
}

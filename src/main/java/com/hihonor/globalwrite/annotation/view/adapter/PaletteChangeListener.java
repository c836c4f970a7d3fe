package com.hihonor.globalwrite.annotation.view.adapter;

import com.hihonor.globalwrite.ui.palette.ScaleLayout;
import com.hihonor.globalwrite.ui.palette.palette.AlphaSlider;

/**
 * Carries the popup controller for slider color changes and outside-touch events.
 */
public final class PaletteChangeListener implements AlphaSlider.ColorChangedListener, ScaleLayout.OutsideTouchListener {
    public final CommonWritingViewImpl popupController;

    public PaletteChangeListener(CommonWritingViewImpl popupController) {
        this.popupController = popupController;
    }
}

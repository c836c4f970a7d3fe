/*
 * Listener for recent-color taps. It keeps the popup and its five palette views from when it was
 * built. On each click it passes them, with the clicked color, to the static
 * CommonWritingViewImpl.syncColorViews, and it holds no other state.
 */
package com.hihonor.globalwrite.annotation.view.adapter;

import com.hihonor.globalwrite.ui.palette.palette.AlphaSlider;
import com.hihonor.globalwrite.ui.palette.palette.AlphaText;
import com.hihonor.globalwrite.ui.palette.palette.RGBContainer;
import com.hihonor.globalwrite.ui.palette.palette.RainbowPalette;
import com.hihonor.globalwrite.ui.palette.palette.RecentColorView;
import com.hihonor.globalwrite.ui.palette.palette.SquarePalette;

/**
 * Applies a tapped recent color to the palette views of the color popup.
 */
final class AdapterState implements RecentColorView.OnColorClickListener {
    final CommonWritingViewImpl popup;

    final SquarePalette squarePalette;

    final RainbowPalette rainbowPalette;

    final RGBContainer rgbContainer;

    final AlphaSlider alphaSlider;

    final AlphaText alphaText;

    AdapterState(CommonWritingViewImpl popup, SquarePalette squarePalette, RainbowPalette rainbowPalette,
                 RGBContainer rgbContainer, AlphaSlider alphaSlider, AlphaText alphaText) {
        this.popup = popup;
        this.squarePalette = squarePalette;
        this.rainbowPalette = rainbowPalette;
        this.rgbContainer = rgbContainer;
        this.alphaSlider = alphaSlider;
        this.alphaText = alphaText;
    }

    @Override
    public final void onColorClick(int color) {
        // The popup is passed as an argument because the helper is static. The listener only
        // forwards, so whatever the helper does to the views runs on the thread that delivers the
        // click.
        CommonWritingViewImpl.syncColorViews(popup, squarePalette, rainbowPalette, rgbContainer, alphaSlider,
                alphaText, color);
    }
}

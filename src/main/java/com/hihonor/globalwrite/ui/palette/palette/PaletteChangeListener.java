package com.hihonor.globalwrite.ui.palette.palette;

/**
 * One instance per control. index selects which channel its changes drive.
 */
public final class PaletteChangeListener implements AlphaSlider.AlphaChangedListener, AutoFocusText.ValueChangeListener,
        RGBPalette.OnRgbChangeListener {
    public final int index;
    public final PaletteContainer container;

    public PaletteChangeListener(PaletteContainer aController, int aIndex) {
        this.index = aIndex;
        this.container = aController;
    }

    @Override
    public final void onAlphaChanged(int aAlpha) {
        PaletteContainer.focusTextAt(container, aAlpha);
    }

    @Override
    public final void onChannelChanged(int aValue) {
        PaletteContainer controller = this.container;
        // 1 is alpha, 2 red, 3 green and 4 blue. Any other index passes the whole color value.
        switch (this.index) {
            case 1:
                PaletteContainer.syncAlpha(controller, aValue);
                return;
            case 2:
                PaletteContainer.updateRed(controller, aValue);
                return;
            case 3:
                PaletteContainer.updateGreen(controller, aValue);
                return;
            case 4:
                PaletteContainer.updateBlue(controller, aValue);
                return;
            default:
                PaletteContainer.updateColor(controller, aValue);
                return;
        }
    }
}

package com.hihonor.globalwrite.annotation.view.adapter;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.hihonor.globalwrite.ui.palette.palette.RGBContainer;
import com.hihonor.globalwrite.ui.palette.palette.RainbowPalette;
import com.hihonor.globalwrite.ui.palette.palette.SquarePalette;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabListener;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * Switches between the square, rainbow and RGB palettes as sub tabs are selected, keeping one of
 * them visible.
 */
final class PaletteSubTabListener implements HwSubTabListener {
    final CommonWritingViewImpl popup;

    final RGBContainer rgbContainer;

    final RainbowPalette rainbowPalette;

    final SquarePalette squarePalette;


    PaletteSubTabListener(CommonWritingViewImpl popup, SquarePalette squarePalette,
                          RainbowPalette rainbowPalette, RGBContainer rgbContainer) {
        this.popup = popup;
        this.squarePalette = squarePalette;
        this.rainbowPalette = rainbowPalette;
        this.rgbContainer = rgbContainer;
    }

    @Override
    public final void onSubTabReselected(HwSubTab subTab, FragmentTransaction transaction) {
    }

    @Override
    public final void onSubTabSelected(HwSubTab subTab, FragmentTransaction transaction) {
        if(subTab == null) {return;}
        int tabPostion = subTab.getPosition();
        CommonWritingViewImpl popup = this.popup;
        HwSubTabWidget tabWidget = popup.subTabWidget;
        // If the widget's selection differs from the tapped position, only the widget is brought
        // in line and the panels stay as they are. Without a widget the panels switch directly.
        if (tabWidget != null && tabWidget.getSelectedSubTabPostion() != tabPostion) {
            tabWidget.setSubTabSelected(tabPostion);
        } else {
            RGBContainer rgbContainer = this.rgbContainer;
            RainbowPalette rainbowPalette = this.rainbowPalette;
            SquarePalette squarePalette = this.squarePalette;
            // Positions 0, 1 and 2 map to square, rainbow and RGB. Any other position changes
            // nothing. The chosen panel is refreshed before it is shown.
            if (tabPostion != 0) {
                if (tabPostion != 1) {
                    if (tabPostion == 2) {
                        squarePalette.setVisibility(View.GONE);
                        rainbowPalette.setVisibility(View.GONE);
                        rgbContainer.refreshViews();
                        rgbContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    squarePalette.setVisibility(View.GONE);
                    rainbowPalette.refresh();
                    rainbowPalette.setVisibility(View.VISIBLE);
                    rgbContainer.setVisibility(View.GONE);
                }
            } else {
                squarePalette.refresh();
                squarePalette.setVisibility(View.VISIBLE);
                rainbowPalette.setVisibility(View.GONE);
                rgbContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onSubTabUnselected(HwSubTab subTab, FragmentTransaction transaction) {
    }
}

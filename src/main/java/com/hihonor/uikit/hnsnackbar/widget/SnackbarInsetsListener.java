/*
 * Each time window insets are applied, the system-bar insets are stored on the bar as offsets and
 * its margins are recomputed; the insets are returned unchanged rather than consumed.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the bar clear of the system bars: their insets become the bar's margin offsets.
 */
class SnackbarInsetsListener implements OnApplyWindowInsetsListener {
    final BaseTransientBottomBar bar;

    SnackbarInsetsListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only the bottom, left and right insets are used; the top inset is ignored.
        bar.defaultBottomOffset = systemBars.bottom;
        bar.leftMarginOffset = systemBars.left;
        bar.rightMarginOffset = systemBars.right;
        bar.updateMargins();
        return insets;
    }
}

package com.hihonor.globalwrite.ui.palette;

import android.util.Log;

import com.hihonor.globalwrite.business.GlobalDataManager;

/**
 * Posted to mainHandler by clear(). With a write IME its ink is cleared; without one the menu is
 * dismissed.
 */
public final class ClearRunnable implements Runnable {
    @Override
    public final void run() {
        int defaultValue = InputInkViewOversea.DEFAULT_VALUE;

        boolean barState = GlobalDataManager.getInstance().getWriteIme() != null;

        if (barState) {
            GlobalDataManager.getInstance().getWriteIme().clearInk();
        } else {
            Log.e("InputInkViewOversea", "clear() writeIme is null, hiding oversea ink view");
            GlobalDataManager.getInstance().dismissMenu();
        }
    }
}

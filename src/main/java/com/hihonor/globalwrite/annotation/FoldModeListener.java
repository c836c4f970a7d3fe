package com.hihonor.globalwrite.annotation;

import android.app.Activity;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

/**
 * Fold mode listener
 *
 */
public final class FoldModeListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    public final int mode;
    public final Activity activity;

    public FoldModeListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onScreenDisplayModeChange(int i) {
        // Mode 0 requires a GuideDialogActivity and any other mode a GuideScrollDialogActivity. A
        // mismatch throws ClassCastException when the callback fires.
        switch (this.mode) {
            case 0:
                GuideDialogActivity.handleDisplayModeChange((GuideDialogActivity) this.activity, i);
                break;
            default:
                GuideScrollDialogActivity.handleDisplayModeChange(
                        (GuideScrollDialogActivity) this.activity, i);
        }
    }
}

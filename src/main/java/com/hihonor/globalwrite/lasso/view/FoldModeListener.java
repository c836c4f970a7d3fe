package com.hihonor.globalwrite.lasso.view;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

/**
 * Forwards fold display mode changes to the activity. It is held as one field so the same instance
 * is registered and unregistered.
 */
public final class FoldModeListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {

    public final GuideLassoDialogActivity activity;

    public FoldModeListener(GuideLassoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScreenDisplayModeChange(int displayMode) {
        GuideLassoDialogActivity.onFoldModeChanged(activity, displayMode);
    }
}

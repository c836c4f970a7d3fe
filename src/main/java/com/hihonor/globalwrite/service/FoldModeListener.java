package com.hihonor.globalwrite.service;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

/**
 * Listener of fold mode.
 */
public final class FoldModeListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    /**
     * The service whose static handler receives the mode changes.
     */
    public final WriteAccessibilityService service;

    public FoldModeListener(WriteAccessibilityService service) {
        this.service = service;
    }

    @Override
    public final void onScreenDisplayModeChange(int displayMode) {
        // Passes the new mode, together with the stored service, to the service's static handler.
        WriteAccessibilityService.onFoldDisplayModeChanged(service, displayMode);
    }
}

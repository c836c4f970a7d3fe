package com.hihonor.globalwrite.lasso.view;

import com.hihonor.uikit.hnbubble.widget.HnBubblePop;

import app.accessibility.GlobalWriteLog;

final class LassoBubbleDismissListener implements HnBubblePop.OnBubbleDismissListener {

    final LassoView lassoView;

    LassoBubbleDismissListener(LassoView lassoView) {
        this.lassoView = lassoView;
    }
    
    /**
     * Refreshes the lasso each time the long-press guide bubble is dismissed.
     */
    @Override
    public final void onDismissed() {
        GlobalWriteLog.infoTagged("Lasso-View", "showLongPressGuide onDismissed.");
        this.lassoView.refreshLasso();
    }
}

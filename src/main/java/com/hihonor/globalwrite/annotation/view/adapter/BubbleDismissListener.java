package com.hihonor.globalwrite.annotation.view.adapter;

import com.hihonor.uikit.hnbubble.widget.HnBubblePop;

import app.accessibility.GlobalWriteLog;

final class BubbleDismissListener implements HnBubblePop.OnBubbleDismissListener {


    final AnnotationMenuView menuView;

    BubbleDismissListener(AnnotationMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onDismissed() {
        GlobalWriteLog.infoTagged("AnnotationMenuView ", "initTimerShowSaveTips: onDismissed.");
        AnnotationMenuView view = menuView;
        // 0 is View.VISIBLE. A hidden menu drops its save tips, while a visible one restarts the
        // tips timer.
        if (view.getVisibility() != 0) {
            view.removeShowSaveTips();
            view.saveBubblePop = null;
        } else {
            view.initTimerShowSaveTips();
        }
    }
}

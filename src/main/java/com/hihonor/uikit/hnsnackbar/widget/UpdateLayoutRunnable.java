package com.hihonor.uikit.hnsnackbar.widget;

/**
 * Re-applies the bar's margins from the handler's queue.
 */
class UpdateLayoutRunnable implements Runnable {
    final BaseTransientBottomBar bar;

    UpdateLayoutRunnable(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.updateMargins();
    }
}

package com.hihonor.uikit.hnsnackbar.widget;

import android.content.res.Configuration;

class SnackBarContentCallback implements HnSnackBarContentLayout.Callback {
    final BaseTransientBottomBar bar;
    SnackBarContentCallback(BaseTransientBottomBar bar)
    {this.bar = bar;}
    @Override
    public void onTouch() {
        // Pausing on touch and restoring on release keeps the timeout from dismissing the bar
        // while it is held.
        SnackBarManager.getInstance().pauseTimeout(bar.managerCallback);
    }
    @Override
    public void onReleaseTouch() {
        SnackBarManager.getInstance().restoreTimeout(bar.managerCallback) ;
    }
    @Override
    public void onSwipe(float velocity) {
        // Passes the horizontal velocity in pixels per second on to the bar's swipe-out animation.
        bar.animateSwipeOut(velocity);
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        // No action needed.
    }
}

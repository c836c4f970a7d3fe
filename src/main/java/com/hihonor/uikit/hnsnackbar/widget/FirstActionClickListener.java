package com.hihonor.uikit.hnsnackbar.widget;

import android.view.View;

/**
 * Runs the caller's listener of the first action, then dismisses the bar.
 */
class FirstActionClickListener implements View.OnClickListener {
    final HnSnackBar snackBar;

    final View.OnClickListener listener;

    FirstActionClickListener(HnSnackBar snackBar, View.OnClickListener listener) {
        this.snackBar = snackBar;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
        snackBar.dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION);
    }
}

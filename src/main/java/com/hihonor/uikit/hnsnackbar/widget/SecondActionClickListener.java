package com.hihonor.uikit.hnsnackbar.widget;

import android.view.View;

/**
 * Runs the caller's listener of the second action, then dismisses the bar.
 */
class SecondActionClickListener implements View.OnClickListener {
    final HnSnackBar snackBar;

    final View.OnClickListener listener;

    SecondActionClickListener(HnSnackBar snackBar, View.OnClickListener listener) {
        this.snackBar = snackBar;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
        snackBar.dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION);
    }
}

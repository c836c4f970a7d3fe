package com.hihonor.uikit.hnsnackbar.widget;

/**
 * Passes the manager's show and dismiss requests to the bar through the main-thread handler.
 */
class SnackbarManagerCallback implements SnackBarManager.Callback {
    final BaseTransientBottomBar bar;

    SnackbarManagerCallback(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void show() {
        BaseTransientBottomBar.handler.sendMessage(
                BaseTransientBottomBar.handler.obtainMessage(BarMessageCallback.MSG_SHOW, bar));
    }

    @Override
    public void dismiss(int event) {
        BaseTransientBottomBar.handler.sendMessage(
                BaseTransientBottomBar.handler.obtainMessage(BarMessageCallback.MSG_DISMISS, event, 0, bar));
    }
}

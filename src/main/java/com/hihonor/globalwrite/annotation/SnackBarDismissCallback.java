package com.hihonor.globalwrite.annotation;

import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;

final class SnackBarDismissCallback extends HnSnackBar.Callback {
    public SnackBarDismissCallback() {
    }

    @Override
    public final void onDismissed(HnSnackBar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        if (SaveHelper.callback != null) {
            SaveHelper.callback.onSnackBarDismissed();
        }
    }
}

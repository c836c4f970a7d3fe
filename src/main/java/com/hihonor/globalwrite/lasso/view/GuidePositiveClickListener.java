package com.hihonor.globalwrite.lasso.view;

import android.content.DialogInterface;

/**
 * Forwards the guide dialog's positive button to the activity. The button index is ignored.
 */
public final class GuidePositiveClickListener implements DialogInterface.OnClickListener {

    public final GuideLassoDialogActivity activity;

    public GuidePositiveClickListener(GuideLassoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        GuideLassoDialogActivity.onPositiveButtonClicked(activity, dialog);
    }

}

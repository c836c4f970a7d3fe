package com.hihonor.globalwrite.annotation;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog click listener
 *
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final Activity activity;

    public DialogClickListener(Activity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Which 0 requires a GuideDialogActivity and any other value a GuideScrollDialogActivity.
        // A mismatch throws ClassCastException on click.
        switch (this.which) {
            case 0:
                GuideDialogActivity.dismissAndNext((GuideDialogActivity) this.activity, dialogInterface);
                break;
            default:
                GuideScrollDialogActivity.dismissAndNext((GuideScrollDialogActivity) this.activity, dialogInterface);
        }
    }

}

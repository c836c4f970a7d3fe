// Stand-in for the device framework's themed progress dialog (not served by any registry): the
// platform progress dialog with the given theme.
package com.hihonor.android.app;

import android.app.ProgressDialog;
import android.content.Context;

public class HwProgressDialog extends ProgressDialog {
    public HwProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}

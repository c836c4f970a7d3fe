// Stand-in for the device framework's toast extension (not served by any registry): the toast's
// own window LayoutParams.
package com.hihonor.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public final class ToastEx {
    private ToastEx() {
    }

    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast == null ? null : toast.getWindowParams();
    }
}

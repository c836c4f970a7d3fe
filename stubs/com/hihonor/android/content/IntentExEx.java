// Stand-in for the device framework's intent extension (not served by any registry): the
// framework's own intent flags have no counterpart on this platform, so the intent is left as is.
package com.hihonor.android.content;

import android.content.Intent;

public final class IntentExEx {
    private IntentExEx() {
    }

    public static void addHwFlags(Intent intent, int flags) {
    }
}

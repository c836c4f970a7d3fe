// Stand-in for the device framework's activity notifier callback (not served by any registry):
// registered through ActivityManagerEx under a reason and called with the event's extras.
package com.hihonor.android.app;

import android.os.Bundle;

public abstract class IHwActivityNotifierEx {
    public void call(Bundle extras) {
    }
}

/*
 * Decodes the two message codes queued for a bar: the message's obj is the bar itself and, for a
 * dismiss, arg1 carries the dismiss event.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the show and dismiss messages of the bars on the main thread.
 */
class BarMessageCallback implements Handler.Callback {
    static final int MSG_SHOW = 0;

    static final int MSG_DISMISS = 1;

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_SHOW:
                ((BaseTransientBottomBar) message.obj).prepareToShow();
                return true;
            case MSG_DISMISS:
                ((BaseTransientBottomBar) message.obj).dismissView(message.arg1);
                return true;
            default:
                // Returning false lets the handler's own handling run for any other code.
                return false;
        }
    }
}

package com.hihonor.globalwrite.annotation.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 引导页Handler
 *
 */

public final class GuideHandler extends Handler {
    /**
     * Held weakly so a pending delayed message does not keep the callback alive. Messages arriving
     * after it is collected are dropped.
     */
    private final WeakReference<GuideCallback> callbackRef;
    private boolean autoPlay = true;

    public GuideHandler(GuideCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (callbackRef.get() == null) {
            return;
        }
        int index = 0;
        // 10 reports a started animation and 20 an ended one. 15 and 30 are the follow-ups sent
        // 500 ms after an end.
        switch (msg.what) {
            case 10:
                index = msg.arg1;
                callbackRef.get().onPageAdvance(index);
                break;
            case 20:
                index = msg.arg1;
                callbackRef.get().onAnimationFinished();
                // 延迟进行页面切换
                Message newMessage = GuideHandler.this.obtainMessage();
                // autoPlay picks the follow-up: 30 leads to onPageReset, 15 to onDelayedAdvance.
                if (autoPlay) {
                    newMessage.what = 30;
                } else {
                    newMessage.what = 15;
                }
                newMessage.arg1 = index;
                // Clears every pending message first, so only the newest follow-up survives and
                // rapid end events collapse into one.
                removeCallbacksAndMessages(null);
                sendMessageDelayed(newMessage, 500L);
                break;
            case 15:
                index = msg.arg1;
                callbackRef.get().onDelayedAdvance(index);
                break;
            case 30:
                index = msg.arg1;
                callbackRef.get().onPageReset(index);
                break;
            default:
                break;
        }
    }
}

/*
 * A lazily created singleton tracks two records, current and next, each holding a weak reference
 * to a bar's callback plus its duration and paused flag. Calls from bars take the lock, match
 * records by callback identity, and ask bars to show or dismiss through the callback. A show while
 * another bar is current first dismisses that bar with the consecutive event; the queued record is
 * promoted only when onDismissed reports the old bar gone. The timeout starts in onShown rather
 * than in show, and arrives as a main-looper message whose obj is the record.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Keeps one snackbar on screen at a time: the current one, plus at most one waiting to show next.
 * The current one is dismissed when its duration runs out.
 */
class SnackBarManager {
    /**
     * Messages carry their record as obj, so removeCallbacksAndMessages(record) cancels one bar's
     * timeout without touching any other.
     */
    private static final int MSG_TIMEOUT = 0;

    private static final int SHORT_DURATION_MS = 1500;

    private static final int LONG_DURATION_MS = 2750;

    private static SnackBarManager snackBarManager;

    /**
     * All reads and writes of the two records happen while holding this lock; the methods ending
     * in Locked expect the caller to hold it already.
     */
    private final Object lock = new Object();

    /**
     * Timeouts are delivered on the main looper, whatever thread called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_TIMEOUT) {
                handleTimeout((SnackBarRecord) message.obj);
                return true;
            }
            return false;
        }
    });

    private SnackBarRecord currentSnackBar;

    private SnackBarRecord nextSnackBar;

    /**
     * Show and dismiss requests from the manager to a bar.
     */
    interface Callback {
        void show();

        void dismiss(int event);
    }

    private static class SnackBarRecord {
        /**
         * Weak, so a bar with no other references can be collected; a cleared reference is treated
         * as a bar that is gone.
         */
        final WeakReference<Callback> callback;

        /**
         * Either a positive count of milliseconds or one of the bar's length constants;
         * scheduleTimeoutLocked maps it to a delay.
         */
        int duration;

        boolean paused;

        SnackBarRecord(int duration, Callback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean isSnackBar(Callback candidate) {
            // A null candidate never matches, so a null callback is neither current nor next.
            return candidate != null && callback.get() == candidate;
        }
    }

    private SnackBarManager() {
    }

    static SnackBarManager getInstance() {
        if (snackBarManager == null) {
            snackBarManager = new SnackBarManager();
        }
        return snackBarManager;
    }

    /**
     * Shows the bar now, or after the current one when another is showing. Showing the current
     * bar again only updates its duration and restarts the timeout.
     */
    void show(int duration, Callback callback) {
        synchronized (lock) {
            if (isCurrentSnackBarLocked(callback)) {
                currentSnackBar.duration = duration;
                handler.removeCallbacksAndMessages(currentSnackBar);
                scheduleTimeoutLocked(currentSnackBar);
                return;
            } else if (isNextSnackBarLocked(callback)) {
                // A queued bar that asks again keeps its place and only takes the new duration.
                nextSnackBar.duration = duration;
            } else {
                // Any other bar replaces whatever was queued; the replaced record is dropped
                // without a dismiss call.
                nextSnackBar = new SnackBarRecord(duration, callback);
            }

            // The cancel returns false when the current bar's reference was cleared; then current
            // is cleared and the queued bar shows at once.
            if (currentSnackBar != null
                    && cancelSnackBarLocked(currentSnackBar,
                            BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_CONSECUTIVE)) {
                // The current bar is leaving; the next one shows once it is gone.
                return;
            }
            currentSnackBar = null;
            showNextSnackBarLocked();
        }
    }

    /**
     * Only forwards the request to the bar; a callback that is neither current nor next is
     * ignored.
     */
    void dismiss(Callback callback, int event) {
        synchronized (lock) {
            if (isCurrentSnackBarLocked(callback)) {
                cancelSnackBarLocked(currentSnackBar, event);
            } else if (isNextSnackBarLocked(callback)) {
                cancelSnackBarLocked(nextSnackBar, event);
            }
        }
    }

    /**
     * The bar has been removed; the next one, if any, shows now.
     */
    void onDismissed(Callback callback) {
        synchronized (lock) {
            if (isCurrentSnackBarLocked(callback)) {
                // Only the current bar's report counts; a report from any other bar changes
                // nothing.
                currentSnackBar = null;
                if (nextSnackBar != null) {
                    showNextSnackBarLocked();
                }
            }
        }
    }

    /**
     * The bar is on screen; its timeout starts now.
     */
    void onShown(Callback callback) {
        synchronized (lock) {
            if (isCurrentSnackBarLocked(callback)) {
                scheduleTimeoutLocked(currentSnackBar);
            }
        }
    }

    void pauseTimeout(Callback callback) {
        synchronized (lock) {
            // The paused flag makes repeated pauses harmless: two pauses followed by one restore
            // reschedule the timeout once.
            if (isCurrentSnackBarLocked(callback) && !currentSnackBar.paused) {
                currentSnackBar.paused = true;
                handler.removeCallbacksAndMessages(currentSnackBar);
            }
        }
    }

    void restoreTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrentSnackBarLocked(callback) && currentSnackBar.paused) {
                currentSnackBar.paused = false;
                // Restarting after a pause schedules the full duration again, not the time that
                // was left.
                scheduleTimeoutLocked(currentSnackBar);
            }
        }
    }

    boolean isCurrent(Callback callback) {
        synchronized (lock) {
            return isCurrentSnackBarLocked(callback);
        }
    }

    boolean isCurrentOrQueued(Callback callback) {
        synchronized (lock) {
            return isCurrentSnackBarLocked(callback) || isNextSnackBarLocked(callback);
        }
    }

    private void showNextSnackBarLocked() {
        if (nextSnackBar != null) {
            // The record is promoted before its reference is read, so a cleared reference leaves
            // both records empty.
            currentSnackBar = nextSnackBar;
            nextSnackBar = null;
            Callback callback = currentSnackBar.callback.get();
            if (callback != null) {
                callback.show();
            } else {
                // The bar is gone; drop it.
                currentSnackBar = null;
            }
        }
    }

    private boolean cancelSnackBarLocked(SnackBarRecord record, int event) {
        // Returns whether the bar could be asked; false means its reference was cleared and
        // nothing was sent.
        Callback callback = record.callback.get();
        if (callback != null) {
            // The timeout must not fire for a bar that is already being dismissed.
            handler.removeCallbacksAndMessages(record);
            callback.dismiss(event);
            return true;
        }
        return false;
    }

    private boolean isCurrentSnackBarLocked(Callback callback) {
        return currentSnackBar != null && currentSnackBar.isSnackBar(callback);
    }

    private boolean isNextSnackBarLocked(Callback callback) {
        return nextSnackBar != null && nextSnackBar.isSnackBar(callback);
    }

    private void scheduleTimeoutLocked(SnackBarRecord record) {
        if (record.duration == BaseTransientBottomBar.LENGTH_INDEFINITE) {
            // Indefinite bars stay until they are dismissed.
            return;
        }
        // A positive duration is taken as milliseconds, for example 4000 waits 4000 ms; otherwise
        // LENGTH_SHORT gives 1500 ms and any other value 2750 ms.
        int durationMs = LONG_DURATION_MS;
        if (record.duration > 0) {
            durationMs = record.duration;
        } else if (record.duration == BaseTransientBottomBar.LENGTH_SHORT) {
            durationMs = SHORT_DURATION_MS;
        }
        // Any earlier timeout of this record is removed first, so at most one is pending.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), durationMs);
    }

    private void handleTimeout(SnackBarRecord record) {
        synchronized (lock) {
            // The record may have been replaced or dropped since the message was sent; a record
            // that is neither current nor next is ignored.
            if (currentSnackBar == record || nextSnackBar == record) {
                cancelSnackBarLocked(record, BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT);
            }
        }
    }
}

package com.hihonor.globalwrite.annotation.view.handwriting;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HandwritingExecutor {
    private static HandwritingExecutor instance;
    private ThreadPoolExecutor executor;

    static {
        HandwritingExecutor handwritingExecutor = new HandwritingExecutor();
        // Core and maximum are both four and the queue is unbounded, so extra tasks wait instead
        // of being rejected, and the one-hour keep-alive never applies.
        handwritingExecutor.executor = new ThreadPoolExecutor(4, 4, 1L, TimeUnit.HOURS, new LinkedBlockingQueue(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        instance = handwritingExecutor;
    }

    public static HandwritingExecutor getInstance() {
        return instance;
    }

    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Drops only tasks still queued, not ones already running, then empties the caller's queue
     * too.
     */
    public void removeRunnableInfo(LinkedBlockingQueue<Runnable> linkedBlockingQueue) {
        if (linkedBlockingQueue != null) {
            if (!linkedBlockingQueue.isEmpty()) {
                executor.getQueue().removeAll(linkedBlockingQueue);
                linkedBlockingQueue.clear();
            }
        }
    }
}

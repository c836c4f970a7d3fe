package com.hihonor.globalwrite.business;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * thread
 */
public final class TaskExecutor {
    /**
     * Scales with CPU count, e.g. 8 processors give 4 core and 16 max threads. A single processor
     * gives 0 core threads.
     */
    private static final int corePoolSize = Runtime.getRuntime().availableProcessors() / 2;
    private static final int maxPoolSize = Runtime.getRuntime().availableProcessors() * 2;
    /**
     * Bounded and static, so the same queue is reused when the pool is recreated. Threads beyond
     * the core count start only once the queue is full.
     */
    private static final ArrayBlockingQueue<Runnable> workQueue =
            new ArrayBlockingQueue<Runnable>(1024);
    private static ThreadPoolExecutor executor;

    /**
     * constructor
     */
    private TaskExecutor() {

    }

    /**
     * remove a task
     *
     * @param runnable runnable
     */
    public synchronized static void remove(Runnable runnable) {
        // Only a task still waiting in the queue is removed. A task already running keeps running.
        if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
            return;
        }
        executor.getQueue().remove(runnable);
    }

    /**
     * add a task
     *
     * @param runnable runnable
     */
    public static synchronized void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // A shut-down pool is replaced on the next submit. Idle threads, core ones included, end
        // after 20 seconds.
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 20, TimeUnit.SECONDS, workQueue,
                    new LoggingDiscardOldestPolicy());
            executor.allowCoreThreadTimeOut(true);
        }
        executor.execute(runnable);
    }

    /**
     * get executor
     *
     * @return executor
     */
    public static synchronized ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * When the queue is full, the oldest waiting task is dropped so the new one can run, and the
     * drop is logged.
     */
    private static final class LoggingDiscardOldestPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
            Log.w("HonorGlobalWrite ", "rejectedExecution old runnable");
        }
    }
}

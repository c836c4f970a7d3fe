package com.hihonor.globalwrite.annotation.view.handwriting;

import android.util.Log;

import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * NotePadThreadPool.
 */
public final class NotePadThreadPool {
    private static final Object LOCK = new Object();
    // 线程池核心线程数
    private static final int POOL_SIZE = 2 * Runtime.getRuntime().availableProcessors() + 1;
    /**
     * Created when the class loads. getInstance only builds a new pool if this field is null.
     */
    private static volatile NotePadThreadPool INSTANCE = new NotePadThreadPool();
    private final ScheduledExecutorService executor;

    private NotePadThreadPool() {
        executor = Executors.newScheduledThreadPool(POOL_SIZE);
    }

    /**
     * getInstance.
     *
     * @return NotePadThreadPool.
     */
    public static NotePadThreadPool getInstance() {
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new NotePadThreadPool();
            }
            return INSTANCE;
        }
    }

    /**
     * execute task.
     *
     * @param runnable runnable.
     */
    public void execute(Runnable runnable) {
        if (INSTANCE != null) {
            Log.i("NotePadThreadPool", "ThreadInfo = " + INSTANCE.executor);
        }
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    /**
     * submit task.
     *
     * @param task SaveStrokesTask.
     * @return Optional.
     */
    public Optional submit(SaveStrokesTask task) {
        if (executor != null) {
            // The Future resolves to the Boolean returned by SaveStrokesTask.call.
            return Optional.of(executor.submit(task));
        }
        return Optional.empty();
    }
}

package com.hihonor.globalwrite.annotation.view.handwriting;

import app.accessibility.GlobalWriteLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ReDrawThreadPool.
 */
public final class ReDrawThreadPool {
    private static final String TAG = "ReDrawThreadPool";
    // 线程池核心线程数
    private static final int ANR_POOL_MASK = 4;
    // 最多缓存的线程数量
    private static final int QUEUE_MASK = 4;
    // CPU 核心数
    private static final int CORE_MASK = Runtime.getRuntime().availableProcessors();

    // 线程池最大线程数
    private static final int POOL_SIZE = 2 * CORE_MASK + 1;

    private static ReDrawThreadPool instance;

    static {
        instance = new ReDrawThreadPool();
    }

    // 缓存线程的消息队列
    private LinkedBlockingQueue<Runnable> queue;
    // 对外执行的线程池
    private ThreadPoolExecutor executor;

    private ReDrawThreadPool() {
        this.queue = new LinkedBlockingQueue<Runnable>();

        // This dispatcher keeps one pool thread for the life of the pool. It blocks on the
        // unbounded queue and hands each task to the executor.
        final Runnable defQueue = new Runnable() {
            /**
             * When an object implementing interface {@code Runnable} is used
             * to create a thread, starting the thread causes the object's
             * {@code run} method to be called in that separately executing
             * thread.
             * <p>
             * The general contract of the method {@code run} is that it may
             * take any action whatsoever.
             *
             * @see Thread#run()
             */
            @Override
            public void run() {
                // 循环取出
                while (true) {
                    // 从队列中取出
                    Runnable runnable = null;
                    try {
                        runnable = queue.take();
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop goes on waiting.
                        GlobalWriteLog.errorTagged(TAG, "The runnable is interrupted when take from queue.");
                    }
                    // 构成循环
                    if (null != runnable) {
                        executor.execute(runnable);
                    }
                }
            }
        };

        // 被线程池拒绝的线程
        final RejectedExecutionHandler policy = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                enqueue(runnable);
            }
        };

        // Pool settings: 4 core threads, a 4-slot hand-off queue, and extra threads that end after
        // 15 s idle. ThreadPoolExecutor needs the maximum (2 × cores + 1) to be at least 4, which
        // holds from two processors up.
        this.executor = new ThreadPoolExecutor(ANR_POOL_MASK, POOL_SIZE, 15, TimeUnit.SECONDS,
          new ArrayBlockingQueue<Runnable>(QUEUE_MASK), policy);

        // 在构造函数中就启动循环
        this.executor.execute(defQueue);
    }

    public static ReDrawThreadPool getInstance() {
        return instance;
    }

    /**
     * 调用此方法向队列中投线程.
     *
     * @param runnable : 放入队列中的任务
     */
    public void enqueue(Runnable runnable) {

        if (null != runnable) {
            try {
                queue.put(runnable);
            } catch (InterruptedException e) {
                GlobalWriteLog.errorTagged(TAG, "The runnable is interrupted when put to queue.");
            }
        }
    }

    /**
     * 外部清空缓存.
     */
    public void clear() {
        // Only tasks still waiting here are dropped. Tasks already handed to the executor still
        // run.
        queue.clear();
    }

}

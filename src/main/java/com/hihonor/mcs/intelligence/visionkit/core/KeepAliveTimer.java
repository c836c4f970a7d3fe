package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keep Alive Timer
 *
 */
public class KeepAliveTimer {
    /**
     * data type TimeUpListener
     */
    interface TimeUpListener {
        /**
         * on finish
         */
        void onFinish();
    }
    private static final int SECOND_UNIT = 1000;

    private static final long KEEP_ALIVE_TIME = 60L;

    private static final int CORE_POOL_SIZE = 1;

    private static final int MAX_XI_MUM_POOL_SIZE = 1;

    private static final int WORK_QUEUE_CAPACITY = 64;

    private static final String TAG = "KeepAliveTimer";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One executor is shared by all timers and created lazily. It is volatile so the
     * double-checked creation below publishes it safely.
     */
    static volatile ThreadPoolExecutor executorService;

    private final TimeUpListener timeUpListener;

    private CountDownTimer countDownTimer;

    private long keepAliveTime;

    /**
     * keepAliveTime is given in seconds here and stored in milliseconds, so 60 is stored as 60000.
     */
    KeepAliveTimer(TimeUpListener timeUpListener, long keepAliveTime) {
        this.timeUpListener = timeUpListener;
        this.keepAliveTime = keepAliveTime * SECOND_UNIT;
        initThreadPool();
    }

    long getKeepAliveTime() {
        return keepAliveTime;
    }

    /**
     * Unlike the constructor, this takes milliseconds and does no conversion. The new value
     * applies from the next reset.
     */
    void setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    /**
     * 重置计时器
     */
    void reset() {
        // Both commands are posted to the main looper in this order, so the old timer is cancelled
        // before the new one starts. All timer state is touched only on the main thread.
        cancel();
        handler.post(new KeepAliveCommand(0, this));
    }

    /**
     * 取消计时器
     */
    void cancel() {
        handler.post(new KeepAliveCommand(1, this));
    }

    private void resetTimer() {
        countDownTimer = createTimer(timeUpListener, keepAliveTime);
        countDownTimer.start();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private CountDownTimer createTimer(TimeUpListener listener, long milliSeconds) {
        // Using the full duration as the tick interval means only onFinish matters.
        return new CountDownTimer(milliSeconds, milliSeconds) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    // The listener runs on the single worker thread, off the main thread. Beyond
                    // 64 queued tasks, submissions are rejected and only logged.
                    executorService.submit(new KeepAliveCommand(2, listener));
                } catch (RejectedExecutionException e) {
                    VisionLog.error(TAG, "reject execution exception");
                }
            }
        };
    }

    private void initThreadPool() {
        if (executorService != null) {
            return;
        }
        synchronized (KeepAliveTimer.class) {
            if (executorService == null) {
                executorService = new ThreadPoolExecutor(
                        CORE_POOL_SIZE, MAX_XI_MUM_POOL_SIZE,
                        KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<>(WORK_QUEUE_CAPACITY));
                // The lone worker thread exits after 60 idle seconds, so an idle process keeps no
                // thread.
                executorService.allowCoreThreadTimeOut(true);
            }
        }
    }

    public static void runReset(KeepAliveTimer keepAliveTimer) {
        keepAliveTimer.resetTimer();
    }

    public static void runCancel(KeepAliveTimer keepAliveTimer) {
        keepAliveTimer.cancelTimer();
    }
}

package com.hihonor.globalwrite.annotation.view.handwriting.bitmaps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.hihonor.globalwrite.annotation.view.handwriting.ReDrawThreadPool;

import brush.GraffitiContext;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * ReDraw task of given size bitmap set
 *
 */
final class ReDrawTask extends Thread {
    /**
     * Thread counts per level; the static arrays are sized for the largest count so any level
     * fits.
     */
    private static final int[] THREAD_COUNTS = {2, 4, 8, 16};

    private static final ArrayList<Integer>[] taskLists;
    private static final int[] loads;
    private static final int[] THRESHOLDS = {10000, 20000, 80000, 160000};
    /**
     * Shared by every method here, so selectLevel must run before newLatch, addTask and
     * dispatchRedraw so they all use one thread count.
     */
    private static int level = 0;
    private final Paint paint;
    private final GraffitiBitmapsUtil presenter;
    private final int index;
    private final CountDownLatch latch;

    static {
        taskLists = new ArrayList[THREAD_COUNTS[THREAD_COUNTS.length - 1]];
        loads = new int[THREAD_COUNTS[THREAD_COUNTS.length - 1]];
        for (int i = 0; i < THREAD_COUNTS[THREAD_COUNTS.length - 1]; i++) {
            taskLists[i] = new ArrayList<Integer>();
            loads[i] = 0;
        }
    }

    /**
     * 构造函数
     */
    ReDrawTask(GraffitiBitmapsUtil presenter, int index, CountDownLatch latch, Paint paint) {
        this.presenter = presenter;
        this.index = index;
        this.latch = latch;
        this.paint = paint;
    }

    static CountDownLatch newLatch() {
        return new CountDownLatch(THREAD_COUNTS[level]);
    }

    /**
     * Greedy balancing: -1 marks no candidate yet, and the strict < sends ties to the lowest
     * index.
     */
    static void addTask(int bitmapNo, int load) {
        int k = 0;
        int minLoad = -1;

        // 把位图分配给当前负载最小的任务
        for (int i = 0; i < THREAD_COUNTS[level]; i++) {
            if ((loads[i] < minLoad) || (minLoad == -1)) {
                k = i;
                minLoad = loads[i];
            }
        }
        loads[k] += load;
        taskLists[k].add(bitmapNo);
    }

    /**
     * For example, 50000 selects level 1 (4 threads); anything under 10000 stays at level 0.
     */
    static void selectLevel(int size) {
        ReDrawTask.level = 0;
        for (int i = THRESHOLDS.length - 1; i >= 0; i--) {
            if (size >= THRESHOLDS[i]) {
                ReDrawTask.level = i;
                break;
            }
        }
    }

    static void dispatchRedraw(GraffitiBitmapsUtil presenter, CountDownLatch latch, GraffitiContext context) {
        ReDrawThreadPool.getInstance().clear();
        for (int i = 0; i < THREAD_COUNTS[level]; i++) {
            ReDrawTask task = new ReDrawTask(presenter,i,latch,context.getPaint());
            ReDrawThreadPool.getInstance().enqueue(task);
        }
    }

    @Override
    public void run() {
        Log.i("ReDrawTask", "ReDrawTask(" + index + ")  begin drawing " + loads[index]);

        // Works on a copy of its list, then clears the list and load so the next dispatch starts
        // empty.
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.addAll(taskLists[index]);
        for (int bitmapNo : list) {
            Canvas canvas = new Canvas();
            presenter.redrawCell(canvas, bitmapNo, paint);
        }
        taskLists[index].clear();
        loads[index] = 0;
        boolean last;
        synchronized (latch) {
            latch.countDown();
            last = latch.getCount() == 0;
        }
        // Only the task that brings the latch to zero asks for the redraw.
        if (last) {
            presenter.requestRedraw();
        }
        Log.i("ReDrawTask", "ReDrawTask(" + index + ")  end drawing");
    }
}

package com.hihonor.globalwrite.annotation.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import app.accessibility.GlobalWriteLog;

/**
 * The common paint view of writing
 */
public class HnCommonWritingPaintView extends HnPaintView {

    /**
     * bitmapList holds screen-height page slices and is changed on the executor. displayBitmaps is
     * a snapshot that onDraw reads under bitmapLock.
     */
    private CopyOnWriteArrayList<Bitmap> bitmapList = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<Bitmap> displayBitmaps = new CopyOnWriteArrayList<>();

    private final ReentrantLock bitmapLock = new ReentrantLock(true);

    /**
     * A single worker thread runs the bitmap updates one after another in submission order, so
     * page-list changes never interleave.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private ExecutorService obtainExecutor() {
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
        }
        return executor;
    }

    private AtomicBoolean splitting = new AtomicBoolean(false);

    /**
     * Height of the loaded background, 0 while there is none.
     */
    private int totalViewHeight;

    public HnCommonWritingPaintView(Context context) {
        this(context, null);
    }

    public HnCommonWritingPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnCommonWritingPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void adjustHeight() {
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        executor.shutdown();
    }

    @Override
    public final void loadGraffiti(Bitmap bitmap, boolean isFirst) {
        GlobalWriteLog.infoTagged("HnCommonWritingPaintView", "update bitmap. isFirst=" + isFirst);
        // A null or recycled bitmap clears all pages and the view height, then redraws empty.
        if (bitmap == null || bitmap.isRecycled()) {
            totalViewHeight = 0;
            bitmapList.clear();
            bitmapLock.lock();
            try {
                displayBitmaps.clear();
            } finally {
                bitmapLock.unlock();
            }
            invalidate();
            return;
        }

        totalViewHeight = bitmap.getHeight();

        boolean isReplace = true;
        // First load, or no pages yet: the whole bitmap is copied on the caller's thread and
        // re-split from scratch.
        if (isFirst || bitmapList == null || bitmapList.isEmpty()) {
            if (!bitmap.isRecycled()) {
                Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
                obtainExecutor().execute(new BitmapUpdateTask(this, copy, true, false));
            }
            return;
        }

        int perHeight = screenHeight;
        int size = bitmapList.size();
        int updaterHeight;
        // 最后一页未满时替换最后一页，否则从新的一页开始追加
        if (bitmapList.get(size - 1).getHeight() != perHeight) {
            updaterHeight = (size - 1) * perHeight;
        } else {
            updaterHeight = size * perHeight;
            isReplace = false;
        }
        // If there are no rows beyond the kept pages, the existing pages are left as they are.
        if (updaterHeight >= totalViewHeight) {
            GlobalWriteLog.warnTagged("HnCommonWritingPaintView", "new bitmap is smaller than old bitmap");
            return;
        }

        Bitmap disBitmaps = Bitmap.createBitmap(bitmap,
            0, updaterHeight,
            bitmap.getWidth(),
            totalViewHeight - updaterHeight);
        if (disBitmaps != null) {
            boolean disRecycled = disBitmaps.isRecycled();
            if (!disRecycled) {
                Bitmap copy = disBitmaps.copy(disBitmaps.getConfig(), false);
                obtainExecutor().execute(new BitmapUpdateTask(this, copy, false, isReplace));
            }
        }
    }

    /**
     * Example: height 4500, screenHeight 2000 gives remainder 1 and number 3, so the pages are
     * 2000, 2000 and 500. screenHeight must be above 0.
     */
    public final void splitBitmap(Bitmap bitmap, boolean isForce, boolean isReplace) {
        splitting.set(true);

        int totalViewHeight1 = bitmap.getHeight();
        int totalViewWidth = bitmap.getWidth();
        GlobalWriteLog.infoTagged("HnCommonWritingPaintView",
            "doSplitBitmap height=" + totalViewHeight1 + ", perHeight=" + screenHeight);
        int perHeight = screenHeight;
        int remainder = totalViewHeight1 % perHeight != 0 ? 1 : 0;
        int number = (totalViewHeight1 / perHeight) + remainder;

        for (int i = 0; i < number; ++i) {
            Bitmap pageBitmap;
            int curHeight = perHeight * i;
            if (i == number - 1 && remainder != 0) {
                int leftHeight = totalViewHeight1 % perHeight;
                pageBitmap = Bitmap.createBitmap(bitmap, 0, curHeight, totalViewWidth, leftHeight);
            } else {
                pageBitmap = Bitmap.createBitmap(bitmap, 0, curHeight, totalViewWidth, perHeight);
            }

            if (i == 0) {
                // Old pages are dropped once, at the first new page. isForce clears them all and
                // takes precedence over isReplace, which removes only the last page.
                if (isForce) {
                    bitmapList.clear();
                } else if (isReplace) {
                    bitmapList.remove(bitmapList.size() - 1);
                } else {
                    GlobalWriteLog.infoTagged("HnCommonWritingPaintView", "other");
                }
            }

            bitmapList.add(pageBitmap);
        }

        bitmapLock.lock();
        // The display list is swapped under the lock, so onDraw never sees a half-built set.
        try {
            displayBitmaps.clear();
            displayBitmaps.addAll(bitmapList);
        } finally {
            bitmapLock.unlock();
        }
        post(new Runnable() {
            @Override
            public void run() {
                // A height change needs a layout pass so onMeasure applies totalViewHeight;
                // otherwise a redraw is enough.
                if (totalViewHeight != getHeight()) {
                    requestLayout();
                } else {
                    invalidate();
                }
            }
        });
        splitting.set(false);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (canvas == null) {
            GlobalWriteLog.errorTagged("HnCommonWritingPaintView", "onDraw canvas is null");
            return;
        }
        int visibleHeight1 = visibleHeight;
        bitmapLock.lock();
        try {
            if (visibleHeight1 > 0) {
                // 只绘制当前页及其前后各一页
                int firstVisibleIndex = visibleScrollTop / visibleHeight1;
                int previousIndex = firstVisibleIndex - 1;
                int nextIndex = firstVisibleIndex + 1;

                int n = displayBitmaps.size();
                canvas.save();
                if ((firstVisibleIndex >= 0) && firstVisibleIndex < n) {
                    if (previousIndex >= 0) {
                        canvas.drawBitmap(displayBitmaps.get(previousIndex), 0, (previousIndex * visibleHeight1), null);
                    }

                    canvas.drawBitmap(displayBitmaps.get(firstVisibleIndex), 0, (firstVisibleIndex * visibleHeight1), null);

                    if (nextIndex < n) {
                        canvas.drawBitmap(displayBitmaps.get(nextIndex), 0, (nextIndex * visibleHeight1), null);
                    }
                }

                canvas.restore();
            }
        } finally {
            bitmapLock.unlock();
        }

        // Called after the pages are drawn, so the superclass drawing lands on top of them.
        super.onDraw(canvas);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        setMeasuredDimension(View.getDefaultSize(minimumWidth, widthMeasureSpec),
            View.getDefaultSize(minimumHeight, heightMeasureSpec));
        viewBaseHeight = MeasureSpec.getSize(widthMeasureSpec);
        if (getMeasuredWidth() <= 0) {
            GlobalWriteLog.errorTagged("HnCommonWritingPaintView", "onMeasure error. getMeasuredWidth return 0");
            return;
        }

        // The measured height is forced to the full content height whenever content exists, so the
        // enclosing scroll view can scroll through every page.
        if (getMeasuredHeight() != totalViewHeight && totalViewHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), totalViewHeight);
        }
        initLasso();
    }
}

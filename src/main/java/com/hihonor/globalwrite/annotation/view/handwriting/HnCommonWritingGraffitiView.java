package com.hihonor.globalwrite.annotation.view.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.accessibility.GlobalWriteLog;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * 图片较大场景下的书写涂鸦view
 */
public class HnCommonWritingGraffitiView extends HnGraffitiView {
    /**
     * Pieces are built here on the split thread; onDraw reads only displayBitmaps, which is
     * refilled under bitmapLock.
     */
    private CopyOnWriteArrayList<Bitmap> splitBitmaps = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<Bitmap> displayBitmaps = new CopyOnWriteArrayList<>();

    /**
     * One thread runs split tasks one at a time in submit order, so each incremental split builds
     * on the pieces left by the one before.
     */
    private ExecutorService splitExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Content height the pieces will have once every submitted split task has run.
     */
    private int queuedSplitHeight = 0;

    private AtomicBoolean splitting = new AtomicBoolean(false);

    private final ReentrantLock bitmapLock = new ReentrantLock(true);

    public HnCommonWritingGraffitiView(Context context) {
        this(context, null);
    }

    public HnCommonWritingGraffitiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnCommonWritingGraffitiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void loadGraffiti(Bitmap b, boolean isFirstLoad) {
        GlobalWriteLog.infoTagged("HnCommonWritingGraffitiView",
                "update bitmap. isFirst=" + isFirstLoad);
        CopyOnWriteArrayList<Bitmap> oldBitmaps = splitBitmaps;
        // A null or recycled bitmap drops all pieces and sets content height to 0. When b is null
        // the measured height falls back to the current view height.
        if (b == null || b.isRecycled()) {
            containerHeight = 0;
            queuedSplitHeight = 0;
            oldBitmaps.clear();

            bitmapLock.lock();
            displayBitmaps.clear();
            bitmapLock.unlock();

            invalidate();
            int h = b == null ? getHeight() : b.getHeight();
            setMeasuredDimension(getWidth(), h);
            requestLayout();
            return;
        }
        containerHeight = b.getHeight();
        int start = 0;
        boolean needRemoveLast = true;
        // On first load, or with no pieces yet, the whole bitmap is split from scratch.
        if (isFirstLoad || oldBitmaps == null || oldBitmaps.isEmpty()) {
            // 底图为空，或者切换底图场景，直接替换
            if (b.isRecycled()) {
                return;
            }
            Bitmap copy = b.copy(b.getConfig(), false);
            splitExecutor
                    .execute(new GraffitiSplitTask(this, copy, true, false));
            queuedSplitHeight = containerHeight;
            return;
        }
        // Counted from the height queued splits will leave, not from the pieces built so far.
        int oldBitmapsSize = (queuedSplitHeight + screenHeight - 1) / screenHeight;

        int lastBitmapHeight = queuedSplitHeight - (oldBitmapsSize - 1) * screenHeight;
        // Example: screenHeight 1000 and 3 pieces. If the last piece is 400 high, start is 2000 and
        // that piece is rebuilt. If it is full, start is 3000 and new pieces are appended.
        if (lastBitmapHeight != screenHeight) {// 高度未满，需要用新bitmap取代最后一张
            start = (oldBitmapsSize - 1) * screenHeight;
        } else {// 高度已满，新增bitmap
            start = (oldBitmapsSize) * screenHeight;
            needRemoveLast = false;
        }
        int lastHeight = containerHeight - start;
        // The new content is no taller than what is already split, so there is nothing to add.
        if (lastHeight <= 0) {
            GlobalWriteLog
                    .warnTagged("HnCommonWritingGraffitiView", "new bitmap is smaller than old bitmap");
            return;
        }
        Bitmap bit = Bitmap.createBitmap(b, 0, start, b.getWidth(), lastHeight);
        if (bit != null && !bit.isRecycled()) {
            Bitmap copy = bit.copy(bit.getConfig(), false);
            // 添加到任务队列，在后台切割
            splitExecutor.execute(new GraffitiSplitTask(this, copy, false, needRemoveLast));
            queuedSplitHeight = containerHeight;
        }
    }

    /**
     * 将bitmap切割成指定高度的多个bitmap
     *
     * @param bit 需要切割的bitmap
     * @param isOne 是否先清空已有的bitmap
     * @param needRemoveLast 是否需要删除最后一个bit
     */
    public final void splitBitmap(Bitmap bit, boolean isOne, boolean needRemoveLast) {
        AtomicBoolean flag = splitting;
        flag.set(true);
        int h = bit.getHeight();
        int w = bit.getWidth();

        GlobalWriteLog.infoTagged("HnCommonWritingGraffitiView",
                "doSplitBitmap height=" + h + ", perHeight=" + screenHeight);

        // Example: h 2500 and screenHeight 1000 give count 3, with pieces of 1000, 1000 and 500.
        int remainHeight = h % screenHeight;
        int count = h / screenHeight;
        if (remainHeight != 0) {
            count += 1;
        }
        CopyOnWriteArrayList<Bitmap> oldBitmaps = splitBitmaps;
        for (int i = 0; i < count; i++) {
            int start = i * screenHeight;

            Bitmap b;
            if ((i == count - 1) && remainHeight != 0) {
                b = Bitmap.createBitmap(bit, 0, start, w, remainHeight);
            } else {
                b = Bitmap.createBitmap(bit, 0, start, w, screenHeight);
            }
            // Old pieces are cleared or trimmed only once the first new piece exists, right before
            // it is added.
            if (i == 0) {
                if (isOne) {
                    oldBitmaps.clear();
                } else if (needRemoveLast) {
                    oldBitmaps.remove(oldBitmaps.size() - 1);
                } else {
                    GlobalWriteLog.infoTagged("HnCommonWritingGraffitiView", "other");
                }
            }
            oldBitmaps.add(b);
        }

        // The draw list is replaced only after every piece is added, so onDraw never sees a partly
        // built list.
        bitmapLock.lock();
        displayBitmaps.clear();
        displayBitmaps.addAll(oldBitmaps);
        bitmapLock.unlock();

        // Posted because this runs on the split thread. A height change needs a new layout, since
        // onMeasure uses containerHeight; otherwise a redraw is enough.
        post(new Runnable() {
            @Override
            public void run() {
                if (containerHeight != getHeight()) {
                    requestLayout();
                } else {
                    invalidate();
                }
            }
        });

        flag.set(false);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (canvas == null) {
            GlobalWriteLog.errorTagged("HnCommonWritingGraffitiView", "onDraw canvas is null");
            return;
        }

        // Offsets use screenHeight, so pieces land in the right place only when it equals the
        // height they were split with.
        int perHeight = screenHeight;
        final ReentrantLock lock = this.bitmapLock;
        lock.lock();
        if (perHeight > 0) {
            // 只绘制当前位置所在的bitmap及其前后各一张
            int midIndex = visibleScrollY / perHeight;
            int startIndex = midIndex - 1;
            int endIndex = midIndex + 1;

            CopyOnWriteArrayList<Bitmap> bitmaps = displayBitmaps;
            int bitmapsSize = bitmaps.size();

            canvas.save();
            if (midIndex >= 0 && midIndex < bitmapsSize) {
                if (startIndex >= 0) {
                    canvas.drawBitmap(bitmaps.get(startIndex), 0, startIndex * perHeight, null);
                }

                canvas.drawBitmap(bitmaps.get(midIndex), 0, midIndex * perHeight, null);

                if (endIndex < bitmapsSize) {
                    canvas.drawBitmap(bitmaps.get(endIndex), 0, endIndex * perHeight, null);
                }
            }
            canvas.restore();
        }
        lock.unlock();

        super.onDraw(canvas);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        if (getMeasuredWidth() <= 0) {
            GlobalWriteLog
                    .errorTagged("HnCommonWritingGraffitiView", "onMeasure error. getMeasuredWidth return 0");
            return;
        }
        // Once content is loaded its height replaces the measured height; a height of 0 keeps the
        // spec size.
        if (getMeasuredHeight() != containerHeight && containerHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), containerHeight);
        }
    }
}

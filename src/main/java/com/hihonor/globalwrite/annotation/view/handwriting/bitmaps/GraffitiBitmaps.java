package com.hihonor.globalwrite.annotation.view.handwriting.bitmaps;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.globalwrite.annotation.view.handwriting.HandwritingExecutor;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 管理组成涂鸦的所有位图
 *
 */

public final class GraffitiBitmaps {
    /**
     * Caps the tile rows (named columns here); with ROW_PAGES tiles per row, at most 500 * 5 =
     * 2500 bitmaps exist.
     */
    private static final int MAX_COL_PAGES = 500;

    /**
     * 每列的位图个数
     */
    private static final int ROW_PAGES = 5;

    /**
     * 每页的尺寸与屏幕宽度的比例
     */
    private static final int PAGE_RATIO = 200;

    private static final int STD_WIDTH = 1000;

    /**
     * 每个初始化任务负责创建的列数
     */
    private static final int PAGES_PER_TASK = 100;

    /**
     * mColPages 个列，mRowPages 个行的 mBitmapCoordinate 位图，按顺序把位图编号，列优先，先安排行，然后再安排列
     */
    int realWidth;
    int realHeight;
    int bitmapWidth;
    int bitmapHeight;
    int colPages;
    private final ArrayList<Coordinate> coordinates;
    private final ArrayList<Bitmap> bitmaps;
    private LinkedBlockingQueue<Runnable> listRunnable;

    /**
     * Pixel offset of one tile from the canvas top-left; entry i matches bitmaps entry i.
     */
    final class Coordinate {
        //相对于画布左上角的位图居左坐标
        int x;
        //相对于画布左上角的位图居上坐标
        int y;

        Coordinate(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * 构造函数
     */
    GraffitiBitmaps() {
       this.coordinates = new ArrayList<>();
       this.bitmaps = new ArrayList<>();
       this.listRunnable = new LinkedBlockingQueue<>();
    }

    /**
     * 根据 realWidth, realHeight 自适应 Bitmap
     *
     * @param reInit true,则只创建数组
     */
    final void adaptiveContentBitmap(int realWidth, int realHeight, boolean reInit) {
        // A zero size is ignored, so the last width and tile set stay as they are.
        if (realWidth == 0 || realHeight == 0) {
            return;
        }

        // A width change rebuilds every tile at the new size but keeps the current colPages; the
        // height is then grown only when reInit is false.
        if (realWidth != this.realWidth) {
            this.realWidth = realWidth;
            // Each tile is a square one fifth of the width, e.g. 1080 * 200 / 1000 = 216, and five
            // tiles span 1080.
            this.bitmapWidth = this.realWidth * PAGE_RATIO / STD_WIDTH;
            this.bitmapHeight = this.bitmapWidth;
            Log.i("HnGraffitiBitmaps", "init mBitmapWidth:" + bitmapWidth + "  mBitmapHeight:" + bitmapHeight);
            initBitmaps();
            if (reInit) {
                return;
            }
        }

        //在Bitmap已达到最大页数的时候，不再扩充Bitmap
        if (this.colPages >= MAX_COL_PAGES) {
            return;
        }

        //假如实际的高度比当前已被创建的Bitmap的高度要高,就需要执行Bitmap扩充
        if (realHeight > (colPages * bitmapHeight)) {
            // One more row than fits fully, so the height is always covered, e.g. 2000 / 216 + 1 =
            // 10 rows, 2160 px.
            int loop =(realHeight / bitmapHeight) + 1;
            if (loop > MAX_COL_PAGES) {
                loop = MAX_COL_PAGES;
            }

            // Starts at the current row count, so existing tiles are kept; a tile's index is row *
            // ROW_PAGES + position in the row.
            for (int i = colPages; i < loop; i++) {
                for (int j = 0; j < ROW_PAGES; j++) {
                    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444);
                    Coordinate coordinate = new Coordinate(bitmapWidth * j, bitmapHeight * i);
                    bitmaps.add(bitmap);
                    coordinates.add(coordinate);
                }
            }
            // realHeight only changes when tiles are added.
            this.realHeight = realHeight;
            this.colPages = loop;
            Log.e("HnGraffitiBitmaps", "after adaptiveContentBitmap mColPages:" + this.colPages
                    + "  mRowPages:" + ROW_PAGES + " mRealWidth:" + this.realWidth + "  mRealHeight:" + this.realHeight
                    + "  mBitmapWidth:" + this.bitmapWidth + "  mBitmapHeight:" + this.bitmapHeight);
        }
    }

    /**
     * 根据索引获取对应的位图
     */
    final Bitmap getBitmap(int index) {
        // Out-of-range indexes return null rather than throwing.
        if (index >= 0 && index < bitmaps.size()) {
            return bitmaps.get(index);
        }

        return null;
    }

    /**
     * 根据索引获取位图的位置信息
     */
    final Coordinate getCoordinate(int index) {
        if (index >= 0 && index < coordinates.size()) {
            return coordinates.get(index);
        }

        return null;
    }

    /**
     * 获取位图的总数
     */
    final int getBitmapCount() {
        return bitmaps.size();
    }

    /**
     * 初始化bitmap
     */
    final void initBitmaps() {
        bitmaps.clear();
        coordinates.clear();
        // Creation tasks queued by an earlier call are removed before new ones run against the
        // cleared lists.
        HandwritingExecutor.getInstance().removeRunnableInfo(this.listRunnable);
        Log.e("HnGraffitiBitmaps", "initBitmaps mColPages:" + colPages + "  mRowPages:" + ROW_PAGES + " mRealWidth:"
                        + this.realWidth + "  mRealHeight:" + this.realHeight + "  mBitmapWidth:" + this.bitmapWidth
                        + "  mBitmapHeight:" + this.bitmapHeight);
        // 计数为任务个数，每个任务创建 PAGES_PER_TASK 列位图，全部完成后继续
        int sum = colPages / PAGES_PER_TASK + 1;
        CountDownLatch countDownLatch = new CountDownLatch(sum);
        for (int i = 1; i <= sum; i++) {
            final int startCol = (i - 1) * PAGES_PER_TASK;
            final int endCol = i * PAGES_PER_TASK;
            Runnable controller = new Runnable() {
                @Override
                public void run() {
                    int col = startCol;
                    while (col < colPages && col < endCol) {
                        for (int row = 0; row < ROW_PAGES; row++) {
                            int index = col * ROW_PAGES + row;
                            // A tile is inserted only when both lists already hold at least index
                            // entries; otherwise it is skipped with a warning.
                            if (bitmaps.size() >= index && coordinates.size() >= index) {
                                bitmaps.add(index, Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                                        Bitmap.Config.ARGB_4444));
                                coordinates.add(index, new Coordinate(bitmapWidth * row, bitmapHeight * col));
                            } else {
                                Log.w("HnGraffitiBitmaps", "initBitmap run: invalid index: " + index + ','
                                        + "mBitmaps.size: " + bitmaps.size() + ',' + "mBitmapCoordinate.size: "
                                        + coordinates.size());
                            }
                        }
                        col += 1;
                    }
                    countDownLatch.countDown();
                }
            };

            this.listRunnable.add(controller);
            HandwritingExecutor.getInstance().execute(controller);
        }

        try {
            // Returns once all tasks finish, so no task is still adding tiles afterwards.
            countDownLatch.await();
        } catch (InterruptedException ex) {
            Log.e("HnGraffitiBitmaps", "ReDraw fail");
        }
    }

    /**
     * 是否已经建立了位图
     */
    final boolean hasBitmaps() {
        return bitmaps.size() > 0;
    }
}

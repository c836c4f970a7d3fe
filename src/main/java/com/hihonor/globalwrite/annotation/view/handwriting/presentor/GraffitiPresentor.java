package com.hihonor.globalwrite.annotation.view.handwriting.presentor;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;

import listener.PaintChangeListener;

import com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl;
import com.hihonor.globalwrite.annotation.view.handwriting.HandWritingLayout;
import com.hihonor.globalwrite.annotation.view.handwriting.NotePadThreadPool;
import com.hihonor.globalwrite.annotation.view.handwriting.SaveStrokesTask;
import com.hihonor.globalwrite.annotation.view.handwriting.Stroke;
import com.hihonor.globalwrite.annotation.view.handwriting.StylusTouchFilter;

import geometry.Point2;

import paint.StrokeData;

import undo.UndoRedoManager;
import undo.UndoTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 处理非UI操作
 *
 */
public final class GraffitiPresentor {
    private static final int MSG_POINT_DEPOSIT = 1001;

    public String sourceTag = "ASAPENKIT";
    private File strokeFile;
    private HandWritingLayout graffitiView = null;
    private StylusTouchFilter touchHandler = new StylusTouchFilter();

    //笔迹数组
    ArrayList<Stroke> strokes = new ArrayList<Stroke>();

    //在合并之前被擦除的笔迹有可能会被用于undo操作
    private ArrayList<Stroke> erasedStrokes = new ArrayList<Stroke>();
    private LinkedList<Stroke> redoStack = new LinkedList<Stroke>();
    /**
     * Maps a point key to every stroke through it; LinkedHashSet keeps insertion order and holds
     * each stroke once.
     */
    private SparseArray<LinkedHashSet<Stroke>> pointMap;

    private PaintChangeListener stepChangeListener;
    public int selectedIndex = -1;
    private UndoRedoManager undoRedoManager;

    /**
     * 构造函数
     */
    public GraffitiPresentor() {
         pointMap = new SparseArray<>();
         new Handler() {
            @Override
            public void handleMessage(Message inputMsg) {
                super.handleMessage(inputMsg);
                if (inputMsg.what == MSG_POINT_DEPOSIT) {
                    if (graffitiView != null) {
                        graffitiView.reloadStrokes();
                    }

                    NotePadThreadPool.getInstance().execute(new PointMapBuilder(GraffitiPresentor.this));
                }
            }
        };
    }

    /**
     * Without a manager, no undo step is recorded.
     */
    public final void recordUndoStep() {
        if (undoRedoManager != null) {
            undoRedoManager.addUndoTask(new UndoTask(graffitiView));
            undoRedoManager.process();
        }
    }

    /**
     * 向集合中插入一笔，适用于一笔画完，新笔迹入库的场景
     *
     * @return 新笔迹的索引
     */
    public final int addStroke(StrokeData strokeData) {
        Stroke stroke = new Stroke(true, null, false, strokeData);

        // The index is the stroke's position at insertion; collectPendingStrokes sorts by it.
        stroke.index = strokes.size();
        strokes.add(stroke);
        recordUndoStep();
        notifyStepChange();
        addStrokeToPointMap(stroke);

        return stroke.index;
    }

    /**
     * 判断是否执行了undo 操作，如果没有就不能执行redo操作
     *
     * @return 有没有执行过undo操作
     */
    public final boolean hasRedo() {
        return redoStack != null && !redoStack.isEmpty();
    }

    /**
     * 判断涂鸦中是否包含笔画,用于修改redo 和waste的状态
     */
    public final boolean hasStrokes() {
        return strokes != null && !strokes.isEmpty();
    }

    /**
     * 获取已经被擦除但未提交的笔迹个数
     *
     * @return 已经被擦除但是未提交的笔迹个数
     */
    public final int getErasedCount() {
        return erasedStrokes.size();
    }

    /**
     * 根据指定的点的坐标进行擦除操作
     *
     * @param point       需要进行擦除操作的位置
     * @param startIndex 从指定索引开始，如果传入的索引小于0，就从第0个开始
     */
    public final void eraseStrokes(Point2 point, int startIndex) {
        if (point == null) {
            return;
        }

        //找到这个点的坐标所对应的Map
        SparseArray<LinkedHashSet<Stroke>> map = pointMap;
        Log.i("GraffitiPresentor", "erase...start, current map.size: " + map.size() + ", erase point: " + point);
        // Only strokes indexed under exactly this key are found; a miss ends the erase with no
        // undo step.
        Set<Stroke> taps = map.get(point.getKey());
        if (taps == null) {
            //没有找到对应笔迹 退出擦除
            return;
        }
        LinkedHashSet<Stroke> strokeSet = new LinkedHashSet<>();

        Object[] strokeArray = taps.toArray();
        for (int i = 0; i < strokeArray.length; i++) {
            Stroke stroke = (Stroke) strokeArray[i];
            // A stroke no longer in strokes gives -1 and is skipped whenever startIndex is 0 or
            // more; a stroke already erased is never erased twice.
            if (strokes.indexOf(stroke) < startIndex || stroke.erased) {
                continue;
            } else {
                stroke.erased = true;
                strokeSet.add(stroke);
            }
        }

        if (!strokeSet.isEmpty()) {
            // The whole erase is stored as one entry in strokes whose children are the erased set,
            // so a single undo or redo reverses it.
            Stroke strokeMia = new Stroke(false, strokeSet, false, null);
            strokes.add(strokeMia);
            recordUndoStep();
            notifyStepChange();
            Stroke[] array = strokeSet.toArray(new Stroke[0]);
            int length = array.length;
            for (int i = 0; i < length; i++) {
                // Prepended, so the latest erasures come first in erasedStrokes.
                erasedStrokes.add(0, array[i]);
            }

            graffitiView.refreshDrawing(true);
        }
    }

    /**
     * 收取未合并的笔迹
     */
    public final ArrayList<Stroke> collectPendingStrokes() {
        ArrayList<Stroke> strokes = new ArrayList<Stroke>();
        if (erasedStrokes.size() == 0) {
            return strokes;
        }

        for (int i = 0; i < erasedStrokes.size(); i++) {
            if (erasedStrokes.get(i).erased) {
                strokes.add(erasedStrokes.get(i));
            }
        }
        erasedStrokes.removeAll(strokes);

        Comparator<Stroke> comparator = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (((Stroke) o1).index > ((Stroke) o2).index) {
                    return 1;
                } else if (((Stroke) o1).index < ((Stroke) o2).index) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };

        Stroke[] erasedStroke = new Stroke[erasedStrokes.size()];
        erasedStrokes.toArray(erasedStroke);
        Arrays.sort(erasedStroke, comparator);

        //最终排序之后的笔画 strokes
        strokes.addAll(Arrays.asList(erasedStroke));
        erasedStrokes.clear();

        return strokes;
    }

    /**
     * Drops the strokes waiting for the next full redraw. The strokes stay in the list; after a
     * clear the view draws only those past its step tracker's index, until the clear is undone.
     */
    public final void clearStrokes() {
        erasedStrokes.clear();
    }

    public final LinkedList<Stroke> getRedoStack() {
        return redoStack;
    }

    public final ArrayList<Stroke> getStrokes() {
        return strokes;
    }

    /**
     * redo
     */
    public final void redo() {
        if (redoStack.isEmpty()) {
            return;
        }

        // Pops from the front, matching the push in undo.
        Stroke stroke = redoStack.pop();
        strokes.add(stroke);
        Stroke[] array;
        // Redoing an erase re-flags its children and puts them first; redoing a paint stroke
        // clears its flag and appends it.
        if (!stroke.paintOrErase) {
            array = stroke.children.toArray(new Stroke[0]);
            for (Stroke value : array) {
                if (erasedStrokes.contains(value)) {
                    erasedStrokes.remove(value);
                }
                value.erased = true;
                erasedStrokes.add(0, value);
            }
        } else {
            stroke.erased = false;
            erasedStrokes.add(stroke);
        }
    }

    public final void notifyStepChange() {
        if (stepChangeListener != null) {
            ((CommonWritingViewImpl)stepChangeListener).updateUndoRedoState();
        }
    }

    /**
     * 本质上是在修改要画在画布上的笔迹，修改之后，需要重新绘制当前的界面
     */
    public final void undo() {
        int size = strokes.size();
        if (size <= 0) {
            return;
        }
        int drawSize = size;
        // Undo always takes the last entry in strokes and pushes it for redo.
        Stroke stroke = strokes.get(drawSize - 1);
        redoStack.push(stroke);
        strokes.remove(stroke);
        Stroke[] array;
        // 绘制笔画
        if (!stroke.paintOrErase) {
            // 擦除笔画
            array = stroke.children.toArray(new Stroke[0]);
            for (Stroke stroke1 : array) {
                stroke1.erased = false;
                erasedStrokes.add(stroke1);
            }
        } else {
            if (erasedStrokes.contains(stroke)) {
                erasedStrokes.remove(stroke);
            }
            stroke.erased = true;
            erasedStrokes.add(0, stroke);
        }
    }

    /**
     * onCancel 回调
     */
    public void onCancel(Stroke stroke) {
        // Replaces all pending entries with this one stroke.
        erasedStrokes.clear();
        erasedStrokes.add(stroke);
    }

    /**
     * 保存笔迹 create File 提高兼容性，直接write。如果保存不成功，打印error
     *
     * @param path 需要存储的路径
     * @return 是否保存成功
     */
    public final boolean saveGraffiti(String path) {
        boolean bSuccess = false;
        boolean bCreateSuc = false;

        strokeFile = new File(path);

        // An existing file is used as is; if it cannot be created, nothing is saved and false is
        // returned.
        if (strokeFile.exists()) {
            bCreateSuc = true;
        } else {
            try {
                bCreateSuc = strokeFile.createNewFile();
            } catch (IOException e) {
                Log.e("GraffitiPresentor", "saveGraffiti -> IOException");
            }
        }

        // Without a view, or when the pool returns no future, the result stays false.
        if (graffitiView != null && bCreateSuc) {
            SaveStrokesTask saveStrokesTask =
                    new SaveStrokesTask(this, strokeFile, strokes, graffitiView.getDrawBeginIndex());
            Optional<Future<Boolean>> optionalBooleanFuture =
                    NotePadThreadPool.getInstance().submit(saveStrokesTask);
            try {
                if (optionalBooleanFuture.isPresent()) {
                    // Waits at most 1000 ms; after a timeout, false is returned while the task may
                    // still be running.
                    bSuccess = optionalBooleanFuture.get().get(1000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException ex) {
                Log.e("GraffitiPresentor", "InterruptedException");
            } catch (ExecutionException ex) {
                Log.e("GraffitiPresentor", "ExecutionException");
            } catch (TimeoutException ex) {
                Log.e("GraffitiPresentor", "TimeoutException");
            }
        }

        Log.i("GraffitiPresentor", "saveGraffiti isSuccess:" + bSuccess);
        return bSuccess;
    }

    /**
     * Synchronized because PointMapBuilder calls this from a pool thread while addStroke calls it
     * directly.
     */
    final synchronized void addStrokeToPointMap(Stroke stroke) {
        StrokeData strokeData = stroke.getPath();
        if (strokeData != null) {
            ArrayList<Point2> arrList = strokeData.points;
            int pointSize = arrList.size();
            for (int i = 0; i < pointSize; i++) {
                Point2 point = arrList.get(i);
                int pointKey = point.getKey();
                LinkedHashSet<Stroke> set = pointMap.get(pointKey);

                if (set == null) {
                    set = new LinkedHashSet<Stroke>();
                } else {
                    pointMap.remove(pointKey);
                }
                set.add(stroke);
                pointMap.put(point.getKey(), set);
            }
        }
    }

    /**
     * 从指定的index 位置之后的所有笔画对向删除笔画的list
     */
    public final void markStrokesErased(int fromIndex) {
        // Entries are added without setting erased, so collectPendingStrokes puts them in the
        // sorted tail; fromIndex must not be negative, and a value at or past the end adds
        // nothing.
        ArrayList<Stroke> strokeList = strokes;
        int drawSize = strokeList.size();
        for (int i = fromIndex; i < drawSize; i++) {
            Stroke stroke = strokeList.get(i);
            erasedStrokes.add(stroke);
        }
    }

    public final void releaseRenderer() {
        touchHandler.recordTimestamp();
    }

    public final boolean onTouchEvent(MotionEvent event) {
        return touchHandler.filterTouch(event);
    }

    public void setGraffitiView(HandWritingLayout graffitiView) {
        this.graffitiView = graffitiView;
    }

    public void setOnStepChange(PaintChangeListener onStepChangeListener) {
        this.stepChangeListener = onStepChangeListener;
    }

    public void setUndoRedoTaskManager(UndoRedoManager undoRedoTaskManager) {
        this.undoRedoManager = undoRedoTaskManager;
    }
}

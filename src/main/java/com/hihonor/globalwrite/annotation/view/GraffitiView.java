package com.hihonor.globalwrite.annotation.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.hihonor.globalwrite.annotation.view.handwriting.Stroke;
import com.hihonor.globalwrite.annotation.view.handwriting.presentor.GraffitiPresentor;

import java.util.LinkedList;

import listener.PaintChangeListener;
import paint.PaintInfo;
import undo.UndoRedoManager;

/**
 * 涂抹视图
 *
 */

public interface GraffitiView {
    /**
     * 初始化
     */
    default void prepare() {
    }

    /**
     * invalidate and getWidth match View's own signatures, so a View subclass implementing this
     * interface already provides them.
     */
    void invalidate();

    /**
     * 设置是否可书写
     */
    default void setWritingEnabled(boolean enable) {
    }

    boolean canUndo();

    void undo();

    boolean canRedo();

    void redo();

    void clear();

    boolean isNoteEmpty();

    float getStartPointX();

    float getStartPointY();

    void setIsChanged(boolean isChanged);

    void setPaintColor(int color);

    void setPaintStroke(float stroke);

    int getPaintType();

    void setPaint(int type);

    /**
     * Returns 0 unless overridden.
     */
    default int getDrawBeginIndex() {
        return 0;
    }

    void setEraseMode(int xRange, boolean needEraseArea);

    void setPaintViewChangeListener(PaintChangeListener listener);

    default void setEraseStroke(int xRange) {
    }

    /**
     * Returns null unless overridden, so callers must handle a missing presenter.
     */
    default GraffitiPresentor getGraffitiPresentor() {
        return null;
    }

    default void setGraffitiPresentor(GraffitiPresentor graffitiPresentor) {
    }

    Paint getPaint();

    PaintInfo getPaintInfo();

    /**
     * 获取涂抹位图
     */
    Bitmap getGrafficBitmap();

    /**
     * 获取绘画想要添加的范围
     */
    Rect getGrafficRange();

    void releaseResources();

    void setUndoRedoTaskManager(UndoRedoManager taskManager);

    void loadGraffiti(Bitmap newScrawlBitmap, boolean isFromRestore);

    Bitmap getBitmap();

    float getPaintStroke();

    /**
     * 内容范围
     *
     * @return 涂鸦范围
     */
    Rect getContentRange();

    void setSupportFinger(boolean isSupportFinger);

    int getMaxGraffitiHeight();

    int getMaxScrollHeight();

    int getVisibleScrollY();

    int getVisibleHeight();

    /**
     * 处理图形
     */
    void rebuildCache();


    /**
     * Returns null, not an empty list, unless overridden.
     */
    default LinkedList<Stroke> getRedoList() {
        return null;
    }

    int getWidth();

    View getWritingView();

    void setDrawRange(int AlbumNoteImageWith, int AlbumNoteImageHeight,
                      int noteImageX, boolean isLand);

    void getThumbnail(Bitmap bitmap, RectF rectF);

    void notifyVisibleSizeChanged(int left, int top, int right, int bottom);

    /**
     * 确认当前编辑
     */
    void commitPaint();

    /**
     * Returns 0 unless overridden.
     */
    default long getUpTime() {
        return 0;
    }

    default void onFocusChanged(long time) {
    }

    /**
     * 设置绘制图片的各种参数
     *
     * @param drawBitmapParams 绘制参数
     */
    void setDrawBitmapParams(long[] drawBitmapParams);

    /**
     * 保存笔迹
     *
     * @param fileNameId 保存路径
     */
    boolean savePathInfoToEnt(String fileNameId);
}

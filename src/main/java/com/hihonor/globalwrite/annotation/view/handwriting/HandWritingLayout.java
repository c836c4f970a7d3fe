/*
 * Picks the drawing view once, in the constructor, adds it as the only child and then forwards
 * board operations to it: undo and redo, brush, color, stroke, background bitmap, visible range,
 * thumbnail, saving and listener wiring. Apart from the view, the layout keeps only the brush
 * type. getPaintType reports the last value given to setPaint, starting at 1, and never reads it
 * back from the view.
 */
package com.hihonor.globalwrite.annotation.view.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.GraffitiView;
import com.hihonor.globalwrite.annotation.view.adapter.HnCommonWritingPaintView;
import com.hihonor.globalwrite.annotation.view.handwriting.presentor.GraffitiPresentor;

import app.accessibility.GlobalWriteLog;
import listener.PaintChangeListener;
import undo.UndoRedoManager;

/**
 * Hosts the drawing view of the board: the stylus engine's view where the device supports the
 * stylus, otherwise the app's own graffiti view. The board's brush type is kept here (0 eraser,
 * 1 pen, 2 ballpoint, 3 pencil, 4 marker, 5 lasso).
 *
 * @param <T> the drawing view
 */
public class HandWritingLayout<T extends View & GraffitiView> extends FrameLayout {
    private static final String TAG = "HandWritingLayout";

    private final T writingView;

    /**
     * Changed only by setPaint, so it can differ from the view's own brush if the view's setPaint
     * is called elsewhere.
     */
    private int paintType = 1;

    /**
     * Because of erasure the unchecked casts always succeed here. A caller whose T names the other
     * view class gets a ClassCastException only where getWritingView's result is used as that
     * type.
     */
    @SuppressWarnings("unchecked")
    public HandWritingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checked once per layout; a later change in stylus support does not swap the view.
        if (GlobalWriteUtils.isStylusSupported()) {
            writingView = (T) new HnCommonWritingPaintView(context, attrs);
        } else {
            writingView = (T) new HnCommonWritingGraffitiView(context, attrs);
        }
        GlobalWriteLog.infoTagged(TAG, "writing view " + writingView.getClass().getSimpleName());
        // The width follows this layout, while WRAP_CONTENT lets the drawing view choose its own
        // height.
        addView(writingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public T getWritingView() {
        return writingView;
    }

    public boolean canUndo() {
        return writingView.canUndo();
    }

    public boolean canRedo() {
        return writingView.canRedo();
    }

    public void undo() {
        writingView.undo();
    }

    public void redo() {
        writingView.redo();
    }

    public void clear() {
        writingView.clear();
    }

    public boolean isNoteEmpty() {
        return writingView.isNoteEmpty();
    }

    public int getPaintType() {
        return paintType;
    }

    public void setPaint(int type) {
        paintType = type;
        // The type is stored before the view is told, so getPaintType already reports it if the
        // view calls back into this layout during setPaint.
        writingView.setPaint(type);
    }

    public void setPaintColor(int color) {
        writingView.setPaintColor(color);
    }

    /**
     * Sets the stroke size index (0 to 4) of the current brush, stored as "paintStroke" when save
     * is set.
     */
    public void setPaintStroke(int strokeIndex, boolean save) {
        // Both arguments go unchanged to the view's setEraseMode, whichever brush is current.
        writingView.setEraseMode(strokeIndex, save);
    }

    /**
     * Leaves the lasso: a selection still floating is put down.
     */
    public void resetPaintState() {
        writingView.prepare();
    }

    /**
     * Applies the stored eraser type to the eraser.
     */
    public void updateEraser() {
        writingView.commitPaint();
    }

    public void setViewVisibility(int visibility) {
        writingView.setVisibility(visibility);
    }

    public void refreshDrawing(boolean full) {
        // Only a view that also implements HandwritingMarker gets the full flag. Any other view is
        // simply invalidated and the flag is ignored.
        if (writingView instanceof HandwritingMarker) {
            ((HandwritingMarker) writingView).setRedrawFull(full);
        } else {
            writingView.invalidate();
        }
    }

    public void reloadStrokes() {
        writingView.rebuildCache();
    }

    /**
     * Shows bitmap under the strokes; isFirst replaces the background, otherwise it grows it.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean isFirst) {
        writingView.loadGraffiti(bitmap, isFirst);
    }

    public void updateVisibleArea(int scrollY, int visibleSize, int viewWidth, boolean force) {
        writingView.setDrawRange(scrollY, visibleSize, viewWidth, force);
    }

    public void notifyVisibleSizeChanged(int left, int top, int right, int bottom) {
        writingView.notifyVisibleSizeChanged(left, top, right, bottom);
    }

    public Rect getContentRange() {
        return writingView.getContentRange();
    }

    public int getMaxScrollHeight() {
        return writingView.getMaxScrollHeight();
    }

    public int getDrawBeginIndex() {
        return writingView.getDrawBeginIndex();
    }

    public void getThumbnail(Bitmap bitmap, RectF rectF) {
        writingView.getThumbnail(bitmap, rectF);
    }

    public boolean savePathInfoToEnt(String path) {
        return writingView.savePathInfoToEnt(path);
    }

    public void setGraffitiPresentor(GraffitiPresentor presentor) {
        writingView.setGraffitiPresentor(presentor);
    }

    public void setPaintViewChangeListener(PaintChangeListener listener) {
        writingView.setPaintViewChangeListener(listener);
    }

    public void setUndoRedoTaskManager(UndoRedoManager manager) {
        writingView.setUndoRedoTaskManager(manager);
    }

    public void setSupportFinger(boolean supportFinger) {
        writingView.setSupportFinger(supportFinger);
    }
}

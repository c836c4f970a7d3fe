package com.hihonor.globalwrite.annotation.view.handwriting.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;

import com.hihonor.globalwrite.annotation.view.handwriting.HandwritingMarker;
import com.hihonor.globalwrite.annotation.view.handwriting.HistogramCounter;
import com.hihonor.globalwrite.annotation.view.handwriting.HnGraffitiView;

import brush.GraffitiContext;
import geometry.Point2;
import paint.PaintInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Splits the drawing into a grid of bitmaps five cells wide. Stroke points are stored per cell and
 * per action id, so removing an action redraws only the cells it touched.
 */
public final class GraffitiBitmapsUtil {
    private final Canvas canvas;
    private final GraffitiContext context;
    private final HandwritingMarker callback;
    private int startRow;
    private int endRow;
    /**
     * Copy-on-write, so drawToCanvas iterates a snapshot while updateVisibleRange clears and
     * refills the list, with no ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Integer> drawCellIndices = new CopyOnWriteArrayList<>();
    /**
     * Cells to redraw at the next flushReducedPoints; also collects cells touched while drawing is
     * suspended or disabled.
     */
    private final HashSet<Integer> dirtyCellIndices = new HashSet<>();
    private final ArrayList<GridCell> gridCells = new ArrayList<>();
    private final ArrayList<StrokePoint> strokePoints = new ArrayList<>();
    private final HashSet<Integer> actionIds = new HashSet<>();
    private HistogramCounter reducer = new HistogramCounter();
    private boolean drawingDisabled = false;
    private boolean drawingSuspended = false;
    private final GraffitiBitmaps bitmapGrid = new GraffitiBitmaps();
    private StrokePoint currentPoint;

    public GraffitiBitmapsUtil(GraffitiContext graffitiContext, HandwritingMarker handwrittenCallback) {
        context = graffitiContext;
        canvas = new Canvas();
        callback = handwrittenCallback;
    }

    /**
     * Grows gridCells to match the bitmap count but never shrinks it, so surplus cells keep their
     * stored points.
     */
    public final void configureGrid(int newWidth, int newHeight, boolean recreate) {
        bitmapGrid.adaptiveContentBitmap(newWidth, newHeight, recreate);
        if (bitmapGrid.getBitmapCount() > gridCells.size()) {
            for (int i = gridCells.size(); i < bitmapGrid.getBitmapCount(); i++) {
                gridCells.add(new GridCell());
            }
        }
    }

    public final void suspendDrawing() {
        drawingSuspended = true;
    }

    /**
     * Points go to strokePoints and stay there until commitStroke. For an interpolated point, the
     * four corners of the dot's box (half-width w/4, half-height w/3) are tested. A copy tagged
     * with each other cell they land in is added so every touched cell can redraw the dot.
     * Example: width 12 gives half-sizes 3 and 4, so a dot at x=198 with 200 px cells reaches
     * x=201 in the next column.
     */
    public final void drawPoint(Paint targetPaint, StrokePoint currentPoint, StrokePoint previousPoint) {
        double axisX = currentPoint.posX;
        double axisY = currentPoint.posY;
        double pointWidth = currentPoint.width;
        double oval1Width = pointWidth / 4;
        double oval1Height = pointWidth / 3;
        int cellIndex = getCellIndex(axisX, axisY);
        if (previousPoint != null) {
            previousPoint.cellIndex = getCellIndex(previousPoint.posX, previousPoint.posY);
        }
        StrokePoint newPoint = new StrokePoint(axisX, axisY, pointWidth, currentPoint.brush);
        newPoint.interpolated = currentPoint.interpolated;
        newPoint.cellIndex = cellIndex;
        int storedBefore = strokePoints.size();
        strokePoints.add(newPoint);
        drawSegment(canvas, targetPaint, newPoint, previousPoint);
        if (newPoint.interpolated) {
            double bottomLeftX = axisX - oval1Width;
            double bottomLeftY = axisY - oval1Height;
            int topLeftCell = getCellIndex(bottomLeftX, bottomLeftY);
            if (topLeftCell != cellIndex) {
                StrokePoint point = new StrokePoint(axisX, axisY, pointWidth, currentPoint.brush);
                point.interpolated = true;
                point.cellIndex = topLeftCell;
                strokePoints.add(point);
                drawSegment(canvas, targetPaint, point, previousPoint);
            }

            double leftAdj = axisY + oval1Height;
            int bottomLeftCell = getCellIndex(bottomLeftX, leftAdj);
            // A cell already added for the top-left corner in the same column is not added again.
            if (bottomLeftCell != cellIndex && bottomLeftCell != topLeftCell) {
                StrokePoint point = new StrokePoint(axisX, axisY, pointWidth, currentPoint.brush);
                point.interpolated = true;
                point.cellIndex = bottomLeftCell;
                strokePoints.add(point);
                drawSegment(canvas, targetPaint, point, previousPoint);
            }

            double topRightX = axisX + oval1Width;
            int topRightCell = getCellIndex(topRightX, bottomLeftY);
            if (topRightCell != cellIndex && topRightCell != topLeftCell) {
                StrokePoint point = new StrokePoint(axisX, axisY, pointWidth, currentPoint.brush);
                point.interpolated = true;
                point.cellIndex = topRightCell;
                strokePoints.add(point);
                drawSegment(canvas, targetPaint, point, previousPoint);
            }

            int bottomRightCell = getCellIndex(topRightX, leftAdj);
            if (bottomRightCell != cellIndex && bottomRightCell != topRightCell
                    && bottomRightCell != bottomLeftCell) {
                StrokePoint point = new StrokePoint(axisX, axisY, pointWidth, currentPoint.brush);
                point.interpolated = true;
                point.cellIndex = bottomRightCell;
                strokePoints.add(point);
                drawSegment(canvas, targetPaint, point, previousPoint);
            }
        }

        float posY = (float) currentPoint.posY;
        // One y value per stored point, including the extra per-cell copies added above.
        for (int i = storedBefore; i < strokePoints.size(); i++) {
            reducer.add(posY);
        }
    }

    /**
     * If both ends sit in one cell and neither end's dot crosses a cell edge, one segment is drawn
     * from start to end. Otherwise dots are stamped along the line, each tagged with its own cell.
     */
    public final void drawLine(Paint paint, PaintInfo info, Point2 start, Point2 end) {
        double startX = start.x;
        double startY = start.y;
        double startW = start.width;
        double endX = end.x;
        double endY = end.y;
        double endW = end.width;
        int startCell = getCellIndex(startX, startY);
        int endCell = getCellIndex(endX, endY);
        currentPoint = new StrokePoint(endX, endY, endW, info);

        if (startCell != endCell || crossesCellBoundary(start) || crossesCellBoundary(end)) {
            currentPoint.interpolated = true;
            double distance = Math.hypot(startX - endX, startY - endY);
            double[] strokeWidthSegments = {3.0, 4.5, 6.0, 9.0};
            double[] ratios = {1.0, 1.0, 1.0, 1.0, 1.0};
            applyStrokeStyle(info.type, strokeWidthSegments, ratios);
            double base;
            if (info.type == 1) {
                base = context.getStrokePaint().getStrokeWidth();
            } else {
                base = startW;
            }
            // Example for the default brush: width 5 falls in the band below 6, ratio 1, so a
            // distance of 10 gives 11 steps. For brush type 1 the width comes from the stroke
            // paint: width 10 gives ratio 2 and 6 steps.
            int steps = computeStepCount(distance, base, strokeWidthSegments, ratios);
            double stepX = (endX - startX) / steps;
            double stepY = (endY - startY) / steps;
            double stepW = (endW - startW) / steps;
            // Stamps from the start up to one step short of the end. The end itself is kept in
            // currentPoint and stored at commitStroke.
            for (int i = 0; i < steps; i++) {
                StrokePoint interp = new StrokePoint(startX, startY, startW, info);
                interp.interpolated = true;
                // A null previous point makes each stamp a standalone dot.
                drawPoint(paint, interp, null);
                startX += stepX;
                startY += stepY;
                startW += stepW;
            }
        } else {
            StrokePoint prev = new StrokePoint(startX, startY, startW, info);
            prev.interpolated = false;
            currentPoint.interpolated = false;
            drawPoint(paint, prev, currentPoint);
        }
    }

    /**
     * Draws only the visible cells at their grid offsets and skips missing or recycled bitmaps.
     * Exceptions are logged, not rethrown.
     */
    public final void drawToCanvas(Canvas canvas) {
        try {
            for (int index : drawCellIndices) {
                Bitmap bitmap = bitmapGrid.getBitmap(index);
                GraffitiBitmaps.Coordinate coord = bitmapGrid.getCoordinate(index);
                if (bitmap != null && coord != null && canvas != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, coord.x, coord.y, null);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("HnGraffitBitmapsUtil", "the mDrawBitmapIndex exists ArrayIndexOutOfBoundsException");
        } catch (Exception e) {
            Log.e("HnGraffitBitmapsUtil", "drawToCanvas Exception");
        }
    }

    public final void resumeDrawing() {
        drawingSuspended = false;
    }

    /**
     * Moves the collected points into per-cell lists under actionId. Committing the same id again
     * appends to its lists. Points with a cell index outside the grid, including -1, are dropped.
     */
    public final void commitStroke(int actionId) {
        if (currentPoint != null) {
            // finished makes drawSegment paint this point as a single dot when its cell is
            // redrawn.
            currentPoint.finished = true;
            currentPoint.cellIndex = getCellIndex(currentPoint.posX, currentPoint.posY);
            strokePoints.add(currentPoint);
            reducer.add((float) currentPoint.posY);
        }

        for (StrokePoint stroke : strokePoints) {
            if (gridCells.size() <= stroke.cellIndex || stroke.cellIndex < 0) {
                continue;
            }

            PointList existingList = gridCells.get(stroke.cellIndex).pointLists.get(actionId);
            if (existingList != null) {
                existingList.addPoint(stroke);
            } else {
                PointList newList = new PointList();
                newList.addPoint(stroke);
                gridCells.get(stroke.cellIndex).pointLists.put(actionId, newList);
            }

            if (!gridCells.get(stroke.cellIndex).activeIds.contains(actionId)) {
                gridCells.get(stroke.cellIndex).activeIds.add(actionId);
            }
        }

        actionIds.add(actionId);
        strokePoints.clear();
    }

    /**
     * Nothing is erased here. The id is queued per cell and the cell marked dirty, and the points
     * stay stored until flushReducedPoints.
     */
    public final void removeAction(int actionId) {
        for (int i = 0; i < gridCells.size(); i++) {
            GridCell cell = gridCells.get(i);
            if (cell.activeIds.contains(actionId)) {
                cell.activeIds.remove(actionId);
                cell.pendingRemoval.add(actionId);
                dirtyCellIndices.add(i);
            }
        }

        actionIds.remove(actionId);
    }

    public final HistogramCounter getReducer() {
        return reducer;
    }

    /**
     * Rows times row height, the full grid height in pixels: 5 rows of 200 give 1000.
     */
    public final int getBitmapSize() {
        return bitmapGrid.colPages * bitmapGrid.bitmapHeight;
    }

    public final int getMaxPoints() {
        return bitmapGrid.realWidth;
    }

    public final boolean isGridReady() {
        return bitmapGrid.hasBitmaps();
    }

    /**
     * The callback must be an HnGraffitiView, or the cast throws.
     */
    public final void requestRedraw() {
        if (callback != null) {
            ((HnGraffitiView) callback).invalidateAll();
        }
    }

    /**
     * For each dirty cell, discards the lists of actions queued for removal and subtracts their y
     * values from the reducer. It then redraws the dirty cells. totalPoints counts only what
     * remains in the dirty cells and picks the redraw path.
     */
    public final void flushReducedPoints() {
        int totalPoints = 0;
        Iterator<Integer> it = dirtyCellIndices.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            int cellIdx = it.next();
            if (gridCells.size() <= cellIdx || cellIdx < 0) {
                continue;
            }

            GridCell cell = gridCells.get(cellIdx);
            for (int pendingId : cell.pendingRemoval) {
                SparseArray<PointList> lists = cell.pointLists;
                PointList list = lists.get(pendingId);
                if (list != null) {
                    list.reducePoints(reducer);
                    lists.remove(pendingId);
                }
            }

            totalPoints += cell.countPoints();
            cell.pendingRemoval.clear();
        }

        redrawBitmaps(totalPoints);
        // Cleared only after the redraw, because redrawBitmaps iterates this set.
        dirtyCellIndices.clear();
    }

    /**
     * Erases the whole cell bitmap, then replays every action's list. The first point of each list
     * sets the brush and is drawn against itself, which yields one dot (distance 0, one step). The
     * clone copies only the id-to-list table; the PointList objects are shared.
     */
    public final void redrawCell(Canvas canvas, int cellIdx, Paint strokePaint) {
        if (gridCells.size() <= cellIdx || cellIdx < 0) {
            Log.w("HnGraffitBitmapsUtil", "reDrawBitmap return, mDrawBitmapInfo size: " + gridCells.size() + ",idx: " + cellIdx);
            return;
        }

        GridCell cell = gridCells.get(cellIdx);
        canvas.setBitmap(bitmapGrid.getBitmap(cellIdx));
        bitmapGrid.getCoordinate(cellIdx);
        canvas.drawRect(0.0f, 0.0f, bitmapGrid.bitmapWidth, bitmapGrid.bitmapHeight, context.getErasePaint());
        SparseArray<PointList> pointLists = cell.pointLists.clone();
        int listCount = pointLists.size();

        try {
            for (int i = 0; i < listCount; i++) {
                StrokePoint last = null;
                for (StrokePoint pt : pointLists.get(pointLists.keyAt(i)).points) {
                    if (last == null) {
                        GraffitiContext.applyBrush(strokePaint, pt.brush);
                        last = pt;
                    }

                    drawSegment(canvas, strokePaint, last, pt);
                    last = pt;
                }
            }
        } catch (Exception e) {
            Log.e("HnGraffitBitmapsUtil", "reDrawBitmap error");
        }
    }

    /**
     * Returns true only when the visible row span changes. Example: row height 200, startY 450,
     * endY 1030 gives rows 2 to 5, so cell indices 10 to 29.
     */
    public final boolean updateVisibleRange(int startY, int endY) {
        if (startY <= 0 && endY <= 0) {
            return false;
        }

        if (startY < 0) {
            startY = 0;
        }

        if (!bitmapGrid.hasBitmaps()) {
            return false;
        }

        int rowHeight = bitmapGrid.bitmapHeight;
        int newStartRow = startY / rowHeight;
        int newEndRow = endY / rowHeight;

        if (startRow == newStartRow && endRow == newEndRow) {
            return false;
        }

        drawCellIndices.clear();
        // Each row of the grid holds five cells.
        for (int row = newStartRow; row <= newEndRow; row++) {
            for (int col = 0; col < 5; col++) {
                drawCellIndices.add(row * 5 + col);
            }
        }

        startRow = newStartRow;
        endRow = newEndRow;
        return true;
    }

    /**
     * Recreates the bitmaps and replaces every cell, dropping all stored points, dirty cells,
     * reducer counts and action ids.
     */
    public final void reset() {
        bitmapGrid.initBitmaps();
        gridCells.clear();
        if (bitmapGrid.getBitmapCount() > gridCells.size()) {
            for (int i = gridCells.size(); i < bitmapGrid.getBitmapCount(); i++) {
                gridCells.add(new GridCell());
            }
        }

        dirtyCellIndices.clear();
        reducer.clear();
        actionIds.clear();
    }

    /**
     * Only sizes[1] is read. It sets the number of 200 px rows, rounded up and capped at 500.
     * Example: 1000 gives 5 rows, 1001 gives 6. The width is fixed at five 200 px cells, matching
     * realWidth 1000.
     */
    public final void configureFromSizes(long[] sizes) {
        long width = sizes[1];
        double heightRatio = width / 200.0;
        long columns = (long)(heightRatio + 0.9999999999);
        if (width > columns * 200L) {
            columns += 1L;
        }

        if (columns > 500L) {
            columns = 500L;
        }

        bitmapGrid.realWidth = 1000;
        bitmapGrid.realHeight = (int) columns * 200;
        bitmapGrid.bitmapWidth = 200;
        bitmapGrid.bitmapHeight = 200;
        bitmapGrid.colPages = (int) columns;
        bitmapGrid.initBitmaps();
        if (bitmapGrid.getBitmapCount() > gridCells.size()) {
            for (int i = gridCells.size(); i < bitmapGrid.getBitmapCount(); i++) {
                gridCells.add(new GridCell());
            }
        }
    }

    /**
     * Picks a spacing by width band and returns distance / spacing + 1, so there is always at
     * least one step. A zero spacing would make the count overflow, so it returns 1 instead.
     */
    private static int computeStepCount(double distance, double width, double[] thresholds, double[] ratios) {
        if (thresholds.length >= 4 && ratios.length >= 5) {
            for (double r : ratios) {
                if (r == 0.0) {
                    return 1;
                }
            }
            double divisor = width < thresholds[0] ? ratios[0] :
                    width < thresholds[1] ? ratios[1] :
                            width < thresholds[2] ? ratios[2] :
                                    width < thresholds[3] ? ratios[3] : ratios[4];
            return (int) (distance / divisor) + 1;
        } else {
            return 1;
        }
    }

    /**
     * Overwrites the caller's arrays in place. Other brush types keep the defaults: thresholds 3,
     * 4.5, 6, 9 and every ratio 1. Example for type 4: width 30 falls in the 21 to 45 band, giving
     * 0.5 px spacing.
     */
    private static void applyStrokeStyle(int brushType, double[] thresholds, double[] ratios) {
        if (thresholds.length < 4 || ratios.length < 5) {
            return;
        }

        switch (brushType) {
            case 1:
                thresholds[0] = 6.0;
                thresholds[1] = 12.0;
                thresholds[2] = 18.0;
                thresholds[3] = 24.0;
                ratios[1] = 2.0;
                ratios[2] = 2.0;
                ratios[3] = 2.0;
                ratios[4] = 2.0;
                break;
            case 2:
                ratios[3] = 1.25;
                ratios[4] = 1.25;
                break;
            case 3:
                thresholds[0] = 6.0;
                thresholds[1] = 7.5;
                thresholds[2] = 13.5;
                thresholds[3] = 16.5;
                ratios[1] = 1.25;
                ratios[2] = 1.25;
                ratios[3] = 1.25;
                ratios[4] = 1.25;
                break;
            case 4:
                thresholds[0] = 21.0;
                thresholds[1] = 45.0;
                thresholds[2] = 60.0;
                thresholds[3] = 75.0;
                ratios[0] = 0.25;
                ratios[1] = 0.5;
                ratios[2] = 0.75;
                ratios[3] = 1.0;
                ratios[4] = 1.25;
                break;
        }
    }

    /**
     * While suspended or disabled, nothing is drawn and the cells involved are marked dirty for a
     * later flush. An interpolated or finished start is drawn as one dot in its own cell.
     * Otherwise dots are stamped from start toward end, but only those inside the start's cell.
     * The other cells redraw their part from their own points.
     */
    private void drawSegment(Canvas canvas, Paint paint, StrokePoint start, StrokePoint end) {
        if (drawingDisabled || drawingSuspended) {
            if (start.interpolated) {
                dirtyCellIndices.add(start.cellIndex);
            } else {
                dirtyCellIndices.add(start.cellIndex);
                if (end != null) {
                    dirtyCellIndices.add(end.cellIndex);
                }
            }

            return;
        }

        boolean forceDraw = start.interpolated;
        forceDraw = start.finished || forceDraw;

        double x = start.posX;
        double y = start.posY;
        double w = start.width;
        GraffitiBitmaps grid = bitmapGrid;

        if (forceDraw) {
            double ovalWidth = w / 4.0;
            double ovalHeight = w / 3.0;

            canvas.setBitmap(grid.getBitmap(start.cellIndex));
            GraffitiBitmaps.Coordinate coordinate = grid.getCoordinate(start.cellIndex);
            RectF oval = new RectF();
            if (coordinate != null) {
                double left = x - coordinate.x - ovalWidth;
                double top = y - coordinate.y - ovalHeight;
                double right = x - coordinate.x + ovalWidth;
                double bottom = y - coordinate.y + ovalHeight;
                oval.set((float) left, (float) top, (float) right, (float) bottom);
            }

            canvas.drawOval(oval, paint);
        } else if (end != null) {
            double distance = Math.hypot(x - end.posX, y - end.posY);
            double[] widths = {3.0, 4.5, 6.0, 9.0};
            double[] steps = {1.0, 1.0, 1.0, 1.0, 1.0};
            applyStrokeStyle(start.brush.type, widths, steps);

            int styleResult;
            if (start.brush.type == 1) {
                styleResult = computeStepCount(distance, context.getStrokePaint().getStrokeWidth(), widths, steps);
            } else {
                styleResult = computeStepCount(distance, w, widths, steps);
            }
            int stepCount = styleResult;

            double dx = (end.posX - x) / stepCount;
            double dw = (end.width - w) / stepCount;
            double dy = (end.posY - y) / stepCount;
            int targetCell = start.cellIndex;
            canvas.setBitmap(grid.getBitmap(targetCell));
            GraffitiBitmaps.Coordinate coord = grid.getCoordinate(targetCell);
            for (int i = 0; i < stepCount; i++) {
                double oval11Width = w / 4.0;
                double oval11Height = w / 3.0;
                // Stamps that fall outside the target cell are skipped here.
                int cellIndex = getCellIndex(x, y);
                grid.getBitmapCount();
                if (cellIndex == targetCell) {
                    RectF oval = new RectF();
                    if (coord != null) {
                        oval.set((float) (x - coord.x - oval11Width), (float) (y - coord.y - oval11Height),
                                (float) (x - coord.x + oval11Width), (float) (y - coord.y + oval11Height));
                    }
                    canvas.drawOval(oval, paint);
                }
                x += dx;
                y += dy;
                w += dw;
            }
        }
    }

    /**
     * Clamps the point into the grid before indexing. With 200 px cells, x=-5 maps to column 0,
     * x=1200 to column 4, and a y past the last row to the last row. (450, 630) gives row 3,
     * column 2, index 17. Returns -1 when the grid has no rows.
     */
    private int getCellIndex(final double x, final double y) {
        GraffitiBitmaps grid = bitmapGrid;
        // Clamp the point into the grid, which is five cells wide.
        double clampedX = Math.min(grid.bitmapWidth * 5 - 1, Math.max(0.0, x));
        double clampedY = Math.max(0.0, y);
        int row = (int) Math.min(grid.bitmapHeight * grid.colPages - 1, clampedY) / grid.bitmapHeight;
        int col = (int) clampedX / grid.bitmapWidth;
        if (row >= 0 && row < grid.colPages && col >= 0 && col < 5) {
            return row * 5 + col;
        }
        return -1;
    }

    /**
     * 检查是否跨越单元格边界
     */
    private boolean crossesCellBoundary(final Point2 point) {
        double axisX = point.x;
        double axisY = point.y;
        double pointWidth = point.width;
        double oval1Width = pointWidth / 4.0;
        double oval1Height = pointWidth / 3.0;

        // Uses the same w/4 by w/3 box and corner tests as drawPoint, so both agree on which
        // points need per-cell copies.
        int cellIndex = getCellIndex(axisX, axisY);
        double bottomLeftX = axisX - oval1Width;
        double bottomLeftY = axisY - oval1Height;
        int topLeftCell = getCellIndex(bottomLeftX, bottomLeftY);
        if (topLeftCell != cellIndex) {
            return true;
        } else {
            double leftAdj = axisY + oval1Height;
            int bottomLeftCell = getCellIndex(bottomLeftX, leftAdj);
            if (bottomLeftCell != cellIndex && bottomLeftCell != topLeftCell) {
                return true;
            } else {
                double topRightX = axisX + oval1Width;
                int topRightCell = getCellIndex(topRightX, bottomLeftY);
                if (topRightCell != cellIndex) {
                    return true;
                } else {
                    int bottomRightCell = getCellIndex(topRightX, leftAdj);
                    return bottomRightCell != cellIndex && bottomRightCell != topRightCell;
                }
            }
        }
    }

    /**
     * Below 20000 points, dirty cells are redrawn one by one on the calling thread. Otherwise one
     * task is queued per cell and the wait is bounded to 3 s; the method returns after that
     * whether or not the tasks finished.
     */
    private void redrawBitmaps(final int total) {
        Log.i("HnGraffitBitmapsUtil", "reDrawBitmapsInternal begin totalDrawPoints = " + total + " totalDrawActions = " + this.actionIds.size());
        final GraffitiContext context = this.context;
        final HashSet<Integer> set = this.dirtyCellIndices;
        if (total < 20000) {
            final Iterator<Integer> iterator = set.iterator();
            while (iterator.hasNext()) {
                this.redrawCell(this.canvas, iterator.next(), context.getDrawPaint());
            }
        }
        else {
            ReDrawTask.selectLevel(total);
            final CountDownLatch newLatch = ReDrawTask.newLatch();
            for (final Integer cellIdx : set) {
                // Indices outside the grid are skipped, as in redrawCell.
                if (this.gridCells.size() > cellIdx && cellIdx >= 0) {
                    ReDrawTask.addTask(cellIdx, this.gridCells.get(cellIdx).countPoints());
                }
            }
            ReDrawTask.dispatchRedraw(this, newLatch, context);
            try {
                newLatch.await(3000L, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException ex) {
                Log.e("HnGraffitBitmapsUtil", "ReDraw fail");
            }
        }
        Log.i("HnGraffitBitmapsUtil", "reDrawBitmapsInternal finish");
    }

    /**
     * Per cell: point lists keyed by action id, the ids drawn in it, and the ids waiting for
     * flushReducedPoints to remove them.
     */
    private final class GridCell {
        SparseArray<PointList> pointLists;
        HashSet<Integer> pendingRemoval;
        HashSet<Integer> activeIds;

        private GridCell() {
            pointLists = new SparseArray<PointList>();
            pendingRemoval = new HashSet<Integer>();
            activeIds = new HashSet<Integer>();
        }

        public final int countPoints() {
            int total = 0;
            final int size = this.pointLists.size();
            for (int i = 0; i < size; ++i) {
                total += this.pointLists.get(this.pointLists.keyAt(i)).points.size();
            }
            return total;
        }
    }

    public final class StrokePoint {
        double posX;
        double posY;
        double width;
        PaintInfo brush;
        boolean interpolated;
        boolean finished;
        int cellIndex;

        StrokePoint(double posX, double posY, double width, PaintInfo brush) {
            this.posX = posX;
            this.posY = posY;
            this.width = width;
            this.brush = brush;
        }
    }

    public final class PointList {
        LinkedList<StrokePoint> points;

        PointList() {
            this.points = new LinkedList<StrokePoint>();
        }

        public void addPoint(final StrokePoint e) {
            this.points.add(e);
        }

        /**
         * Subtracts each stored y from the counter, undoing what drawPoint and commitStroke added; a
         * null counter is a no-op.
         */
        public void reducePoints(final HistogramCounter histogramCounter) {
            if (histogramCounter == null) {
                return;
            }
            final Iterator<StrokePoint> iterator = this.points.iterator();
            while (iterator.hasNext()) {
                histogramCounter.remove((float)iterator.next().posY);
            }
        }
    }
}

package com.hihonor.globalwrite.annotation.view.handwriting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.GraffitiView;
import com.hihonor.globalwrite.annotation.view.handwriting.bitmaps.GraffitiBitmapsUtil;
import com.hihonor.globalwrite.annotation.view.handwriting.presentor.GraffitiPresentor;
import com.hihonor.globalwrite.ui.palette.palette.PaletteUtils;

import brush.GraffitiContext;
import geometry.Point2;
import geometry.StrokeBuilder;
import listener.PaintChangeListener;
import paint.PaintInfo;
import paint.StrokeData;
import model.TouchInfo;
import app.accessibility.PreferenceStore;
import scale.ViewScaler;
import undo.UndoRedoManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class HnGraffitiView extends View implements GraffitiView, HandwritingMarker {
    private static final double MIN_WIDTH = 3.0d;
    private static final String TAG = "HnGraffitiView";
    private TypedArray styledAttrs;
    private boolean drawing;
    private boolean pointerReleased;
    private boolean undoing;
    private boolean redoing;
    private boolean fullRedraw;
    private boolean supportFinger = true;
    private int visibleStart = 0;
    private int visibleEnd = 0;
    private long upTime;
    protected int visibleHeight;
    protected int screenHeight;
    protected int visibleScrollY;
    protected int containerHeight;

    private TouchInfo previousTouch, currentTouch;
    private ArrayList<Point2> points = new ArrayList<Point2>();
    private boolean isChanged = false;
    private int lastPaintColor = 0x0;
    private float lastPaintStroke = 0;
    private double lastPaintInfo = 0;
    private Point2 lastPoint = new Point2(0, 0);
    private StrokeBuilder strokeBuilder = new StrokeBuilder();
    private ArrayList<Point2> pendingPoints = new ArrayList<>();
    private int pendingIndex = -1;
    private UndoStepTracker stepTracker = new UndoStepTracker();
    private int maxScrollHeight = 0;
    private boolean sizeChanged;

    private ViewScaler scaler = new ViewScaler();
    private Point2 lastDrawn;
    private GraffitiContext graffitiContext;
    private double currentWidth;
    private GraffitiBitmapsUtil bitmapsUtil;
    private double accumulatedLength = 0;
    private GraffitiPresentor presentor = null;
    private StrokeInterpolator interpolator = null;

    public HnGraffitiView(Context context) {
        this(context, null);
    }

    public HnGraffitiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnGraffitiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        styledAttrs =
                context
                        .getTheme()
                        .obtainStyledAttributes(attrs, R.styleable.SignaturePad, 0, 0);
        // The TypedArray is recycled in finally, even if the color lookup throws, so it must not
        // be read after this block.
        try {
            int txtcolor = getResources().getColor(R.color.common_title_text);
            graffitiContext = new GraffitiContext(getContext(), styledAttrs.getColor(
                    R.styleable.SignaturePad_penColor, txtcolor));
        } finally {
            styledAttrs.recycle();
        }

        bitmapsUtil = new GraffitiBitmapsUtil(graffitiContext, this);
        initParams(context);
    }

    private void dealGraffitiTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "dealGraffitiTouch received MotionEvent ACTION_DOWN");
                pointerReleased = false;
                long nowDownTime = System.currentTimeMillis();
                onDown(currentTouch);
                drawing = true;
                upTime = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    onMove(currentTouch);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel arriving after more than 25 samples keeps the stroke. It ends at
                // previousTouch, the touch before the cancel event, because onTouchEvent shifts
                // currentTouch into previousTouch before dispatching. Shorter strokes are dropped.
                if (!pointerReleased && pendingPoints.size() > 25) {
                    onUp(previousTouch);
                    pointerReleased = true;
                    drawing = false;
                    fullRedraw = true;
                } else if (drawing) {
                    pointerReleased = true;
                    drawing = false;
                    fullRedraw = true;
                    GraffitiContext gcontext = graffitiContext;
                    // add stroke if action is paint
                    if (1 == gcontext.getPaintType()) {
                        if (null != presentor) {
                            StrokeData pathInfo = new StrokeData(pendingPoints,
                                    new PaintInfo(0, gcontext.getColor(), gcontext.getPaintSize()));
                            Stroke stroke =
                                    new Stroke(true, null, true, pathInfo);
                            presentor.onCancel(stroke);
                        }
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The drawing flag also makes MOVE ignore events without a preceding DOWN.
                if (drawing) { // avoid onUp without a preceding ACTION_DOWN
                    long nowUpTime = System.currentTimeMillis();
                    upTime = nowUpTime;
                    if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        if (null != presentor) {
                            presentor.releaseRenderer();
                        }
                    }
                    pointerReleased = true;
                    onUp(currentTouch);
                    setIsChanged(true);
                    drawing = false;
                }
            default:
                break;
        }
    }

    private double computeWidth(double distance, double accumulated) {

        // Fast moves give thinner lines, as strokeWidth * 3^w. For example, strokeWidth 10,
        // distance 0.5 and accumulated 0.5 give w = -0.5 and about 5.77. The result never drops
        // below 4.0.
        double w = -(0.6f * distance + 0.4f * accumulated);
        double rc = graffitiContext.getStrokeWidth() * Math.exp(Math.log(3.0) * w);
        if (rc < 4.0)
            rc = 4.0;

        return rc;
    }

    private void initParams(Context context) {
        Rect rs = DisplayUtils.getDisplayBounds(context);
        screenHeight = rs.height();
    }

    private void drawNewPoints() {
        int start = -1;
        if (pendingPoints == null || pendingPoints.size() < 1)
            return;

        // Drawing restarts one point before pendingIndex, so the first new segment joins the last
        // one already drawn. For example, pendingIndex 5 and size 9 draw 4→5 through 7→8, then
        // pendingIndex becomes 9. An index of -1 or 0 starts from the first point.
        if (pendingIndex > 0) {
            start = pendingIndex - 1;
        } else {
            start = 0;
        }
        lastDrawn = pendingPoints.get(start);
        for (int ix = start + 1, size = pendingPoints.size(); ix < size; ix++) {
            Point2 p2 = pendingPoints.get(ix);
            GraffitiContext gcontext = graffitiContext;
            // lastDrawn still advances for paint type 0, but nothing is drawn.
            if (0 != gcontext.getPaintType()) {
                // paint or erase
                drawSegment(p2, gcontext.getPaint(), gcontext.getPaintInfo());
            }
            lastDrawn = p2;
        }
        pendingIndex = pendingPoints.size();
    }

    private void drawSegment(Point2 point, Paint paint, PaintInfo pathInfo) {
        // Segments whose ends match within 1e-7 on both axes are skipped.
        if ((Math.abs(lastDrawn.x - point.x) < 0.0000001f
                && Math.abs(lastDrawn.y - point.y) < 0.0000001f)) {
            return;
        }

        // draw the segment between the last drawn point and the given point
        float currtWidth = getWidth();
        // Points are stored in page units. The scaler converts position and width back to view
        // units at the current view width.
        scaler.setViewWidth(currtWidth);
        if (pathInfo != null) {
            Point2 queryStartPoint = new Point2();
            queryStartPoint.set(scaler.toView(lastDrawn.x),
                    scaler.toView(lastDrawn.y),
                    scaler.toView(lastDrawn.width));
            Point2 queryEndPoint = new Point2();
            queryEndPoint.set(scaler.toView(point.x),
                    scaler.toView(point.y),
                    scaler.toView(point.width));
            bitmapsUtil.getReducer().setScale(getWidth());
            bitmapsUtil.drawLine(paint, pathInfo,
                    queryStartPoint, queryEndPoint);
        }
    }

    /**
     * The width is changed in place on the stored point, so replayed strokes keep the clamped
     * value of at least MIN_WIDTH.
     */
    private static void applyMinWidth(StrokeData pathInfo, Point2 point) {

        if (MIN_WIDTH > point.width) {
            point.width = (float) MIN_WIDTH;
        }
        point.width *= 1;
    }

    private void onDown(TouchInfo info) {
        // start a new path and update GraffitiContext to perform next path
        // proper brush drawing
        GraffitiContext gcontext = graffitiContext;
        // With no paint, this returns before the point buffers are reset.
        if (null == gcontext.getPaint()) {
            Log.e(TAG, "paint can't be null return");
            return;
        }

        // Recent colors are six slots stored as '#'-separated decimal ints, and every entry must
        // parse as an int. A new color moves to the front and the others shift down one. For
        // example, stored A#B#C with current D becomes D,A,B,C, then two transparent slots.
        String recentColors = PaletteUtils.getRecentColors(getContext());
        if (TextUtils.isEmpty(recentColors)) {
            int[] savedRecentColors = new int[6];
            savedRecentColors[0] = gcontext.getColor();
            for (int i = 1; i < 6; i++) {
                savedRecentColors[i] = Color.TRANSPARENT;
            }
            PaletteUtils.saveRecentColors(getContext(), savedRecentColors);
        } else {
            String[] array = recentColors.split("#");
            if (array.length > 0) {
                // if the color is not the most recent one, save it
                // before the 1st one.
                int recentColorFirst = Integer.valueOf(array[0]);
                if (gcontext.getColor() != recentColorFirst) {
                    int[] savedRecentColors = new int[6];
                    savedRecentColors[0] = gcontext.getColor();
                    for (int i = 1; i < 6; i++) {
                        if (array.length > (i - 1)) {
                            savedRecentColors[i] = Integer.valueOf(array[i - 1]);
                        } else {
                            savedRecentColors[i] = Color.TRANSPARENT;
                        }
                    }
                    PaletteUtils.saveRecentColors(getContext(), savedRecentColors);
                }
            }
        }

        points.clear();
        pendingPoints.clear();
        pendingIndex = -1;

        Point2 point = new Point2(info.x, info.y);
        if (0 == gcontext.getPaintType()) {
            if (null != interpolator) {
                interpolator.onDown(point);
            }
        } else {
            // The starting width is pressure-scaled for a stylus and fixed at 0.8 of the stroke
            // width for a finger.
            if (MotionEvent.TOOL_TYPE_STYLUS == info.toolType) {
                currentWidth = gcontext.getStrokeWidth() * info.pressure;
            } else {
                currentWidth = gcontext.getStrokeWidth() * 0.8f;
            }
            point.width = (float) currentWidth;
            accumulatedLength = 0;
            points.add(point);
            lastDrawn = point;
            lastPoint = point;
            // After this block, lastPaintColor and lastPaintStroke always match the current
            // context.
            if (gcontext.getColor() == lastPaintColor) {
                float comparStroke =
                        gcontext.getStrokeWidth() - lastPaintStroke;
                boolean sameStroke = Math.abs(comparStroke) < 0.0000001;
                if (!sameStroke) {
                    lastPaintColor = gcontext.getColor();
                    lastPaintStroke = gcontext.getStrokeWidth();
                }
            } else {
                lastPaintColor = gcontext.getColor();
                lastPaintStroke = gcontext.getStrokeWidth();
            }

            boolean paintSizeChanged = (lastPaintInfo != gcontext.getPaintSize());
            if (paintSizeChanged && 1 != gcontext.getPaintType()) {
                lastPaintInfo = gcontext.getPaintSize();
            }
            fullRedraw = false;
            gcontext.startStroke();
        }
    }

    private void onMove(TouchInfo info) {
        Point2 vertex = new Point2(info.x, info.y);
        double moveLength = Math.hypot(vertex.x - lastPoint.x, vertex.y - lastPoint.y);
        // distance is in page units scaled by 0.02, so a 50-unit move gives 1.0. From the third
        // point on, accumulatedLength equals this distance, so finger width is about strokeWidth *
        // 3^-distance.
        double distance = moveLength * 0.02f;

        GraffitiContext gcontext = graffitiContext;

        if (0 == gcontext.getPaintType()) {
            if (null != interpolator) {
                interpolator.onMove(vertex, stepTracker.currentIndex);
            }
        } else {
            double width;
            if (points.size() < 2) {
                if (MotionEvent.TOOL_TYPE_STYLUS == info.toolType) {
                    width = gcontext.getStrokeWidth() * info.pressure;
                } else {
                    width = computeWidth(distance, accumulatedLength);
                }
                vertex.width = (float) width;
                strokeBuilder.begin(lastPoint, vertex);
            } else {
                accumulatedLength = distance;
                if (MotionEvent.TOOL_TYPE_STYLUS == info.toolType) {
                    width = gcontext.getStrokeWidth() * info.pressure;
                } else {
                    width = computeWidth(distance, accumulatedLength);
                }
                vertex.width = (float) width;
                strokeBuilder.addNode(vertex);
            }
            currentWidth = width;
            points.add(vertex);
            lastPoint = vertex;

            int STROKE_STEP_DISTANCE = 4;
            // There is one sample per 4 units of movement, plus one. For example, moveLength 10
            // gives step 1/3, with samples at 0, 1/3 and 2/3. x = 1 is never sampled here.
            double step = 1.0 / ((int) moveLength / STROKE_STEP_DISTANCE + 1);

            for (double x = 0; x < 1; x += step) {
                Point2 q = strokeBuilder.pointAt(x);
                pendingPoints.add(q);
            }
            setRedrawFull(false);
        }
    }

    private void onUp(TouchInfo info) {
        Point2 reusedVertex = new Point2(info.x, info.y);
        lastDrawn = reusedVertex;
        // Any new stroke empties the redo stack.
        if (null != presentor) {
            presentor.getRedoStack().clear();
        }

        GraffitiContext gcontext = graffitiContext;

        if (0 == gcontext.getPaintType()) {
            if (null != interpolator) {
                interpolator.onUp(lastDrawn, stepTracker.currentIndex);
            }
            fullRedraw = true;
        } else {
            // Zero width at the end vertex closes the stroke.
            reusedVertex.width = (float) 0.0;
            points.add(reusedVertex);
            // Exactly two points means no onMove ran, so the builder is started here from the down
            // point to the up point.
            if (points.size() == 2) {
                strokeBuilder.begin(lastPoint, lastDrawn);
            }
            double distance = 0;
            Point2 temp = null;
            if (MotionEvent.TOOL_TYPE_STYLUS == info.toolType) {
                if (points.size() >= 2) {
                    // The last element is the end vertex just added, so startIndex begins at the
                    // point before it.
                    Point2 prevPoint = points.get(points.size() - 1);
                    int startIndex = points.size() - 2;
                    Point2 newPoint = null;
                    if (startIndex >= 0 && startIndex < points.size()) {
                        newPoint = points.get(startIndex);
                        double pointDistance = prevPoint.distanceSquared(newPoint);
                        // A squared distance above 100 means the last segment is already longer
                        // than 10 units. Only shorter tails get the 10-unit extension.
                        if (pointDistance > 100) {
                            // the last two points are far apart, keep the end point
                        } else {
                            // look for the nearest earlier sample that differs
                            // from the end point to define the direction
                            double xDiff = 0;
                            double yDiff = 0;
                            // This walks back to the nearest earlier point that differs by more
                            // than 0.01 in x or y. If every point matches the end point, neither
                            // branch below runs, temp stays null and the end falls back to
                            // lastDrawn.
                            do {
                                newPoint = points.get(startIndex);
                                xDiff = Math.abs(prevPoint.x - newPoint.x);
                                yDiff = Math.abs(prevPoint.y - newPoint.y);
                                if ((xDiff > 0.01 || yDiff > 0.01)) {
                                    break;
                                }
                                startIndex--;
                            } while (startIndex >= 0);
                            if (xDiff > 0.01) {
                                // extend the stroke end by 10 units along its
                                // last direction
                                double dy = prevPoint.y - newPoint.y;
                                double dx = prevPoint.x - newPoint.x;
                                // es is the x offset that moves the end 10 units along the line.
                                // For end (0,0) and earlier point (-3,-4): dx = 3, dy = 4,
                                // distance squared 25, es = sqrt(900/25) = 6, giving the new point
                                // (6, 8).
                                double es = Math.sqrt(100 * dx * dx
                                        / prevPoint.distanceSquared(newPoint));
                                double na = prevPoint.x > newPoint.x ? prevPoint.x + es
                                        : prevPoint.x - es;
                                double nb = (na - prevPoint.x) * (dy / dx) + prevPoint.y;
                                temp = new Point2((float) na, (float) nb);
                                points.add(temp);
                            } else if (yDiff > 0.01) {
                                // extend the stroke end by 10 units along its
                                // last direction
                                double dy = prevPoint.y - newPoint.y;
                                double dx = prevPoint.x - newPoint.x;
                                // This is the same construction with the axes swapped. It runs
                                // when x barely changes, so dy rather than dx is the divisor.
                                double es = Math.sqrt(100 * dy * dy
                                        / prevPoint.distanceSquared(newPoint));
                                double na = prevPoint.y > newPoint.y ? prevPoint.y + es
                                        : prevPoint.y - es;
                                double nb = (na - prevPoint.y) * (dx / dy) + prevPoint.x;
                                temp = new Point2((float) nb, (float) na);
                                points.add(temp);
                            }
                        }
                    }
                }
                if (temp == null) {
                    temp = lastDrawn;
                }
            } else {
                temp = lastDrawn;
            }
            if (lastPoint == null) {
                return;
            }
            if (temp != null) {
                distance = Math.hypot(lastPoint.x - temp.x, lastPoint.y - temp.y);
            }

            if (temp != null) {
                distance = Math.hypot(lastPoint.x - temp.x, lastPoint.y - temp.y);
            }
            strokeBuilder.addNode(temp);

            int STROKE_STEP_DISTANCE = 4;
            double step = 1.0 / ((int) distance / STROKE_STEP_DISTANCE + 1);
            for (double x = 0; x < 1; x += step) {
                Point2 q = strokeBuilder.pointAt(x);
                pendingPoints.add(q);
            }

            // The builder is sampled twice with the same step, once before finish() and once
            // after.
            strokeBuilder.finish();
            for (double x = 0; x < 1; x += step) {
                Point2 q = strokeBuilder.pointAt(x);
                pendingPoints.add(q);
            }
            // The stroke needs at least 9 samples. Each retry adds at least three more, one from
            // onMove and two from the loops in onUp, so the retries end. The nudge writes into the
            // passed TouchInfo object.
            if (pendingPoints.size() < 9) {
                // too few points: nudge the touch and close the stroke again
                info.x += 1;
                info.y += 1;
                onMove(info);
                onUp(info);
            } else {
                // Stroke bookkeeping happens once, for the final successful pass only. The retried
                // calls above return through this else branch.
                stepTracker.truncate();
                int graffitiType = gcontext.getPaintType();

                if (1 == graffitiType) {
                    StrokeData pathInfo =
                            new StrokeData(pendingPoints, gcontext.getPaintInfo());
                    if (null != presentor) {
                        int index = presentor.addStroke(pathInfo);
                        drawNewPoints();
                        bitmapsUtil.commitStroke(index);
                    }
                }
                // Every sample's y value is fed to the reducer at scale 1000, whatever the paint
                // type.
                bitmapsUtil.getReducer().setScale(1000);
                for (int i = 0, size = pendingPoints.size(); i < size; i++) {
                    Point2 point = pendingPoints.get(i);
                    bitmapsUtil.getReducer().add(point.y);
                }
            }
        }

        // When paint type is 0 and the presentor still holds pending strokes, the whole view must
        // be redrawn. Otherwise only the new points are drawn.
        if (gcontext.getPaintType() == 0
                && null != presentor && presentor.getErasedCount() != 0) {
            setRedrawFull(true);
        } else {
            setRedrawFull(false);
        }
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onShow() {
        fullRedraw = true;
        setVisibility(View.VISIBLE);
        int pStroke = PreferenceStore.getInstance().getIntPref(0,
                "paintStroke");
        if (!GlobalWriteUtils.isStylusSupported()) {
            pStroke = PreferenceStore.getInstance().getIntPref(1,
                    "paintStroke");
        }
        // The stored width is applied without being written back.
        applyPaintStroke(pStroke, false);
    }

    @Override
    public final void applyPaintStroke(int penWidth, boolean save) {
        graffitiContext.setPenWidth(penWidth);
        // The width is persisted only when save is set. setPaintColor and setEraseStroke always
        // persist, and setPaintStroke never does.
        if (save) {
            PreferenceStore.getInstance().putIntPref(
                    penWidth, "paintStroke");
        }
    }

    @Override
    public Paint getPaint() {
        return graffitiContext.getPaint();
    }

    @Override
    public PaintInfo getPaintInfo() {
        return graffitiContext.getPaintInfo();
    }

    @Override
    public void setPaint(int type) {
        graffitiContext.setPaintType(type);
    }

    /**
     * clear all the drawings.
     */
    @Override
    public final void clear() {
        if (null != presentor) {
            bitmapsUtil.getReducer().clear();
            ArrayList<Stroke> strokes = presentor.getStrokes();
            // The tracker must see the strokes before they are cleared, because undo later
            // restores from its currentIndex.
            stepTracker.record(strokes);
            presentor.getRedoStack().clear();
            presentor.clearStrokes();
            presentor.notifyStepChange();
            fullRedraw = false;
            pointerReleased = true;
            bitmapsUtil.reset();
            setIsChanged(true);
        }
    }

    /**
     * true when there is no stroke that can be undone.
     */
    @Override
    public final boolean isNoteEmpty() {
        // This is also true when no presentor is set.
        return !canUndo();
    }

    /**
     * there is at least one stroke can be undo.
     */
    @Override
    public final boolean canUndo() {
        return null != presentor ? presentor.hasStrokes() : false;
    }

    /**
     * a stroke can be redo in recover stack.
     */
    @Override
    public final boolean canRedo() {
        return null != presentor ? presentor.hasRedo() : false;
    }

    /**
     * enable the redrawFull and view will repaint full contents according to
     * Stroke history.
     */
    @Override
    public final void setRedrawFull(boolean isRedrawFull) {
        fullRedraw = isRedrawFull;
        this.invalidate();
    }

    /**
     * invalidate all of the view.
     */
    public final void invalidateAll() {
        fullRedraw = true;
        postInvalidate();
    }

    /**
     * draw the page into the given bitmap.
     */
    @Override
    public final void getThumbnail(Bitmap bitmap, RectF clipRectf) {
        HandwritingCanvas handCanvas = new HandwritingCanvas();
        handCanvas.setPointLimit();
        handCanvas.setBitmap(bitmap);
        draw(handCanvas);
    }

    /**
     * undo an operation if it is supported.
     */
    @Override
    public final void undo() {
        setIsChanged(true);
        undoing = true;
        // redoing is true only when the previous call was redo, since each of undo and redo clears
        // the other's flag.
        if (redoing && null != presentor && stepTracker.contains(presentor.getStrokes().size())) {
            if (stepTracker.currentIndex != presentor.getStrokes().size()) {
                // go back need update view
                stepTracker.strictBound = true;
            } else {
                stepTracker.strictBound = false;
            }
        }
        // Discarding the pending samples keeps the incremental path from redrawing an undone
        // stroke.
        pendingPoints.clear();
        pendingIndex = -1;
        if (null != presentor && presentor.getStrokes().size() > 0) {
            fullRedraw = true;
            // An undone clear step restores the strokes from currentIndex and rebuilds the bitmaps.
            // Otherwise a single stroke is undone.
            if (!stepTracker.strictBound
                    && stepTracker.contains(presentor.getStrokes().size())) {
                stepTracker.strictBound = true;
                stepTracker.seekPrevious(presentor.getStrokes().size());
                presentor.markStrokesErased(stepTracker.currentIndex);
                bitmapsUtil.reset();
                setIsChanged(true);
            } else {
                stepTracker.strictBound = false;
                presentor.undo();

                stepTracker.seekPrevious(presentor.getStrokes().size());
            }
            invalidate();
        }
        redoing = false;
        if (null != presentor) {
            presentor.notifyStepChange();
        }
    }

    /**
     * redo an operation if it is supported.
     */
    @Override
    public final void redo() {
        setIsChanged(true);
        redoing = true;
        pendingPoints.clear();
        pendingIndex = -1;
        if (null == presentor) {
            return;
        }

        if (undoing && stepTracker.contains(presentor.getStrokes().size())) {
            if (stepTracker.currentIndex != presentor.getStrokes().size()) {
                // go back need update view
                stepTracker.strictBound = false;
            } else {
                stepTracker.strictBound = true;
            }
        }
        if (presentor.getRedoStack().size() > 0) {
            fullRedraw = true;
            if (stepTracker.contains(presentor.getStrokes().size())
                    && !stepTracker.strictBound) {
                stepTracker.strictBound = true;
                stepTracker.seekNext(presentor.getStrokes().size());

                bitmapsUtil.reset();
                setIsChanged(true);
            } else {
                stepTracker.strictBound = false;
                presentor.redo();

                stepTracker.seekNext(presentor.getStrokes().size());
            }
            invalidate();
        } else {
            // With an empty redo stack, the tracker is still advanced as a clear redo and the
            // bitmaps are reset. strictBound ends false.
            stepTracker.strictBound = true;
            stepTracker.seekNext(presentor.getStrokes().size());
            bitmapsUtil.reset();
            setIsChanged(true);
            invalidate();
            stepTracker.strictBound = false;
        }
        undoing = false;
        presentor.notifyStepChange();
    }

    @Override
    public final void notifyVisibleSizeChanged(int deltaX, int newY, int deltaWidth,
                                               int deltaHeight) {
        // deltaX is used as the width and newY as the height. The heights change only for positive
        // newY.
        if (newY > 0) {
            visibleHeight = newY;
            screenHeight = newY;
        }
        int width = deltaX;
        int height = newY;
        bitmapsUtil.configureGrid(width, height, false);
        requestLayout();
    }

    @Override
    public void setBackgroundBitmap(Bitmap bitmap, boolean isStatusPixel) {
    }

    /**
     * get the scrollY that the graffiti view scroll when draw graffit point.
     */
    @Override
    public int getVisibleScrollY() {
        return visibleScrollY;
    }

    @Override
    public int getVisibleHeight() {
        return visibleHeight;
    }

    @Override
    public Bitmap getGrafficBitmap() {
        return null;
    }

    @Override
    public Rect getGrafficRange() {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        if (null != presentor) {
            ArrayList<Stroke> pendingStrokeList = new ArrayList<>(presentor.getStrokes());
            if (!pendingStrokeList.isEmpty()) {
                int beginIndex = stepTracker.currentIndex;
                boolean destory = true;
                int size = pendingStrokeList.size();
                // Only strokes from beginIndex on count. A bitmap is produced only if one of them
                // is an unerased paint stroke, and otherwise the result is null.
                for (int i = beginIndex; i < size; i++) {
                    if (pendingStrokeList.get(i) != null
                            && pendingStrokeList.get(i).paintOrErase
                            && !pendingStrokeList.get(i).erased) {
                        destory = false;
                        break;
                    }
                }
                if (!destory) {
                    Bitmap resultBitmap = Bitmap.createBitmap(
                            1000,
                            1600,
                            Bitmap.Config.ARGB_4444);
                    Canvas bitmapCanvas = new Canvas(resultBitmap);
                    draw(bitmapCanvas);
                    return resultBitmap;
                }
            }
        }
        return null;
    }

    @Override
    public float getStartPointX() {
        return 0;
    }

    @Override
    public float getStartPointY() {
        return 0;
    }

    @Override
    public Rect getContentRange() {
        final Rect rect = new Rect();
        final int width = getWidth();
        final int height = getHeight();
        rect.top = 0;
        rect.bottom = height;

        rect.left = 0;
        rect.right = width;
        return rect;
    }

    @Override
    public int getMaxGraffitiHeight() {
        // The product is taken before dividing, so it must fit in an int. For example, width 1080
        // gives 172800.
        return getWidth() * 160000 / 1000;
    }

    @Override
    public void setGraffitiPresentor(GraffitiPresentor entPresentor) {
        presentor = entPresentor;
        // Each presentor gets its own interpolator, replacing the previous one.
        interpolator = new StrokeInterpolator(entPresentor);
    }

    @Override
    public int getPaintType() {
        return graffitiContext.getPaintType();
    }

    @Override
    public void setPaintColor(int paintColor) {
        Log.i(TAG, "setPaintColor:" + paintColor);
        graffitiContext.setPaintColor(paintColor);
        PreferenceStore.getInstance().putIntPref(
                paintColor, "paintColor");
    }

    @Override
    public void setPaintStroke(float strokeWidth) {
        graffitiContext.setPaintStroke(strokeWidth);
    }

    @Override
    public void setEraseStroke(int eraseWidth) {
        graffitiContext.setEraseStroke(eraseWidth);
        PreferenceStore.getInstance().putIntPref(
                eraseWidth, "eraseStroke");
    }

    @Override
    public boolean savePathInfoToEnt(String entFilePath) {
        boolean ret = false;
        if (null != presentor) {
            ret = presentor.saveGraffiti(entFilePath);
        }
        return ret;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setIsChanged(boolean isChange) {
        if (isChanged != isChange) {
            isChanged = isChange;
        }
    }

    /**
     * marks the bitmaps for resizing and reloads the paint context.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        // sizeChanged is consumed by the next onDraw, which rebuilds the bitmaps.
        sizeChanged = true;
        if (null != graffitiContext) {
            graffitiContext.reload();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width;
        int i;
        int size;
        Paint paint;
        GraffitiContext gcont;
        if (null == presentor) {
            return;
        }

        width = getWidth();

        gcont = graffitiContext;

        if (canvas instanceof HandwritingCanvas) {
            // A HandwritingCanvas in mode 1000 only gets the cached bitmaps over the full height,
            // with no stroke replay.
            if (((HandwritingCanvas) canvas).getPointCount() == 1000) {
                bitmapsUtil.updateVisibleRange(0, getHeight());
                bitmapsUtil.drawToCanvas(canvas);
                return;
            }
        }

        if (bitmapsUtil.isGridReady()) {
            int curWidth = bitmapsUtil.getMaxPoints();
            int curHeight = bitmapsUtil.getBitmapSize();

            // resize the bitmaps if the width changed or the configuration
            // changed
            if ((curWidth != width && width > 0) || sizeChanged) {
                sizeChanged = false;
                bitmapsUtil.configureGrid(width, curHeight, true);
                bitmapsUtil.reset();
                setMeasuredDimension(width,
                        bitmapsUtil.getBitmapSize());
                requestLayout();

                ArrayList<Stroke> pendingStrokeList =
                        presentor.getStrokes();
                bitmapsUtil.suspendDrawing();
                for (i = stepTracker.currentIndex,
                             size = pendingStrokeList.size(); i < size; i++) {
                    Stroke action = pendingStrokeList.get(i);
                    if (action == null || action.erased) {
                        continue;
                    }
                    if (action.paintOrErase) {
                        // paint
                        StrokeData pathInfo = action.getPath();
                        if (pathInfo != null) {
                            ArrayList<Point2> pointList = pathInfo.points;
                            if (pointList == null || pointList.size() < 1) {
                                continue;
                            }
                            lastDrawn = pointList.get(0);
                            for (int j = 1, len = pointList.size(); j < len; j++) {
                                Point2 vertex = pointList.get(j);
                                paint = gcont.createDrawPaint();
                                GraffitiContext.applyPaintInfo(paint,
                                        pathInfo.getPaintInfo());
                                applyMinWidth(pathInfo, vertex);
                                drawSegment(vertex, paint, pathInfo.getPaintInfo());
                                lastDrawn = vertex;
                            }
                        }
                        bitmapsUtil.commitStroke(action.index);
                    }
                }
                bitmapsUtil.resumeDrawing();
                bitmapsUtil.flushReducedPoints();
            }
            bitmapsUtil.updateVisibleRange(
                    visibleStart, visibleEnd);

            bitmapsUtil.drawToCanvas(canvas);
        }

        // Incremental drawing only adds the samples since the last frame. A full redraw replays
        // the presentor's pending strokes.
        if (!fullRedraw) {
            drawNewPoints();
        } else {
            ArrayList<Stroke> pendingStrokeList = new ArrayList<Stroke>(
                    presentor.collectPendingStrokes());
            bitmapsUtil.suspendDrawing();
            for (i = 0, size = pendingStrokeList.size(); i < size; i++) {
                Stroke action = pendingStrokeList.get(i);
                if (action == null) {
                    continue;
                }
                // Erased strokes and non-paint strokes are removed from the bitmaps instead of
                // drawn.
                if (action.paintOrErase && !action.erased) {
                    // paint
                    StrokeData pathInfo = action.getPath();
                    if (pathInfo != null) {
                        ArrayList<Point2> pointList = pathInfo.points;
                        if (pointList == null) {
                            continue;
                        }
                        ArrayList<Point2> newPointList = new ArrayList<Point2>(
                                pointList);
                        if (newPointList.size() < 1) {
                            continue;
                        }
                        lastDrawn = newPointList.get(0);
                        for (int j = 1, len = newPointList.size(); j < len; j++) {
                            Point2 vertex = newPointList.get(j);
                            paint = gcont.createDrawPaint();
                            GraffitiContext.applyPaintInfo(paint,
                                    pathInfo.getPaintInfo());
                            applyMinWidth(pathInfo, vertex);
                            drawSegment(vertex, paint, pathInfo.getPaintInfo());
                            lastDrawn = vertex;
                        }
                    }
                    bitmapsUtil.commitStroke(action.index);
                } else {
                    bitmapsUtil.removeAction(action.index);
                }
            }
            bitmapsUtil.resumeDrawing();
            bitmapsUtil.flushReducedPoints();
        }
        super.onDraw(canvas);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float width = getWidth();
        // The scaler width is refreshed before layout so that conversions match the new size.
        scaler.setViewWidth(width);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Rejected events still return true, so the gesture is consumed and no later events go
        // elsewhere.
        if (!supportFinger && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            Log.i(TAG, "not support finger touch ");
            return true;
        }

        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            Log.i(TAG, "unknown event type");
            return true;
        }
        if (presentor != null && presentor.onTouchEvent(event)) {
            // This is to avoid accepting a finger touch just preceding or
            // following a stylus touch.
            Log.i(TAG, "finger touch is avoided as it is too near to the stylus touch");
            return true;
        }

        final int displayHeight = getHeight();
        final float y = event.getY();
        final int lastHeight;
        // The grid grows to keep 400 pixels below the touch. For example, height 2000 and y 1700
        // give 2100. This runs on every event, including moves.
        if (displayHeight < 400.0f + y) {
            lastHeight = (int) y + 400;
        } else {
            lastHeight = displayHeight;
        }
        bitmapsUtil.configureGrid(getWidth(), lastHeight, false);
        requestLayout();
        // previousTouch must be taken before currentTouch is replaced, because ACTION_CANCEL ends
        // the stroke at previousTouch.
        previousTouch = currentTouch;
        // cache page width information
        float width = getWidth();
        scaler.setViewWidth(width);
        float pointX = scaler.fromView(event.getX());
        float pointY = scaler.fromView(event.getY());
        float pointP = event.getPressure();
        int pointS = event.getToolType(0);
        TouchInfo info = new TouchInfo();
        info.x = pointX;
        info.y = pointY;
        info.pressure = pointP;
        info.toolType = pointS;
        currentTouch = info;
        dealGraffitiTouch(event);
        return true;
    }

    public void setPaintWidth(float width) {
    }

    @Override
    public LinkedList<Stroke> getRedoList() {
        return presentor.getRedoStack();
    }

    @Override
    public void setDrawBitmapParams(long[] offsets) {
        // Setting bitmap params also hides the view.
        setVisibility(View.GONE);
        bitmapsUtil.configureFromSizes(offsets);
    }

    @Override
    public View getWritingView() {
        return this;
    }

    @Override
    public long getUpTime() {
        return upTime;
    }

    @Override
    public int getDrawBeginIndex() {
        return stepTracker.currentIndex;
    }

    @Override
    public int getMaxScrollHeight() {
        return maxScrollHeight;
    }

    @Override
    public void setPaintViewChangeListener(PaintChangeListener l) {
        if (null != presentor) {
            presentor.setOnStepChange(l);
        }
    }

    @Override
    public GraffitiPresentor getGraffitiPresentor() {
        return presentor;
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        this.supportFinger = supportFinger;
    }

    @Override
    public float getPaintStroke() {
        return graffitiContext.getStrokeWidth();
    }

    @Override
    public final void updateVisibleArea(int scrollY, int visibleSize, int viewWidth, boolean force) {
        // Only visibleScrollY is clamped at zero. visibleStart uses the raw scrollY.
        visibleScrollY = Math.max(0, scrollY);
        notifyVisibleSizeChanged(viewWidth, visibleSize, 0, 0);
        // maxScrollHeight only ever grows.
        if (maxScrollHeight < visibleScrollY + visibleSize) {
            maxScrollHeight = visibleScrollY + visibleSize;
        }
        int height = scrollY + visibleSize;
        int start = scrollY;
        int end = height;
        // With force set, the grid keeps the size that notifyVisibleSizeChanged just configured
        // from viewWidth and visibleSize.
        if (!force) {
            int width = getWidth();
            bitmapsUtil.configureGrid(width, height, false);
            requestLayout();
        }
        visibleStart = start;
        visibleEnd = end;
        // The view is invalidated only when the bitmaps report a changed visible range.
        if (bitmapsUtil.updateVisibleRange(visibleStart,
                visibleEnd)) {
            invalidate();
        }
    }

    @Override
    public void setUndoRedoTaskManager(UndoRedoManager manager) {
        presentor.setUndoRedoTaskManager(manager);
    }

    @Override
    public void setEraseMode(int penWidth, boolean save) {
        applyPaintStroke(penWidth, save);
    }

    @Override
    public void setDrawRange(int scrollY, int visibleSize, int viewWidth, boolean force) {
        updateVisibleArea(scrollY, visibleSize, viewWidth, force);
    }

    @Override
    public void loadGraffiti(Bitmap bitmap, boolean isFirstLoad) {
        setBackgroundBitmap(bitmap, isFirstLoad);
    }

    @Override
    public void commitPaint() {
    }

    @Override
    public void rebuildCache() {
        invalidateAll();
    }

    @Override
    public void releaseResources() {
        bitmapsUtil.getReducer().clear();
    }

}

// Stand-in for the stylus runtime's drawing view (not served by any registry): records the points
// it is handed and draws them as strokes in the pen colour and width set on it, with undo/redo,
// erasers, a lasso selection, content range, thumbnails and saving.
package com.hihonor.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.penkit.impl.adapter.HnStylusToolImpl;
import com.hihonor.penkit.impl.paint.HnPenEngineImpl;
import com.hihonor.penkit.impl.paint.HnPenEngineImpl.Stroke;
import com.hihonor.penkit.impl.paint.StrokeGeometry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drawing view of the stylus engine. Subclasses pass it the touch events it should draw
 * (onTouchEvent); it keeps the strokes in view coordinates.
 *
 * <ul>
 * <li>Engine life: setEngineFactory() asks for the engine; once the view is attached to a window
 * onEngineInit() runs once (by default it calls load()), and load() reports
 * IHnPenViewListener.onLoaded().</li>
 * <li>Pen width is in thousandths of the view width (a width of 3 on a 1080 px view is 3.24 px;
 * while the view width is 0 it is taken as pixels). Pen type 3 (highlighter) draws at half alpha.
 * Colours: see HnStylusToolImpl.</li>
 * <li>setToolAction: 1 writing, 2 stroke eraser (removes every stroke it touches), 3 area eraser
 * (cuts out what it passes over), 4 lasso. The eraser radius is 10 dp for a stylus and 20 dp for a
 * finger.</li>
 * <li>enableRecognizeShape(true): a near-straight stroke held still for 500 ms before lifting is
 * drawn as a straight line.</li>
 * <li>The lasso selection (getSelection) reports visible-window coordinates: view y minus the
 * scroll top given to notifyScrollChanged.</li>
 * <li>Every new step reports IHnPenViewListener.onStepChanged(number of undoable steps); every
 * finished touch reports onOperationDone(tool action); every change reports onRefreshWindow.</li>
 * </ul>
 * loadPathInfoFromEnt(String) is a stand-in accessor the app does not call.
 */
public class HnStylusView extends View {
    private static final int ACTION_ERASE_STROKE = 2;

    private static final int ACTION_ERASE_AREA = 3;

    private static final int ACTION_LASSO = 4;

    private static final int SELECT_TOUCH = 1;

    private static final int SELECT_DRAG = 3;

    private static final int SELECT_DELETE = 4;

    private static final int SELECT_PASTE = 6;

    private static final int SELECT_CUT = 8;

    private static final int SELECT_COPY = 9;

    private static final int SELECT_MOVE = 10;

    private static final int PEN_HIGHLIGHTER = 3;

    private static final float ERASER_STYLUS_DP = 10f;

    private static final float ERASER_FINGER_DP = 20f;

    private static final long SHAPE_HOLD_MS = 500L;

    private static final int MODE_NONE = 0;

    private static final int MODE_WRITE = 1;

    private static final int MODE_ERASE = 2;

    private static final int MODE_LASSO = 3;

    private static final int MODE_DRAG = 4;

    private final HnPenEngineImpl engine = new HnPenEngineImpl();

    private final HnStylusToolImpl tool = new HnStylusToolImpl();

    private final Selection selection = new Selection();

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float touchSlop;

    private IHnPenViewListener penViewListener;

    private IHnSelectionChangeListener selectionChangeListener;

    private SelectionData copiedData;

    private boolean engineRequested;

    private boolean engineStarted;

    private boolean recognizeShape;

    private int toolAction = 1;

    private int scrollTop;

    private int touchMode = MODE_NONE;

    /** Points of the stroke or lasso being drawn. */
    private float[] touchXs = new float[64];

    private float[] touchYs = new float[64];

    private int touchCount;

    private float lastX;

    private float lastY;

    private float stillX;

    private float stillY;

    private long stillSince;

    private float eraserRadius;

    private boolean erasedInTouch;

    private int touchColor;

    private float touchWidth;

    private int touchPenType;

    public HnStylusView(Context context) {
        this(context, null);
    }

    public HnStylusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnStylusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setColor(Color.GRAY);
        lassoPaint.setStrokeWidth(1.5f * density);
        lassoPaint.setPathEffect(new DashPathEffect(new float[] {4f * density, 4f * density}, 0f));
    }

    public void setEngineFactory() {
        engineRequested = true;
        if (isAttachedToWindow()) {
            startEngine();
        }
    }

    public void onEngineInit() {
        load();
    }

    public boolean load() {
        if (penViewListener != null) {
            penViewListener.onLoaded();
        }
        return true;
    }

    public void setPenViewListener(IHnPenViewListener listener) {
        penViewListener = listener;
    }

    public void setSelectionChangeListener(IHnSelectionChangeListener listener) {
        selectionChangeListener = listener;
    }

    public IHnSelection getSelection() {
        return selection;
    }

    /** Takes strokes copied earlier (see IHnSelectionChangeListener.onPathCopied) for the next paste. */
    public void setSelectionData(IHnSelectionData data) {
        copiedData = data instanceof SelectionData ? (SelectionData) data : null;
    }

    /** Called before a paste, so a subclass can hand over its copied strokes with setSelectionData. */
    public void applySelectionData() {
    }

    public void setToolAction(int action) {
        if (action != ACTION_LASSO) {
            selection.finishSelect();
        }
        toolAction = action;
    }

    public void setPenType(int penType) {
        tool.setPenType(penType);
    }

    public void setPenWidth(float penWidth) {
        tool.setPenWidth(penWidth);
    }

    public void setPenColor(int color) {
        tool.setPenColor(color, this instanceof IPenColor ? (IPenColor) this : null);
    }

    public void setPenAlpha(int alpha) {
        tool.setPenAlpha(alpha);
    }

    public void setPenColorByWheel(int color) {
        tool.setPenColorByWheel(color);
    }

    public void enableColorWheel(boolean enabled) {
        tool.enableColorWheel(enabled);
    }

    public void enableRecognizeShape(boolean enabled) {
        recognizeShape = enabled;
    }

    public void notifyScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scrollTop = scrollY;
        refresh(null);
    }

    /** The whole view is always drawn, so a new visible size only needs a redraw. */
    public void notifyVisibleSizeChanged(int visibleWidth, int visibleHeight, int width, int height) {
        refresh(null);
    }

    public void nofityRefreshVisiableSize() {
        refresh(null);
    }

    public boolean canUndo() {
        return engine.canUndo();
    }

    public boolean canRedo() {
        return engine.canRedo();
    }

    public void undo() {
        selection.clear();
        if (engine.undo()) {
            refresh(null);
        }
    }

    public void redo() {
        selection.clear();
        if (engine.redo()) {
            refresh(null);
        }
    }

    /** Removes every stroke as one undoable step. */
    public void clearAll() {
        selection.clear();
        touchMode = MODE_NONE;
        touchCount = 0;
        if (engine.clear()) {
            stepChanged();
        }
        refresh(null);
    }

    public boolean isNoteEmpty() {
        return engine.getStrokes().isEmpty();
    }

    /** Drops the stroke or lasso being drawn. */
    public void releaseResources() {
        touchMode = MODE_NONE;
        touchCount = 0;
        refresh(null);
    }

    /** Bounds of the drawn strokes (with their width) within the view; empty when there are none. */
    public Rect getContentRange() {
        float scale = widthScale();
        RectF all = null;
        for (Stroke stroke : engine.getStrokes()) {
            RectF box = stroke.bounds();
            if (selection.isSelected(stroke)) {
                box.offset(selection.offsetX, selection.offsetY);
            }
            float half = stroke.width * scale / 2f + 1f;
            box.inset(-half, -half);
            if (all == null) {
                all = box;
            } else {
                all.union(box);
            }
        }
        Rect range = new Rect();
        if (all != null) {
            all.roundOut(range);
            if (getWidth() > 0 && getHeight() > 0 && !range.intersect(0, 0, getWidth(), getHeight())) {
                range.setEmpty();
            }
        }
        return range;
    }

    /** Draws the strokes inside rect (view coordinates; null or empty for the whole view) scaled into bitmap. */
    public void getThumbnail(Bitmap bitmap, RectF rect) {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        if (rect != null && !rect.isEmpty()) {
            Matrix matrix = new Matrix();
            matrix.setRectToRect(rect, new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight()),
                    Matrix.ScaleToFit.FILL);
            canvas.concat(matrix);
        }
        drawStrokes(canvas);
    }

    /** Writes the strokes to path in the engine's file format (see HnPenEngineImpl). */
    public boolean savePathInfoToEnt(String path) throws IOException {
        if (path == null) {
            return false;
        }
        engine.save(new File(path));
        return true;
    }

    /** Replaces the strokes with those saved by savePathInfoToEnt, as one undoable step. */
    public boolean loadPathInfoFromEnt(String path) throws IOException {
        if (path == null) {
            return false;
        }
        selection.clear();
        engine.load(new File(path));
        stepChanged();
        refresh(null);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) {
                    touchMove(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalEventTime(h));
                }
                touchMove(event.getX(), event.getY(), event.getEventTime());
                break;
            case MotionEvent.ACTION_UP:
                touchMove(event.getX(), event.getY(), event.getEventTime());
                touchUp(event.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchMode != MODE_DRAG) {
                    touchCount = 0;
                }
                touchMode = MODE_NONE;
                refresh(null);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (engineRequested) {
            startEngine();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
        if (touchMode == MODE_WRITE && touchCount > 0) {
            drawStroke(canvas, Arrays.copyOf(touchXs, touchCount), Arrays.copyOf(touchYs, touchCount),
                    touchColor, touchWidth, touchPenType);
        } else if (touchMode == MODE_LASSO && touchCount > 1) {
            Path path = new Path();
            path.moveTo(touchXs[0], touchYs[0]);
            for (int i = 1; i < touchCount; i++) {
                path.lineTo(touchXs[i], touchYs[i]);
            }
            canvas.drawPath(path, lassoPaint);
        }
        if (selection.active && selectionChangeListener != null) {
            selectionChangeListener.onDrawSelection(canvas, 0, selection);
        }
    }

    private void startEngine() {
        if (!engineStarted) {
            engineStarted = true;
            onEngineInit();
        }
    }

    private void touchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        lastX = x;
        lastY = y;
        stillX = x;
        stillY = y;
        stillSince = event.getEventTime();
        touchCount = 0;
        if (toolAction == ACTION_ERASE_STROKE || toolAction == ACTION_ERASE_AREA) {
            touchMode = MODE_ERASE;
            erasedInTouch = false;
            float dp = event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER ? ERASER_FINGER_DP : ERASER_STYLUS_DP;
            eraserRadius = dp * getResources().getDisplayMetrics().density;
            eraseAlong(x, y, x, y);
        } else if (toolAction == ACTION_LASSO) {
            if (selection.active && (selection.dragRequested || selection.contains(x, y))) {
                touchMode = MODE_DRAG;
            } else {
                selection.finishSelect();
                touchMode = MODE_LASSO;
                addTouchPoint(x, y);
            }
        } else {
            touchMode = MODE_WRITE;
            touchColor = tool.getDrawColor();
            touchWidth = tool.getPenWidth();
            touchPenType = tool.getPenType();
            addTouchPoint(x, y);
            refresh(null);
        }
    }

    private void touchMove(float x, float y, long time) {
        if (Math.hypot(x - stillX, y - stillY) > touchSlop) {
            stillX = x;
            stillY = y;
            stillSince = time;
        }
        switch (touchMode) {
            case MODE_WRITE:
                addTouchPoint(x, y);
                float half = touchWidth * widthScale() / 2f + 1f;
                refresh(new RectF(Math.min(lastX, x) - half, Math.min(lastY, y) - half,
                        Math.max(lastX, x) + half, Math.max(lastY, y) + half));
                break;
            case MODE_ERASE:
                eraseAlong(lastX, lastY, x, y);
                break;
            case MODE_LASSO:
                addTouchPoint(x, y);
                refresh(null);
                break;
            case MODE_DRAG:
                selection.offsetX += x - lastX;
                selection.offsetY += y - lastY;
                notifySelectAction(SELECT_DRAG);
                refresh(null);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
    }

    private void touchUp(long time) {
        switch (touchMode) {
            case MODE_WRITE:
                finishStroke(time - stillSince >= SHAPE_HOLD_MS);
                break;
            case MODE_ERASE:
                if (erasedInTouch) {
                    stepChanged();
                }
                break;
            case MODE_LASSO:
                closeLasso();
                break;
            case MODE_DRAG:
                selection.dragRequested = false;
                notifySelectAction(SELECT_DRAG);
                break;
            default:
                return;
        }
        touchMode = MODE_NONE;
        touchCount = 0;
        if (penViewListener != null) {
            penViewListener.onOperationDone(toolAction);
        }
        refresh(null);
    }

    private void finishStroke(boolean held) {
        float[] xs = Arrays.copyOf(touchXs, touchCount);
        float[] ys = Arrays.copyOf(touchYs, touchCount);
        if (recognizeShape && held && touchCount > 2 && StrokeGeometry.isStraight(xs, ys)) {
            xs = new float[] {xs[0], xs[touchCount - 1]};
            ys = new float[] {ys[0], ys[touchCount - 1]};
        }
        engine.addStrokes(Collections.singletonList(new Stroke(xs, ys, touchColor, touchWidth, touchPenType)));
        stepChanged();
    }

    private void eraseAlong(float x0, float y0, float x1, float y1) {
        if (engine.erase(x0, y0, x1, y1, eraserRadius, toolAction == ACTION_ERASE_STROKE, !erasedInTouch)) {
            erasedInTouch = true;
            refresh(null);
        }
    }

    private void closeLasso() {
        if (touchCount < 3) {
            return;
        }
        float[] xs = Arrays.copyOf(touchXs, touchCount);
        float[] ys = Arrays.copyOf(touchYs, touchCount);
        List<Stroke> caught = engine.strokesInside(xs, ys);
        if (selectionChangeListener != null) {
            selectionChangeListener.onOutlineSelectCompleted();
        }
        if (!caught.isEmpty()) {
            selection.select(xs, ys, caught);
            if (selectionChangeListener != null) {
                selectionChangeListener.onPathSelected(selection);
            }
        }
    }

    private void addTouchPoint(float x, float y) {
        if (touchCount == touchXs.length) {
            touchXs = Arrays.copyOf(touchXs, touchCount * 2);
            touchYs = Arrays.copyOf(touchYs, touchCount * 2);
        }
        touchXs[touchCount] = x;
        touchYs[touchCount] = y;
        touchCount++;
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : engine.getStrokes()) {
            if (selection.isSelected(stroke)) {
                canvas.save();
                canvas.translate(selection.offsetX, selection.offsetY);
                drawStroke(canvas, stroke.xs, stroke.ys, stroke.color, stroke.width, stroke.penType);
                canvas.restore();
            } else {
                drawStroke(canvas, stroke.xs, stroke.ys, stroke.color, stroke.width, stroke.penType);
            }
        }
    }

    private void drawStroke(Canvas canvas, float[] xs, float[] ys, int color, float width, int penType) {
        if (xs.length == 0) {
            return;
        }
        strokePaint.setColor(color);
        if (penType == PEN_HIGHLIGHTER) {
            strokePaint.setAlpha(Color.alpha(color) / 2);
        }
        strokePaint.setStrokeWidth(Math.max(1f, width * widthScale()));
        RectF box = StrokeGeometry.bounds(xs, ys);
        if (box.width() == 0f && box.height() == 0f) {
            canvas.drawPoint(xs[0], ys[0], strokePaint);
            return;
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        canvas.drawPath(path, strokePaint);
    }

    /** Pixels per unit of pen width. */
    private float widthScale() {
        return getWidth() > 0 ? getWidth() / 1000f : 1f;
    }

    private void stepChanged() {
        if (penViewListener != null) {
            penViewListener.onStepChanged(engine.getStepCount());
        }
    }

    private void notifySelectAction(int action) {
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectActionDoing(action, selection);
        }
    }

    private void refresh(RectF dirty) {
        invalidate();
        if (penViewListener != null) {
            penViewListener.onRefreshWindow(dirty);
        }
    }

    /** Strokes copied from a selection. */
    private static final class SelectionData implements IHnSelectionData {
        private final List<Stroke> strokes;

        SelectionData(List<Stroke> strokes) {
            this.strokes = strokes;
        }
    }

    /** The lasso selection: the outline and strokes caught, and how far they have been dragged. */
    private final class Selection implements IHnSelection {
        private boolean active;

        private boolean dragRequested;

        private float[] outlineXs = new float[0];

        private float[] outlineYs = new float[0];

        private List<Stroke> strokes = Collections.emptyList();

        private final Map<Stroke, Boolean> selected = new IdentityHashMap<>();

        private float offsetX;

        private float offsetY;

        private float pasteX;

        private float pasteY;

        void select(float[] xs, float[] ys, List<Stroke> caught) {
            clear();
            active = true;
            outlineXs = xs;
            outlineYs = ys;
            strokes = caught;
            for (Stroke stroke : caught) {
                selected.put(stroke, Boolean.TRUE);
            }
        }

        void clear() {
            active = false;
            dragRequested = false;
            outlineXs = new float[0];
            outlineYs = new float[0];
            strokes = Collections.emptyList();
            selected.clear();
            offsetX = 0f;
            offsetY = 0f;
        }

        boolean isSelected(Stroke stroke) {
            return active && selected.containsKey(stroke);
        }

        boolean contains(float x, float y) {
            return active && StrokeGeometry.contains(outlineXs, outlineYs, x - offsetX, y - offsetY);
        }

        @Override
        public void doSelectAction(int action) {
            switch (action) {
                case SELECT_TOUCH:
                    dragRequested = false;
                    break;
                case SELECT_DRAG:
                case SELECT_MOVE:
                    if (active) {
                        dragRequested = true;
                        if (touchMode == MODE_LASSO) {
                            touchMode = MODE_DRAG;
                            touchCount = 0;
                        }
                    }
                    break;
                case SELECT_DELETE:
                    deleteSelected();
                    notifySelectAction(action);
                    break;
                case SELECT_CUT:
                    copySelected();
                    deleteSelected();
                    notifySelectAction(action);
                    break;
                case SELECT_COPY:
                    copySelected();
                    break;
                case SELECT_PASTE:
                    paste();
                    break;
                default:
                    break;
            }
            refresh(null);
        }

        @Override
        public void finishSelect() {
            if (!active) {
                return;
            }
            if (offsetX != 0f || offsetY != 0f) {
                engine.translateStrokes(strokes, offsetX, offsetY);
                stepChanged();
            }
            clear();
            notifySelectAction(SELECT_TOUCH);
            refresh(null);
        }

        @Override
        public PointF getOffset() {
            return new PointF(offsetX, offsetY);
        }

        @Override
        public RectF getOriginRect() {
            if (!active) {
                return null;
            }
            RectF rect = StrokeGeometry.bounds(outlineXs, outlineYs);
            rect.offset(0f, -scrollTop);
            return rect;
        }

        /** The stand-in has no rotate handle. */
        @Override
        public float getRotateAngle() {
            return 0f;
        }

        /** The stand-in has no scale handle. */
        @Override
        public float getScaleRatio() {
            return 1f;
        }

        @Override
        public RectF[] getSelectInfo() {
            RectF[] info = new RectF[strokes.size()];
            for (int i = 0; i < info.length; i++) {
                info[i] = strokes.get(i).bounds();
                info[i].offset(offsetX, offsetY - scrollTop);
            }
            return info;
        }

        @Override
        public Path getSelectPath() {
            Path path = new Path();
            if (!active || outlineXs.length == 0) {
                return path;
            }
            path.moveTo(outlineXs[0], outlineYs[0] - scrollTop);
            for (int i = 1; i < outlineXs.length; i++) {
                path.lineTo(outlineXs[i], outlineYs[i] - scrollTop);
            }
            path.close();
            return path;
        }

        @Override
        public void setPasteLocation(float x, float y) {
            pasteX = x;
            pasteY = y + scrollTop;
        }

        /** The stand-in never scales a selection, so there is no size to limit. */
        @Override
        public void setScaleSizeLimit(boolean enabled, PointF max, PointF min) {
        }

        private void copySelected() {
            if (!active || strokes.isEmpty()) {
                return;
            }
            List<Stroke> copies = new ArrayList<>();
            for (Stroke stroke : strokes) {
                copies.add(stroke.translate(offsetX, offsetY));
            }
            boolean first = copiedData == null;
            copiedData = new SelectionData(copies);
            if (selectionChangeListener != null) {
                if (first) {
                    selectionChangeListener.onPathCopied(copiedData);
                } else {
                    selectionChangeListener.onPathCopiedChange(copiedData);
                }
            }
        }

        private void deleteSelected() {
            if (active && engine.removeStrokes(strokes)) {
                stepChanged();
            }
            clear();
        }

        private void paste() {
            applySelectionData();
            if (copiedData == null || copiedData.strokes.isEmpty()) {
                return;
            }
            finishSelect();
            RectF box = null;
            for (Stroke stroke : copiedData.strokes) {
                if (box == null) {
                    box = stroke.bounds();
                } else {
                    box.union(stroke.bounds());
                }
            }
            float dx = pasteX - box.centerX();
            float dy = pasteY - box.centerY();
            List<Stroke> pasted = new ArrayList<>();
            for (Stroke stroke : copiedData.strokes) {
                pasted.add(stroke.translate(dx, dy));
            }
            engine.addStrokes(pasted);
            stepChanged();
            box.offset(dx, dy);
            select(new float[] {box.left, box.right, box.right, box.left},
                    new float[] {box.top, box.top, box.bottom, box.bottom}, pasted);
            if (selectionChangeListener != null) {
                selectionChangeListener.onPathSelected(this);
            }
        }
    }
}

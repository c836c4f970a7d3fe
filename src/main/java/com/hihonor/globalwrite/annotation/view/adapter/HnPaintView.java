package com.hihonor.globalwrite.annotation.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.globalwrite.annotation.proxy.LassoSelectionProxy;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.GraffitiView;
import com.hihonor.globalwrite.annotation.view.handwriting.Stroke;
import com.hihonor.globalwrite.annotation.view.handwriting.presentor.GraffitiPresentor;
import com.hihonor.globalwrite.ui.palette.palette.PaletteUtils;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;
import listener.PaintChangeListener;
import paint.PaintInfo;
import undo.UndoRedoManager;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Stylus paint view that draws the eraser preview and handles lasso selection.
 */
public class HnPaintView extends HnStylusView
        implements IHnPenViewListener, IHnSelectionChangeListener, GraffitiView {
    private static final String TAG = "HnPaintView ";

    // Base height ratio, relative to DENOMINATOR.
    private static final int BASE_HEIGHT_RATIO = 1600;

    private static final int DENOMINATOR = 1000;

    private static final int BASE_HEIGHT_LINE_COUNT = 30;

    private static final float ERASE_LENGTH_DP = 20.0f;

    private static final float ERASE_STYLUS_LENGTH_DP = 10.0f;

    private static final float ERASE_STARTPOINT_LENGTH = 30.0f;

    private static final int LASSO_OP_MOVE = 10;

    private static final int LASSO_OFF_BIG_PADDING = 36;

    private static final int LASSO_OFF_SMALL_PADDING = 24;

    private static final int PAINT_TYPE_ERASER = 0;

    private static final int PAINT_TYPE_LASSO = 5;

    private static final int TOOL_ACTION_WRITING = 1;

    private static final int TOOL_ACTION_LASSO = 4;

    private boolean firstSelection = true;

    /**
     * Field initializers run after the super constructor, so getContext() is already set. The
     * length of this array is the bound checked in setEraseMode.
     */
    private int[] strokeSizesPx = new int[] {
            GlobalWriteUtils.dpToPx(getContext(), 2f),
            GlobalWriteUtils.dpToPx(getContext(), 4f),
            GlobalWriteUtils.dpToPx(getContext(), 6f),
            GlobalWriteUtils.dpToPx(getContext(), 8f),
            GlobalWriteUtils.dpToPx(getContext(), 10f),
    };

    private float[] penWidths = new float[] { 2f, 4f, 6f, 8f, 10f };

    private float[] highlighterWidths = new float[] { 4f, 8f, 12f, 16f, 20f };

    private float[] markerWidths = new float[] { 16f, 32f, 48f, 64f, 80f };

    private float[] brushWidths = new float[] { 2f, 4f, 6f, 8f, 10f };

    /**
     * The maxHeight of the HnPaintView while it scrolls in the focus window.
     */
    private int maxScrollHeight = 0;

    /**
     * The startPoint x of current path
     */
    private float startPointX;

    /**
     * The startPoint y of current path
     */
    private float startPointY;

    private float penWidth;

    private int paintColor;

    private PointF scaleMaxPoint = new PointF();

    private PointF scaleMinPoint = new PointF();

    protected int visibleHeight;

    protected int screenHeight;

    protected int viewBaseHeight;

    protected int visibleScrollTop;

    protected int pageSpacing;

    private boolean lassoSelected;

    private RectF selectionBounds = new RectF();

    private Path selectionPath;

    private Paint lassoPaint;

    private PaintChangeListener paintViewChangeListener;

    private Paint strokePaint = new Paint();

    private float eraserRadius = 0;

    private boolean eraserMode = false;

    private float touchX;

    private float touchY;

    private boolean engineReady = false;

    private boolean supportFinger;

    private int paintType;

    private int toolAction;

    private Bitmap eraserBitmap;

    private IHnSelection selection;

    private LassoSelectionProxy lassoAdapter;

    private GestureDetector gestureDetector;

    /**
     * Creates a HnPaintView.
     *
     * @param context Context
     */
    public HnPaintView(Context context) {
        this(context, null);
    }

    /**
     * Creates a HnPaintView.
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public HnPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a HnPaintView.
     *
     * @param context Context
     * @param attrs Set properties such as background in the attribute
     * @param defStyle Default style
     */
    public HnPaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //set the screen height.
        screenHeight = DisplayUtils.getDisplayBounds(context).height();
        engineReady = false;
        setEngineFactory();
        //set listener.
        setPenViewListener(this);
        HnEngineFactory.setPenEngineContext(getContext());
        // The selection listener is only registered when the engine reports lasso support.
        if (HnEngineFactory.checkLassoAvailable()) {
            setSelectionChangeListener(this);
        }
        // Render the lasso start point drawable into a bitmap.
        Drawable drawable = getContext().getDrawable(2131231830);
        Bitmap bitmap;
        if (drawable == null) {
            bitmap = null;
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        eraserBitmap = bitmap;
    }

    /**
     * init lassoSelection.
     */
    protected final void initLasso() {
        if (HnEngineFactory.checkLassoAvailable()) {
            // Runs once. Later calls do nothing while lassoAdapter is set.
            if (lassoAdapter == null) {
                GlobalWriteLog.infoTagged(TAG, "lassoAdapter INIT");
                lassoAdapter = new LassoSelectionProxy(getContext(), this);
                gestureDetector = lassoAdapter.createGestureDetector();
                lassoAdapter.initAnimator();
                lassoAdapter.initCopyPopup();
                lassoAdapter.initPastePopup();
                if (selection == null && lassoAdapter != null) {
                    selection = getSelection();
                    lassoAdapter.setSelection(selection);
                }
            }

        }
    }

    @Override
    public void setIsChanged(boolean isChanged) {}

    @Override
    public void setSupportFinger(boolean supportFinger) {
        this.supportFinger = supportFinger;
    }

    @Override
    public void setPaint(int paintType) {
        // paintType must be stored before commitPaint, which reads it to choose the tool action.
        this.paintType = paintType;
        commitPaint();
        setPenMode(penWidth, this.paintType, paintColor);
        // "lastPaintBrushIncludeLasso" keeps any tool but the eraser, "lastPaintBrush" excludes
        // both eraser and lasso, and "paintBrush" always records the latest choice.
        if (paintType != PAINT_TYPE_ERASER) {
            PreferenceStore.getInstance().putIntPref(paintType, "lastPaintBrushIncludeLasso");
        }
        PreferenceStore.getInstance().putIntPref(paintType, "paintBrush");
        if (paintType != PAINT_TYPE_ERASER && paintType != PAINT_TYPE_LASSO) {
            PreferenceStore.getInstance().putIntPref(paintType, "lastPaintBrush");
        }
    }

    @Override
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        setPenMode(this.penWidth, this.paintType, this.paintColor);
        PreferenceStore.getInstance().putIntPref(paintColor, "paintColor");
    }

    @Override
    public void setDrawBitmapParams(long[] bitPara) {}

    @Override
    public final void setEraseMode(int eraseType, boolean isBackUp) {
        // Valid eraseType is 0 to strokeSizesPx.length - 1 (0 to 4). Anything else returns before
        // the width changes or the preference is written.
        if (eraseType >= strokeSizesPx.length) {
            return;
        }
        if (eraseType < 0) {
            return;
        }
        GlobalWriteLog.warnTagged(TAG, "setPaintStroke stroke == " + eraseType);
        int paintType = getPaintType();
        float paintWidth = 0;
        if (eraseType >= 0) {
            //As a precaution, when eraseType is greater than the length of the width array,
            // take the value of the first element in the array.
            switch (paintType) {
                case 1:
                    paintWidth = eraseType >= penWidths.length ? penWidths[0] :
                            penWidths[eraseType];
                    break;
                case 2:
                    paintWidth = eraseType >= brushWidths.length ? brushWidths[0] :
                            brushWidths[eraseType];
                    break;
                case 3:
                    paintWidth = eraseType >= highlighterWidths.length ?
                            highlighterWidths[0] : highlighterWidths[eraseType];
                    break;
                case 4:
                    paintWidth = eraseType >= markerWidths.length ? markerWidths[0] :
                            markerWidths[eraseType];
                    break;
                default:
                    break;
            }
        }
        setPaintWidth(paintWidth);
        if (isBackUp) {
            PreferenceStore.getInstance().putIntPref(eraseType, "paintStroke");
        }
    }

    @Override
    public final void setWritingEnabled(boolean isWritingEnable) {}

    public void setPaintWidth(float paintWidth) {
        penWidth = paintWidth;
        strokePaint.setStrokeWidth(penWidth);
        setPenMode(penWidth, paintType, paintColor);
    }

    @Override
    public void setPaintStroke(float stroke) {}

    @Override
    public float getStartPointX() {
        return startPointX;
    }

    @Override
    public float getStartPointY() {
        return startPointY;
    }

    @Override
    public void setPaintViewChangeListener(PaintChangeListener paintViewChangeListener) {
        this.paintViewChangeListener = paintViewChangeListener;
    }

    @Override
    public float getPaintStroke() {
        return 0;
    }

    @Override
    public int getPaintType() {
        return paintType;
    }

    @Override
    public void setUndoRedoTaskManager(UndoRedoManager undoRedoManager) {}

    @Override
    public final void clear() {
        GlobalWriteLog.infoTagged(TAG, "~~clear~");
        clearAll();
    }

    @Override
    public PaintInfo getPaintInfo() {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public Paint getPaint() {
        return null;
    }

    @Override
    public void setEraseStroke(int stroke) {}

    @Override
    public final void undo() {
        if (canUndo()) {
            // An active lasso selection is finished before the engine steps, so undo and redo do
            // not act on a floating selection.
            if (toolAction == TOOL_ACTION_LASSO) {
                prepare();
            }
            super.undo();
            onStepChanged(1);
        }
    }

    @Override
    public final void redo() {
        if (canRedo()) {
            if (toolAction == TOOL_ACTION_LASSO) {
                prepare();
            }
            super.redo();
            onStepChanged(2);
        }
    }

    @Override
    public final void onOutlineSelectCompleted() {}

    @Override
    public void onPathCopied(IHnSelectionData selectionData) {
        if (lassoAdapter != null) {
            lassoAdapter.setLassoSelectInfo(selectionData);
        }
    }

    @Override
    public void onPathCopiedChange(IHnSelectionData selectionData) {
        if (lassoAdapter != null) {
            lassoAdapter.setLassoSelectInfo(selectionData);
        }
    }

    @Override
    public final void onSelectActionDoing(int actionType, IHnSelection hnSelection) {
        if (hnSelection != null && lassoAdapter != null) {
            GlobalWriteLog.infoTagged(TAG, "onSelectionDoing");
            selectionPath = hnSelection.getSelectPath();
            PointF offsetPoint = hnSelection.getOffset();
            float rotateAngle = hnSelection.getRotateAngle();
            float scaleRatio = hnSelection.getScaleRatio();
            RectF originRect = hnSelection.getOriginRect();
            //Rotate and zoom
            Matrix matrix = new Matrix();
            if (originRect != null) {
                float centerX = originRect.centerX();
                float centerY = originRect.centerY();
                // Rotation and scale pivot on the centre of the original rect moved down by
                // visibleScrollTop, because the engine reports the rect relative to the visible
                // window. For example, centre (100, 50) with visibleScrollTop 200 pivots at (100,
                // 250). The post* calls run in order: rotate, then scale, then translate. Swapping
                // them would move the pivot.
                matrix.postRotate(rotateAngle, centerX, centerY + visibleScrollTop);
                matrix.postScale(scaleRatio, scaleRatio, centerX, centerY + visibleScrollTop);
            }
            //Move
            matrix.postTranslate(offsetPoint.x, offsetPoint.y + visibleScrollTop);
            selectionPath.transform(matrix);
            lassoAdapter.setLassoPath(selectionPath);
            final RectF pathIncludedSelectArea = new RectF();
            selectionPath.computeBounds(pathIncludedSelectArea, true);
        }
    }

    @Override
    public final void onRefreshWindow(RectF rectF) {
        if (rectF == null) {
            invalidate();
        } else {
            // Coordinates are truncated to int. A null rect redraws the whole view.
            invalidate((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        }
    }

    @Override
    public void onPathSelected(IHnSelection hnSelection) {
        getPathStart(hnSelection);
        // lassoSelected is only set when the state is not already 1. The first selection of this
        // view skips the guide bubble.
        if (lassoAdapter.getState() != 1) {
            lassoSelected = true;
        }
        if (firstSelection) {
            firstSelection = false;
        } else {
            lassoAdapter.showGuideBubble();
        }
        GlobalWriteLog.infoTagged(TAG, "onPathSelected");
        if (lassoAdapter.getState() == 2) {
            System.currentTimeMillis();
        }
        if (lassoAdapter.getState() == 3) {
            System.currentTimeMillis();
        }

        // The state is set to 1 before invalidate, so the next onDraw draws the start-point
        // bitmap.
        lassoAdapter.setState(1);
        invalidate();
        lassoAdapter.startAnimator();
        selection = hnSelection;
        lassoAdapter.setSelection(hnSelection);
    }

    /**
     * Undock the lasso.
     */
    @Override
    public final void prepare() {
        // This does nothing until both a selection and the adapter exist. Popups are dismissed and
        // the state is reset before the engine's finishSelect is called.
        if (selection == null || lassoAdapter == null) {
            return;
        }
        GlobalWriteLog.infoTagged(TAG, "finishLasso");
        lassoSelected = false;
        startPointX = 0;
        startPointY = 0;
        selectionBounds.setEmpty();
        invalidate();
        lassoAdapter.cancelAnimator();
        lassoAdapter.setState(0);
        lassoAdapter.dismissAllPopups();
        selection.finishSelect();
    }

    @Override
    public final void onOperationDone(int ops) {}

    @Override
    public final void onStepChanged(int count) {
        if (paintViewChangeListener != null) {
            ((CommonWritingViewImpl) paintViewChangeListener).updateUndoRedoState();
        }
    }

    @Override
    public final void commitPaint() {
        if (paintType == PAINT_TYPE_ERASER) {
            // The eraser always re-applies the stored "eraserType" (default 2), because that
            // preference can change between calls. Lasso and writing are only re-applied when the
            // tool actually changes.
            int eraserType = PreferenceStore.getInstance().getIntPref(2, "eraserType");
            setToolAction(eraserType);
            toolAction = eraserType;
        } else if (paintType == PAINT_TYPE_LASSO) {
            if (toolAction != TOOL_ACTION_LASSO) {
                setToolAction(TOOL_ACTION_LASSO);
                toolAction = TOOL_ACTION_LASSO;
                // Requires initLasso to have run before lasso is selected, since lassoAdapter is
                // used without a check.
                lassoAdapter.setState(0);
            }
        } else {
            if (toolAction != TOOL_ACTION_WRITING) {
                setToolAction(TOOL_ACTION_WRITING);
                toolAction = TOOL_ACTION_WRITING;
            }
        }
    }

    @Override
    public final void rebuildCache() {}

    @Override
    public final void applySelectionData() {
        if (lassoAdapter != null) {
            // Popups are dismissed before the adapter's data is applied.
            lassoAdapter.dismissAllPopups();
            setSelectionData(lassoAdapter.getSelectionData());
        }
    }

    @Override
    public int getMaxScrollHeight() {
        return maxScrollHeight;
    }

    @Override
    public void onFocusChanged(long noteId) {}

    @Override
    public final void onEngineInit() {
        GlobalWriteLog.infoTagged(TAG, " onEngineInit ");
        load();
        enableColorWheel(true);
        setPenMode(penWidth, paintType, paintColor);
        enableRecognizeShape(true);
    }

    @Override
    public final void onDrawSelection(Canvas canvas, int canvasLayerType, IHnSelection selection) {
    }

    @Override
    public int getDrawBeginIndex() {
        return 0;
    }

    @Override
    public Rect getGrafficRange() {
        return null;
    }

    @Override
    public void setGraffitiPresentor(GraffitiPresentor graffitiPresentor) {
    }

    @Override
    public GraffitiPresentor getGraffitiPresentor() {
        return null;
    }

    @Override
    public int getVisibleScrollY() {
        return visibleScrollTop;
    }

    @Override
    public int getVisibleHeight() {
        return visibleHeight;
    }

    public void adjustHeight() {
        if (getWidth() == 0) {
            return;
        }
        // getScale is width / 1000, so a 1080 px width adds 1.08 * 1600 = 1728 to the height. The
        // row height is viewBaseHeight * 1600 / 1000 in integer maths; for 1000 that gives a 1600
        // row and a cap of 48000 (30 rows); the view is made that many whole rows high.
        // viewBaseHeight must be positive here, or the divisor is 0.
        int curHeight = (int) (getScale() * BASE_HEIGHT_RATIO + getHeight());
        int baseHeight = viewBaseHeight;
        int count = Math.min(curHeight,
                baseHeight * BASE_HEIGHT_RATIO / DENOMINATOR * BASE_HEIGHT_LINE_COUNT)
                / (baseHeight * BASE_HEIGHT_RATIO / DENOMINATOR);
        getLayoutParams().height = count * (baseHeight * BASE_HEIGHT_RATIO / DENOMINATOR);
        requestLayout();
    }

    @Override
    public final void setDrawRange(int visibleTop, int mScrollHeight, int visibleWidth,
                                   boolean scrollSink) {
        // Below 100 px width the range update is skipped entirely.
        if (getWidth() < 100) {
            return;
        }
        // The height is only adjusted when scrolling is not sinking and the visible bottom reaches
        // the current view height.
        if (!scrollSink && (visibleTop + mScrollHeight) >= getHeight()) {
            adjustHeight();
        }
        // Negative tops are clamped to 0.
        visibleScrollTop = Math.max(0, visibleTop);
        notifyVisibleSizeChanged(visibleWidth, mScrollHeight, 0, 0);
        notifyScrollChanged(visibleWidth, visibleScrollTop, 0, 0);
        nofityRefreshVisiableSize();
        // maxScrollHeight only ever grows; no code here lowers or resets it.
        if (maxScrollHeight < (visibleScrollTop + mScrollHeight)) {
            maxScrollHeight = visibleScrollTop + mScrollHeight;
        }
        GlobalWriteLog.infoTagged(TAG,
                "invalidateDraw visibleTop: " + visibleScrollTop
                        + ", mScrollHeight: " + mScrollHeight
                        + ", curHeight: " + getHeight()
                        + ", getWidth(): " + getWidth());
    }

    @Override
    public Bitmap getGrafficBitmap() {
        return null;
    }

    @Override
    public void loadGraffiti(Bitmap graffitiBitmap, boolean isMemoryCache) {
    }

    @Override
    public View getWritingView() {
        return this;
    }

    @Override
    public long getUpTime() {
        return 0;
    }

    @Override
    public int getMaxGraffitiHeight() {
        return 0;
    }

    @Override
    public LinkedList<Stroke> getRedoList() {
        return null;
    }

    @Override
    public final boolean savePathInfoToEnt(String pathSavePath) {
        try {
            return super.savePathInfoToEnt(pathSavePath);
        } catch (IOException e) {
            GlobalWriteLog.errorTagged(TAG, "save path info to ent exception.");
        }
        return false;
    }

    @Override
    public final void notifyVisibleSizeChanged(int visibleWidth, int visibleHeight, int width,
                                               int height) {
        super.notifyVisibleSizeChanged(visibleWidth, visibleHeight, width, height);
        // Only positive heights are stored. screenHeight then tracks the visible height instead of
        // the display height set in the constructor.
        if (visibleHeight > 0) {
            this.visibleHeight = visibleHeight;
            this.screenHeight = visibleHeight;
        }
    }

    @Override
    public final void onLoaded() {
        engineReady = true;
        enableColorWheel(true);
        setPenMode(penWidth, paintType, paintColor);
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Zero sizes return before super.onSizeChanged, so the engine never sees an empty surface.
        if ((width <= 0) || (height <= 0)) {
            return;
        }
        GlobalWriteLog.infoTagged(TAG, "onSize changed: width=" + width + ", height=" + height
                + ",old width=" + oldWidth + ", old height=" + oldHeight);

        super.onSizeChanged(width, height, oldWidth, oldHeight);

        int currentPaintType = getPaintType();
        setPenMode(penWidth, currentPaintType, paintColor);

        if (lassoAdapter != null) {
            selection = getSelection();
            lassoAdapter.setSelection(selection);
        }
        // The selection may be scaled up to 1.5 × width across and 1.6 times that down. A 1080 px
        // width gives 1620 × 2592.
        if (selection != null) {
            float scaleRate = getWidth();
            float scaleRate1 = 1.5f * scaleRate;
            scaleMaxPoint.set(scaleRate1, scaleRate1 * 1.6f);
            scaleMinPoint.set(0.0f, 0.0f);
            selection.setScaleSizeLimit(true, scaleMaxPoint, scaleMinPoint);
        }
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Until onLoaded sets engineReady, events are not consumed. Events from an unknown tool
        // type are consumed but ignored.
        if (!engineReady || motionEvent == null) {
            return false;
        }
        if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            Log.i(TAG, "unknown event type");
            return true;
        }
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The hit test is strict, so the all-zero selectionBounds never matches. A move
                // can only start after onDraw has filled the bounds from a non-zero start point.
                // When it matches, lassoAdapter and selection are used without a null check.
                if (selectionBounds.left < motionEvent.getX()
                        && selectionBounds.right > motionEvent.getX()
                        && selectionBounds.top < motionEvent.getY()
                        && selectionBounds.bottom > motionEvent.getY()) {
                    lassoAdapter.lockSelection();
                    selection.doSelectAction(LASSO_OP_MOVE);
                    lassoAdapter.dismissAllPopups();
                    System.currentTimeMillis();
                    lassoAdapter.setState(3);
                }
                // The preview ring is only shown for stored eraser type 3. Fingers get the larger
                // radius.
                if (paintType == PAINT_TYPE_ERASER && PreferenceStore.getInstance()
                        .getIntPref(2, "eraserType") == 3) {
                    eraserMode = true;
                    if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                        eraserRadius = ERASE_LENGTH_DP;
                    } else {
                        eraserRadius = ERASE_STYLUS_LENGTH_DP;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (eraserMode) {
                    eraserMode = false;
                }
                break;
            default:
                break;
        }
        GlobalWriteLog.infoTagged(TAG, "mIsResponseFinger=" + supportFinger);
        // Only the stylus (2) passes. Finger (1), mouse (3) and eraser (4) are dropped unless
        // supportFinger is set. touchX/touchY and eraserMode are already updated for dropped events.
        if (motionEvent.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS && !supportFinger) {
            return false;
        }
        postTouchEvent(motionEvent);
        // The gesture detector only sees events after the engine, and only in lasso mode.
        if (gestureDetector != null && toolAction == TOOL_ACTION_LASSO) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The eraser preview is a grey disc with a white disc over it, leaving a ring.
        // eraserRadius is stored in dp and converted here. A finger at 20 dp gets an inner 18.5 dp
        // disc, a 1.5 dp ring; a stylus at 10 dp gets a 1 dp ring. It is drawn before
        // super.onDraw, so strokes appear above it.
        if (eraserMode && eraserRadius != 0) {
            float x = touchX;
            float y = touchY;
            float radius = GlobalWriteUtils.dpToPx(getContext(), eraserRadius);
            Paint eraserPaint = new Paint();
            eraserPaint.setStyle(Paint.Style.FILL);
            eraserPaint.setColor(Color.LTGRAY);
            eraserPaint.setAntiAlias(true);
            eraserPaint.setDither(true);
            canvas.drawCircle(x, y, radius, eraserPaint);

            float eraserStep = eraserRadius == ERASE_STYLUS_LENGTH_DP ? 1.0f : 1.5f;
            float innerRadius = GlobalWriteUtils.dpToPx(getContext(), eraserRadius - eraserStep);
            Paint innerPaint = new Paint();
            innerPaint.setStyle(Paint.Style.FILL);
            innerPaint.setColor(Color.WHITE);
            innerPaint.setAntiAlias(true);
            innerPaint.setDither(true);
            canvas.drawCircle(touchX, touchY, innerRadius, innerPaint);
        }
        super.onDraw(canvas);

        if (lassoAdapter != null) {
            lassoPaint = lassoAdapter.createDashPaint();
            if (selectionPath != null) {
                //Draw the lasso dashed line
                canvas.drawPath(selectionPath, lassoPaint);
            }
        }
        int offsetPx = GlobalWriteUtils.isTablet() ? LASSO_OFF_SMALL_PADDING :
                LASSO_OFF_BIG_PADDING;
        // A start point with x or y exactly 0 counts as none. Drawing stops here and
        // selectionBounds keeps its old values.
        if (startPointX == 0 || startPointY == 0) {
            return;
        } else {
            // selectionBounds is a 60 px square (±30, raw pixels, not dp) around the start point.
            // onTouchEvent uses it as the grab area for moving the selection.
            selectionBounds.left = (int) (startPointX - ERASE_STARTPOINT_LENGTH);
            selectionBounds.right = (int) (startPointX + ERASE_STARTPOINT_LENGTH);
            selectionBounds.top = (int) (startPointY - ERASE_STARTPOINT_LENGTH);
            selectionBounds.bottom = (int) (startPointY + ERASE_STARTPOINT_LENGTH);
        }
        if (!lassoSelected || selectionPath == null || lassoPaint == null) {
            return;
        }
        if (lassoAdapter != null) {
            int lassoState = lassoAdapter.getState();
            if (lassoState != 1) {
                return;
            }
            // The start-point bitmap is drawn only in lasso state 1 (set in onPathSelected). The
            // offset is 24 px on tablets and 36 px otherwise.
            canvas.drawBitmap(eraserBitmap,
                    startPointX - offsetPx, startPointY - offsetPx, strokePaint);
        }
    }

    private float getScale() {
        float width = getWidth();
        return width / DENOMINATOR;
    }

    private void postTouchEvent(final MotionEvent motionEvent) {
        // The action is not masked, so ACTION_POINTER_DOWN and ACTION_POINTER_UP fall to default
        // and never reach the engine. ACTION_CANCEL is not forwarded either.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final String curColors = PaletteUtils.getRecentColors(this.getContext());
                if (TextUtils.isEmpty(curColors)) {
                    int[] paletteHistoryColors = new int[6];
                    paletteHistoryColors[0] = paintColor;
                    for (int i = 1; i < 6; i++) {
                        paletteHistoryColors[i] = 0;
                    }
                    PaletteUtils.saveRecentColors(this.getContext(), paletteHistoryColors);
                } else {
                    // The stored history is split on "#". The current color is pushed to the front
                    // only when it differs from the first entry, so a color further down the list
                    // is added a second time. Stored "A#B#C" with color D becomes [D, A, B, C, 0,
                    // 0]. Six slots are kept, so a sixth stored entry is dropped.
                    String[] colors = curColors.split("#");
                    if (colors.length > 0) {
                        int firstColor = Integer.parseInt(colors[0]);
                        if (paintColor != firstColor) {
                            int[] paletteHistoryColors = new int[6];
                            paletteHistoryColors[0] = paintColor;
                            for (int i = 1; i < 6; i++) {
                                if (colors.length > i - 1) {
                                    paletteHistoryColors[i] = Integer.parseInt(colors[i - 1]);
                                } else {
                                    paletteHistoryColors[i] = 0;
                                }
                            }
                            PaletteUtils.saveRecentColors(this.getContext(), paletteHistoryColors);
                        }
                    }
                }
                super.onTouchEvent(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                if (toolAction == TOOL_ACTION_LASSO) {
                    lassoAdapter.resumeSelection();
                }
                super.onTouchEvent(motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (toolAction == TOOL_ACTION_LASSO) {
                    lassoAdapter.cancelPendingMessages();
                }
                break;
            default:
                //No operation for other events
        }
    }

    private void setPenMode(float penWidth, int penType, int penColor) {
        GlobalWriteLog.infoTagged(TAG,
                "setPenMode penType:" + penType + ",width:" + penWidth + ",color:" + penColor);
        setPenType(penType);
        setPenWidth(penWidth);
        // The engine gets the nearest preset color, the alpha of the original ARGB value, and then
        // the exact value through the wheel.
        int drawColor = PaletteUtils.nearestPresetColor(penColor);
        setPenColor(drawColor);
        setPenAlpha(Color.alpha(penColor));
        GlobalWriteLog.infoTagged(TAG, "colorIndex:" + drawColor);
        // Draw according to any 32-bit ARGB color.
        setPenColorByWheel(penColor);
    }

    private void getPathStart(IHnSelection hnSelection) {
        Path path = hnSelection.getSelectPath();
        PathMeasure pathMeasure = new PathMeasure(path, false);
        Matrix matrix = new Matrix();
        // Reads the position at distance 0, the first point of the selection path. For an empty
        // path, getMatrix leaves the identity matrix, which gives a start of (0, 0). onDraw treats
        // that as no start point.
        pathMeasure.getMatrix(0, matrix, PathMeasure.POSITION_MATRIX_FLAG);
        float[] points = new float[9];
        matrix.getValues(points);
        startPointX = points[Matrix.MTRANS_X];
        startPointY = points[Matrix.MTRANS_Y];
    }
}

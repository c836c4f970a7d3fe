package com.hihonor.globalwrite.lasso.view;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.lasso.LassoOperator;
import com.hihonor.globalwrite.lasso.ocr.OcrManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.accessibility.GlobalWriteLog;
import lasso.segment.SegmentManager;

/**
 * Full-screen lasso view. It shows the screen capture and lets the user outline a part of it,
 * as a rectangle or freeform. A rectangle is read by OCR, whose text appears in the OcrShowView
 * overlay; a freeform outline is cut out by segmentation, and the cut-out can be dragged out as an
 * image. Results of the OCR and segment threads come back through posted tasks on the main looper.
 */
public class LassoView extends View implements OcrManager.OcrCallback, SegmentManager.SegmentListener {
    public static final int MODE_RECTANGLE = 1;

    public static final int MODE_FREEFORM = 2;

    private static final String TAG = "Lasso-View";

    private static final String CUT_OUT_DIR = "lasso";

    /**
     * Dash and gap length of the outline; the phase animates over one dash plus gap.
     */
    private static final float DASH_LENGTH = 24.0f;

    /**
     * Outlines narrower or lower than this, in dp, are dropped as taps.
     */
    private static final int MIN_SELECT_SIZE = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<Point> points = new ArrayList<>();

    private LassoViewContainer parentView;

    private LassoMenuView menuView;

    private OcrManager ocrManager;

    private SegmentManager segmentManager;

    private Bitmap screenBitmap;

    private Bitmap selectBitmap;

    private Path ocrPath;

    private Path drawPath;

    private float downX;

    private float downY;

    private int mode = MODE_FREEFORM;

    private float phase;

    private ValueAnimator dashAnimator;

    private volatile String ocrResult;

    private volatile Bitmap segmentBitmap;

    private volatile Path segmentPath;

    private DragDropView cutOutView;

    private Bitmap cutOutBitmap;

    public LassoView(Context context) {
        super(context);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(GlobalWriteUtils.dpToPx(context, 2.0f));
        pathPaint.setColor(Color.WHITE);
        pathPaint.setShadowLayer(2.0f, 0, 0, Color.GRAY);
        ocrManager = new OcrManager(context, this);
        segmentManager = new SegmentManager(context, this);
        new Thread(new LassoViewDispatchTask(3, context)).start();
    }

    public void setParentView(LassoViewContainer parentView) {
        this.parentView = parentView;
    }

    public void setMenuView(LassoMenuView menuView) {
        this.menuView = menuView;
        onUpdateMenu(this);
    }

    /**
     * Switching the mode drops the current selection.
     */
    public void setLassoMode(int mode) {
        this.mode = mode;
        onClearPath(this);
        handler.post(new LassoViewTask(this, 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            canvas.drawBitmap(screenBitmap, 0, 0, null);
        }
        if (drawPath != null && !drawPath.isEmpty()) {
            pathPaint.setPathEffect(new DashPathEffect(new float[]{DASH_LENGTH, DASH_LENGTH}, phase));
            canvas.drawPath(drawPath, pathPaint);
        }
    }

    /**
     * Down starts a new outline and drops the previous selection; up hands a large enough outline
     * over to OCR or segmentation. Nothing is drawn before the capture is there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (screenBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onClearPath(this);
                onHideMenu(this);
                downX = x;
                downY = y;
                Path path = new Path();
                path.moveTo(x, y);
                points.add(new Point((int) x, (int) y));
                onDrawPath(this, path);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawPath != null) {
                    addPoint(x, y);
                    onDrawPath(this, drawPath);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawPath != null) {
                    addPoint(x, y);
                    finishPath();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onClearPath(this);
                onShowMenu(this);
                break;
            default:
                break;
        }
        return true;
    }

    private void addPoint(float x, float y) {
        if (mode == MODE_RECTANGLE) {
            drawPath.reset();
            drawPath.addRect(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y),
                    Path.Direction.CW);
        } else {
            drawPath.lineTo(x, y);
            points.add(new Point((int) x, (int) y));
        }
    }

    private void finishPath() {
        RectF bounds = new RectF();
        drawPath.computeBounds(bounds, true);
        int minSize = GlobalWriteUtils.dpToPx(getContext(), MIN_SELECT_SIZE);
        onShowMenu(this);
        if (bounds.width() < minSize || bounds.height() < minSize) {
            onClearPath(this);
            return;
        }
        drawPath.close();
        handler.post(new LassoPathTask(this, new Path(drawPath), 0));
    }

    /**
     * A copy of the capture in which only the pixels inside the outline are kept.
     */
    private Bitmap createSelectBitmap(Path path) {
        Bitmap bitmap = Bitmap.createBitmap(screenBitmap.getWidth(), screenBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipPath(path);
        canvas.drawBitmap(screenBitmap, 0, 0, null);
        return bitmap;
    }

    private void startDashAnimation() {
        if (dashAnimator == null) {
            dashAnimator = ValueAnimator.ofFloat(0.0f, DASH_LENGTH * 2);
            dashAnimator.setDuration(500);
            dashAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dashAnimator.setInterpolator(new LinearInterpolator());
            dashAnimator.addUpdateListener(new AnimationUpdateDispatcher(7, this));
        }
        if (!dashAnimator.isStarted()) {
            dashAnimator.start();
        }
    }

    private void stopDashAnimation() {
        if (dashAnimator != null) {
            dashAnimator.cancel();
        }
    }

    /**
     * Called on the OCR engine's thread.
     */
    public void onOcrResult(String result) {
        GlobalWriteLog.infoTagged(TAG, "onOcrResult length:" + (result == null ? 0 : result.length()));
        ocrResult = result;
        handler.post(new LassoViewDispatchTask(2, new LassoViewRef(this)));
    }

    /**
     * Called on the segment thread; both are null when nothing was cut out.
     */
    public void onSegmentResult(Bitmap bitmap, Path path) {
        GlobalWriteLog.infoTagged(TAG, "onSegmentResult bitmap:" + bitmap);
        segmentBitmap = bitmap;
        segmentPath = path;
        handler.post(new LassoViewDispatchTask(1, new LassoViewRef(this)));
    }

    /**
     * The text overlay is shown once the engine found text; an empty result drops the selection.
     */
    private void showOcrResult() {
        if (ocrManager == null || drawPath == null || drawPath != ocrPath) {
            return;
        }
        if (TextUtils.isEmpty(ocrResult)) {
            stopOcr();
            return;
        }
        ocrManager.showOcrPath(selectBitmap, drawPath);
    }

    /**
     * The cut-out is cropped to the outline of the object and shown where it was, ready to be
     * dragged out with a long press.
     */
    private void showSegmentResult() {
        Bitmap bitmap = segmentBitmap;
        if (bitmap == null || parentView == null || drawPath == null) {
            onClearPath(this);
            return;
        }
        RectF bounds = new RectF();
        (segmentPath != null && !segmentPath.isEmpty() ? segmentPath : drawPath).computeBounds(bounds, true);
        Rect crop = new Rect();
        bounds.roundOut(crop);
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            onClearPath(this);
            return;
        }
        if (segmentPath != null && !segmentPath.isEmpty()) {
            drawPath = segmentPath;
        }
        cutOutBitmap = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        cutOutView = new DragDropView(getContext());
        cutOutView.setImageBitmap(cutOutBitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(crop.width(), crop.height());
        params.leftMargin = crop.left;
        params.topMargin = crop.top;
        parentView.addView(cutOutView, params);
        parentView.setOnDragListener(cutOutView);
        cutOutView.setOnLongClickListener(view -> startDragCutOut());
        invalidate();
    }

    /**
     * The cut-out goes out as an image/* content URI from the app's file provider.
     */
    private boolean startDragCutOut() {
        File dir = new File(getContext().getCacheDir(), CUT_OUT_DIR);
        File file = new File(dir, "lasso_" + System.currentTimeMillis() + ".png");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            cutOutBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            GlobalWriteLog.errorTagged(TAG, "save cut-out failed");
            return false;
        }
        Context context = getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        ClipData clipData = new ClipData(new ClipDescription("GlobalLasso", new String[]{"image/*"}),
                new ClipData.Item(uri));
        return cutOutView.startDragAndDrop(clipData, new DragShadowBuilder(cutOutView), null,
                View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
    }

    /**
     * Ends the text overlay and drops the selection, so a new outline can be drawn.
     */
    public void stopOcr() {
        if (ocrManager != null) {
            ocrManager.removeAllViews();
        }
        onClearPath(this);
        onShowMenu(this);
    }

    public void exitLasso() {
        LassoOperator.getInstance().exitLasso(TAG);
    }

    public void resumeLasso() {
        onShowMenu(this);
        refreshLasso();
    }

    public void refreshLasso() {
        onUpdateMenu(this);
        invalidate();
    }

    /**
     * Stops OCR and segmentation for good; the view is not usable afterwards.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        stopDashAnimation();
        if (ocrManager != null) {
            ocrManager.removeAllViews();
            ocrManager.destroy();
            ocrManager = null;
        }
        if (segmentManager != null) {
            segmentManager.destroy();
            segmentManager = null;
        }
    }

    public static void onShowMenu(LassoView view) {
        if (view.menuView != null) {
            view.menuView.setVisibility(View.VISIBLE);
        }
    }

    public static void onHideMenu(LassoView view) {
        if (view.menuView != null) {
            view.menuView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the outline and whatever was made of it: text overlay, pending segmentation, cut-out.
     */
    public static void onClearPath(LassoView view) {
        if (view.ocrManager != null) {
            view.ocrManager.removeAllViews();
        }
        if (view.segmentManager != null) {
            view.segmentManager.cancel();
        }
        if (view.cutOutView != null && view.parentView != null) {
            view.parentView.setOnDragListener(null);
            view.parentView.removeView(view.cutOutView);
        }
        view.cutOutView = null;
        view.cutOutBitmap = null;
        view.drawPath = null;
        view.points.clear();
        view.ocrResult = null;
        view.segmentBitmap = null;
        view.segmentPath = null;
        view.stopDashAnimation();
        view.invalidate();
    }

    public static void onUpdateMenu(LassoView view) {
        LassoMenuView menu = view.menuView;
        if (menu == null || menu.getMenuImageRectangle() == null || menu.getMenuImageFreeform() == null) {
            return;
        }
        menu.getMenuImageRectangle().setSelected(view.mode == MODE_RECTANGLE);
        menu.getMenuImageFreeform().setSelected(view.mode == MODE_FREEFORM);
    }

    public static void onRemoveView(LassoView view) {
        view.exitLasso();
    }

    public static void onDrawPath(LassoView view, Path path) {
        view.drawPath = path;
        view.invalidate();
    }

    /**
     * A rectangle goes to OCR on the outlined pixels, a freeform outline to segmentation with its
     * points.
     */
    public static void onSelectPath(LassoView view, Path path) {
        if (view.screenBitmap == null || view.ocrManager == null || view.segmentManager == null) {
            return;
        }
        view.drawPath = path;
        view.startDashAnimation();
        if (view.mode == MODE_RECTANGLE) {
            view.selectBitmap = view.createSelectBitmap(path);
            view.ocrPath = path;
            view.ocrManager.updateOcrPath(view.selectBitmap, path);
        } else {
            view.segmentManager.segment(new ArrayList<>(view.points), view.screenBitmap);
        }
    }

    public static void applyAnimatorValue(LassoView view, ValueAnimator animator) {
        view.phase = (float) animator.getAnimatedValue();
        view.invalidate();
    }

    /**
     * The capture arrives from BitmapHelper on any thread. Without one the lasso cannot work and
     * ends.
     */
    public static void setScreenShotBitmap(LassoView view, Bitmap bitmap) {
        if (bitmap == null) {
            view.handler.post(new LassoViewTask(view, 5));
            return;
        }
        view.screenBitmap = bitmap;
        view.handler.post(new LassoViewDispatchTask(0, new LassoViewRef(view)));
    }

    /**
     * Capture ready: the lasso windows go up.
     */
    public static void runShowLasso(LassoView view) {
        LassoOperator.getInstance().showLasso();
        view.refreshLasso();
    }

    public static void runShowSegmentResult(LassoView view) {
        view.showSegmentResult();
    }

    public static void runShowOcrResult(LassoView view) {
        view.showOcrResult();
    }

    /**
     * Runs off the main thread when a lasso starts: cut-outs saved for earlier drags are deleted.
     */
    public static void onContextReady(Context context) {
        File[] files = new File(context.getCacheDir(), CUT_OUT_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete()) {
                GlobalWriteLog.warnTagged(TAG, "delete failed " + file.getName());
            }
        }
    }
}

package com.hihonor.globalwrite.lasso.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.view.adapter.WindowLayoutParamsFactory;

import app.accessibility.GlobalWriteLog;
import app.accessibility.InputEventInjector;

/**
 * Owns the OCR overlay window and its touch handling. Adding and removing the overlay run on a
 * main-looper handler.
 */
public final class OcrManager {
    static final String TAG = "Lasso-OcrManager";
    private Path lassoPath = null;
    final Context context;

    private Handler handler;

    final OcrCallback callback;

    WindowManager windowManager;
    /**
     * Gives the overlay a way back to this manager for touch dispatch.
     */
    private final OcrShowView.TouchCallback listener = new OcrShowView.TouchCallback() {
        @Override
        public OcrManager getOcrManager() {
            return OcrManager.this;
        }
    };
    OcrShowView ocrShowView;
    GestureDetector gestureDetector;
    MagicTextController magicTextController;

    /**
     * The context may be null. The window manager then stays null, and every addView or removeView
     * here is skipped.
     */
    public OcrManager(Context context, OcrCallback callback) {
        GlobalWriteLog.infoTagged(TAG, "construct context:" + context);
        this.context = context;
        if (context != null) {
            Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager instanceof WindowManager) {
                this.windowManager = (WindowManager) windowManager;
            }
        }
        this.magicTextController = new MagicTextController(context);
        this.handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
        this.gestureDetector = new GestureDetector(context, new LassoGestureListener(this));
    }

    /**
     * The reference is cleared even when the view is detached, so the next show builds a new
     * overlay.
     */
    public static void removeOcrShowView(OcrManager manager) {
        if (manager.ocrShowView != null) {
            if (manager.windowManager != null && manager.ocrShowView.isAttachedToWindow()) {
                manager.windowManager.removeView(manager.ocrShowView);
                GlobalWriteLog.infoTagged(TAG, "removeView mOcrShowView:" + manager.ocrShowView);
            }
            manager.ocrShowView = null;
        }
    }

    /**
     * An existing overlay is only made visible, and lassoPath is kept. Otherwise the path is
     * stored and a new overlay is built.
     */
    public static void showOcrView(OcrManager manager, Path lassoPath, Bitmap bitmap) {
        if (manager.ocrShowView != null) {
            manager.ocrShowView.setVisibility(View.VISIBLE);
        } else {
            manager.lassoPath = lassoPath;
            manager.startMagicText(lassoPath, bitmap, manager.callback);
        }
    }

    /**
     * Only a detached view is added, since WindowManager rejects adding a view twice.
     */
    public static void addOcrShowView(OcrManager manager, WindowManager.LayoutParams params) {
        if (manager.ocrShowView != null && !manager.ocrShowView.isAttachedToWindow()) {
            if (manager.windowManager != null) {
                manager.windowManager.addView(manager.ocrShowView, params);
            }
            GlobalWriteLog.infoTagged(TAG, "addView mOcrShowView:"
                    + manager.ocrShowView + " params:" + params);
        }
    }

    public static void startOcrPath(OcrManager manager, Path lassoPath, Bitmap bitmap) {
        manager.lassoPath = lassoPath;
        manager.startMagicText(lassoPath, bitmap, manager.callback);
    }

    /**
     * Hit test in raw screen coordinates against the lasso path, valid because the overlay starts
     * at (0,0). A null or empty path gives false, so every tap counts as outside. Coordinates are
     * truncated, e.g. (10.9, 5.2) is tested as (10, 5).
     */
    static boolean containsPoint(OcrManager manager, float x, float y) {
        boolean contains = false;
        if (manager.lassoPath != null && !manager.lassoPath.isEmpty()) {
            RectF mRectF = new RectF();
            manager.lassoPath.computeBounds(mRectF, true);
            Region rgn = new Region();
            // Bounds are truncated toward zero, e.g. a right edge at 100.7 clips at 100.
            final Region clip = new Region((int) mRectF.left, (int) mRectF.top,
                    (int) mRectF.right, (int) mRectF.bottom);
            rgn.setPath(manager.lassoPath, clip);
            contains = rgn.contains((int) x, (int) y);
        }
        return contains;
    }

    /**
     * Replaces any current overlay with a new hidden one and schedules its addView. It then starts
     * recognition drawing into that overlay.
     */
    private void startMagicText(Path lassoPath, Bitmap screenBitmap, OcrCallback callback) {
        GlobalWriteLog.warnTagged(TAG, "startMagicText lassoPath:" + lassoPath);
        if (this.magicTextController != null) {
            this.magicTextController.setRectOcrCrop(lassoPath);
        }
        if (this.ocrShowView != null) {
            this.ocrShowView.setVisibility(View.GONE);
            if (this.windowManager != null && this.ocrShowView.isAttachedToWindow()) {
                this.windowManager.removeView(this.ocrShowView);
                GlobalWriteLog.infoTagged(TAG, "initOcrShowView removeView mOcrShowView:" + this.ocrShowView);
            }
            this.ocrShowView = null;
        }
        // Starts GONE and becomes visible through showOcrView or a drag that ends without a drop.
        this.ocrShowView = new OcrShowView(this.context, this.listener);
        this.ocrShowView.setVisibility(View.GONE);
        this.ocrShowView.setOnDragListener(new OcrDragListener(this));
        WindowManager.LayoutParams params = WindowLayoutParamsFactory.createBubbleLayoutParams(null);
        params.flags |= 0x50000;
        params.setTitle("GlobalLasso");
        InputEventInjector.setHwFlags(params, true);
        Rect displayBounds = DisplayUtils.getDisplayBounds(this.context);
        RectF mPosRect = new RectF(displayBounds);
        // The overlay covers the whole display from the origin, e.g. 1080x2400 bounds give a 1080
        // by 2400 window at (0,0).
        params.width = (int) mPosRect.width();
        params.height = (int) mPosRect.height();
        params.x = 0;
        params.y = 0;
        try {
            // The add is posted, so startMagicText below receives the view before it is attached.
            this.handler.post(new ViewTask(this, params, lassoPath, mPosRect, 0));
        } catch (IllegalStateException e) {
            GlobalWriteLog.errorTagged(TAG, "showAnnotationView addView error");
        }

        if (this.magicTextController != null) {
            this.magicTextController.startMagicText(this.ocrShowView, screenBitmap, callback);
        }
    }

    /**
     * Releases the controller and detector at once; the overlay removal waits on the main looper.
     */
    public void destroy() {
        GlobalWriteLog.infoTagged(TAG, "onDestroy.");
        GlobalWriteLog.infoTagged(TAG, "removeAllView");
        if (this.handler != null) {
            this.handler.post(() -> removeOcrShowView(this));
        }
        if (this.magicTextController != null) {
            this.magicTextController.release();
            this.magicTextController = null;
        }
        this.gestureDetector = null;
    }

    /**
     * Drops the reference without removing the view from the window, so the caller must already
     * have detached it.
     */
    public void resetOcrShowView() {
        this.ocrShowView = null;
    }

    public void showOcrPath(Bitmap screenBitmap, Path processingPath) {
        // Clearing pending tasks first means only the latest show or update runs. A queued addView
        // from an earlier request is dropped too.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.post(new ShowPathTask(this, processingPath, screenBitmap, 0));
    }

    public void updateOcrPath(Bitmap screenBitmap, Path processingPath) {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.post(new ShowPathTask(this, processingPath, screenBitmap, 1));
    }

    public void removeAllViews() {
        // Queued tasks are dropped before the removal is posted.
        this.handler.removeCallbacksAndMessages(null);
        if (this.magicTextController != null) {
            this.magicTextController.stopMagicText();
        }
        GlobalWriteLog.infoTagged(TAG, "removeAllView");
        if (this.handler != null) {
            this.handler.post(() -> removeOcrShowView(this));
        }
    }

    /**
     * Marker type; callers here cast the instance to LassoView.
     */
    public interface OcrCallback {
    }
}

package lasso.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.globalwrite.lasso.view.LassoView;

import java.util.List;

import app.accessibility.GlobalWriteLog;

/**
 * The main-looper handler is used here only to clear pending callbacks. The listener must be a
 * LassoView.
 */
public final class SegmentManager {
    private ImageSegmentController controller;
    private Handler handler;
    private final SegmentListener listener;

    public interface SegmentListener {
    }

    public SegmentManager(Context context, SegmentListener listener) {
        GlobalWriteLog.infoTagged("Lasso-SegmentManager", "construct context:" + context);
        this.controller = new ImageSegmentController(context);
        this.handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
    }

    /**
     * Nulling the controller makes later segment() calls answer (null, null) at once, and later
     * cancel() calls do nothing.
     */
    public final void destroy() {
        GlobalWriteLog.infoTagged("Lasso-SegmentManager", "onDestroy.");
        this.handler.removeCallbacksAndMessages(null);
        ImageSegmentController imageSegmentController = this.controller;
        if (imageSegmentController != null) {
            imageSegmentController.release();
            this.controller = null;
        }
    }

    /**
     * When the controller is destroyed or segmentation is unavailable, the listener gets (null,
     * null) synchronously on the calling thread.
     */
    public final void segment(List<Point> list, Bitmap bitmap) {
        this.handler.removeCallbacksAndMessages(null);
        ImageSegmentController imageSegmentController = this.controller;
        SegmentListener segmentListener = this.listener;
        // Availability is queried again on every call, not cached.
        if (imageSegmentController == null || !imageSegmentController.isAvailable()) {
            ((LassoView) segmentListener).onSegmentResult(null, null);
        } else {
            this.controller.doSegment(bitmap, segmentListener, list);
        }
    }

    public final void cancel() {
        this.handler.removeCallbacksAndMessages(null);
        ImageSegmentController imageSegmentController = this.controller;
        if (imageSegmentController != null) {
            imageSegmentController.cancelSegment();
        }
    }
}

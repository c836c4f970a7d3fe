package lasso.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.hihonor.brain.DispatchRunnable;
import com.hihonor.globalwrite.lasso.view.LassoView;
import com.hihonor.mcs.intelligence.visionkit.api.ImageCompositionDetector;
import com.hihonor.mcs.intelligence.visionkit.api.ImageSegmentSolution;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionExtraParameter;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionOutImageResult;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionSegmentPrecision;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionSegmentResult;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionSegmentType;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.accessibility.GlobalWriteLog;
import app.accessibility.LassoReporter;

/**
 * Owns one HandlerThread on which the solution is opened and segmentation requests are queued.
 * Release runs on a separate thread because this one is being quit.
 */
public final class ImageSegmentController {
    private static final String TAG = "Lasso-ImageSegmentController";
    private Context context;
    private Handler handler;
    private HandlerThread handlerThread;
    private ImageSegmentSolution solution;
    private SegmentManager.SegmentListener stateListener;
    private long startTime;

    public ImageSegmentController(Context context) {
        GlobalWriteLog.infoTagged(TAG, "construct context:" + context);
        this.context = context;
        HandlerThread handlerThread = new HandlerThread("SEGMENT_THREAD");
        this.handlerThread = handlerThread;
        handlerThread.start();
        // getLooper() returns null if the thread is no longer alive. The handler then stays null,
        // and every handler-dependent method logs and returns.
        if (this.handlerThread.getLooper() != null) {
            this.handler = new Handler(this.handlerThread.getLooper());
        }
        Handler handler = this.handler;
        if (handler == null) {
            Log.e(TAG, "initSegmentSolution mHandler is null.");
        } else {
            // Opening is asynchronous, so solution is null until this task runs. A doSegment call
            // made before that logs and drops the request.
            handler.post(new SegmentTask(this, 1));
        }
    }

    public static void openSolution(ImageSegmentController controller) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        controller.solution = ImageSegmentSolution.getClient(controller.context, 60, "office_global_lasso", hashMap);
        controller.solution.open();
    }

    /**
     * Cancels any running segmentation before closing. With no solution, this only clears the
     * field.
     */
    public static void releaseSolution(ImageSegmentController controller) {
        Log.i(TAG, "Release segment client.");
        ImageSegmentSolution imageSegmentSolution = controller.solution;
        if (imageSegmentSolution != null) {
            int cancel = imageSegmentSolution.cancel();
            controller.solution.close();
            Log.i(TAG, "releaseSegmentSolution() cancelResult = " + cancel);
        }
        controller.solution = null;
    }

    /**
     * Blocks the calling thread until doImageSegment returns. startTime is set in doSegment
     * before posting, so the logged cost includes queue wait.
     */
    public static void runSegmentation(ImageSegmentController controller, VisionImage visionImage, SolutionExtraParameter solutionExtraParameter) {
        Log.i(TAG, "Image segmentation start time = " + controller.startTime);
        VisionResult<SolutionSegmentResult> doImageSegment = controller.solution.doImageSegment(visionImage, solutionExtraParameter);
        Log.i(TAG, "Image segmentation time cost = " + (System.currentTimeMillis() - controller.startTime));
        controller.onSegmentResult(doImageSegment);
    }

    /**
     * The listener is always cast to LassoView, so any other SegmentListener throws
     * ClassCastException. If the handler or listener is null, no callback is made. Every later
     * failure path still calls onSegmentResult(null, null).
     */
    private void onSegmentResult(VisionResult<SolutionSegmentResult> visionResult) {
        Handler handler = this.handler;
        if (handler == null) {
            Log.e(TAG, "onSegmentResult() mHandler is null.");
        } else if (this.stateListener == null) {
            Log.e(TAG, "onSegmentResult mStateListener is null.");
        } else if (visionResult == null) {
            Log.e(TAG, "onSegmentResult visionResult is null!");
            ((LassoView) this.stateListener).onSegmentResult(null, null);
            Log.e(TAG, "onSegmentResult invalid visionResult, calling calling onSegmentResult() with null values");
        } else {
            SolutionSegmentResult result = visionResult.getResult();
            if (result == null || result.getOutImageResults() == null || result.getOutImageResults().isEmpty()) {
                Log.e(TAG, "doSegment() segmentResult is invalid.");
                ((LassoView) this.stateListener).onSegmentResult(null, null);
                Log.e(TAG, "onSegmentResult invalid result, calling calling onSegmentResult() with null values");
                return;
            }
            List<SolutionOutImageResult> outImageResults = result.getOutImageResults();
            List<Point> edgePointList = result.getEdgePointList();
            int imageType = result.getImageType();
            int imageCount = outImageResults == null ? 0 : outImageResults.size();
            int edgePointCount = edgePointList == null ? 0 : edgePointList.size();
            StringBuilder message = new StringBuilder("onSegmentResult outImageResults size: ").append(imageCount).append(" edgePoints size: ").append(edgePointCount).append(" imageType: ");
            message.append(imageType);
            Log.i(TAG, message.toString());
            Context context = this.context;
            if (imageCount == 0) {
                ((LassoView) this.stateListener).onSegmentResult(null, null);
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("result", 1);
                linkedHashMap.put("type", Integer.valueOf(imageType));
                linkedHashMap.put("takes", Long.valueOf(System.currentTimeMillis() - this.startTime));
                LassoReporter.reportOnceEventWithMap(context, 3, linkedHashMap);
                return;
            }
            // Only the first output image is used.
            SolutionOutImageResult solutionOutImageResult = outImageResults.get(0);
            Log.i(TAG, "onSegmentResult outImageResult w-h: " + solutionOutImageResult.getWidth() + "-" + solutionOutImageResult.getHeight() + " resultCode: " + result.getResultCode());
            byte[] byteImg = solutionOutImageResult.getByteImg();
            Bitmap bitmap = null;
            // bitmap stays null when the bytes are null or empty, or when createBitmap throws. The
            // path is still delivered.
            if (byteImg != null && byteImg.length > 0) {
                Log.i(TAG, "onSegmentResult bytes.length = " + byteImg.length);
                try {
                    // ARGB_8888 takes 4 bytes per pixel, so a 100x50 result needs 20000 bytes.
                    // bitmap is assigned before the copy, so a failed copy still passes on the
                    // allocated, unfilled bitmap.
                    Bitmap createBitmap = Bitmap.createBitmap(solutionOutImageResult.getWidth(), solutionOutImageResult.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap = createBitmap;
                    Log.i(TAG, "onSegmentResult() create resultBitmap success, image w-h: " + createBitmap.getWidth() + "-" + createBitmap.getHeight());
                    createBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(byteImg));
                    Log.i(TAG, "onSegmentResult() copyPixelsFromBuffer success, size: " + createBitmap.getByteCount());
                } catch (Exception e) {
                    Log.e(TAG, "onSegmentResult() causes exception, error message: " + e.getMessage());
                }
            }
            Path path = null;
            if (edgePointCount > 0) {
                Path fullPath = new Path();
                Path contourPath = new Path();
                // Example: A, B, (-1,-1), C, D produces two contours, A-B and C-D. A marker at
                // index 0, or two markers in a row, adds an empty contour.
                int pointCount = edgePointList.size();
                // A point with a negative coordinate ends the current contour; the next valid point starts a new one.
                boolean needMove = false;
                for (int i = 0; i < pointCount; i++) {
                    Point point = edgePointList.get(i);
                    if (point.x < 0 || point.y < 0) {
                        GlobalWriteLog.infoTagged(TAG, "onResult invalid point index:" + i);
                        contourPath.close();
                        fullPath.addPath(contourPath);
                        // A marker in the last position opens no new contour.
                        if (i != pointCount - 1) {
                            contourPath = new Path();
                            needMove = true;
                        }
                    } else {
                        if (i == 0 || needMove) {
                            contourPath.moveTo((float) point.x, (float) point.y);
                            needMove = false;
                        } else {
                            Point previousPoint = edgePointList.get(i - 1);
                            // The control point is the current pen position, so each segment is
                            // drawn as a straight line to point.
                            contourPath.quadTo((float) previousPoint.x, (float) previousPoint.y, (float) point.x, (float) point.y);
                        }
                        // The last valid point closes its contour. No trailing marker is needed.
                        if (i == pointCount - 1) {
                            contourPath.close();
                            fullPath.addPath(contourPath);
                        }
                    }
                }
                path = fullPath;
            }
            ((LassoView) this.stateListener).onSegmentResult(bitmap, path);
            // Reported as result 0 even when the bitmap or path is null. "takes" counts from the
            // startTime set in doSegment.
            LinkedHashMap resultMap = new LinkedHashMap();
            resultMap.put("result", 0);
            resultMap.put("type", Integer.valueOf(imageType));
            resultMap.put("takes", Long.valueOf(System.currentTimeMillis() - this.startTime));
            LassoReporter.reportOnceEventWithMap(context, 3, resultMap);
        }
    }

    /**
     * Posted so it queues behind earlier work on the segment thread. Action 0 itself does nothing
     * there.
     */
    public final void cancelSegment() {
        if (this.handler == null) {
            Log.e(TAG, "doCancelSegment mHandler is null.");
            return;
        }
        GlobalWriteLog.infoTagged(TAG, "doCancelSegment mIsSegmentRunning:" + false);
        this.handler.post(new SegmentTask(this, 0));
    }

    /**
     * Needs a live bitmap, a non-empty point list, a handler and an opened solution. Otherwise it
     * only logs, and the listener is never called.
     */
    public final void doSegment(Bitmap bitmap, SegmentManager.SegmentListener segmentListener, List<Point> list) {
        if (bitmap == null || bitmap.isRecycled() || list == null || list.isEmpty()) {
            Log.e(TAG, "doSegment() selectedBitmap is invalid.");
        } else if (this.handler == null) {
            Log.e(TAG, "doSegment() mHandler is null.");
        } else if (this.solution == null) {
            Log.e(TAG, "doSegment() mImageSegmentSolution is null;");
        } else {
            // Replaces any earlier listener, so the result of a pending request goes to the newest
            // one.
            this.stateListener = segmentListener;
            VisionImage fromBitmap = VisionImage.fromBitmap(bitmap);
            SolutionExtraParameter build = new SolutionExtraParameter.Builder()
                    .setPointList(list)
                    .setSegmentResultType(272)
                    .setSegmentPrecision(SolutionSegmentPrecision.HIGH_PRECISION)
                    .setSegmentType(SolutionSegmentType.SEGMENT_ANYTHING)
                    .build();
            this.startTime = System.currentTimeMillis();
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(new DispatchRunnable(this, fromBitmap, build, 2));
            }
        }
    }

    /**
     * Only FeatureAbility.SUPPORT returns true. A null context or any other status returns false.
     */
    public final boolean isAvailable() {
        if (this.context == null) {
            Log.e(TAG, "getAvailability() mContext is null.");
            return false;
        }
        FeatureAbility availability = ImageCompositionDetector.getAvailability(this.context);
        if (availability == FeatureAbility.SUPPORT) {
            return true;
        }
        if (availability == FeatureAbility.UN_SUPPORT) {
            Log.e(TAG, "getAvailability() status: UN_SUPPORT");
        } else if (availability == FeatureAbility.QUERY_ABILITY_FAILED) {
            Log.e(TAG, "getAvailability() status: QUERY_ABILITY_FAILED");
        } else if (availability == FeatureAbility.MODEL_UN_DOWNLOADED) {
            Log.e(TAG, "getAvailability() status: MODEL_UN_DOWNLOADED");
        }
        return false;
    }

    /**
     * The handler is cleared first, so queued requests are dropped and later calls log and return.
     * quitSafely lets the current message finish. The solution is released on a new thread because
     * the segment thread is quitting.
     */
    public final void release() {
        GlobalWriteLog.infoTagged(TAG, "release.");
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            this.handlerThread = null;
        }
        new Thread(() -> {
            ImageSegmentSolution runningSolution = this.solution;
            if (runningSolution != null) {
                runningSolution.cancel();
            }
            if (handlerThread != null) {
                try {
                    handlerThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            new SegmentTask(this, 2).run();
        }).start();
    }
}

package com.hihonor.globalwrite.lasso.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.hihonor.globalwrite.lasso.view.LassoView;

import java.util.LinkedHashMap;

import app.accessibility.GlobalWriteLog;
import app.accessibility.LassoReporter;
import app.magictext.MagicTextAgent;

/**
 * Runs OCR through a MagicTextAgent on one background looper thread. It keeps at most one live
 * session id, which each doOcr replaces and which stopMagicText or release clears.
 */
public final class MagicTextController {
    private static final String TAG = "Lasso-MagicTextController";
    private Context mContext;
    private HandlerThread mHandlerThread;
    private Handler mTextHandler;
    private MagicTextAgent mTextAgent;

    private RectF mSelectRect;
    private String mSessionId;
    private long mStartTime;

    public MagicTextController(Context context) {
        GlobalWriteLog.infoTagged(TAG, "construct context:" + context);
        mContext = context;
        mHandlerThread = new HandlerThread("OCR_THREAD");
        mHandlerThread.start();

        // getLooper returns null if the thread is not alive. In that case no handler exists, and
        // both agent init and startMagicText do nothing.
        if (mHandlerThread.getLooper() != null) {
            mTextHandler = new Handler(mHandlerThread.getLooper());
        }

        // The agent is built on the OCR thread, so mTextAgent stays null until that posted task
        // runs.
        initMagicTextAgent(mContext);
    }

    /**
     * Posts the OCR of the bitmap to the OCR thread.
     */
    public final void startMagicText(final OcrShowView ocrShowView, final Bitmap sourceBmp,
                                                    final OcrManager.OcrCallback ocrCallback) {
        GlobalWriteLog.infoTagged(TAG, "doStartMagicText.");

        if ((sourceBmp == null) || sourceBmp.isRecycled()) {
            GlobalWriteLog.warnTagged(TAG, "sourceBmp is null.");
            return;
        }

        // Because mTextAgent is set asynchronously, a call made right after construction can be
        // dropped here.
        if ((mTextAgent == null) || (mTextHandler == null)) {
            GlobalWriteLog.infoTagged(TAG, "text agent or handler is null");
            return;
        }

        mTextHandler.post(new ViewTask(this, ocrShowView, sourceBmp, ocrCallback, 1));
    }

    /**
     * doStopMagicText.
     */
    public final void stopMagicText() {
        GlobalWriteLog.infoTagged(TAG, "doStopMagicText mSessionId:" + mSessionId);

        // A stop before any OCR, or a second stop, does nothing.
        if (mSessionId != null) {
            mTextAgent.destroySession(mSessionId);
            mSessionId = null;
        }
    }

    /**
     * Starts a new OCR session for the bitmap, closing the previous one.
     */
    public static void doOcr(final MagicTextController controller, ViewGroup viewGroup, Bitmap bitmap,
                             OcrManager.OcrCallback callback) {
        // The start time is taken first, so the reported "takes" value covers session setup as
        // well as detection.
        controller.mStartTime = System.currentTimeMillis();
        // Only one session is kept. The previous one is destroyed before the inputs are checked.
        if (controller.mSessionId != null) {
            controller.mTextAgent.destroySession(controller.mSessionId);
            controller.mSessionId = null;
        }
        GlobalWriteLog.infoTagged(TAG, "doOcr start.");
        if ((viewGroup == null) || (bitmap == null) || bitmap.isRecycled()) {
            GlobalWriteLog.errorTagged(TAG, "bitmap is null.");
            return;
        }

        if (controller.mTextAgent != null) {
            controller.mSessionId = controller.mTextAgent.createSession(viewGroup);
            // The current time in milliseconds serves as the track id. The same id is stored under
            // "bitmapHash" and passed to detectWithUi.
            String trackId = String.valueOf(System.currentTimeMillis());
            controller.mTextAgent.putExtraInfo(trackId, controller.mSessionId, "bitmapHash");
            controller.mTextAgent.putExtraInfo("GlobalLasso", controller.mSessionId, "channel");
            controller.mTextAgent.detectWithUi(controller.mSessionId, bitmap, trackId);
            // Pushes the crop rectangle again now that a new session id exists, since
            // setRectOcrCrop may have run earlier.
            controller.updateMaskRect();
            // The count is 0 for a null result. "takes" is the elapsed time since mStartTime; for
            // example, a start at 1000 ms and a result at 1350 ms give 350.
            controller.mTextAgent.setOcrResultFunction(ocrResult -> {
                int resultCount = 0;
                if (ocrResult != null) {
                    resultCount = ocrResult.length();
                }
                GlobalWriteLog.infoTagged(TAG, "OcrResult count:" + resultCount + " image size:"
                        + bitmap.getWidth() + "-" + bitmap.getHeight());
                LinkedHashMap<String, Object> infos = new LinkedHashMap<>();
                infos.put("result", 0);
                infos.put("count", resultCount);
                infos.put("takes", System.currentTimeMillis() - controller.mStartTime);
                LassoReporter.reportOnceEventWithMap(controller.mContext, 4, infos);
                // The callback is cast to LassoView, so a non-null callback must be a LassoView or
                // this throws ClassCastException.
                if (callback != null) {
                    ((LassoView) callback).onOcrResult(ocrResult);
                }
            });

            controller.mTextAgent.setClickOutSideFunction(new ResultConsumer(0, callback), controller.mSessionId);
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        if (mTextAgent != null) {
            mTextAgent.handleOnTouchEvent(event, mSessionId);
            return mTextAgent.isNeedInterruption(event, mSessionId);
        }
        return false;
    }

    /**
     * release.
     */
    public final void release() {
        GlobalWriteLog.infoTagged(TAG, "release.");
        // Pending OCR tasks are removed before the thread quits.
        if (mTextHandler != null) {
            mTextHandler.removeCallbacksAndMessages(null);
            mTextHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        GlobalWriteLog.infoTagged(TAG, "release magic text agent.");
        // The session is destroyed before the agent is released. mSessionId may be null here.
        if (mTextAgent != null) {
            mTextAgent.destroySession(mSessionId);
            mTextAgent.release();
        }
        mSessionId = null;
    }

    /**
     * Sets the OCR crop rectangle to the bounds of the selection path.
     */
    public final void setRectOcrCrop(Path selectPath) {
        if (mSelectRect == null) {
            mSelectRect = new RectF();
        }
        // The exact bounds of the path are written into the reused RectF, replacing any earlier
        // selection.
        selectPath.computeBounds(mSelectRect, true);
        GlobalWriteLog.infoTagged(TAG, "setRectOcrCrop: mSelectRect" + mSelectRect);
        updateMaskRect();
    }

    private void updateMaskRect() {
        GlobalWriteLog.infoTagged(TAG, "updateMaskRect mSessionId:" + mSessionId);
        // With no agent or no selection nothing is sent. doOcr pushes the rectangle later.
        if ((mTextAgent != null) && (mSelectRect != null)) {
            Rect showRect = new Rect();
            // The casts truncate and right/bottom add 1 so the integer rect still covers
            // fractional edges; for example, 10.2..20.7 becomes 10..21.
            showRect.left = (int) mSelectRect.left;
            showRect.top = (int) mSelectRect.top;
            showRect.right = (int) mSelectRect.right + 1;
            showRect.bottom = (int) mSelectRect.bottom + 1;
            mTextAgent.updateMaskViewRect(mSessionId, showRect, showRect);
        }
    }

    /**
     * Posted so that agent construction and init run on the OCR thread, not on the caller's
     * thread.
     */
    private void initMagicTextAgent(Context context) {
        if (mTextHandler != null) {
            mTextHandler.post(() -> {
                GlobalWriteLog.infoTagged(TAG, "init magic text agent.");
                mTextAgent = new MagicTextAgent(context);
                mTextAgent.init(context);
            });
        }
    }
}

package com.hihonor.globalwrite.ui.palette;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.InputConnection;

import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

import com.hihonor.android.widget.ImageView;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.GestureResult;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IGestureGenerator;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnGlobalEngineListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.globalwrite.annotation.EntranceManager;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.ui.IInputInkView;
import com.hihonor.globalwrite.ui.InkViewListener;
import com.hihonor.uikit.hnbubble.R;

import java.util.ArrayList;
import java.util.List;

import interpolator.CurveInterpolator;
import app.accessibility.GlobalWriteLog;

/**
 * Stylus input view for writing into another app's text field. The first stroke of a session is
 * checked for a tap or gesture; strokes after it go straight to recognition, and the finished ink
 * is animated onto the text cursor.
 */
public class InputInkViewOversea extends HnStylusView implements IHnPenViewListener,
        IInputInkView, HnGlobalEngineListener {
    public static final int DEFAULT_VALUE = 0;
    // 常量区
    private static final String TAG = "InputInkViewOversea";
    /**
     * Recognition fallback: posted 300 ms after the final gesture result is sent, and removed when
     * handleGestureResult(2, ...) arrives or a new stroke starts.
     */
    private final ActionRunnable timeoutRunnable = new ActionRunnable(this, 1);
    // 核心数据
    private ArrayList points; // 当前笔画
    /**
     * Each entry is one stroke's point list; recognition always works on a copy.
     */
    private ArrayList strokes = new ArrayList(); // 所有笔画
    private boolean isWriting;
    private boolean isGestureActive; // 手势数据是否存活
    private volatile Handler mainHandler;
    private volatile InkViewListener listener;
    // 拟合动画相关
    private Bitmap bitmap; // 笔画的bitmap
    private InputConnection inputConnection; // 输入框的inputConnection
    private CursorAnchorInfo cursorAnchorInfo; // 输入框的cursorAnchorInfo
    private Rect contentRange; // 笔画拟合区域大小
    private float strokeScale; // 笔画缩放
    private float cursorX; // 光标x坐标
    private float cursorY; // 光标y坐标
    private volatile boolean isTouchDown;
    private float downX; // 按下时的x坐标
    private float downY; // 按下时的y坐标
    private long downTime;
    private HandlerThread handlerThread;
    /**
     * Starts true and turns false once the stroke animation starts; from then on touches are
     * dropped unless GlobalDataManager reports the active state.
     */
    private boolean isHandlingEvent = true;
    private Handler workHandler;
    private boolean hasStarted; // 是否已经收集了笔画信息
    private AnimatorSet animatorSet = new AnimatorSet();
    private ObjectAnimator xAnimator;
    private ObjectAnimator yAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            setIsHandlingEvent(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (listener != null) {
                listener.onModeChanged(2);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    private ImageView strokeView;
    // 手势相关
    private boolean isMoveGesture; // 是否有移动手势
    private int maxMoveDistance; // 最远移动距离
    private boolean pendingClear; // 是否有未完成的清理操作
    private ArrayList motionEvents;
    private IGestureGenerator gestureGenerator; // 手势生成
    private ArrayList gestureResults; // 手势结果存储

    public InputInkViewOversea(Context context) {
        super(context);
        points = new ArrayList();

        setEngineFactory();

        // 监听pen事件
        setPenViewListener(this);

        // 设置引擎上下文
        HnEngineFactory.setPenEngineContext(getContext());
        gestureGenerator = HnEngineFactory.getGestureEngine().getGestureGenerator();
        gestureGenerator.init(getContext());
        mainHandler = new Handler();
        handlerThread = new HandlerThread(TAG);
        // start handlerThread
        handlerThread.start();
        // If the worker thread has no looper, workHandler stays null and recognition is never
        // scheduled.
        if (handlerThread.getLooper() != null) {
            workHandler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * Debounced: each call drops any pending worker job and posts a fresh one 500 ms later, so
     * recognition runs only after 500 ms without a new stroke. The job gets a snapshot of strokes,
     * so later additions or a clear do not change it.
     */
    private void scheduleRecognition() {
        if (workHandler == null) {
            return;
        }
        workHandler.removeCallbacksAndMessages(null);
        ArrayList cloneStrokes = new ArrayList(strokes);
        workHandler.postDelayed(() -> notifyStrokes(this, cloneStrokes), 500L);
    }

    public static void triggerRecognition(InputInkViewOversea view) {
        view.scheduleRecognition();
    }

    /**
     * Resets the session, so the next ACTION_DOWN starts a new first stroke with gesture checks.
     * Clearing the ink in the IME is posted to mainHandler.
     */
    public final void clear() {
        strokes.clear();
        isMoveGesture = false;
        hasStarted = false;
        clearAll();
        mainHandler.post(new ClearRunnable());
    }

    /**
     * 处理事件
     *
     * @param event Motion 事件
     * @return 是否处理成功
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // 处理多指事件
        if (event.getPointerCount() > 1) {
            // With more than one pointer the parent may intercept; a single pointer keeps the
            // sequence in this view.
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Every early return reports mode 2, so the listener is never left waiting when the animation
     * cannot run. Otherwise the ink in contentRange is captured to a bitmap, put into strokeView,
     * and shrunk and moved onto the text cursor.
     */
    public static void initAndPlayStrokeAnimation(final InputInkViewOversea view) {
        if (view.strokeView == null) {
            Log.i(TAG, "mStrokeView is null.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }
        if (view.inputConnection == null) {
            Log.i(TAG, "mInputConnection is null.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }
        if (view.cursorAnchorInfo == null) {
            Log.i(TAG, "mCursorAnchorInfo is null.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }
        view.contentRange = view.getContentRange();
        if (view.contentRange.width() <= 0 || view.contentRange.height() <= 0) {
            Log.i(TAG, "getContentRange() returns invalid Rect.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.contentRange.width(),
                view.contentRange.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts drawing so contentRange's top-left lands at the bitmap origin; with left 100 and
        // top 200, view point (100, 200) draws at (0, 0).
        canvas.translate(-view.contentRange.left, -view.contentRange.top);
        view.draw(canvas);
        view.bitmap = bitmap;
        if (view.bitmap == null) {
            Log.i(TAG, "mBitmap is null.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }
        if (view.bitmap.getWidth() <= 0 || view.bitmap.getHeight() <= 0) {
            Log.i(TAG, "mBitmap dimension is invalid.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }
        view.strokeView.setImageBitmap(view.bitmap);
        view.strokeView.setX(view.contentRange.left);
        view.strokeView.setY(view.contentRange.top);
        float[] localPoints = {view.cursorAnchorInfo.getInsertionMarkerHorizontal(),
                view.cursorAnchorInfo.getInsertionMarkerTop()};
        // Maps the insertion marker from the editor's local coordinates through the
        // CursorAnchorInfo matrix into screen coordinates.
        view.cursorAnchorInfo.getMatrix().mapPoints(localPoints);

        float screenWidth = DisplayUtils.getDisplayWidth(view.getContext());
        float screenHeight = DisplayUtils.getDisplayHeight(view.getContext());
        // Screen diagonal, e.g. 1080 x 2340 gives about 2577.
        float screenRange = (float) Math
                .sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
        view.cursorX = localPoints[0];
        view.cursorY = localPoints[1];
        if (Float.isNaN(view.cursorX) || Float.isNaN(view.cursorY)) {
            Log.i(TAG, "initAndPlayStrokeAnimation() cursorX or cursorY is NaN");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }
        float cursorHeight = view.cursorAnchorInfo.getInsertionMarkerBottom()
                - view.cursorAnchorInfo.getInsertionMarkerTop();
        // A zero height would give bitmap height / 0 = infinity and so a scale of 0.
        if (cursorHeight == 0) {
            Log.i(TAG, "cursorHeight is 0.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }
        // Shrinks the ink to cursor height and never enlarges it: 400 px of ink and a 50 px cursor
        // give 1 / (400 / 50) = 0.125.
        if (view.contentRange.height() > cursorHeight) {
            view.strokeScale = 1 / (view.bitmap.getHeight() / cursorHeight);
        } else {
            view.strokeScale = 1f;
        }
        // Target top so the scaled ink is centred on the cursor: marker top 800, cursor height 50,
        // ink 400 px at 0.125 gives 800 + 25 - 25 = 800.
        view.cursorY = cursorHeight / 2f + view.cursorY
                - view.contentRange.height() * view.strokeScale / 2f;
        float differenceX = view.cursorX - view.contentRange.left;
        float differenceY = view.cursorY - view.contentRange.top;
        float differenceLength = (float) Math.sqrt(Math.pow(differenceX, 2) + Math.pow(differenceY, 2));
        view.animatorSet = new AnimatorSet();
        // This interpolator pins the pivot to the top-left on every frame, so the scale shrinks
        // toward the same corner that the x and y animators move.
        view.animatorSet.setInterpolator(view.new PivotInterpolator());
        view.xAnimator = ObjectAnimator.ofFloat(view.strokeView, "x", view.contentRange.left, view.cursorX);
        view.yAnimator = ObjectAnimator.ofFloat(view.strokeView, "y", view.contentRange.top, view.cursorY);
        view.scaleXAnimator = ObjectAnimator.ofFloat(view.strokeView, "scaleX", 1f, view.strokeScale);
        view.scaleYAnimator = ObjectAnimator.ofFloat(view.strokeView, "scaleY", 1f, view.strokeScale);
        view.alphaAnimator = ObjectAnimator.ofFloat(view.strokeView, "alpha", 1f, 0.5f);
        // Travel longer than half the screen diagonal gets 500 ms, shorter travel gets 250 ms.
        if (differenceLength > screenRange / 2) {
            view.animatorSet.setDuration(500);
        } else {
            view.animatorSet.setDuration(250);
        }
        view.animatorSet.addListener(view.animatorListener);
        view.animatorSet.playTogether(view.xAnimator, view.yAnimator,
                view.scaleXAnimator, view.scaleYAnimator, view.alphaAnimator);
        // Ink is removed from this view before the bitmap copy becomes visible, so it is not shown
        // twice.
        view.clearAll();
        view.strokeView.setVisibility(VISIBLE);
        view.animatorSet.start();
    }

    public void handleWritingFinished(InputConnection inputConnection) {
        if (inputConnection == null) {
            Log.i(TAG, "setInputConnection() inputConnection is null.");
            listener.onModeChanged(2);
            return;
        }
        this.inputConnection = inputConnection;
        // 3 is CURSOR_UPDATE_IMMEDIATE | CURSOR_UPDATE_MONITOR. The animation runs 50 ms later
        // with whatever CursorAnchorInfo has been set by then.
        inputConnection.requestCursorUpdates(3);
        postDelayed(new ActionRunnable(this, 0), 50);
    }

    /**
     * Does nothing once release() has cleared the listener, or when a new stroke started after
     * the result was posted.
     */
    public static void finishWriting(InputInkViewOversea view) {
        if (view.listener != null && !view.isTouchDown) {
            view.handleWritingFinished(GlobalDataManager.getInstance().getInputConnection());
        }
    }

    /**
     * Results are dropped while a finger is down, since a new stroke is in progress; otherwise
     * finishing is posted to mainHandler as action 2.
     */
    public static void notifyStrokes(InputInkViewOversea view, List strokes) {
        if (!view.isTouchDown) {
            InkViewListener inkListener = view.listener;
            if (inkListener != null) {
                inkListener.onTextRecognized(strokes);
            }
            Handler handler = view.mainHandler;
            if (handler != null) {
                handler.post(new ActionRunnable(view, 2));
            }
        }
    }

    /**
     * Layer type 0 is LAYER_TYPE_NONE, undoing the hardware layer set in setStrokeView. Both
     * handlers lose all pending posts, including queued recognition and the 300 ms fallback.
     */
    public final void resetView() {
        if (strokeView != null) {
            int paintStrategy = 0;
            strokeView.setLayerType(paintStrategy, null);
            strokeView.setImageBitmap(null);
            strokeView.setVisibility(GONE);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        bitmap = null;
        contentRange = null;
    }

    /**
     * 当视图被关联到窗口上时调用
     */
    @Override
    protected final void onAttachedToWindow() {
        // Every attach reaches the superclass; a generator destroyed on detach is created again.
        super.onAttachedToWindow();
        if (gestureGenerator == null) {
            gestureGenerator = HnEngineFactory.getGestureEngine().getGestureGenerator();
            gestureGenerator.init(getContext());
        }
        nofityRefreshVisiableSize();

    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also reached through release(); the generator is created again on the next attach.
        if (gestureGenerator != null) {
            gestureGenerator.destroy();
            gestureGenerator = null;
        }
    }

    /**
     * 绘制笔画
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getLayoutParams();

    }

    @Override
    public final void onLoaded() {
        GlobalWriteLog.infoTagged(TAG, "updatePenColor, isDarkMode " + ((getContext()
                .getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES));
        // The color wheel stays on only while annotation is active.
        if (!EntranceManager.getInstance().isAnnotationActive()) {
            enableColorWheel(false);
        }
        setPenColor(getContext().getColor(R.color.magic_accent));
        int penWidth = getWidth();
        int realPenWidth = getHeight();
        float stylusPenWidth = 3f;

        // 笔宽按视图宽度的千分比换算
        if (penWidth > 0) {
            stylusPenWidth = GlobalWriteUtils.dpToPxFloat(3f) / penWidth;
            stylusPenWidth *= 1000.0f;
        }
        setPenType(2);
        setPenWidth(stylusPenWidth);
    }

    @Override
    public final void onOperationDone(int i) {
    }

    @Override
    public final void onRefreshWindow(RectF rectF) {
        if (rectF != null) {
            // 局部刷新
            int left = (int) rectF.left;
            int top = (int) rectF.top;
            int right = (int) rectF.right;
            int bottom = (int) rectF.bottom;
            invalidate(left, top, right, bottom);
        } else {
            // 全刷新
            invalidate();
        }
    }

    @Override
    public final void onStepChanged(int i) {

    }

    public void setIsHandlingEvent(boolean isHandlingEvent) {
        this.isHandlingEvent = isHandlingEvent;
    }

    /**
     * 触摸事件处理
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // The superclass gets every event, even ones this method then rejects.
        super.onTouchEvent(e);
        if (!(isHandlingEvent || GlobalDataManager.getInstance().isActiveState())) {
            return false;
        }
        // Handle starting events
        if (!hasStarted && e.getAction() == MotionEvent.ACTION_DOWN) {
            hasStarted = true;
            isWriting = true;
        }
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isWriting) {
                    motionEvents = new ArrayList();
                    // Copies are kept because the framework reuses MotionEvent objects after
                    // dispatch. They are replayed in onMove and passed to onCandidatesReady.
                    motionEvents.add(MotionEvent.obtain(e));
                }
                onDown(e);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isWriting) {
                    motionEvents.add(MotionEvent.obtain(e));
                }
                onMove(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isWriting) {
                    motionEvents.add(MotionEvent.obtain(e));
                }
                onUp(e);
                break;
            default:
                break;
        }
        // A tap in onUp sets pendingClear; the clear runs here, after the event has been handled.
        if (pendingClear) {
            clear();
            pendingClear = false;
        }
        return true;
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Stops the worker thread and drops both handlers; later calls to scheduleRecognition
        // return at once. onDetachedFromWindow is called directly to destroy the gesture
        // generator.
        if (listener != null) {
            listener = null;
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        workHandler = null;
        handlerThread = null;
        mainHandler = null;
        onDetachedFromWindow();
    }

    /**
     * 处理手势结果
     *
     * @param type       手势类型
     * @param hasGesture 是否有手势
     */
    public final void handleGestureResult(int type, boolean hasGesture) {
        // Type 1 only records that a move gesture was seen. Type 2 is the final answer for the
        // stroke: it cancels the fallback, then either clears the ink (gesture found, or a move
        // gesture seen earlier) or schedules recognition. Other types are ignored.
        if (type == 1) {
            if (hasGesture) {
                isMoveGesture = true;
            }
            return;
        }
        if (type == 2 && mainHandler != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
            if (hasGesture || isMoveGesture) {
                clear();
                GlobalWriteLog.infoTagged(TAG, "Gesture results: Gestures have been generahasMoveGesturedt" +
                        "ed");
                if (listener != null) {
                    listener.onModeChanged(2);
                }
            } else {
                GlobalWriteLog.infoTagged(TAG, "Gesture results: no gestures, to recognize text");
                scheduleRecognition();
            }
            return;
        }
        int logLevel = GlobalWriteLog.logLevel;
    }

    /**
     * 设置笔画动画使用的view
     *
     * @param view 笔画动画view
     */
    public void setStrokeView(ImageView view) {
        if (view == null) {
            Log.e(TAG, "setStrokeView() strokeView is null.");
            return;
        }
        // Hardware layer for the animation; resetView turns it off again.
        strokeView = view;
        strokeView.setVisibility(VISIBLE);
        strokeView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 设置笔画生成过程二级监听器
     *
     * @param listener 二级监听器
     */
    @Override
    public void setInputInkViewListener(InkViewListener listener) {
        this.listener = listener;
    }

    /**
     * 设置输入框的CursorAnchorInfo
     *
     * @param cursorAnchorInfo CursorAnchorInfo
     */
    public void setCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        // A null value is ignored and the previous info stays.
        if (cursorAnchorInfo == null) {
            Log.e(TAG, "setCursorAnchorInfo() cursorAnchorInfo is null.");
            return;
        }
        this.cursorAnchorInfo = cursorAnchorInfo;
    }

    public void setVisibleTop(float value) {
    }

    public void setRecognizeTimeLot(int timeSpacing) {
    }

    public void setPicColorBitmap(Bitmap bitmap) {
    }

    /**
     * Press the process
     *
     * @param event MotionEvent
     */
    private void onDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        downX = x;
        downY = y;
        isGestureActive = true;
        downTime = System.currentTimeMillis();
        // A new stroke cancels pending recognition, so it waits until 500 ms after this stroke
        // ends.
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        isTouchDown = true;
        pendingClear = false;
        points = new ArrayList();
        gestureResults = new ArrayList();
        if (isWriting) {
            // Null placeholder so gestureResults lines up with motionEvents, whose index 0 is this
            // down event.
            gestureResults.add(null);
            maxMoveDistance = 0;
        }
        // The start point is stored twice, so even a stroke that lifts at once has three points.
        points.add(new PointF(x, y));
        points.add(new PointF(x, y));
        gestureGenerator.onTouchMoveEvent(x, y, event.getEventTime(), event.getAction());
        // Stops the previous stroke's fallback from firing mid-stroke.
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * 处理松手事件
     *
     * @param event MotionEvent
     */
    private void onUp(MotionEvent event) {
        // Later strokes are appended and recognition re-debounced. The first stroke counts as a
        // tap when it has under 16 points, moved under 16 px and saw no move gesture: a tap under
        // 300 ms hands its events to onCandidatesReady, mode 2 is reported, and the ink is cleared
        // after this event. Otherwise the stroke is kept, writing ends and the final gesture
        // result is sent.
        float x = event.getX();
        float y = event.getY();
        points.add(new PointF(x, y));
        isTouchDown = false;

        if (!this.isWriting) {
            strokes.add(points);
            scheduleRecognition();
        } else {
            // The up position counts toward the distance only while it is still below the 16 px
            // limit.
            if (isGestureActive && maxMoveDistance < 16) {
                maxMoveDistance = Math.max(maxMoveDistance,
                        (int) Math.sqrt((y - downY) * (y - downY) + (x - downX) * (x - downX)));
            }
            // 点数和移动距离都很小时，不作为笔画处理
            if (isGestureActive &&
                    points.size() < 16 &&
                    maxMoveDistance < 16 &&
                    !isMoveGesture) {
                if (listener != null
                        && System.currentTimeMillis() - downTime < 300L) {
                    listener.onCandidatesReady(new ArrayList(motionEvents));
                }
                if (listener != null) {
                    listener.onModeChanged(2);
                }
                pendingClear = true;
                return;
            }
            strokes.add(points);

            this.isWriting = false;

            gestureGenerator.onTouchMoveEvent(x, y, event.getEventTime(), event.getAction());
            notifyGesture(gestureGenerator.getGestureResult(),
                    2, event.getRawX(), event.getRawY());
        }
    }

    /**
     * 通知手势结果
     *
     * @param gestureResult 手势结果
     * @param type          手势类型
     * @param locationX     x坐标
     * @param locationY     y坐标
     */
    private void notifyGesture(GestureResult gestureResult, int type, float locationX, float locationY) {
        // Without a listener nothing is sent and no fallback is armed. Type 2 arms the 300 ms
        // fallback so recognition still runs if no handleGestureResult(2, ...) comes back.
        if (listener != null) {
            if (type == 2 && mainHandler != null) {
                mainHandler.postDelayed(timeoutRunnable, 300);
            }
            listener.onGesture(gestureResult, type, new PointF(locationX, locationY));
        }
    }

    /**
     * Points are always recorded; gesture handling happens only during the first stroke. While the
     * gesture check is active, results are buffered; it ends at 16 px, 16 points, 300 ms or a move
     * gesture. Then mode 3 is reported and the buffer is replayed, the first entry as type 0 and
     * the rest as type 1; later moves send type 1 at once.
     */
    private void onMove(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        points.add(new PointF(x, y));
        if (!isWriting) {
            return;
        }
        gestureGenerator.onTouchMoveEvent(x, y, e.getEventTime(), e.getAction());
        if (!isGestureActive) {
            notifyGesture(gestureGenerator.getGestureResult(), 1,
                    e.getRawX(), e.getRawY());
        } else {
            gestureResults.add(gestureGenerator.getGestureResult());
            // 点数、移动距离或时长超过手势上限时，结束手势判断
            if (maxMoveDistance < 16 &&
                    points.size() < 16 &&
                    !isMoveGesture &&
                    System.currentTimeMillis() - downTime < 300L) {
                maxMoveDistance = Math.max(maxMoveDistance,
                        (int) Math.sqrt((y - downY) * (y - downY) + (x - downX) * (x - downX)));
            } else {
                isGestureActive = false;
                if (listener != null) {
                    listener.onModeChanged(3);
                }
                // 补发之前缓存的手势结果
                for (int i = 0; i < gestureResults.size()
                        && i < motionEvents.size(); i++) {
                    notifyGesture((GestureResult) gestureResults.get(i),
                            i == 0 ? 0 : 1,
                            ((MotionEvent) motionEvents.get(i)).getRawX(),
                            ((MotionEvent) motionEvents.get(i)).getRawY());
                }
            }
        }
    }

    private final class PivotInterpolator extends CurveInterpolator {
        @Override
        public final float getInterpolation(float input) {
            // Runs on every animation frame; strokeView is non-null here because
            // initAndPlayStrokeAnimation checks it before starting.
            InputInkViewOversea inputInkViewOversea = InputInkViewOversea.this;
            inputInkViewOversea.strokeView.setPivotX(0.0f);
            inputInkViewOversea.strokeView.setPivotY(0.0f);

            return super.getInterpolation(input);
        }
    }
}

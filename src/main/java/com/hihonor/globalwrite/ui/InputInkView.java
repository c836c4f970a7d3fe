package com.hihonor.globalwrite.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.InputConnection;

import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

import interpolator.CurveInterpolator;
import app.accessibility.GlobalWriteLog;
import app.accessibility.WriteReporter;
import com.hihonor.android.widget.ImageView;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.GestureResult;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IGestureGenerator;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnGlobalEngineListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.globalwrite.annotation.EntranceManager;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.bean.AccessibilityBean;
import com.hihonor.uikit.hnbubble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ink view for stylus or finger writing. The first stroke after writing starts may end up as a
 * click, a gesture or writing. The listener gets mode 1 on the first pen-down, 3 once that stroke
 * counts as writing, and 2 whenever a writing round ends, including every failure path.
 */
public class InputInkView extends HnStylusView implements IPenColor, IHnPenViewListener, HnGlobalEngineListener, IInputInkView {
    private static final String TAG = "InputInkView";

    /**
     * Debounce for text recognition on the work thread. Each new stroke cancels the pending run
     * and starts the wait again.
     */
    private static final int INTERVAL_RECOGNIZE_TEXT = 500; // ms

    /**
     * Used both as a pixel distance and as a point count: 16 px of movement or 16 stored points
     * ends click detection.
     */
    private static final float MINIMUM_EDGE = 16.f;

    private static final int LONG_TOUCH_THRESHOLD = 300; // ms

    /**
     * Set to false when the fly animation starts. After that, touches are handled only while
     * GlobalDataManager reports the active state.
     */
    private boolean handlingEvent = true;

    private InkViewListener listener;

    private ImageView strokeView;

    private Bitmap strokeBitmap; // 写字的2D位图

    private Rect contentRange; // 写字占的矩形范围

    private boolean writingStarted; // 是否开始写字

    private Handler callbackHandler; // 回调用的handler
    private Handler workHandler; // 后台工作线程handler（文本识别）
    private HandlerThread handlerThread; // 后台工作线程

    private volatile boolean isDrawing; // 是否正在屏幕上画笔迹

    // 第一次写字专用：
    private boolean isFirstPaint; // 是否第一次写字

    private boolean hasGesture; // 是否识别到手势

    private boolean isTouching; // 第一次写字时，是否仍在判断点击或长按操作

    private boolean fingerWriteable = false; // 是否允许手指写字

    private boolean clickHandled = false; // 第一次写字时，是否已当作点击事件处理

    private long touchDownTime; // 第一次写字判断是否为长按操作，每次按下都会将其重置为当前系统时间值

    private int maxMoveDistance; // 第一次写字时手指移动的最大距离

    private float downX; // touch down的点，用于计算移动距离
    private float downY; // touch down的点，用于计算移动距离

    private IGestureGenerator gestureGenerator; // 手势识别器

    private ArrayList gestureResults; // 第一次写字时的手势结果列表
    private ArrayList motionEvents; // 和gestureResults的元素对应的第一次写字时的MotionEvent列表

    /**
     * The down point is stored twice, so a tap with no moves already holds 3 points after the up.
     */
    private ArrayList points = new ArrayList(); // 在绘制一笔时保存所有的点的list，这里的点是PointF类型，和画笔绘制的坐标系相同(view的左上角为原点)

    private ArrayList strokes = new ArrayList(); // 笔画的list，元素是一笔中所有点的list

    private InputConnection inputConnection; // 和输入框交换信息的InputConnection对象

    private CursorAnchorInfo cursorAnchorInfo; // 输入框的光标信息，用于计算stroke飞向输入框的位置

    private float cursorX; // InsertionMarker横坐标，用来播放stroke飞向输入框的动画

    private float cursorY; // InsertionMarker纵坐标，用来播放stroke飞向输入框的动画

    private float strokeScale;

    private ObjectAnimator xAnimator;// 播放stroke飞向输入框动画用到的x轴特效器
    private ObjectAnimator yAnimator; // 播放stroke飞向输入框动画用到的y轴特效器
    private ObjectAnimator scaleXAnimator; // 播放stroke飞向输入框动画用到的x轴缩小特效器
    private ObjectAnimator scaleYAnimator; // 播放stroke飞向输入框动画用到的y轴缩小特效器
    private ObjectAnimator alphaAnimator; // 播放stroke飞向输入框动画用到的透明渐变特效器

    /**
     * False from init until the engine calls onLoaded. Touches are rejected in between.
     */
    private boolean loaded = true;

    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Sets the pivot to the top-left on every frame, so the scale shrinks toward the corner that
     * the x and y animators move onto the cursor.
     */
    private final class PivotInterpolator extends CurveInterpolator {
        @Override
        public final float getInterpolation(float r) {
            // 修改原点为笔迹的左上角
            strokeView.setPivotX(0.0F);
            strokeView.setPivotY(0.0F);
            return super.getInterpolation(r);
        }
    }

    /**
     * Created in init, so it runs on the looper of the thread that built the view.
     */
    private static final class CallbackHandler extends Handler {
    }

    /**
     * Posted 300 ms after the first stroke ends as a fallback. It is cancelled by the next down or
     * by gesture status 2.
     */
    private final Runnable recognizeRunnable = new Runnable() {
        @Override
        public final void run() {
            recognizeTextDelayed();
        }
    };

    // 播放stroke飞向输入框动画的监听器
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationStart(Animator animation) {
            // Touches stop being handled normally while the ink flies to the input box.
            setIsHandlingEvent(false);
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (listener != null) {
                listener.onModeChanged(2);
            }
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
        }
    };

    public InputInkView(Context context) {
        super(context);
        init();
    }

    public InputInkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called with a recognition result. If a stroke is being drawn, the result is dropped, because
     * that stroke's up schedules a new recognition. Otherwise the fly animation is posted after
     * the listener has the text.
     */
    public static void onTextRecognized(InputInkView view, List list) {
        if (view.isDrawing) {
            GlobalWriteLog.infoTagged(TAG, "onTextRecognize but is writing, return.");
        } else {
            InkViewListener listener = view.listener;
            if (listener != null) {
                listener.onTextRecognized(list);
            }
            Handler callbackHandler = view.callbackHandler;
            if (callbackHandler != null) {
                callbackHandler.post(() -> {
                    if (!view.isDrawing) {
                        notifyWritingFinished(view);
                    }
                });
            }
        }
    }

    /**
     * Starts a stroke. Pending recognition on both handlers is cancelled so text is not recognized
     * mid-writing.
     */
    private void onDown(MotionEvent event) {
        float x = event.getX(); float y = event.getY();

        downX = x;
        downY = y;

        touchDownTime = System.currentTimeMillis();

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null); // 去掉前一次的后续计划任务
        }
        points = new ArrayList();
        gestureResults = new ArrayList();

        points.add(new PointF(x, y));
        points.add(new PointF(x, y));

        // The gesture generator sees the down of every stroke, but moves only during the first
        // stroke.
        gestureGenerator.onTouchMoveEvent(x, y, event.getEventTime(),
                event.getAction());

        isTouching = true;
        clickHandled = false;

        isDrawing = true; // 记录状态，当前正在屏幕上画笔迹

        if (isFirstPaint) {
            // Null placeholder, so gestureResults[i] pairs with motionEvents[i], where index 0 is
            // the down event.
            gestureResults.add(null);
            maxMoveDistance = 0;
            WriteReporter.startTimer();
        }

        callbackHandler.removeCallbacksAndMessages(null); // touch down事件将前一次的文本识别任务取消
    }

    /**
     * Outside the first stroke, a move only records its point.
     */
    private void onMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        points.add(new PointF(x, y));

        if (isFirstPaint) {
            gestureGenerator.onTouchMoveEvent(x, y, event.getEventTime(),
                    event.getAction());

            // Click detection is still running. Any one of the conditions below ends it.
            if (isTouching) {
                gestureResults.add(gestureGenerator.getGestureResult());
                // 如果点不超过阈值，移动距离没有超过阈值，还没有识别到手势且按下的时间没有超过长按阈值，就继续，否则第一次写字才生效的限制到此结束
                if ((maxMoveDistance >= MINIMUM_EDGE) || (points.size() >= MINIMUM_EDGE) || // 点超过阈值
                        (hasGesture) || // 已经识别到手势
                        (System.currentTimeMillis() - touchDownTime >= LONG_TOUCH_THRESHOLD)) { // 按下判断长按超过阈值
                    // Buffered results are replayed with status 0 for the first entry (the null
                    // placeholder) and status 1 for the rest. Later moves send status 1 directly.
                    isTouching = false;

                    if (listener != null) {
                        listener.onModeChanged(3);
                    }

                    for (int i = 0; (i < gestureResults.size()) && (i < motionEvents.size()); ++i) {
                        GestureResult gestureResult = (GestureResult) gestureResults.get(i);
                        handleGestureResult(gestureResult, i == 0 ? 0 : 1,
                                ((MotionEvent) motionEvents.get(i)).getRawX(), ((MotionEvent) motionEvents.get(i)).getRawY());
                    }
                } else {
                    // 更新下移动的最大距离
                    float dx = x - downX;
                    float dy = y - downY;
                    // Truncated to int, e.g. dx 3 and dy 4 give 5. The maximum updated here is
                    // only tested on the next move.
                    int moveDistance = (int)Math.sqrt(dx * dx + dy * dy);
                    int maxMoveDistanceLast = maxMoveDistance;
                    maxMoveDistance = Math.max(maxMoveDistanceLast, moveDistance);
                }
            } else {
                GestureResult gestureResult = gestureGenerator.getGestureResult();
                handleGestureResult(gestureResult, 1, event.getRawX(), event.getRawY());
            }
        }
    }

    /**
     * For strokes after the first, the stroke is stored and recognition is rescheduled. The
     * gesture engine is not fed.
     */
    private void onUp(MotionEvent event) {
        float x = event.getX(); float y = event.getY();

        points.add(new PointF(x, y));

        isDrawing = false; // 记录状态，当前没有正在屏幕上画笔迹

        if (!isFirstPaint) {
            strokes.add(points);

            GlobalWriteLog.infoTagged(TAG, "up event, not first paint, to recognize text");

            recognizeTextDelayed();

            return;
        }

        // 第一次写字时判断是否为点击操作
        if (isTouching) {
            if (maxMoveDistance < MINIMUM_EDGE) {
                float dx = x - downX;
                float dy = y - downY;
                int moveDistance = (int)Math.sqrt(dx * dx + dy * dy);
                int maxMoveDistanceLast = maxMoveDistance;
                maxMoveDistance = Math.max(maxMoveDistanceLast, moveDistance);
            }

            // Counts as a click: fewer than 16 points, under 16 px of travel and no gesture. The
            // stroke is not stored and isFirstPaint stays true, so the next down starts a fresh
            // first-stroke buffer.
            if ((points.size() < MINIMUM_EDGE) && // 点数没有超过阈值
                    (maxMoveDistance < MINIMUM_EDGE) && // 移动距离没有超过阈值
                    !hasGesture) { // 没有识别到手势

                if (listener != null) {
                    long timeInterval = System.currentTimeMillis() - touchDownTime;

                    // The buffered events go to the listener only for presses shorter than 300 ms.
                    // Mode 2 is sent either way.
                    if (timeInterval < LONG_TOUCH_THRESHOLD) {
                        GlobalWriteLog.info("KspMotionEvent:Handling click events");
                        listener.onCandidatesReady(new ArrayList(motionEvents));
                    }
                }

                if (listener != null) {
                    listener.onModeChanged(2);
                }

                // 点击处理完成
                clickHandled = true;

                GlobalWriteLog.info("KspMotionEvent:Handling click return");
                return;
            }
        }
        strokes.add(points);

        isFirstPaint = false; // 第一次写字结束

        gestureGenerator.onTouchMoveEvent(x, y, event.getEventTime(), event.getAction());
        // Status 2 schedules recognizeRunnable 300 ms later, unless onGestureStatus(2) cancels it
        // first.
        handleGestureResult(gestureGenerator.getGestureResult(), 2, event.getRawX(), event.getRawY());
    }

    /**
     * Without a listener nothing happens, and no recognition is scheduled.
     */
    private void handleGestureResult(GestureResult gestureResult, int status, float rawX, float rawY) {
        int logLevel = GlobalWriteLog.level;
        if (listener != null) {
            if (status == 2 && callbackHandler != null) {
                GlobalWriteLog.infoTagged(TAG, "handleGestureResult, to recognize text");
                callbackHandler.postDelayed(recognizeRunnable, 300);
            }
            listener.onGesture(gestureResult, status, new PointF(rawX, rawY));
        }
    }

    public static void notifyWritingFinished(InputInkView view) {
        if (view.listener != null) {
            // The InputConnection is read from GlobalDataManager when this runs, not when it was
            // posted.
            view.handleWritingFinished(GlobalDataManager.getInstance().getInputConnection());
        }
    }

    private void recognizeTextDelayed() {
        if (workHandler == null) {
            return;
        }

        // 去掉前一次的后续计划任务
        workHandler.removeCallbacksAndMessages(null);

        // Copied so that strokes added later do not change the posted batch. The inner point lists
        // are shared, but each stroke gets a new list in onDown, so stored ones are not changed
        // afterwards.
        ArrayList strokesCloned = new ArrayList(strokes);
        workHandler.postDelayed(() -> onTextRecognized(this, strokesCloned), INTERVAL_RECOGNIZE_TEXT); // 在后台线程做文本识别
    }

    private void init() {
        // The work thread is started here. If its looper is null, workHandler stays null and
        // recognition never runs.
        loaded = false;
        setEngineFactory();
        setPenViewListener(this);

        HnEngineFactory.setPenEngineContext(getContext());
        gestureGenerator = HnEngineFactory.getGestureEngine().getGestureGenerator();
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        if (handlerThread.getLooper() != null) {
            workHandler = new Handler(handlerThread.getLooper());
        }

        callbackHandler = new CallbackHandler();
    }

    /**
     * During the first stroke, a copy of every event is kept for later replay. CANCEL is handled
     * exactly like UP.
     */
    private void handleMotionAction(int action, MotionEvent event) {
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isFirstPaint) {
                    motionEvents = new ArrayList();
                    motionEvents.add(MotionEvent.obtain(event));
                }
                onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isFirstPaint) {
                    motionEvents.add(MotionEvent.obtain(event));
                }
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isFirstPaint) {
                    motionEvents.add(MotionEvent.obtain(event));
                }
                onUp(event);
                break;
        }
    }

    public final void clear() {
        GlobalWriteLog.infoTagged(TAG, "~~clear~");
        writingStarted = false;
        hasGesture = false;
        // Also resets gesture state, so the next pen-down starts a new first stroke.
        strokes.clear();
        clearAll();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // 多指时允许父控件拦截事件
        if (event.getPointerCount() > 1) {
            // A single pointer keeps the parent from intercepting. With several pointers the
            // parent may take the events.
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override // com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor
    public final int getPenColor(int index) {
        // Opaque black for every index. The drawn color is set in updatePenColor.
        return 0xff000000;
    }

    /**
     * 请求光标更新后，延迟播放笔迹飞向输入框的动画
     * @param connection 输入框的InputConnection
     */
    public void handleWritingFinished(InputConnection connection) {
        if (connection == null) {
            Log.i(TAG, "setInputConnection() inputConnection is null.");
            // The listener is used without a null check, so callers must have set it, as
            // notifyWritingFinished does.
            listener.onModeChanged(2);
            return;
        }

        inputConnection = connection;
        inputConnection.requestCursorUpdates(InputConnection.CURSOR_UPDATE_IMMEDIATE | InputConnection.CURSOR_UPDATE_MONITOR);

        // The 50 ms delay gives the requested cursor update time to be delivered before the
        // animation reads cursorAnchorInfo.
        postDelayed(() -> initAndPlayStrokeAnimation(this), 50);
    }

    public final void resetStrokeView() {
        // 清除飞向输入框动画用的stroke位图view
        if (strokeView != null) {
            strokeView.setLayerType(View.LAYER_TYPE_NONE, null);
            strokeView.setImageBitmap(null);
            strokeView.setVisibility(View.GONE);
        }
        if (callbackHandler != null) {
            // Also drops pending recognition and animation posts, so a stale result cannot start a
            // flight.
            callbackHandler.removeCallbacksAndMessages(null);
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        strokeBitmap = null;
        contentRange = null;
    }

    public final void destroy() {
        if (listener != null) {
            listener = null;
        }

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }

        if (handlerThread != null) {
            // quitSafely lets messages that are already due finish. Nulling the handlers
            // afterwards makes recognizeTextDelayed return early.
            handlerThread.quitSafely();
        }

        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }

        workHandler = null;
        handlerThread = null;
        callbackHandler = null;

        onDetachedFromWindow();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (gestureGenerator != null) {
            // The generator is set up on attach and torn down on detach; destroy() also goes
            // through the detach path.
            gestureGenerator.init(getContext());
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gestureGenerator != null) {
            gestureGenerator.destroy();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override // com.hihonor.featurelayer.sharedfeature.stylus.view.HnGlobalEngineListener
    public final void onEngineInit() {
        GlobalWriteLog.infoTagged(TAG, " onEngineInit ");
        load();
    }

    @Override // com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener
    public final void onLoaded() {
        loaded = true;
        GlobalWriteLog.infoTagged(TAG, " onLoaded ");
        setPenType(2);
        int width = getWidth();
        int height = getHeight();
        float penWidth = 3.f;
        if (width > 0) {
            // The width scales with the view. With 9 from GlobalWriteUtils.dpToPxFloat and a width of 1080, it is 9 /
            // 1080 * 1000 ≈ 8.33. While the width is 0, the raw 3 is used.
            penWidth = GlobalWriteUtils.dpToPxFloat(3.f) / width * 1000.f;
        }
        setPenWidth(penWidth);

        GlobalWriteLog.infoTagged(TAG, "updatePenWidth penWidth:" + penWidth + " width:" + width + " height:" + height);

        updatePenColor();
    }

    @Override // com.hihonor.featurelayer.sharedfeature.stylus.view.HnGlobalEngineListener
    public final void onOperationDone(int operation) {
    }

    @Override
    public final void onRefreshWindow(RectF rect) {
        if (rect != null) {
            // Only the dirty rectangle is invalidated, with its edges truncated to int.
            invalidate((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
        } else {
            invalidate();
        }
    }

    @Override // com.hihonor.featurelayer.sharedfeature.stylus.view.HnGlobalEngineListener
    public final void onStepChanged(int step) {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!loaded || event == null) {
            GlobalWriteLog.warnTagged(TAG, "onTouchEvent isLoaded == false");
            return false;
        }

        if (!handlingEvent) {
            if (!GlobalDataManager.getInstance().isActiveState()) {
                return false;
            }
        }

        int toolType = event.getToolType(0);

        // Only pointer 0's tool type is checked.
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            // Writing starts only when a listener is set. Without one, isFirstPaint is not set.
            if (!writingStarted && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    writingStarted = true;
                    isFirstPaint = true;

                    listener.onModeChanged(1);
                }
            }
            // 笔，写字，更新笔迹
            handleMotionAction(event.getAction(), event);
            super.onTouchEvent(event);

            // 第一次写字时，处理点击事件
            if (clickHandled) {
                clear();
                clickHandled = false;
            }
        } else if (fingerWriteable){
            if (!writingStarted && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    writingStarted = true;
                    isFirstPaint = true;

                    listener.onModeChanged(1);
                }
            }
            handleMotionAction(event.getAction(), event);

            // 第一次写字时，处理点击事件
            if (clickHandled) {
                clickHandled = false;
            } else {
                super.onTouchEvent(event);
            }
        }

        // Consumes the event even when finger writing is off.
        return true;
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public final boolean isWriting() {
        return writingStarted;
    }

    public void setAccessibilityBean(AccessibilityBean bean) {
    }

    public void setCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        if (cursorAnchorInfo == null) {
            Log.e(TAG, "setCursorAnchorInfo() cursorAnchorInfo is null.");
            return;
        }

        this.cursorAnchorInfo = cursorAnchorInfo;
    }

    public void setFingerWriteable(boolean fingerWriteable) {
        this.fingerWriteable = fingerWriteable;
    }

    @Override
    public void setInputInkViewListener(InkViewListener listener) {
        this.listener = listener;
    }

    public void setIsHandlingEvent(boolean handlingEvent) {
        this.handlingEvent = handlingEvent;
    }

    public void setPicColorBitmap(Bitmap bitmap) {
    }

    public void setRecognizeTimeLot(int timeLot) {
    }

    public void setStrokeView(ImageView strokeView) {
        if (strokeView == null) {
            Log.e(TAG, "setStrokeView() strokeView is null.");
            return;
        }

        this.strokeView = strokeView;
        this.strokeView.setLayerType(ImageView.LAYER_TYPE_HARDWARE, null); // 设置硬件加速模式
    }

    public void setVisibleTop(float visibleTop) {
    }

    /**
     * Status 1 with a result marks a gesture until clear(). Status 2 cancels the 300 ms fallback.
     * It then either recognizes the text, or clears the ink and ends the round. Other statuses
     * change nothing.
     */
    public final void onGestureStatus(int status, boolean hasResult) {
        if (status == 1) {
            if (hasResult) {
                hasGesture = true;
            }
        } else {
            if (status == 2 && callbackHandler != null) {
                callbackHandler.removeCallbacks(recognizeRunnable);

                if (!hasResult && !hasGesture) {
                    GlobalWriteLog.infoTagged(TAG, "Gesture result: no gestures, to recognize text");
                    recognizeTextDelayed();
                    return;
                }

                clear();
                GlobalWriteLog.infoTagged(TAG, "Gesture results: Gestures have been generated");
                if (listener != null) {
                    listener.onModeChanged(2);
                }
                return;
            }
            int logLevel = GlobalWriteLog.level;
        }
    }

    public static void initAndPlayStrokeAnimation(InputInkView view) {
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
        if ((view.contentRange.width() <= 0) || (view.contentRange.height() <= 0)) {
            Log.i(TAG, "getContentRange() returns invalid Rect.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }

        view.strokeBitmap = Bitmap.createBitmap(view.contentRange.width(), view.contentRange.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(view.strokeBitmap);
        // The bitmap covers only the content range. For range (100,200)-(400,320), it is 300×120
        // and view point (100,200) lands at (0,0).
        canvas.translate(-view.contentRange.left, -view.contentRange.top);
        view.draw(canvas);

        if (view.strokeBitmap == null) {
            Log.i(TAG, "mBitmap is null.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }

        if ((view.strokeBitmap.getWidth() <= 0) || (view.strokeBitmap.getHeight() <= 0)) {
            Log.i(TAG, "mBitmap dimension is invalid.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }

        view.strokeView.setImageBitmap(view.strokeBitmap);

        view.strokeView.setX(view.contentRange.left);
        view.strokeView.setY(view.contentRange.top);

        // 将光标坐标变换到屏幕坐标
        float[] cursorCoords = {view.cursorAnchorInfo.getInsertionMarkerHorizontal(), view.cursorAnchorInfo.getInsertionMarkerTop()};
        view.cursorAnchorInfo.getMatrix().mapPoints(cursorCoords);

        view.cursorX = cursorCoords[0];
        view.cursorY = cursorCoords[1];

        float screenWidth = DisplayUtils.getDisplayWidth(view.getContext());
        float screenHeight = DisplayUtils.getDisplayHeight(view.getContext());
        float flyDistance = (float) Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2)); // 使用对角线长度，粗估

        if ((Float.isNaN(view.cursorX) || Float.isNaN(view.cursorY))) {
            Log.i(TAG, "initAndPlayStrokeAnimation() cursorX or cursorY is NaN");

            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }

        float cursorHeight = view.cursorAnchorInfo.getInsertionMarkerBottom() - view.cursorAnchorInfo.getInsertionMarkerTop();

        if (cursorHeight == 0) {
            Log.i(TAG, "cursorHeight is 0.");
            if (view.listener != null) {
                view.listener.onModeChanged(2);
            }
            return;
        }

        // Ink taller than the cursor shrinks to cursor height, e.g. 120 px of ink under a 40 px
        // cursor gives 1/3. Shorter ink is never enlarged.
        if (view.contentRange.height() > cursorHeight) {
            float bitmapHeightToCursorHeightRatio = (float) view.strokeBitmap.getHeight() / cursorHeight;
            view.strokeScale = 1 / bitmapHeightToCursorHeightRatio;
        } else {
            view.strokeScale = 1.f;
        }

        // 笔迹缩放后与光标垂直居中
        view.cursorY = view.cursorY + cursorHeight / 2 - (view.contentRange.height() * view.strokeScale) / 2;

        float toMoveXToStrokeViewTopLeft = view.cursorX - view.contentRange.left;
        float toMoveYToStrokeViewTopLeft = view.cursorY - view.contentRange.top;
        // Distance the top-left corner travels, compared below with half the screen diagonal.
        float flyDistance_Last = (float) Math.sqrt(Math.pow(toMoveXToStrokeViewTopLeft, 2) + Math.pow(toMoveYToStrokeViewTopLeft, 2));

        view.animatorSet = new AnimatorSet();

        view.xAnimator = ObjectAnimator.ofFloat(view.strokeView, "x", view.contentRange.left, view.cursorX);
        view.yAnimator = ObjectAnimator.ofFloat(view.strokeView, "y", view.contentRange.top, view.cursorY);

        view.scaleXAnimator = ObjectAnimator.ofFloat(view.strokeView, "scaleX", 1.f, view.strokeScale);
        view.scaleYAnimator = ObjectAnimator.ofFloat(view.strokeView, "scaleY", 1.f, view.strokeScale);

        view.alphaAnimator = ObjectAnimator.ofFloat(view.strokeView, "alpha", 1.f, 0.5f);

        view.animatorSet.setInterpolator(view.new PivotInterpolator());

        // 飞行距离超过屏幕对角线的一半时，动画时长加倍
        if (flyDistance_Last > (flyDistance / 2)) {
            view.animatorSet.setDuration(500);
        } else {
            view.animatorSet.setDuration(250);
        }

        view.animatorSet.addListener(view.animatorListener);

        view.animatorSet.playTogether(view.xAnimator, view.yAnimator, view.scaleXAnimator, view.scaleYAnimator, view.alphaAnimator);

        // Must come after view.draw captured the ink. From here only the bitmap copy is visible.
        view.clearAll();

        view.strokeView.setVisibility(View.VISIBLE);

        view.animatorSet.start();
    }

    public final void updatePenColor() {
        // uiMode & 0x30 == 0x20 is the night-mode test. It is only logged.
        GlobalWriteLog.infoTagged(TAG, "updatePenColor, isDarkMode " + ((getContext().getResources().getConfiguration().uiMode & 0x30) == 0x20));
        if (!EntranceManager.getInstance().isAnnotationActive()) {
            // The color wheel stays off unless annotation is active.
            enableColorWheel(false);
        }
        setPenColor(getContext().getColor(R.color.magic_accent));
    }
}

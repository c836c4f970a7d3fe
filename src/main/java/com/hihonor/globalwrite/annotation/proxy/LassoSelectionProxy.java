package com.hihonor.globalwrite.annotation.proxy;

import android.annotation.SuppressLint;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Property;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.utils.PopWindowProxy;
import com.hihonor.globalwrite.annotation.view.GraffitiView;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

import app.accessibility.AnnotationReporter;
import app.accessibility.GlobalWriteLog;
import selection.LassoSelectHolder;

/**
 * 手写绘制套索选区相关代理
 *
 */
public final class LassoSelectionProxy implements LassoSelectHolder {

    /**
     * 光标选区未选中
     */
    private static final int NOT_SELECTED = 0;

    /**
     * 正在选区
     */
    private static final int SELECTING = 1;

    /**
     * 完成选区
     */
    private static final int SELECTED = 2;

    /**
     * Action codes passed to IHnSelection.doSelectAction. The values must match what the selection
     * implementation expects, so do not renumber them.
     */
    private static final int SCREEN_TOUCH = 1;

    private static final int SCREEN_DRAG = 3;

    private static final int SCREEN_MULTI_DELETE = 4;

    private static final int SCREEN_PASTE = 6;

    private static final int SCREEN_CUT = 8;

    private static final int SCREEN_COPY = 9;

    private static final String TAG = "HandWtringLasso";

    private Context context;

    private int state;

    private float phase;

    private PopupWindow copyCutDeletePopup;

    private PopupWindow pastePopup;

    private IHnSelectionData lassoSelectInfo;

    private PointF pastePoint;

    private ObjectAnimator animator;

    private GraffitiView writingHost;

    private IHnSelection selection;

    private Path lassoPath;

    private boolean selectionLocked = false;

    private HnBubblePop guideBubble;

    /**
     * The handler runs the deferred finger-scroll actions: what 1 cancels the selection and what 2
     * drags it. The no-argument constructor binds the handler to the looper of the thread that
     * builds this proxy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The fields are checked again because they may have been cleared during the
                    // 30 ms delay.
                    if (writingHost != null && selection != null) {
                        writingHost.prepare();
                        selection.doSelectAction(SCREEN_TOUCH);
                        setState(NOT_SELECTED);
                    }
                    break;
                case 2:
                    if (selection != null) {
                        AnnotationReporter.reportToolbarLassoDrag(context);
                        long startTime = System.currentTimeMillis();
                        selection.doSelectAction(SCREEN_DRAG);
                        setState(SELECTED);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public LassoSelectionProxy(Context context, GraffitiView writingHost) {
        this.context = context;
        this.writingHost = writingHost;
    }

    /**
     * Places a menu popup near its anchor. x is centred on the anchor and kept inside the host
     * width; y goes above the anchor when there is room.
     */
    private void showPopup(View parent, PopupWindow originPopup, boolean isPaste) {
        if (originPopup == null || writingHost == null || selection == null) {
            GlobalWriteLog.debugTagged(TAG, "some object is null.");
            return;
        }
        View content = originPopup.getContentView();
        // measure(0, 0) uses UNSPECIFIED specs, so the wrap_content content reports its natural
        // size before it is shown.
        content.measure(0, 0);
        int popHeight = content.getMeasuredHeight();
        int popWidth = content.getMeasuredWidth();
        int popViewWidth = writingHost.getWidth();
        int scrollY = writingHost.getVisibleScrollY();
        int xOffset;
        float popY;
        if (isPaste) {
            if (pastePoint == null) {
                return;
            }
            xOffset = (int) pastePoint.x;
            int anchorY = (int) pastePoint.y;
            // The popup goes above the tap when the visible space over it exceeds the popup
            // height. Example: anchorY 500, scrollY 100, popHeight 150 gives 400 > 150, so popY is
            // 350; otherwise it sits at the tap.
            popY = anchorY - scrollY > popHeight ? anchorY - popHeight : anchorY;
        } else {
            RectF originRect = selection.getOriginRect();
            if (originRect == null) {
                Log.e(TAG, "showPopWindow originRect is null.");
                return;
            }
            xOffset = (int) (originRect.centerX());
            int top = (int) originRect.top;
            // The selection rect is shifted by the visible scroll into the same coordinates as
            // scrollY.
            int popTopY = top + writingHost.getVisibleScrollY();
            int bottom = (int) originRect.bottom;
            int popBottomY = bottom + writingHost.getVisibleScrollY();
            if (popTopY - scrollY > popHeight) {
                popY = popTopY - popHeight;
            } else if (scrollY + writingHost.getVisibleHeight() - popBottomY > popHeight) {
                popY = popBottomY;
            } else {
                popY = scrollY;
            }
        }
        float xOffsetToWorkSpace = 0;
        int popWidthHalf = popWidth / 2;
        // Horizontal clamp, with host width 1000 and popWidth 200: xOffset 500 gives 400, xOffset
        // 950 gives 800, and xOffset 50 leaves the offset at 0.
        if (xOffset > popWidthHalf && popViewWidth - xOffset > popWidthHalf) {
            xOffsetToWorkSpace = xOffset - popWidthHalf;
        } else if (popViewWidth - xOffset <= popWidthHalf) {
            xOffsetToWorkSpace = popViewWidth - popWidth;
        }
        new PopWindowProxy().proxyWindowManager(originPopup);
        float scale = GlobalWriteUtils.getScreenShotScale(context);
        // Both offsets are multiplied by the screenshot scale before being applied to the parent
        // view.
        originPopup.showAsDropDown(parent, (int) (scale * xOffsetToWorkSpace), (int) (scale * popY));
    }

    /**
     * A tap inside the lasso shows cut/copy/delete. A tap elsewhere shows paste at the tap when
     * something is held, and otherwise resets the host. While locked, the tap only marks the state
     * SELECTED.
     */
    private void clickProcess(MotionEvent e) {
        if (writingHost == null) {
            return;
        }
        // True when the selection has non-empty select info or lassoSelectInfo has been set.
        boolean hasSelect = (selection != null && selection.getSelectInfo() != null &&
                selection.getSelectInfo().length > 0)
                || lassoSelectInfo != null;
        if (!selectionLocked) {
            if (selection != null && isPointInLasso(
                    lassoPath, e.getX(), e.getY())) {
                if (writingHost.getWritingView() != null) {
                    showPopup(writingHost.getWritingView(), copyCutDeletePopup, false);
                }
            } else {
                // Paste is not offered while a selection is still being made.
                if (hasSelect && state != SELECTING) {
                    pastePoint = new PointF(e.getX(), e.getY());
                    if (writingHost.getWritingView() != null) {
                        showPopup(writingHost.getWritingView(), pastePopup, true);
                    }
                } else {
                    writingHost.prepare();
                }
            }
        } else {
            setState(SELECTED);
        }
    }

    private float getPhase() {
        return phase;
    }

    /**
     * Redraws on every animator frame so the dash phase change becomes visible.
     */
    private void invalidateFromAnimator(ValueAnimator updatedAnimator) {
        writingHost.invalidate();
    }

    public static void invalidateOnAnimate(LassoSelectionProxy proxy, ValueAnimator updatedAnimator) {
        proxy.invalidateFromAnimator(updatedAnimator);
    }

    private void scrollProcess(MotionEvent e) {
        if (guideBubble != null && guideBubble.isShowing()) {
            guideBubble.dismiss();
        }
        // Only a SELECTING state reacts to scrolls. The event tested is the down event of the
        // gesture, so inside or outside is decided by where the scroll started.
        if (state == SELECTING && selection != null) {
            /* 在套索区域外滑动时取消选择 */
            if ((!isPointInLasso(lassoPath, e.getX(), e.getY()))
                    && !selectionLocked) {
                // onScroll fires repeatedly, so a finger cancel is deferred 30 ms with at most one
                // pending message. Stylus input acts at once.
                if (e.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    if (handler != null && !handler.hasMessages(1)) {
                        handler.sendEmptyMessageDelayed(1, 30);
                    } else {
                        GlobalWriteLog.infoTagged(TAG, "no need repeat send");
                    }
                } else if (writingHost != null && selection != null) {
                    writingHost.prepare();
                    selection.doSelectAction(SCREEN_TOUCH);
                    setState(NOT_SELECTED);
                }
            } else {
                /* 在套索区域内滑动时拖动选区 */
                if (e.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && !selectionLocked) {
                    // Same single-pending-message rule for a finger drag inside the lasso.
                    if (handler != null && !handler.hasMessages(2)) {
                        handler.sendEmptyMessageDelayed(2, 30);
                    } else {
                        GlobalWriteLog.infoTagged(TAG, "no need repeat send");
                    }
                } else if (selectionLocked) {
                    // While locked, scrolling inside the lasso only keeps the state SELECTED and
                    // does not drag.
                    setState(SELECTED);
                } else if (selection != null) {
                    AnnotationReporter.reportToolbarLassoDrag(context);
                    long startTime = System.currentTimeMillis();
                    selection.doSelectAction(SCREEN_DRAG);
                    setState(SELECTED);
                }
            }
        }

        // This check runs after the block above. A state of NOT_SELECTED, including one just set
        // by a stylus cancel, passes the scroll on as a touch action.
        if (state == NOT_SELECTED) {
            if (selection != null) {
                selection.doSelectAction(SCREEN_TOUCH);
            }
        }
    }

    private void setPhase(float phase) {
        this.phase = phase;
    }

    /**
     * 弹出的菜单
     *
     * @param arrangeToPaste 是否是粘贴弹出
     * @return 弹出菜单
     */
    private PopupWindow createPopup(boolean arrangeToPaste) {
        @SuppressLint("InflateParams") View popView;
        if (arrangeToPaste) {
            popView = LayoutInflater.from(context).inflate(
                    2131492984, null, false);
        } else {
            popView = LayoutInflater.from(context).inflate(
                    2131492985, null, false);
        }
        PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setAnimationStyle(2130771980);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // With outside-touchable set and focus off, touches outside the popup arrive as
        // ACTION_OUTSIDE at LassoTouchInterceptor.
        popup.setFocusable(false);
        popup.setAnimationStyle(2131690136);
        View writingView = writingHost.getWritingView();
        popup.setTouchInterceptor(new LassoTouchInterceptor(this, popup, writingView));
        // 设置透明背景
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // One listener serves every menu item and dispatches on the view id.
        View.OnClickListener listener = menuClickListener;
        if (arrangeToPaste) {
            RelativeLayout pasteItem = popView.findViewById(R.id.lasso_paste);
            pasteItem.setOnClickListener(listener);
        } else {
            RelativeLayout cutItem = popView.findViewById(R.id.lasso_cut);
            RelativeLayout copyItem = popView.findViewById(R.id.lasso_copy);
            RelativeLayout deleteItem = popView.findViewById(R.id.lasso_delete);
            cutItem.setOnClickListener(listener);
            copyItem.setOnClickListener(listener);
            deleteItem.setOnClickListener(listener);
        }
        return popup;
    }

    /**
     * Returns false when there is no path or host, so callers treat "no lasso" as a tap outside.
     * The path and the point are both shifted by -scrollY, and coordinates are truncated to int.
     */
    private boolean isPointInLasso(Path lassoPath, float x, float y) {
        if (lassoPath == null || writingHost == null) {
            return false;
        }
        int dy = writingHost.getVisibleScrollY();
        Path newLassoPath = new Path(lassoPath);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, -dy);
        newLassoPath.transform(matrix);
        RectF bounds = new RectF();
        newLassoPath.computeBounds(bounds, true);
        Region region = new Region();
        // Region.setPath needs a clip region. The path's own bounds keep the whole lasso.
        region.setPath(newLassoPath,
                new Region((int) bounds.left, (int) bounds.top,
                        (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) (y - dy));
    }

    /**
     * 获取选区的确定信息(IHnSelectionData)
     *
     * @return 返回选区的选取格式(IHnSelectionData)
     */
    public IHnSelectionData getSelectionData() {
        return lassoSelectInfo;
    }

    /**
     * 设置选区的确定信息(IHnSelectionData)
     *
     * @param selData 选区的选取格式(IHnSelectionData)
     */
    @Override
    public void setLassoSelectInfo(IHnSelectionData selData) {
        this.lassoSelectInfo = selData;
    }

    /**
     * 显示旋转缩放引导气泡
     */
    public void showGuideBubble() {
        // The preference file and key share one name. Once the flag is true, the bubble never
        // shows again.
        final String scaleRotate = "rotate_scale_guide";
        int bubbleXOffset = 5;
        int bubbleYOffsetBase = 20;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                scaleRotate, Context.MODE_PRIVATE);
        boolean hasAnchorShowed = sharedPreferences.getBoolean(scaleRotate, false);
        if (hasAnchorShowed) {
            return;
        }
        if (guideBubble != null && guideBubble.isShowing()) {
            return;
        }

        guideBubble = new HnBubblePop(context, 258);
        guideBubble.setAnchorView(writingHost.getWritingView());
        guideBubble.setMessage(context.getString(2131624081));
        guideBubble.setSupportRTL(true);
        guideBubble.setFocusable(false);
        guideBubble.setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);
        int infoHeight = context.getResources().getDimensionPixelSize(2131165530);
        int realDisplayHeight = DisplayUtils.getDisplayHeight(context);
        int screenWidth = DisplayUtils.getDisplayWidth(context);
        int nCaptionBar;
        if (GlobalWriteUtils.isLandscape(context)
                && !GlobalWriteUtils.isFoldScreenPhone(context)) {
            nCaptionBar = DisplayUtils.getStatusBarInsetHeight(context);
        } else {
            nCaptionBar = DisplayUtils.getStatusBarHeight(context);
        }
        /*缩放比例*/
        float screenShotScale;
        // Example: height 2400, info 120 and caption 80 give 2200 / 2400, about 0.917. A zero
        // height falls back to 1.0 and avoids a division by zero.
        if (realDisplayHeight != 0) {
            screenShotScale = (float) (realDisplayHeight - infoHeight - nCaptionBar) /
                    realDisplayHeight;
        } else {
            screenShotScale = 1.0f;
        }
        /*计算气泡展示点的像素值*/
        int scaledStartX = (int) (writingHost.getStartPointX() * screenShotScale);
        int scaledStartY = (int) (writingHost.getStartPointY() * screenShotScale);
        // The scaled image is narrower by (1 - scale) * width and centred. Example: width 1080 and
        // scale 0.9 add 54 px on the left.
        int newStartX = scaledStartX + (int) ((1 - screenShotScale) * screenWidth / 2);
        int newStartY = scaledStartY + infoHeight + nCaptionBar;
        int xOffset = newStartX + bubbleXOffset;
        int yOffset = newStartY + bubbleYOffsetBase;
        guideBubble.setAnchorLocation(xOffset, yOffset);

        // The flag is stored whether or not show() ran. A null writing view here therefore also
        // suppresses the bubble on later calls.
        if (guideBubble != null) {
            if (writingHost.getWritingView() != null) {
                guideBubble.show();
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(scaleRotate, true);
            editor.apply();
        }
    }

    /**
     * 开启animator动画
     */
    public void startAnimator() {
        // Requires initAnimator first; without an animator this does nothing.
        if (animator != null) {
            animator.addUpdateListener(this::invalidateFromAnimator);
            animator.start();
        }
    }

    /**
     * 设置套索路径
     *
     * @param path 路径
     */
    public void setLassoPath(Path path) {
        this.lassoPath = path;
    }

    /**
     * 取消虚线动画
     */
    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 取消Handler中待处理的消息
     */
    public void cancelPendingMessages() {
        // Drops deferred cancel and drag messages so they do not run after the lasso is torn down.
        if (handler != null && handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (handler != null && handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
    }

    /**
     * 取消popup展示
     */
    public void dismissAllPopups() {
        if (pastePopup != null && pastePopup.isShowing()) {
            pastePopup.dismiss();
        }
        if (copyCutDeletePopup != null && copyCutDeletePopup.isShowing()) {
            copyCutDeletePopup.dismiss();
        }
        if (guideBubble != null && guideBubble.isShowing()) {
            guideBubble.dismiss();
        }
    }

    /**
     * 获取当前选区状态
     *
     * @return 返回选区状态<p>
     * NOT_SELECTED           选区未选中<br>
     * SELECTING              正在选区<br>
     * SELECTED               完成选区</p>
     */
    public synchronized int getState() {
        return state;
    }

    /**
     * 初始化蚂蚁线路径绘制所需动画
     */
    public void initAnimator() {
        // The dash pattern is 24 + 24 = 48, so animating phase from 0 to 48 moves the dashes one
        // full period per 500 ms and loops seamlessly. Keep this in step with createDashPaint.
        final float phaseValue = 48.0F;
        final int duration = 500;
        // -1 is ValueAnimator.INFINITE.
        final int repeatCount = -1;
        // The "phase" property reads and writes the phase through getPhase and setPhase.
        animator = ObjectAnimator.ofFloat(this, new Property<LassoSelectionProxy, Float>(Float.class, "phase") {
            @Override
            public Float get(LassoSelectionProxy proxy) {
                return proxy.getPhase();
            }

            @Override
            public void set(LassoSelectionProxy proxy, Float value) {
                proxy.setPhase(value);
            }
        }, 0.0F, phaseValue);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * 创建选区手势
     *
     * @return 返回选区手势GestureDetector实例化对象
     */
    public GestureDetector createGestureDetector() {
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                clickProcess(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (writingHost == null || handler == null) {
                    return false;
                }
                // e1 is the gesture's down event. Returning false leaves the scroll unconsumed.
                scrollProcess(e1);
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickProcess(e);
                return false;
            }
        };
        return new GestureDetector(context, listener);
    }

    /**
     * 初始化展示粘贴按钮的popup
     */
    public void initPastePopup() {
        pastePopup = createPopup(true);
    }

    /**
     * 初始化展示剪切，复制，删除按钮的popup
     */
    public void initCopyPopup() {
        copyCutDeletePopup = createPopup(false);
    }

    /**
     * 创建蚂蚁线
     *
     * @return 返回蚂蚁线画笔
     */
    public Paint createDashPaint() {
        final float intervalOne = 24.0F;
        final float intervalTwo = 24.0F;
        final float widthDash = 4.0F;
        // The effect captures phase when it is built, so a fresh paint is needed per frame to
        // animate.
        DashPathEffect effect = new DashPathEffect(new float[]{intervalOne, intervalTwo}, phase);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(context.getColor(R.color.magic_accent));
        // 204 of 255 is about 80 % opacity.
        paint.setAlpha(204);
        paint.setStrokeWidth(widthDash);
        paint.setPathEffect(effect);
        return paint;
    }

    /**
     * 设置选区信息
     *
     * @param selection 选区信息
     */
    @Override
    public void setSelection(IHnSelection selection) {
        this.selection = selection;
    }

    /**
     * 恢复选区效果
     */
    public void resumeSelection() {
        this.selectionLocked = false;
    }

    /**
     * 锁定选区效果
     */
    public void lockSelection() {
        this.selectionLocked = true;
    }

    /**
     * setState
     *
     * @param state 0，1，2
     */
    public synchronized void setState(int state) {
        this.state = state;
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                // Each item dismisses its popup before acting, so the menu is closed even if the
                // action is skipped.
                case R.id.lasso_cut:
                    dismissPopup(copyCutDeletePopup);
                    if (selection != null && writingHost != null) {
                        AnnotationReporter.reportToolbarLassoCut(context);
                        selection.doSelectAction(SCREEN_CUT);
                        writingHost.prepare();
                    }
                    break;
                case R.id.lasso_copy:
                    dismissPopup(copyCutDeletePopup);
                    if (selection != null) {
                        AnnotationReporter.reportToolbarLassoCopy(context);
                        selection.doSelectAction(SCREEN_COPY);
                    }
                    break;
                case R.id.lasso_delete:
                    dismissPopup(copyCutDeletePopup);
                    if (selection != null && writingHost != null) {
                        AnnotationReporter.reportToolbarLassoDelete(context);
                        selection.doSelectAction(SCREEN_MULTI_DELETE);
                        writingHost.prepare();
                    }
                    break;
                case R.id.lasso_paste:
                    dismissPopup(pastePopup);
                    if (writingHost != null && pastePoint != null && selection != null) {
                        AnnotationReporter.reportToolbarLassoPaste(context);
                        writingHost.releaseResources();
                        float pasteX = pastePoint.x;
                        // pastePoint holds the tap in scrolled coordinates, and the selection
                        // expects visible coordinates.
                        float pasteY = pastePoint.y - writingHost.getVisibleScrollY();
                        selection.setPasteLocation(pasteX, pasteY);
                        selection.doSelectAction(SCREEN_PASTE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Package-private so LassoTouchInterceptor can close the popup it guards.
     */
    void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}

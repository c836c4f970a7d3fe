package com.hihonor.uikit.hnsnackbar.widget;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.hihonor.uikit.hnsnackbar.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类作为专门的父类提供了可在底部遍历显示的临时栏的实现。
 *
 * @param <B> 扩展此类的子类的类型
 */
public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    /**
     * 栏显示与消失事件的回调。
     */
    public abstract static class BaseCallback<B> {
        /**
         * 表示栏的离开是由于手势。
         */
        public static final int DISMISS_EVENT_SWIPE = 0;

        /**
         * 表示栏的离开是由于action。
         */
        public static final int DISMISS_EVENT_ACTION = 1;

        /**
         * 表示栏的离开是由于计时超时。
         */
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        /**
         * 表示调用来自{@link BaseTransientBottomBar#dismiss}。
         */
        public static final int DISMISS_EVENT_MANUAL = 3;

        /**
         * 表示该栏的离开是由连续的快照引起的。
         */
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                DISMISS_EVENT_SWIPE,
                DISMISS_EVENT_ACTION,
                DISMISS_EVENT_TIMEOUT,
                DISMISS_EVENT_MANUAL,
                DISMISS_EVENT_CONSECUTIVE
        })
        public @interface DismissEvent {
        }

        /**
         * 当防护栏removed。
         *
         * @param transientBar  当前 snackbar。
         * @param event         表示导致防护栏消失的原因。
         */
        public void onDismissed(B transientBar, @DismissEvent int event) {
        }

        /**
         * 当防护栏显示。
         *
         * @param transientBar  当前 snackbar。
         */
        public void onShown(B transientBar) {
        }
    }

    public static final int LENGTH_INDEFINITE = -2;

    public static final int LENGTH_SHORT = -1;

    public static final int LENGTH_LONG = 0;

    static final int STATE_SHOWN = 1;
    static final int STATE_HIDDEN = 0;

    private static final int SWIPE_ANIMATION_DURATION = 250;

    private static final int SHOW_ANIMATION_DURATION = 150;
    private static final int HIDE_ANIMATION_DURATION = 75;
    /**
     * This is a sentinel. Any mMarginBottom at or below it means the bottom margin is computed.
     */
    private static final int UNSET_MARGIN_BOTTOM = -1000;
    private static final int SNACKBAR_TYPE_FLAG = 2;
    private static final float SCALE_START_FACTOR = 0.8f;
    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();

    @IntDef({LENGTH_INDEFINITE, LENGTH_SHORT, LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    /**
     * 设置宽度，当大于0且有效时，将按像素直接设置。
     */
    protected int mFixWidth = 0;

    /**
     * 设置缩放值，当大于0且有效时，宽度将乘以父视图的测量宽度。
     */
    protected float mWidthRadio = 0;

    /**
     * 设置底部边距值，当大于-1000且有效时，将以像素为单位直接设置。
     */
    protected int mMarginBottom = UNSET_MARGIN_BOTTOM;

    /**
     * 用于设置左侧边距的值。
     */
    protected int mMarginLeft;

    /**
     * 设置滑动消散是否开启。
     */
    protected boolean mIsSwipeDismissEnable = true;

    /**
     * 显示前是否设置靠左下对齐及左侧边距。
     */
    protected boolean mIsSetMargin = false;

    /**
     * 用于通知snackbar正在显示或隐藏状态。
     */
    SnackBarManager.Callback managerCallback = new SnackbarManagerCallback(this);

    private final ViewGroup parent;

    protected final Context mContext;

    protected final SnackbarBaseLayout view;

    private final HnSnackBarContentLayout content;

    private final AccessibilityManager accessibilityManager;

    private List<BaseCallback<B>> callbacks;

    private AnchorViewLayoutListener anchorHelper;

    static final Handler handler;

    private boolean anchorLayoutListenerEnabled = false;

    private boolean pendingShow;

    private int duration;

    private int anchorBottomOffset;

    int leftMarginOffset;
    int rightMarginOffset;
    int defaultBottomOffset;

    private static final boolean DEBUG = false;
    private static final String TAG = "BaseTransientBottomBar";

    static {
        // One handler on the main looper is shared by every bar.
        handler = new Handler(Looper.getMainLooper(), new BarMessageCallback());
    }

    /**
     * BaseTransientBottomBar构造函数
     *
     * @param mContext   上下文
     * @param parent     parent
     * @param content    内容
     */
    protected BaseTransientBottomBar(Context mContext, @NonNull ViewGroup parent, @NonNull HnSnackBarContentLayout content) {
        // Nulls are rejected explicitly even though the parameters are annotated non-null.
        if (parent == null) {
            throw new IllegalArgumentException("Transient bottom bar must have non-null parent");
        }
        if (content == null) {
            throw new IllegalArgumentException("Transient bottom bar must have non-null content");
        }

        this.parent = parent;
        this.mContext = mContext;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = new SnackbarBaseLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The params must be set before the bar is linked at the next line, so that this call only
        // records the margins.
        view.setLayoutParams(layoutParams);
        view.setBaseTransientBottomBar(this);
        this.content = content;
        view.addView(content);
        // 强制接收辅助功能重点事件
        ViewCompat.setAccessibilityLiveRegion(view, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
        ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Window insets reach the bar through the listener registered below.
        view.setFitsSystemWindows(true);
        ViewCompat.setOnApplyWindowInsetsListener(view, new SnackbarInsetsListener(this));
        ViewCompat.setAccessibilityDelegate(view, createAccessibilityDelegate());
        accessibilityManager =
                (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    private int calculateAnchorOffset() {
        if (getAnchorView() == null) {
            return 0;
        }

        int[] anchorLoc = new int[2];
        getAnchorView().getLocationOnScreen(anchorLoc);
        int anchorTop = anchorLoc[1];

        int[] parentLoc = new int[2];
        parent.getLocationOnScreen(parentLoc);
        int parentTop = parentLoc[1];

        // This is the distance from the anchor's top edge to the parent's bottom edge, in screen
        // coordinates. For example, a parent top of 100, a height of 1800 and an anchor top of
        // 1700 give 200. That places the bar just above the anchor.
        return (parentTop + parent.getHeight()) - anchorTop;
    }

    private AccessibilityDelegateCompat createAccessibilityDelegate() {
        return new AccessibilityDelegate(this);
    }

    private void updateAnchorOffset() {
        anchorBottomOffset = calculateAnchorOffset();
        updateMargins();
    }

    private void showOrAnimateIn() {
        // Without a spoken-feedback service, the show is posted to the view's own queue through
        // ShowRunnable. With one running, the bar becomes visible at once and is reported as shown
        // without any animation. The visibility change is skipped if the view has already been
        // removed from its parent.
        if (isAccessibilityDisabled()) {
            scheduleShow();
        } else {
            if (view.getParent() != null) {
                view.setVisibility(View.VISIBLE);
            }
            dispatchShown();
        }
    }

    final void animateIn() {
        // On show, alpha goes from 0 to 1 while scale goes from 0.8 to 1, together, over 150 ms.
        // On hide, only alpha goes from 1 to 0, over 75 ms.
        ValueAnimator alphaAnimator = createLinearAnimator(0f, 1f);
        ValueAnimator scaleAnimator = createScaleAnimator(SCALE_START_FACTOR, 1f);

        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(alphaAnimator, scaleAnimator);
        animator.setDuration(SHOW_ANIMATION_DURATION);
        animator.addListener(new ShowAnimatorListener(this));
        animator.start();
    }

    final void updateMargins() {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // marginRect is always non-null after construction, because the constructor's FrameLayout
        // params pass through setLayoutParams and saveMargins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams && view.marginRect != null) {
            ViewParent parentView = view.getParent();
            if (parentView == null) {
                // A bar that has not been added to a parent keeps its params untouched. The
                // margins are applied after addToParent, through updateAnchorOffset.
                return;
            }

            boolean hasAnchor = getAnchorView() != null;
            int bottomMarginForView = hasAnchor ? anchorBottomOffset : defaultBottomOffset;

            ViewGroup.MarginLayoutParams marginLayoutParams =
                    ((ViewGroup.MarginLayoutParams) layoutParams);
            // The bottom margin is a base offset plus an extra margin. The base is the anchor
            // offset when an anchor exists, otherwise defaultBottomOffset. The extra is
            // mMarginBottom, or the computed margin when mMarginBottom is at or below -1000. For
            // example, an anchor offset of 200 with mMarginBottom 16 gives 216.
            marginLayoutParams.bottomMargin =
                    bottomMarginForView + (mMarginBottom <= UNSET_MARGIN_BOTTOM
                            ? computeBottomMargin(mContext, hasAnchor) : mMarginBottom);
            // marginRect keeps the margins from the last external setLayoutParams call. The
            // offsets are added to that base, so repeated calls do not pile up.
            marginLayoutParams.leftMargin = leftMarginOffset + view.marginRect.left;
            marginLayoutParams.rightMargin = rightMarginOffset + view.marginRect.right;
            marginLayoutParams.topMargin = view.marginRect.top;
            view.requestLayout();
        } else {
            Log.w(
                    TAG,
                    "Unable to update margins because layout params are not MarginLayoutParams");
        }
    }

    /**
     * 添加一个回调，用于侦听此栏事件。
     *
     * @param callback BaseCallback执行的回调。
     *
     * @return BaseTransientBottomBar 此栏实例，B类型定义参考{@link BaseTransientBottomBar}
     */
    @NonNull
    public B addCallback(@NonNull BaseCallback<B> callback) {
        // A null callback is ignored, and the instance is returned unchanged.
        if (callback == null) {
            return (B) this;
        }
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
        return (B) this;
    }

    /**
     * 立即关闭防护栏。
     *
     * <p>参考{@link SnackBarManager.Callback}以获取有关处理隐藏事件的更多信息。
     */
    public void dismiss() {
        dispatchDismiss(BaseCallback.DISMISS_EVENT_MANUAL);
    }

    /**
     * 处理离开事件。
     *
     * @param event {@link BaseCallback}中<code>DISMISS_EVENT_</code>开头的常量之一
     */
    protected void dispatchDismiss(@BaseCallback.DismissEvent int event) {
        // Dismissal goes through the manager, so queue state stays consistent. It does not hide
        // the view directly.
        SnackBarManager.getInstance().dismiss(managerCallback, event);
    }

    /**
     * 处理显示的事件。
     */
    void dispatchShown() {
        SnackBarManager.getInstance().onShown(managerCallback);
        if (callbacks != null) {
            // Callbacks run in reverse order, so the most recently added one is called first.
            // Iterating by index from the end means a callback can remove itself without another
            // callback being skipped.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                callbacks.get(i).onShown((B) this);
            }
        }
    }

    /**
     * 返回是否没有开启语音反馈类的辅助功能服务
     *
     * @return 辅助功能管理器不可用或没有开启语音反馈服务时为true
     */
    boolean isAccessibilityDisabled() {
        if (accessibilityManager == null) {
            return true;
        }

        List<AccessibilityServiceInfo> serviceList =
                accessibilityManager.getEnabledAccessibilityServiceList(
                        AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        // A null service list counts as accessibility being on. The method returns true only when
        // there is no manager, or when the list is non-null and empty.
        if (serviceList == null || !serviceList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 准备栏以显示。这包括在父级中初始化栏视图，应用边距更改和动画栏视图。
     */
    final void prepareToShow() {
        setSwipeDismissEnableInternal(mIsSwipeDismissEnable);
        if (view.getParent() == null) {
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                lp.width = getContentWidth();
                lp.leftMargin = view.marginRect.left;
                lp.rightMargin = view.marginRect.right;
                if (mIsSetMargin) {
                    lp.gravity = Gravity.START | Gravity.BOTTOM;
                    lp.setMarginStart(mMarginLeft);
                    // The start gravity and left margin are applied once. The flag is cleared so
                    // later shows keep the layout already set.
                    mIsSetMargin = false;
                }
                view.setLayoutParams(lp);
            }
            view.addToParent(parent);
            // 更新bar的锚点
            updateAnchorOffset();
            // 显示前先将视图设置为INVISIBLE。
            view.setVisibility(View.INVISIBLE);
        }
        // A view that has not been laid out defers the show. onLayout then calls showIfPending to
        // run it.
        if (ViewCompat.isLaidOut(view)) {
            showOrAnimateIn();
        } else {
            pendingShow = true;
        }
    }

    /**
     * 返回此防护栏的当前锚点。 如果没有一个，则为null。
     *
     * @return 作为锚点的视图或null。
     */
    public View getAnchorView() {
        return anchorHelper == null ? null : anchorHelper.getAnchorView();
    }

    /**
     * 根据设置获取自定义内容宽度
     *
     * @return 内容宽度
     */
    protected int getContentWidth() {
        // Width precedence is: a fixed width greater than 0, then a ratio of the parent's measured
        // width, then the suggested width. For example, a parent of 1080 with a ratio of 0.8 gives
        // 864, and the fraction is truncated by the cast.
        if (mFixWidth > 0) {
            return mFixWidth;
        }
        View rootView = getTargetParent();
        // A parent that has not been measured yet reports 0. In that case the ratio is ignored and
        // the suggested width is used.
        int parentContentWidth = rootView == null ? 0 : rootView.getMeasuredWidth();
        if (parentContentWidth > 0 && mWidthRadio > 0) {
            return (int) (parentContentWidth * mWidthRadio);
        }
        return HnSnackBarUtil.calculateSuggestWidth(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 返回当前实例的显示持续时间。
     *
     * @return {@link #LENGTH_SHORT}和{@link #LENGTH_LONG}的值或者是毫秒。
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 返回此栏的目标父级。 栏视图尚未添加到父级时，这是提供给构造函数的ViewGroup。
     *
     * @return 目标父视图组。
     */
    protected ViewGroup getTargetParent() {
        ViewGroup targetParent = null;
        if (view.getParent() instanceof ViewGroup) {
            targetParent = (ViewGroup) view.getParent();
        }
        // Once the bar is added, its actual parent is used. Before that, the parent passed to the
        // constructor is used.
        return targetParent == null ? parent : targetParent;
    }

    /**
     * 返回栏的视图。
     *
     * @return 栏的视图。
     */
    public View getView() {
        return view;
    }

    /**
     * 返回锚点的全局布局监听是否会在布局变化时更新栏的位置。
     *
     * <p> 更改布局可能导致当前锚点偏移并导致栏的位置不正确。
     *
     * @return 如果锚点布局更改侦听器已启用，则为true。 如果未启用，则为false。
     */
    public boolean isAnchorViewLayoutListenerEnabled() {
        return anchorLayoutListenerEnabled;
    }

    /**
     * 如果此栏当前显示，则返回true
     *
     * @return 如果当前显示了防护栏，则为true，否则返回false。
     */
    public boolean isShown() {
        return SnackBarManager.getInstance().isCurrent(managerCallback);
    }

    /**
     * 如果当前显示防护栏或将来显示，则返回true，例如 在对{@link #show()}调用之后。
     *
     * @return 如果当前显示在防护栏或其将来显示，则为true。
     *
     * @see #isShown()
     */
    public boolean isShownOrQueued() {
        return SnackBarManager.getInstance().isCurrentOrQueued(managerCallback);
    }

    /**
     * 删除回调以侦听此栏事件。
     *
     * @param callback 响应事件的回调。
     *
     * @return 此栏实例。类型参数B的定义。 检查{@link BaseTransientBottomBar BaseTransientBottomBar}
     */
    @NonNull
    public B removeCallback(@NonNull BaseCallback<B> callback) {
        if (callback == null) {
            return (B) this;
        }
        if (callbacks == null) {
            return (B) this;
        }
        callbacks.remove(callback);
        return (B) this;
    }

    /**
     * 设置此防护栏显示在锚点之上。 该获取防护栏的屏幕y轴位置布局中的锚视图。
     *
     * @param anchorId 要用作锚点的视图的ID。
     *
     * @return 此栏实例。类型参数B的定义。检查{@link BaseTransientBottomBar BaseTransientBottomBar}
     */
    @NonNull
    public B setAnchorView(int anchorId) {
        // The id is looked up only within the parent given to the constructor. An id that is not
        // found there throws.
        View anchorView = parent.findViewById(anchorId);
        if (anchorView == null) {
            throw new IllegalArgumentException("Unable to find anchor view with id: " + anchorId);
        }
        return setAnchorView(anchorView);
    }

    /**
     * 设置此防护栏显示在锚定视图上方。
     *
     * <p> 锚点的布局变化是否更新栏的位置由{@link #setAnchorViewLayoutListenerEnabled(boolean)}控制。
     *
     * @param anchorView 要用作锚点的视图。
     *
     * @return 此栏实例。类型参数B的定义。检查 {@link BaseTransientBottomBar BaseTransientBottomBar}
     */
    @NonNull
    public B setAnchorView(View anchorView) {
        // The previous anchor's listeners are removed first, so an old anchor no longer moves the
        // bar. Passing null clears the anchor.
        if (anchorHelper != null) {
            anchorHelper.detach();
        }
        anchorHelper = anchorView == null ? null : AnchorViewLayoutListener.attach(this, anchorView);
        return (B) this;
    }

    /**
     * 设置锚点全局布局变化时是否更新栏的位置。
     *
     * <p>更改布局可能会导致防护栏与锚点之间的距离出现问题或导致防护栏与锚点重叠，具体取决于更改的方式。
     *
     * <p> 禁用此侦听器将防止在布局更改时更新栏的位置。
     *
     * <p> 锚点布局更改侦听器默认为禁用状态。
     *
     * @param enabled 设置侦听器的状态。
     */
    public void setAnchorViewLayoutListenerEnabled(boolean enabled) {
        anchorLayoutListenerEnabled = enabled;
    }

    /**
     * 设置此防护栏在自定义背景颜色。
     *
     * @param tintList 防护栏的背景颜色。
     */
    protected void setBackgroundTintListInternal(ColorStateList tintList) {
        content.setBackgroundTintList(tintList);
    }

    /**
     * 设置防护栏可见的持续时间。
     *
     * @param duration 以毫秒为单位的持续时间。 可以是{@link #LENGTH_SHORT}、{@link #LENGTH_LONG}或{@link #LENGTH_INDEFINITE}。
     *
     * @return 此栏实例。类型参数B的定义。检查 {@link BaseTransientBottomBar
     *         BaseTransientBottomBar}
     */
    @NonNull
    public B setDuration(int duration) {
        this.duration = duration;
        return (B) this;
    }

    /**
     * 此方法用于设置是否可以通过拖动手势消除防护栏。
     *
     * @param enable 如果为true，则可以滑动消除。
     */
    protected void setSwipeDismissEnableInternal(boolean enable) {
        if (enable) {
            // The swipe callback is attached only when swipe dismissal is enabled. prepareToShow
            // applies mIsSwipeDismissEnable on every show.
            content.setCallback(new SnackBarContentCallback(this));
        } else {
            content.setCallback(null);
        }
    }

    /**
     * 显示防护栏。这由{@link SnackBarManager}处理。
     */
    public void show() {
        // The duration is read here, so it must be set before show is called.
        SnackBarManager.getInstance().show(getDuration(), managerCallback);
    }

    /**
     * 如果挂起的栏正在等待展示则调动此方法
     */
    void showIfPending() {
        // This runs on every layout, and the show is performed at most once per pending request.
        if (pendingShow) {
            showOrAnimateIn();
            pendingShow = false;
        }
    }

    private void animateOutView(final int event) {
        ValueAnimator animator = createLinearAnimator(1f, 0f);
        animator.setDuration(HIDE_ANIMATION_DURATION);
        animator.addListener(new DismissAnimatorListener(this, event));
        animator.start();
    }

    /**
     * 当防护栏显示视图被添加并附加到窗口时，将调动这个方法，可以根据窗口插入获取边距。
     */
    void updateMarginsOnAttach() {
        // 仅在已获得窗口插入时更新边距
        if (view.getRootWindowInsets() == null) {
            return;
        }
        updateMargins();
    }

    /**
     * 栏显示或排队时刷新防护栏
     */
    void refreshIfShown() {
        // A layout update is posted only while the manager still holds this bar as current or
        // queued.
        if (!isShownOrQueued()) {
            return;
        }

        handler.post(new UpdateLayoutRunnable(this));
    }

    void scheduleShow() {
        view.post(new ShowRunnable(this));
    }

    private ValueAnimator createLinearAnimator(float... floatValues) {
        ValueAnimator animator = ValueAnimator.ofFloat(floatValues);
        animator.setInterpolator(LINEAR_INTERPOLATOR);
        animator.addUpdateListener(new FadeUpdateListener(this));
        return animator;
    }

    private ValueAnimator createScaleAnimator(float... floatValues) {
        ValueAnimator animator = ValueAnimator.ofFloat(floatValues);
        animator.setInterpolator(LINEAR_OUT_SLOW_IN_INTERPOLATOR);
        animator.addUpdateListener(new ScaleUpdateListener(this));
        return animator;
    }

    private void dismissAnimated(int event) {
        animateOutView(event);
    }

    final void dismissView(final int event) {
        // Only a visible bar with no spoken-feedback service fades out. In every other case the
        // bar is hidden and removed straight away, so the callbacks fire without waiting for an
        // animation.
        if (isAccessibilityDisabled() && view.getVisibility() == View.VISIBLE) {
            dismissAnimated(event);
        } else {
            hideView(event);
        }
    }

    /**
     * 隐藏栏：通知管理器和回调，并从父视图中移除栏视图。
     *
     * @param event {@link BaseCallback}中<code>DISMISS_EVENT_</code>开头的常量之一。
     */
    void hideView(int event) {
        // The manager is told first, then the callbacks run. The view is detached from its parent
        // last.
        SnackBarManager.getInstance().onDismissed(managerCallback);
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                callbacks.get(i).onDismissed((B) this, event);
            }
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private int computeBottomMargin(Context mContext, boolean hasAnchor) {
        Resources resource = mContext.getResources();
        int marginResId = hasAnchor
                ? R.dimen.hnsnackbar_snackbar_margin_bottom_anchor : R.dimen.hnsnackbar_snackbar_default_margin_bottom;
        int margin = 0;
        if (hasAnchor) {
            margin = resource.getDimensionPixelOffset(marginResId);
        } else {
            // Without an anchor, the platform's toast_y_offset dimension is used when it resolves
            // to a nonzero size. Otherwise the library's default bottom margin is used. With an
            // anchor, the anchor margin dimension is always used.
            int toastDefaultOffsetResId = resource.getIdentifier("toast_y_offset", "dimen", "android");
            margin = toastDefaultOffsetResId != 0 ? resource.getDimensionPixelSize(toastDefaultOffsetResId) : 0;
            margin = margin == 0 ? resource.getDimensionPixelOffset(marginResId) : margin;
        }

        int inset = HnSnackBarUtil.getContentPaddingVertical(mContext);

        // The content's vertical padding is subtracted, and the result is clamped at 0. For
        // example, 48 - 56 gives 0, not -8.
        margin = margin - inset;
        return margin >= 0 ? margin : 0;
    }

    /**
     * 更新宽度
     *
     * @param configuration 新的设备配置
     */
    void updateWidth(Configuration configuration) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The width is recomputed from the current width settings and the parent's measured width.
        lp.width = getContentWidth();
        view.requestLayout();
    }

    void animateSwipeOut(float currentTranslation) {
        // The bar slides a full width in the direction of its current translation. A positive
        // translation goes right, and zero or negative goes left.
        view.animate()
                .translationX(currentTranslation > 0 ? view.getWidth() : -view.getWidth())
                .setDuration(SWIPE_ANIMATION_DURATION)
                .setListener(new SwipeAnimatorListener(this))
                .start();
    }

    static class AnchorViewLayoutListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
        static AnchorViewLayoutListener attach(BaseTransientBottomBar<?> bar, View anchor) {
            AnchorViewLayoutListener listener = new AnchorViewLayoutListener(bar, anchor);
            // The global layout listener is registered now only if the anchor is already attached.
            // After that, the attach-state callbacks add it and remove it as the anchor attaches
            // and detaches.
            if (ViewCompat.isAttachedToWindow(anchor)) {
                anchor.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
            anchor.addOnAttachStateChangeListener(listener);
            return listener;
        }

        /**
         * Weak references keep the listeners on the anchor's view tree from holding the bar or the
         * anchor alive.
         */
        private final WeakReference<BaseTransientBottomBar<?>> barRef;

        private final WeakReference<View> viewRef;

        private AnchorViewLayoutListener(BaseTransientBottomBar<?> bar, View anchor) {
            barRef = new WeakReference<>(bar);
            viewRef = new WeakReference<>(anchor);
        }

        /**
         * Once the bar has been collected, the listener unregisters itself from the anchor and
         * reports the bar as gone.
         */
        private boolean isBarGone() {
            if (barRef.get() == null) {
                detach();
                return true;
            }
            return false;
        }

        void detach() {
            if (viewRef.get() != null) {
                viewRef.get().removeOnAttachStateChangeListener(this);
                viewRef.get().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            viewRef.clear();
            barRef.clear();
        }

        @Override
        public void onGlobalLayout() {
            // Anchor layout changes move the bar only when this is enabled, and it is disabled by
            // default.
            if (!isBarGone() && barRef.get().anchorLayoutListenerEnabled) {
                barRef.get().updateAnchorOffset();
            }
        }

        @Override
        public void onViewAttachedToWindow(@Nullable View v) {
            if (isBarGone()) {
                return;
            }

            if (v != null) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@Nullable View v) {
            if (isBarGone()) {
                return;
            }

            if (v != null) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }

        View getAnchorView() {
            return viewRef.get();
        }
    }

    public static class SnackbarBaseLayout extends FrameLayout {
        /**
         * 设置防护栏
         *
         * @param baseTransientBottomBar 此布局所属的BaseTransientBottomBar，参考{@link BaseTransientBottomBar}
         */
        private void setBaseTransientBottomBar(BaseTransientBottomBar<?> baseTransientBottomBar) {
            bar = baseTransientBottomBar;
        }

        private BaseTransientBottomBar<?> bar;

        private ColorStateList backgroundTint;

        private PorterDuff.Mode backgroundTintMode;

        private Rect marginRect;

        private boolean updatingParams;

        /**
         * 构造函数
         *
         * @param context 上下文
         */
        protected SnackbarBaseLayout(Context context) {
            this(context, null);
        }

        /**
         * 构造函数
         *
         * @param context 上下文
         * @param attrs   属性set
         */
        protected SnackbarBaseLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The tint starts as null and the mode as SRC_IN. A background set later is tinted
            // only after a tint list is supplied.
            setBackgroundTintList(null);
            setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
            setFocusable(true);
        }

        /**
         * 添加视图到父视图
         *
         * @param newParent 要添加到的父视图
         */
        void addToParent(ViewGroup newParent) {
            // The flag is set while adding to the parent. Any setLayoutParams call made during
            // addView then skips saveMargins and updateMargins, so the saved margin base is not
            // overwritten.
            updatingParams = true;
            newParent.addView(this);
            updatingParams = false;
        }

        /**
         * view附加到窗体后更新边距并请求窗口插入
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (bar != null) {
                bar.updateMarginsOnAttach();
            }
            // 请求重新分发窗口插入
            ViewCompat.requestApplyInsets(this);
        }

        /**
         * 布局完成后显示挂起的栏。
         *
         * @param changed   是否布局已更改。
         * @param left      左坐标
         * @param top       上坐标
         * @param right     右坐标
         * @param bottom    底坐标
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (bar != null) {
                bar.showIfPending();
            }
        }

        /**
         * 定义当配置改变时执行的回调函数
         *
         * @param newConfig 新的设备配置。
         */
        @Override
        protected void onConfigurationChanged(@NonNull Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // 当我们收到配置更改时，重新计算防护栏的宽度。
            if (bar != null) {
                bar.updateWidth(newConfig);
            }
        }

        /**
         * 当view从窗体上分离时刷新防护栏
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            if (bar != null) {
                bar.refreshIfShown();
            }
        }

        /**
         * 设置一个drawable作为防护栏的背景
         *
         * @param drawable 背景drawable
         */
        @Override
        public void setBackground(Drawable drawable) {
            setBackgroundDrawable(drawable);
        }

        /**
         * 设置一个drawable作为防护栏的背景
         *
         * @param drawable drawable
         */
        @Override
        public void setBackgroundDrawable(Drawable drawable) {
            // A new drawable is mutated before tinting, so tint state it shares with other users
            // of the same resource is not changed. Without a tint, it is set as given.
            if (drawable != null && backgroundTint != null) {
                drawable = drawable.mutate();
                drawable.setTintList(backgroundTint);
                drawable.setTintMode(backgroundTintMode);
            }
            super.setBackgroundDrawable(drawable);
        }

        /**
         * 设置背景颜色
         *
         * @param tint 背景颜色
         */
        @Override
        public void setBackgroundTintList(ColorStateList tint) {
            backgroundTint = tint;
            if (getBackground() != null) {
                Drawable wrappedDrawable = getBackground().mutate();
                wrappedDrawable.setTintList(tint);
                wrappedDrawable.setTintMode(backgroundTintMode);
                // mutate may return the same instance. The background is set again only when a
                // different drawable comes back.
                if (wrappedDrawable != getBackground()) {
                    super.setBackgroundDrawable(wrappedDrawable);
                }
            }
        }

        /**
         * 设置背景着色模式
         *
         * @param mode 背景着色模式
         */
        @Override
        public void setBackgroundTintMode(PorterDuff.Mode mode) {
            backgroundTintMode = mode;
            if (getBackground() != null) {
                Drawable wrappedDrawable = getBackground().mutate();
                wrappedDrawable.setTintMode(mode);
                if (wrappedDrawable != getBackground()) {
                    super.setBackgroundDrawable(wrappedDrawable);
                }
            }
        }

        @Override
        public void setOnClickListener(OnClickListener l) {
            super.setOnClickListener(l);
        }

        private void saveMargins(@NonNull ViewGroup.MarginLayoutParams lp) {
            marginRect =
                    new Rect(
                            lp.leftMargin,
                            lp.topMargin,
                            lp.rightMargin,
                            lp.bottomMargin);
        }

        /**
         * 设置防护栏显布局参数
         *
         * @param params 显示动画布局参数
         */
        @Override
        public void setLayoutParams(@NonNull ViewGroup.LayoutParams params) {
            super.setLayoutParams(params);
            // Only params set from outside an addToParent call, and of margin type, refresh the
            // saved margins and trigger a margin update.
            if (updatingParams || !(params instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            // 添加到父视图时不处理，否则保存边距并更新。
            saveMargins((MarginLayoutParams) params);
            // bar is still null during the constructor's setLayoutParams call, so that call only
            // saves the margins.
            if (bar != null) {
                bar.updateMargins();
            }
        }
    }
}

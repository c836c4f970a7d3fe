package com.hihonor.globalwrite.lasso.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import app.accessibility.PreferenceStore;

/**
 * 套索工具栏自定义菜单的触摸监听器
 */
public final class LassoMenuTouchListener implements View.OnTouchListener {
    // 缩放动画时长：设置为500ms
    private static final int SCALE_ANIMATION_DURATION = 500;

    // 缩放动画透明度时长：透明度变化为100ms
    private static final int SCALE_ANIMATION_GB_DURATION = 100;

    // 缩放拖拽透明度时长：设置为400ms
    private static final int SCALE_ANIMATION_DRAG_DURATION = 400;

    @NonNull
    private LassoMenuView menuView;

    @NonNull
    private WindowManager windowManager;
    
    @Nullable
    private WindowManager.LayoutParams layoutParams;

    private float downX;

    private float downY;

    private boolean dragging;

    private AnimatorSet currentAnimator;

    /**
     * Constructor for LassoMenuTouchListener.
     *
     * @param menuView      LassoMenuView 实例，代表工具栏视图
     * @param windowManager WindowManager 实例，用于管理窗口
     * @param layoutParams  LayoutParams 实例，用于设置窗口布局参数
     */
    public LassoMenuTouchListener(
        @NonNull LassoMenuView menuView, @NonNull WindowManager windowManager,
        @Nullable WindowManager.LayoutParams layoutParams) {
        this.windowManager = windowManager;
        this.menuView = menuView;
        this.layoutParams = layoutParams;
    }

    /**
     * Only pointer id 0 is handled. DOWN returns false so the view's own touch handling still
     * runs, MOVE is consumed, and UP/CANCEL are consumed only after a drag, so a plain tap still
     * reaches click handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        // Events from any finger other than the first are not consumed.
        if (event.getPointerId(event.getActionIndex()) != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return handleActionUp(event);
            default:
                return false;
        }
        return true;
    }

    /**
     * Records the first finger's raw screen position as the drag origin and clears any earlier
     * drag state.
     */
    private void handleActionDown(@NonNull MotionEvent event) {
        dragging = false;
        int pointerIndex = event.findPointerIndex(0);
        float downRawX = event.getRawX(pointerIndex);
        float downRawY = event.getRawY(pointerIndex);
        downX = downRawX;
        downY = downRawY;
    }

    /**
     * Either axis moving 25 raw px or more from the DOWN point starts a drag. The first such move
     * shrinks the menu; later moves keep it centred on the finger.
     */
    private void handleActionMove(@NonNull MotionEvent event) {
        int pointerIndex = event.findPointerIndex(0);
        float moveX = event.getRawX(pointerIndex);
        float moveY = event.getRawY(pointerIndex);
        final float TOUCH_SLOP = 25f;
        if (Math.abs(event.getRawX() - downX) >= TOUCH_SLOP ||
            Math.abs(event.getRawY() - downY) >= TOUCH_SLOP) {
            // The early return means the move that starts the drag does not also reposition the
            // view, since scaleToSmallAnimation has already placed it.
            if (!menuView.isSmall()) {
                menuView.getMenuCancel().setPressed(false);
                menuView.getMenuRectangle().setPressed(false);
                menuView.getMenuFreeform().setPressed(false);
                scaleToSmallAnimation(event);
                dragging = true;
                return;
            }
        }
        if (dragging) {
            int width = menuView.getWidth();
            int height = menuView.getHeight();
            // Centres the window on the finger: width 120 at finger x 500 gives x 440.
            layoutParams.x = (int) (moveX - width / 2.0f);
            layoutParams.y = (int) (moveY - height / 2.0f);
            // updateViewLayout throws for a view not attached to the window manager, so the update
            // is skipped then.
            if (menuView.isAttachedToWindow()) {
                windowManager.updateViewLayout(menuView, layoutParams);
            }
        }
    }

    /**
     * After a drag, pressed states are cleared and the menu animates back. Returning true consumes
     * the release so it is not also taken as a button click.
     */
    private boolean handleActionUp(MotionEvent event) {
        if (dragging) {
            dragging = false;
            menuView.getMenuCancel().setPressed(false);
            menuView.getMenuRectangle().setPressed(false);
            menuView.getMenuFreeform().setPressed(false);
            if (menuView.isSmall()) {
                restoreToBigAnimation(event);
            }
            return true;
        }
        return false;
    }

    /**
     * isSmall is set before any animation starts, so later moves in the same drag do not start a
     * second shrink.
     */
    private void scaleToSmallAnimation(MotionEvent moveEvent) {
        if (menuView.isSmall()) {
            return;
        }
        menuView.setSmall(true);
        AnimatorSet animatorSet = new AnimatorSet();
        // 执行大改小的动画
        bigToSmallAnimation(animatorSet);
        int[] location = new int[2];
        menuView.getLocationOnScreen(location);
        // 计算 menuView 相对于手指的放置位置
        float finalX = moveEvent.getRawX(moveEvent.findPointerIndex(0)) - menuView.getWidth() / 2.0f;
        float finalY = moveEvent.getRawY(moveEvent.findPointerIndex(0)) - menuView.getHeight() / 2.0f;
        // 立即更新位置
        layoutParams.x = (int) finalX;
        layoutParams.y = (int) finalY;
        if (menuView.isAttachedToWindow()) {
            windowManager.updateViewLayout(menuView, layoutParams);
        }
        // Cancels a still-running restore so two animators never write layoutParams at once.
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        currentAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * The ofInt(0, 0) values are never used; only each animator's fraction drives the updates. The
     * 100 ms background fade plus the 400 ms drag fade played after it end at 500 ms, together
     * with the outline animator.
     */
    private void bigToSmallAnimation(AnimatorSet animatorSet) {
        // Outline & CardView 动画
        ValueAnimator cardViewAnimator = ValueAnimator.ofInt(0, 0).setDuration(SCALE_ANIMATION_DURATION);
        cardViewAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0f, 0.05f, 1.0f));
        cardViewAnimator.addUpdateListener(new AnimationUpdateDispatcher(3, this));
        animatorSet.playTogether(cardViewAnimator);

        // 全局写背景动画
        ValueAnimator bgAlphaAnimator = ValueAnimator.ofInt(0, 0).setDuration(SCALE_ANIMATION_GB_DURATION);
        bgAlphaAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0f, 0.05f, 1.0f));
        bgAlphaAnimator.addUpdateListener(new AnimationUpdateDispatcher(4, this));
        animatorSet.playTogether(bgAlphaAnimator);

        ValueAnimator animator = ValueAnimator.ofInt(0, 0).setDuration(SCALE_ANIMATION_DRAG_DURATION);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0f, 0.05f, 1.0f));
        animator.addUpdateListener(new AnimationUpdateDispatcher(5, this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The drag handle becomes visible at alpha 0 so it can fade in without a flash.
                menuView.getMenuDrag().setVisibility(View.VISIBLE);
                menuView.getMenuDrag().setAlpha(0f);
                Context context = GlobalWriteApplication.getInstance();
                menuView.getOutView().setElevation(context.getResources().getDimensionPixelSize(2131165506));
            }
        });
        animatorSet.play(animator).after(bgAlphaAnimator);
    }

    /**
     * Snaps the menu to one of six spots. Finger x up to a quarter of the screen width goes left,
     * three quarters or more goes right, and anything between goes to the centre. Finger y below
     * half the screen height picks the bottom row.
     */
    private void restoreToBigAnimation(MotionEvent cancelEvent) {
        if (!menuView.isSmall()) {
            return;
        }
        menuView.setSmall(false);
        AnimatorSet animatorSet = new AnimatorSet();
        smallToBigAnimation(animatorSet);
        int[] location = new int[2];
        menuView.getLocationOnScreen(location);
        // 根据手指位置计算 menuView 吸附的目标位置
        final float centerDivide = 2.0f;
        GlobalWriteApplication application = GlobalWriteApplication.getInstance();
        float x = cancelEvent.getRawX(cancelEvent.findPointerIndex(0));
        int screenWidth = DisplayUtils.getDisplayWidth(application);
        final int leftX = 2;
        final int middleX = 3;
        final int rightX = 5;
        final float leftFinalValue = 0f;
        float rightFinalValue = screenWidth - menuView.getWidth();
        float centerFinalValue = (screenWidth - menuView.getWidth()) / centerDivide;
        // This is a quarter of the width, not a half. For width 1080 and a 200 px menu, x ≤ 270
        // targets 0, x ≥ 810 targets 880, and otherwise 440.
        float halfScreenWidth = screenWidth / centerDivide / centerDivide;
        int finalX = middleX;
        if (x <= halfScreenWidth) {
            finalX = leftX;
            centerFinalValue = leftFinalValue;
        }
        if (x >= halfScreenWidth * 3) {
            finalX = rightX;
            centerFinalValue = rightFinalValue;
        }

        float finalY = GlobalWriteUtils.dpToPxFloat(32);
        int screenHeight = DisplayUtils.getDisplayHeight(application);
        int downY = (int) cancelEvent.getRawY(cancelEvent.findPointerIndex(0));
        // Location codes: top row 2/3/5 and bottom row 7/4/8, each as left/centre/right.
        if (downY > screenHeight / centerDivide) {
            finalY = screenHeight - menuView.getHeight() - GlobalWriteUtils.dpToPxFloat(32);
            if (finalX == leftX) {
                finalX = 7;
            } else if (finalX == rightX) {
                finalX = 8;
            } else {
                finalX = 4;
            }
        }
        // 保存 menuView 位置恢复到指定位置
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // The target code is saved before animating, so it holds even if the animation is
        // cancelled.
        preferenceStore.putIntPref(finalX, "lasso_menu_location");

        // Animates from the view's current on-screen position to the snap target over 500 ms.
        ValueAnimator restoreAnimator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("x", location[0], centerFinalValue),
            PropertyValuesHolder.ofFloat("y", location[1], finalY))
            .setDuration(SCALE_ANIMATION_DURATION);
        restoreAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0f, 0.05f, 1.0f));
        restoreAnimator.addUpdateListener(new AnimationUpdateDispatcher(6, this));
        animatorSet.playTogether(restoreAnimator);
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }
        currentAnimator = animatorSet;
        animatorSet.start();
    }

    private void smallToBigAnimation(AnimatorSet animatorSet) {
        // Outline & CardView
        ValueAnimator outlineAnimator = ValueAnimator.ofInt(0, 0).setDuration(SCALE_ANIMATION_DURATION);
        outlineAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0f, 0.05f, 1.0f));
        outlineAnimator.addUpdateListener(new AnimationUpdateDispatcher(0, this));
        animatorSet.playTogether(outlineAnimator);

        // 全局写背景
        ValueAnimator bgAlphaAnimator = ValueAnimator.ofInt(0, 0).setDuration(SCALE_ANIMATION_GB_DURATION);
        bgAlphaAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0f, 0.05f, 1.0f));
        bgAlphaAnimator.addUpdateListener(new AnimationUpdateDispatcher(1, this));
        // The drag handle is hidden when the 100 ms background fade ends, before the 400 ms
        // animator that follows it.
        bgAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                menuView.getMenuDrag().setAlpha(0f);
                menuView.getMenuDrag().setVisibility(View.GONE);
            }
        });
        animatorSet.playTogether(bgAlphaAnimator);

        ValueAnimator animator = ValueAnimator.ofInt(0, 0).setDuration(SCALE_ANIMATION_DRAG_DURATION);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0f, 0.05f, 1.0f));
        animator.addUpdateListener(new AnimationUpdateDispatcher(2, this));
        // Once fully restored, outline clipping and elevation are turned off.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                menuView.getOutView().setClipToOutline(false);
                final float defElevation = 0;
                menuView.getOutView().setElevation(defElevation);
            }
        });
        animatorSet.play(animator).after(bgAlphaAnimator);
    }

    /**
     * A new provider is set on every frame with the current size and fraction, and clipping is
     * enabled so the outline actually trims the content.
     */
    private void updateOutline(float animatedFraction) {
        LassoMenuView view = menuView;
        int viewWidth = view.getOutView().getWidth();
        int viewHeight = view.getOutView().getHeight();
        view.getOutView().setClipToOutline(true);
        view.getOutView().setOutlineProvider(new RoundRectOutlineProvider(viewWidth, viewHeight, animatedFraction));
    }

    private void applySmallToBigOutline(@NonNull ValueAnimator animation) {
        float animatedFraction = animation.getAnimatedFraction();
        // The fraction is reversed so the outline widens from the narrow shape back to full width.
        updateOutline(1.0f - animatedFraction);
    }

    private void applySmallToBigDragAlpha(@NonNull ValueAnimator animation) {
        float animatedFraction = animation.getAnimatedFraction();
        menuView.getMenuDrag().setAlpha(1.0f - animatedFraction);
    }

    private void applyRestorePosition(@NonNull ValueAnimator animation) {
        // These keys must match the PropertyValuesHolder names in restoreToBigAnimation.
        float x = (float) animation.getAnimatedValue("x");
        float y = (float) animation.getAnimatedValue("y");
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;
        if (menuView.isAttachedToWindow()) {
            windowManager.updateViewLayout(menuView, layoutParams);
        }
    }

    private void applySmallToBigGbAlpha(@NonNull ValueAnimator animation) {
        float animatedFraction = animation.getAnimatedFraction();
        menuView.getMenuGb().setAlpha(animatedFraction);
    }

    private void applyBigToSmallDragAlpha(@NonNull ValueAnimator animation) {
        float animatedFraction = animation.getAnimatedFraction();
        menuView.getMenuDrag().setAlpha(animatedFraction);
    }

    private void applyBigToSmallOutline(@NonNull ValueAnimator animation) {
        float animatedFraction = animation.getAnimatedFraction();
        updateOutline(animatedFraction);
    }

    private void applyBigToSmallGbAlpha(@NonNull ValueAnimator animation) {
        float animatedFraction = animation.getAnimatedFraction();
        menuView.getMenuGb().setAlpha(1.0f - animatedFraction);
    }

    // 动画更新回调的静态入口
    public static void onSmallToBigGbAlpha(LassoMenuTouchListener listener, ValueAnimator animation) {
        listener.applySmallToBigGbAlpha(animation);
    }

    public static void onBigToSmallOutline(LassoMenuTouchListener listener, ValueAnimator animation) {
        listener.applyBigToSmallOutline(animation);
    }

    public static void onBigToSmallGbAlpha(LassoMenuTouchListener listener, ValueAnimator animation) {
        listener.applyBigToSmallGbAlpha(animation);
    }

    public static void onRestorePosition(LassoMenuTouchListener listener, ValueAnimator animation) {
        listener.applyRestorePosition(animation);
    }

    public static void onSmallToBigOutline(LassoMenuTouchListener listener, ValueAnimator animation) {
        listener.applySmallToBigOutline(animation);
    }

    public static void onBigToSmallDragAlpha(LassoMenuTouchListener listener, ValueAnimator animation) {
        listener.applyBigToSmallDragAlpha(animation);
    }

    public static void onSmallToBigDragAlpha(LassoMenuTouchListener listener, ValueAnimator animation) {
        listener.applySmallToBigDragAlpha(animation);
    }

}

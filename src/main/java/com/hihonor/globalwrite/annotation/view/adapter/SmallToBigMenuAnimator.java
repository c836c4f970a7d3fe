package com.hihonor.globalwrite.annotation.view.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.graffititool.FloatToolManager;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import app.accessibility.PreferenceStore;

/**
 * Touch listener that drags the floating menu window. A move of 25 px or more from the down point
 * shrinks the big menu and lets it follow the finger. Release or cancel grows it back and snaps it
 * to a side and to the top or bottom half.
 */
public final class SmallToBigMenuAnimator implements View.OnTouchListener {
    private AnimatorSet animatorSet;
    private float lastDownX;
    private float lastDownY;
    private AnnotationMenuView menuView;
    private WindowManager.LayoutParams params;
    private boolean touchMove;
    private FloatToolManager toolManager;
    private WindowManager windowManager;

    public SmallToBigMenuAnimator(AnnotationMenuView menuView, WindowManager windowManager, WindowManager.LayoutParams params, FloatToolManager toolManager) {
        this.windowManager = windowManager;
        this.menuView = menuView;
        this.params = params;
        this.toolManager = toolManager;
    }

    // Entry points invoked by AnimatorUpdateDispatcher for each animation step.
    public static void onSmallToBigMenuGbFade(SmallToBigMenuAnimator animator, ValueAnimator valueAnimator) {
        animator.smallToBigMenuGbFade(valueAnimator);
    }

    public static void onBigToSmallMenuDragFade(SmallToBigMenuAnimator animator, ValueAnimator valueAnimator) {
        animator.bigToSmallMenuDragFade(valueAnimator);
    }

    public static void onSmallToBigOutlineShrink(SmallToBigMenuAnimator animator, ValueAnimator valueAnimator) {
        animator.smallToBigOutlineShrink(valueAnimator);
    }

    public static void onSmallToBigMenuDragFadeOut(SmallToBigMenuAnimator animator, ValueAnimator valueAnimator) {
        animator.smallToBigMenuDragFadeOut(valueAnimator);
    }

    public static void onRestoreToBigPositionUpdate(SmallToBigMenuAnimator animator, ValueAnimator valueAnimator) {
        animator.restoreToBigPositionUpdate(valueAnimator);
    }

    public static void onBigToSmallMenuGbFadeOut(SmallToBigMenuAnimator animator, ValueAnimator valueAnimator) {
        animator.bigToSmallMenuGbFadeOut(valueAnimator);
    }

    public static void onAvoidFloatToolBallUpdate(SmallToBigMenuAnimator animator, ValueAnimator valueAnimator) {
        animator.avoidFloatToolBallUpdate(valueAnimator);
    }

    public static void onBigToSmallOutlineUpdate(SmallToBigMenuAnimator animator, ValueAnimator valueAnimator) {
        animator.bigToSmallOutlineUpdate(valueAnimator);
    }

    /**
     * Slides the menu sideways out of the strip kept for the float tool ball, only when the menu
     * status is small and centred on an edge; any edge but the left counts as the right. The strip
     * is twice GlobalWriteUtils.dpToPxFloat(16) plus GlobalWriteUtils.dpToPxFloat(menuSmallSize).
     * For example, if those give 40 and 100, a menu at x = 120 on the left edge slides to x = 180.
     */
    public final void avoidFloatToolBall() {
        float menuToolXMargin;
        boolean shouldMove;
        float startX = this.params.x;
        FloatToolManager floatToolManager = this.toolManager;
        if (floatToolManager != null && floatToolManager.getMenuStatus() != null && floatToolManager.getMenuStatus().isSmall() && floatToolManager.getMenuStatus().isEdgeCenter()) {
            if (floatToolManager.getMenuStatus().isLeftEdge()) {
                float stripMargin = GlobalWriteUtils.dpToPxFloat(16) * 2.0f;
                menuToolXMargin = GlobalWriteUtils.dpToPxFloat(FloatToolManager.menuSmallSize) + stripMargin;
                if (!(startX < menuToolXMargin)) {
                    menuToolXMargin = 0.0f;
                    shouldMove = false;
                } else {
                    shouldMove = true;
                }
            } else {
                float stripMargin = GlobalWriteUtils.dpToPxFloat(16) * 2.0f;
                float stripWidth = GlobalWriteUtils.dpToPxFloat(FloatToolManager.menuSmallSize) + stripMargin;
                // On the right the limit is the x at which the menu's right edge meets the strip,
                // so only menus reaching into it move.
                menuToolXMargin = DisplayUtils.getDisplayWidth(GlobalWriteApplication.getInstance()) - stripWidth - this.menuView.getWidth();
                if (!(startX > menuToolXMargin)) {
                    menuToolXMargin = 0.0f;
                    shouldMove = false;
                } else {
                    shouldMove = true;
                }
            }
        } else {
            menuToolXMargin = 0.0f;
            shouldMove = false;
        }
        if (!shouldMove) {
            return;
        }
        AnimatorSet newAnimatorSet = new AnimatorSet();
        ValueAnimator animator = ValueAnimator.ofFloat(startX, menuToolXMargin);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        animator.setDuration(500L);
        animator.addUpdateListener(new AnimatorUpdateDispatcher(this, 3));
        newAnimatorSet.playTogether(animator);
        // Only one set runs at a time. A running one is cancelled so two sets do not write params
        // together.
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        this.animatorSet = newAnimatorSet;
        newAnimatorSet.start();
    }

    /**
     * Fills the given set for big-to-small. The int values are never read, because every listener
     * uses only the animated fraction, so these animators act as timers. The 400 ms step starts
     * after the 100 ms step, so it ends at 500 ms like the first.
     */
    private void bigToSmallAnimation(AnimatorSet animatorSet) {
        ValueAnimator ofInt = ValueAnimator.ofInt(0, 0);
        ofInt.setDuration(500L);
        ofInt.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        ofInt.addUpdateListener(new AnimatorUpdateDispatcher(this, 0));
        animatorSet.playTogether(ofInt);
        ValueAnimator ofInt2 = ValueAnimator.ofInt(0, 0);
        ofInt2.setDuration(100L);
        ofInt2.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        ofInt2.addUpdateListener(new AnimatorUpdateDispatcher(this, 1));
        animatorSet.playTogether(ofInt2);
        ValueAnimator ofInt3 = ValueAnimator.ofInt(0, 0);
        ofInt3.setDuration(400L);
        ofInt3.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        ofInt3.addUpdateListener(new AnimatorUpdateDispatcher(this, 2));
        ofInt3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The drag handle is shown at alpha 0 so its fade-in starts from invisible.
                SmallToBigMenuAnimator.this.menuView.getMenuDrag().setVisibility(0);
                SmallToBigMenuAnimator.this.menuView.dismissAllTips();
                SmallToBigMenuAnimator.this.menuView.getMenuDrag().setAlpha(0.0f);
                Context iGlobalWriteApplication = GlobalWriteApplication.getInstance();
                // Raised elevation is only applied when global collect is supported. The grow
                // animation clears it under the same check.
                if (GlobalWriteUtils.isGlobalCollectSupported(iGlobalWriteApplication)) {
                    SmallToBigMenuAnimator.this.menuView.getOutView().setElevation(iGlobalWriteApplication.getResources().getDimensionPixelSize(R.dimen.annotation_menu_width));
                }
            }
        });
        animatorSet.play(ofInt3).after(ofInt2);
    }

    private void bigToSmallMenuDragFade(ValueAnimator valueAnimator) {
        this.menuView.getMenuDrag().setAlpha(valueAnimator.getAnimatedFraction());
    }

    private void bigToSmallMenuGbFadeOut(ValueAnimator valueAnimator) {
        this.menuView.getMenuGb().setAlpha(1.0f - valueAnimator.getAnimatedFraction());
    }

    /**
     * Fraction 0 to 1 narrows the outline from the full bar toward the centre.
     */
    private void bigToSmallOutlineUpdate(ValueAnimator valueAnimator) {
        applyRoundOutline(valueAnimator.getAnimatedFraction());
    }

    /**
     * Starts a gesture: clears the drag flag and stores pointer 0's raw screen position as the
     * origin for the 25 px threshold.
     */
    private void handleActionDown(MotionEvent motionEvent) {
        this.touchMove = false;
        int findPointerIndex = motionEvent.findPointerIndex(0);
        float rawX = motionEvent.getRawX(findPointerIndex);
        float rawY = motionEvent.getRawY(findPointerIndex);
        this.lastDownX = rawX;
        this.lastDownY = rawY;
    }

    /**
     * No-op if already small, so further moves in the same gesture cannot restart the shrink.
     */
    private void scaleToSmallAnimation(MotionEvent motionEvent) {
        if (this.menuView.isSmall()) {
            return;
        }
        this.menuView.setSmall(true);
        AnimatorSet animatorSet = new AnimatorSet();
        bigToSmallAnimation(animatorSet);
        this.menuView.getLocationOnScreen(new int[]{0, 0});
        float rawX = motionEvent.getRawX(motionEvent.findPointerIndex(0));
        float rawY = motionEvent.getRawY(motionEvent.findPointerIndex(0));
        // Centres the window on the finger. For example, rawX 500 and width 200 give x = 400.
        float width = rawX - (this.menuView.getWidth() / 2.0f);
        float height = rawY - (this.menuView.getHeight() / 2.0f);
        this.params.x = (int) width;
        this.params.y = (int) height;
        if (this.menuView.isAttachedToWindow()) {
            this.windowManager.updateViewLayout(this.menuView, this.params);
        }
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        this.animatorSet = animatorSet;
        animatorSet.start();
    }

    private void smallToBigAnimation(AnimatorSet animatorSet) {
        ValueAnimator ofInt = ValueAnimator.ofInt(0, 0);
        ofInt.setDuration(500L);
        ofInt.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        ofInt.addUpdateListener(new AnimatorUpdateDispatcher(this, 4));
        animatorSet.playTogether(ofInt);
        ValueAnimator ofInt2 = ValueAnimator.ofInt(0, 0);
        ofInt2.setDuration(100L);
        ofInt2.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        ofInt2.addUpdateListener(new AnimatorUpdateDispatcher(this, 5));
        ofInt2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Once faded out, the drag handle is set to GONE (8) and the save-tips timer is
                // restarted.
                SmallToBigMenuAnimator.this.menuView.getMenuDrag().setAlpha(0.0f);
                SmallToBigMenuAnimator.this.menuView.getMenuDrag().setVisibility(8);
                SmallToBigMenuAnimator.this.menuView.initTimerShowSaveTips();
            }
        });
        animatorSet.playTogether(ofInt2);
        ValueAnimator ofInt3 = ValueAnimator.ofInt(0, 0);
        ofInt3.setDuration(400L);
        ofInt3.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        ofInt3.addUpdateListener(new AnimatorUpdateDispatcher(this, 6));
        ofInt3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                Context iGlobalWriteApplication = GlobalWriteApplication.getInstance();
                // Clipping and elevation set during the shrink are removed once the outline is
                // back to full size.
                if (GlobalWriteUtils.isGlobalCollectSupported(iGlobalWriteApplication)) {
                    SmallToBigMenuAnimator.this.menuView.getOutView().setClipToOutline(false);
                    SmallToBigMenuAnimator.this.menuView.getOutView().setElevation(0.0f);
                }
            }
        });
        animatorSet.play(ofInt3).after(ofInt2);
    }

    private void smallToBigMenuDragFadeOut(ValueAnimator valueAnimator) {
        this.menuView.getMenuDrag().setAlpha(1.0f - valueAnimator.getAnimatedFraction());
    }

    private void smallToBigMenuGbFade(ValueAnimator valueAnimator) {
        this.menuView.getMenuGb().setAlpha(valueAnimator.getAnimatedFraction());
    }

    /**
     * Runs the outline from fully shrunk (1) back to the full bar (0).
     */
    private void smallToBigOutlineShrink(ValueAnimator valueAnimator) {
        applyRoundOutline(1.0f - valueAnimator.getAnimatedFraction());
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == null || motionEvent == null) {
            return false;
        }
        // Only pointer id 0 is tracked. Events for other fingers are left to the view.
        int pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
        if (pointerId != 0) {
            return false;
        }
        int action = motionEvent.getAction();
        // Down returns false so the view's own touch handling still runs.
        if (action == 0) {
            handleActionDown(motionEvent);
            return false;
        }
        // Cancel (3) is handled the same way as up (1).
        if (action != 1 && action != 3) {
            if (action != 2) {
                return false;
            }
            int findPointerIndex = motionEvent.findPointerIndex(0);
            float rawX = motionEvent.getRawX(findPointerIndex);
            float rawY = motionEvent.getRawY(findPointerIndex);
            // Distance is in raw screen pixels. Crossing 25 while big clears the button press
            // states and shrinks the menu.
            if (Math.abs(motionEvent.getRawX() - this.lastDownX) >= 25.0f || Math.abs(motionEvent.getRawY() - this.lastDownY) >= 25.0f) {
                if (!this.menuView.isSmall()) {
                    this.menuView.getMenuCancel().setPressed(false);
                    this.menuView.getMenuSave().setPressed(false);
                    this.menuView.getMenuShare().setPressed(false);
                    this.menuView.dismissAllTips();
                    scaleToSmallAnimation(motionEvent);
                    this.touchMove = true;
                    return true;
                }
            }
            // The window follows the finger only after this gesture shrank the menu.
            if (this.touchMove) {
                AnnotationMenuView annotationMenuView = this.menuView;
                int width = annotationMenuView.getWidth();
                int height = annotationMenuView.getHeight();
                WindowManager.LayoutParams layoutParams = this.params;
                layoutParams.x = (int) (rawX - (width / 2.0f));
                layoutParams.y = (int) (rawY - (height / 2.0f));
                if (this.menuView.isAttachedToWindow()) {
                    this.windowManager.updateViewLayout(this.menuView, this.params);
                }
            }
            return true;
        }
        // A tap without a drag is not consumed, so button clicks still fire.
        if (!this.touchMove) {
            return false;
        }
        this.touchMove = false;
        this.menuView.getMenuCancel().setPressed(false);
        this.menuView.getMenuSave().setPressed(false);
        this.menuView.getMenuShare().setPressed(false);
        if (this.menuView.getMenuPause() != null) {
            this.menuView.getMenuPause().setPressed(false);
        }
        if (this.menuView.isSmall()) {
            restoreToBigAnimation(motionEvent);
        }
        return true;
    }

    private void avoidFloatToolBallUpdate(ValueAnimator valueAnimator) {
        this.params.x = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
        if (this.menuView.isAttachedToWindow()) {
            this.windowManager.updateViewLayout(this.menuView, this.params);
        }
    }

    /**
     * A new provider is built each frame because it holds a fixed progress. Sizes are read from
     * the out view at that moment.
     */
    private void applyRoundOutline(float f) {
        AnnotationMenuView annotationMenuView = this.menuView;
        int width = annotationMenuView.getOutView().getWidth();
        int height = annotationMenuView.getOutView().getHeight();
        annotationMenuView.getOutView().setClipToOutline(true);
        annotationMenuView.getOutView().setOutlineProvider(new RoundRectOutlineProvider(width, height, f));
    }

    /**
     * Grows the menu and snaps it to one of six spots chosen from the release point, then stores
     * the spot code.
     */
    private void restoreToBigAnimation(MotionEvent motionEvent) {
        if (this.menuView.isSmall()) {
            this.menuView.setSmall(false);
            AnimatorSet animatorSet = new AnimatorSet();
            smallToBigAnimation(animatorSet);
            int[] screenPos = {0, 0};
            this.menuView.getLocationOnScreen(screenPos);
            GlobalWriteApplication app = GlobalWriteApplication.getInstance();
            float rawX = motionEvent.getRawX(motionEvent.findPointerIndex(0));
            int displayWidth = DisplayUtils.getDisplayWidth(app);
            float targetX = (displayWidth - this.menuView.getWidth()) / 2.0f;
            int location = 3;
            // quarterWidth is a quarter of the display width. With width 1000 the menu snaps left
            // (x 0, code 2) at rawX ≤ 250 and right (code 5) at rawX ≥ 750; otherwise it is
            // centred (code 3).
            float quarterWidth = displayWidth / 2.0f / 2.0f;
            if (rawX <= quarterWidth) {
                location = 2;
                targetX = 0.0f;
            }
            float threeQuarterWidth = quarterWidth * 3.0f;
            if (rawX >= threeQuarterWidth) {
                targetX = displayWidth - this.menuView.getWidth();
                location = 5;
            }
            float targetY = GlobalWriteUtils.dpToPxFloat(32);
            int rawY = (int) motionEvent.getRawY(motionEvent.findPointerIndex(0));
            int displayHeight = DisplayUtils.getDisplayHeight(app);
            // A release in the lower half moves the target to the bottom margin and maps codes 2,
            // 5 and 3 to 7, 8 and 4.
            if (rawY > displayHeight / 2.0f) {
                targetY = (displayHeight - this.menuView.getHeight()) - GlobalWriteUtils.dpToPxFloat(32);
                if (location == 2) {
                    location = 7;
                } else if (location == 5) {
                    location = 8;
                } else {
                    location = 4;
                }
            }
            // The menu location is only changed when isSupportedDeviceType accepts the stored
            // value (default 4) with the new code. The new code is always saved.
            int storedLocation = PreferenceStore.getInstance().getIntPref(4, "menu_location");
            if (GlobalWriteUtils.isSupportedDeviceType(storedLocation, location)) {
                AnnotationOperator.getInstance().changeMenuLocation(storedLocation, location, false);
            }
            PreferenceStore.getInstance().putIntPref(location, "annotation_menu_tool_location");
            // Animates from the current screen position to the target. Listener 7 writes each
            // frame into params.
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("x", screenPos[0], targetX), PropertyValuesHolder.ofFloat("y", screenPos[1], targetY));
            animator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
            animator.setDuration(500L);
            animator.addUpdateListener(new AnimatorUpdateDispatcher(this, 7));
            animatorSet.playTogether(animator);
            if (this.animatorSet != null && this.animatorSet.isRunning()) {
                this.animatorSet.cancel();
            }
            this.animatorSet = animatorSet;
            animatorSet.start();
        }
    }

    private void restoreToBigPositionUpdate(ValueAnimator valueAnimator) {
        float x = ((Float) valueAnimator.getAnimatedValue("x")).floatValue();
        float y = ((Float) valueAnimator.getAnimatedValue("y")).floatValue();
        // Casting truncates, so positions move in whole pixels.
        this.params.x = (int) x;
        this.params.y = (int) y;
        if (this.menuView.isAttachedToWindow()) {
            this.windowManager.updateViewLayout(this.menuView, this.params);
        }
    }
}

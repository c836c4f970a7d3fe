package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import java.math.BigDecimal;

import app.accessibility.AppUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;
import app.accessibility.WriteReporter;

/**
 * Manages the floating graffiti toolbar: layout, dragging and docking.
 */
public final class FloatToolManager implements View.OnTouchListener {
    /**
     * MENU_SIZE
     */
    public static final int menuSmallSize = HwFoldScreenManagerEx.isFoldable() ? 63 : 72;
    /**
     * Full menu size, used for the centre positions. It is smaller on foldables, like
     * menuSmallSize.
     */
    private static final int menuSize = HwFoldScreenManagerEx.isFoldable() ? 84 : 96;
    /**
     * Movement limit in pixels for both the long press and the start of a drag.
     */
    private static final int CANCLE_LONGPRESS = 25;
    private static final int LONGPRESS_DETECT_TIME = 500;
    private static final String TAG = "FloatToolManager";
    private static final int CORNER_RADIOUS = 16;
    /**
     * Scale offset captured when a drag starts, and added to the finger position while dragging.
     */
    PointF touchOffset;
    AttachLayout attachLayout;
    private PhoneAttachLayout phoneAttachLayout;
    OpenLayout openLayout;
    private GraffitiToolLayout toolLayoutDefault;
    private GraffitiToolLayout toolLayoutVertical;
    private GraffitiToolLayout toolLayoutHorizontal;
    private AnimatorSet runningAnimator;
    private ToolClickCallback toolClickListener;
    View rootView;
    ViewGroup parentView;
    /**
     * Extra translation added in moveViewTo. It is non-zero only while a drag collapse runs.
     */
    private float offsetX;
    private float offsetY;
    // 按下的坐标
    private float downX;
    private float downY;
    int lastX;
    int lastY;
    // 按下的时间
    private long downTime;
    private boolean isLongPress = false;
    private boolean isTouching = false;
    private boolean isDragStarted;
    private boolean hasPendingMove = false;
    private int touchRegion;
    private Context context;
    GraffitiToolBean menuBean;
    private boolean isMoved;
    private boolean isCollapsing;
    private final SparseArray<GraffitiToolBean> menuStatusMap = new SparseArray<>();
    private View menuViewDefault;
    private View menuViewVertical;
    private View menuViewHorizontal;
    /**
     * True while the menu is held at a screen edge. Set by the automatic unfold, and cleared by a
     * touch or a collapsing move.
     */
    private boolean isEdgeAttached = false;
    private boolean isUnfolded;

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        // With the nav bar at the bottom, the root is shortened by its height.
        if (!DisplayUtils.isNavBarOnSide(context)) {
            int navHeight = DisplayUtils.getNavigationBarHeight(context);
            int displayHeight = DisplayUtils.getDisplayHeight(context);
            if (rootView != null && rootView.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.height = displayHeight - navHeight;
                rootView.setLayoutParams(layoutParams);
            }
        }
        // Defaults: direction 0 (default menu), location 4, and small false.
        int intPref = PreferenceStore.getInstance().getIntPref(0, "annotation_menu_direction");
        int intLocation = PreferenceStore.getInstance().getIntPref(4, "annotation_menu_location");
        boolean mSmallMenu = PreferenceStore.getInstance().getBooleanPref("annotation_menu_status");
        // Positions can only be computed after layout gives measured sizes, so this work is
        // deferred to MenuLayoutListener.
        rootView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new MenuLayoutListener(intPref, intLocation,
                FloatToolManager.this, mSmallMenu));
        menuViewDefault = rootView.findViewById(R.id.graffiti_tool_default);
        menuViewVertical = rootView.findViewById(R.id.graffiti_tool_vertical);
        menuViewHorizontal = rootView.findViewById(R.id.graffiti_tool_horizontal);
        attachLayout = rootView.findViewById(R.id.attached_layout);
        phoneAttachLayout = rootView.findViewById(R.id.phone_attached_layout);
        openLayout = rootView.findViewById(R.id.open_layout);
        toolLayoutDefault = menuViewDefault.findViewById(R.id.tool_container);
        toolLayoutDefault.setOnTouchListener(this);
        toolLayoutVertical = menuViewVertical.findViewById(R.id.tool_container);

        toolLayoutVertical.setOnTouchListener(this);
        toolLayoutHorizontal = menuViewHorizontal.findViewById(R.id.tool_container);
        toolLayoutHorizontal.setOnTouchListener(this);
        menuViewDefault.setClipToOutline(true);
        menuViewVertical.setClipToOutline(true);
        menuViewHorizontal.setClipToOutline(true);
        if (GlobalWriteUtils.isStylusSupported()) {
            attachLayout.setOpenView(openLayout);
        } else {
            phoneAttachLayout.setOpenView(openLayout);
        }
        if (GlobalWriteUtils.isStylusSupported()) {
            // Measured with UNSPECIFIED specs to get the menu's natural size for the fit test.
            menuViewDefault.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // When the default menu, even at 0.85 scale, exceeds the parent's width or height, the
            // docked attach layout is used instead of a floating menu.
            if (menuViewDefault.getMeasuredWidth() * 0.85 > parentView.getMeasuredWidth() ||
                menuViewDefault.getMeasuredWidth() * 0.85 > parentView.getMeasuredHeight()) {
                attachLayout.refreshToolSelection();
                attachLayout.setVisibility(View.VISIBLE);
                menuViewVertical.setVisibility(View.GONE);
                menuViewDefault.setVisibility(View.GONE);
                menuViewHorizontal.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                // A small docked menu slides 96 dp down with its guide closed. openLayout stays
                // visible to reopen it.
                if (mSmallMenu) {
                    int dp96 = GlobalWriteUtils.dpToPx(context, 96.0f);
                    attachLayout.setTranslationY(dp96);
                    attachLayout.setGuideOpen(false);
                }
            } else {
                if (intPref == 1) {
                    menuViewVertical.setVisibility(View.VISIBLE);
                    menuViewDefault.setVisibility(View.INVISIBLE);
                    menuViewHorizontal.setVisibility(View.INVISIBLE);
                    attachLayout.setVisibility(View.INVISIBLE);
                    toolLayoutVertical.restoreToolState(mSmallMenu);
                } else if (intPref == 2) {
                    menuViewHorizontal.setVisibility(View.VISIBLE);
                    menuViewDefault.setVisibility(View.INVISIBLE);
                    menuViewVertical.setVisibility(View.INVISIBLE);
                    attachLayout.setVisibility(View.INVISIBLE);
                    toolLayoutHorizontal.restoreToolState(mSmallMenu);
                } else {
                    menuViewDefault.setVisibility(View.VISIBLE);
                    menuViewHorizontal.setVisibility(View.INVISIBLE);
                    menuViewVertical.setVisibility(View.INVISIBLE);
                    attachLayout.setVisibility(View.INVISIBLE);
                    toolLayoutDefault.restoreToolState(mSmallMenu);
                }
                openLayout.setVisibility(View.GONE);
            }

        } else {
            // Without stylus support only the phone attach layout is used.
            phoneAttachLayout.setVisibility(View.VISIBLE);
            if (mSmallMenu) {
                openLayout.setVisibility(View.VISIBLE);
                int dp96 = GlobalWriteUtils.dpToPx(context, 96.0f);
                phoneAttachLayout.setTranslationY(dp96);
                phoneAttachLayout.setGuideOpen(false);
            }
            attachLayout.setVisibility(View.GONE);
            menuViewVertical.setVisibility(View.GONE);
            menuViewDefault.setVisibility(View.GONE);
            menuViewHorizontal.setVisibility(View.GONE);
        }
    }

    private boolean isDefaultDirection() {
        return menuBean.getOrientation() == 0;
    }

    final boolean isVerticalDirection() {
        return menuBean.getOrientation() == 1;
    }

    final boolean isHorizontalDirection() {
        return menuBean.getOrientation() == 2;
    }

    private void animateToPosition(int x, int tempX, int y, int tempY, boolean animatedAlpha) {
        // A collapse request (animatedAlpha) is dropped when a collapse is already under way or
        // the menu is already folded. Non-collapse requests always run.
        if (isCollapsing && animatedAlpha || (!isUnfolded && animatedAlpha)) {
            return;
        }
        // The previous animator is ended before positions and visibility are changed, so two
        // animators never drive the same view.
        cancelRunningAnimation();
        PointF pointF;
        if (isVerticalDirection()) {
            menuViewVertical.setVisibility(View.VISIBLE);
            menuViewDefault.setVisibility(View.INVISIBLE);
            menuViewHorizontal.setVisibility(View.INVISIBLE);
            attachLayout.setVisibility(View.INVISIBLE);
            toolLayoutVertical.restoreToolState(true);
            moveViewTo(menuViewVertical, x, y);
            pointF = toolLayoutVertical.getScaleOffset();
        } else if (isHorizontalDirection()) {
            menuViewHorizontal.setVisibility(View.VISIBLE);
            menuViewDefault.setVisibility(View.INVISIBLE);
            menuViewVertical.setVisibility(View.INVISIBLE);
            attachLayout.setVisibility(View.INVISIBLE);
            toolLayoutHorizontal.restoreToolState(true);
            moveViewTo(menuViewHorizontal, x, y);
            pointF = toolLayoutHorizontal.getScaleOffset();
        } else {
            menuViewDefault.setVisibility(View.VISIBLE);
            menuViewHorizontal.setVisibility(View.INVISIBLE);
            menuViewVertical.setVisibility(View.INVISIBLE);
            attachLayout.setVisibility(View.INVISIBLE);
            toolLayoutDefault.restoreToolState(true);
            moveViewTo(menuViewDefault, x, y);
            pointF = toolLayoutDefault.getScaleOffset();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        isCollapsing = animatedAlpha;

        if (animatedAlpha) {
            isEdgeAttached = false;
        }
        // A small menu that is not edge-attached is clipped to a circle at once, with no unfold
        // animation. Every other case clears the small flag and animates the unfold.
        if (menuBean.isSmall() && !isEdgeAttached) {
            View menuView;
            PointF point;

            if (isVerticalDirection()) {
                menuView = menuViewVertical;
                point = toolLayoutVertical.getShrinkCenter();
            } else if (isHorizontalDirection()) {
                menuView = menuViewHorizontal;
                point = toolLayoutHorizontal.getShrinkCenter();
            } else {
                menuView = menuViewDefault;
                point = toolLayoutDefault.getShrinkCenter();
            }
            int wh = GlobalWriteUtils.dpToPx(menuSmallSize);
            menuView.setOutlineProvider(new CircleOutlineProvider(point, wh));
            isUnfolded = false;
        } else {
            menuBean.setSmall(false);
            unfoldAnimation(animatorSet);
            isUnfolded = true;
        }
        // ofInt(0, 0) is only a 500 ms timeline. The listener uses getAnimatedFraction(), never
        // the animated value.
        ValueAnimator characterAnimator = ValueAnimator.ofInt(0, 0);
        characterAnimator.setDuration(500);
        characterAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        characterAnimator.addUpdateListener(valueAnimator -> {
            float animationPercent = valueAnimator.getAnimatedFraction();
            float angleOffSet = 1;
            // The scale offset is normally added in full. For centre-aligned or edge-attached
            // menus it fades from full to zero as the animation ends.
            if (menuBean.isCenterAligned() || isEdgeAttached) {
                angleOffSet = 1 - animationPercent;
            }
            // Linear path plus scale offset. Example: x = 100, tempX = 300, fraction 0.5, pointF.x
            // = 20 gives 220, or 210 when the offset is fading.
            float curX = x + (tempX - x) * animationPercent + pointF.x * angleOffSet;
            float curY = y + ((tempY - y) * animationPercent) + pointF.y * angleOffSet;
            if (isVerticalDirection()) {
                moveViewTo(menuViewVertical, curX, curY);
            } else if (isHorizontalDirection()) {
                moveViewTo(menuViewHorizontal, curX, curY);
            } else {
                moveViewTo(menuViewDefault, curX, curY);
            }

        });
        animatorSet.playTogether(characterAnimator);
        runningAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Clips a small menu to its circle and places it at its bean position plus scale offset. Does
     * nothing on any null input.
     */
    private void applyShrinkOutline(View menuView, GraffitiToolLayout toolContainer) {
        if (menuView == null || toolContainer == null || menuBean == null) {
            return;
        }
        PointF center = toolContainer.getShrinkCenter();
        float size = GlobalWriteUtils.dpToPxFloat(menuSmallSize);
        PointF offset = toolContainer.getScaleOffset();
        menuView.setOutlineProvider(new CenterRoundRectOutline(center, size));
        moveViewTo(menuView,
            menuBean.getPosition().x + offset.x,
            menuBean.getPosition().y + offset.y);
    }

    /**
     * Converts a screen-absolute centre point into translations relative to rootView. It subtracts
     * half the target size and rootView's screen location, then adds the drag offsets
     * offsetX/offsetY. Example: x = 500, width 200, loc[0] = 40, offsetX = 0 gives translationX =
     * 360.
     */
    final void moveViewTo(View target, float xaxis, float yaxis) {
        // A move made while a finger is down is recorded. ACTION_MOVE then stops detecting a long
        // press, and ACTION_CANCEL homes the menu.
        if (isTouching) {
            hasPendingMove = true;
        }
        int[] loc = new int[]{0, 0};
        rootView.getLocationOnScreen(loc);
        // In RTL only the default menu is positioned from the right display edge, by negating the
        // distance. The vertical and horizontal menus keep LTR math.
        if (AppUtils.isRtlLayoutDirection() && isDefaultDirection()) {
            target.setTranslationX(-(DisplayUtils.getDisplayWidth(context) - xaxis - target.getWidth() / 2 -
                loc[0] + offsetX));
        } else {
            target.setTranslationX(xaxis - target.getWidth() / 2 - loc[0] + offsetX);
        }
        target.setTranslationY(yaxis - target.getHeight() / 2 - loc[1] + offsetY);
    }

    /**
     * Scales the phone docked layout to fit the root width by the exact ratio. The pivot is
     * bottom-centre, so it shrinks toward the bottom edge.
     */
    static void adjustPhoneAttachLayout(FloatToolManager manager) {
        int phoneAttachLayoutWidth = manager.phoneAttachLayout.getMeasuredWidth();
        int rootWidth = manager.rootView.getMeasuredWidth();
        float scale;
        if (phoneAttachLayoutWidth > rootWidth) {
            scale = (float) rootWidth / phoneAttachLayoutWidth;
        } else {
            scale = 1.0f;
        }

        manager.phoneAttachLayout.setScaleX(scale);
        manager.phoneAttachLayout.setScaleY(scale);
        manager.phoneAttachLayout.setPivotX(manager.phoneAttachLayout.getMeasuredWidth() / 2);
        manager.phoneAttachLayout.setPivotY(manager.phoneAttachLayout.getMeasuredHeight());

        manager.openLayout.setScaleX(scale);
        manager.openLayout.setScaleY(scale);
        manager.openLayout.setPivotX(manager.openLayout.getMeasuredWidth() / 2);
        manager.openLayout.setPivotY(manager.openLayout.getMeasuredHeight());
        int radious = GlobalWriteUtils.dpToPx(manager.context, CORNER_RADIOUS);
        manager.phoneAttachLayout.setClipToOutline(true);
        manager.phoneAttachLayout.setOutlineProvider(new CornerOutlineProvider(radious));
    }

    public static void triggerSetup(FloatToolManager manager) {
        manager.setupViews();
    }

    /**
     * Scales the docked layout down to fit the root width. The scale is rounded down to one
     * decimal so it never overshoots. Example: root 1000, layout 1200 gives 0.833, which becomes
     * 0.8.
     */
    static void adjustAttachLayout(FloatToolManager manager, boolean mSmallMenu) {
        int attachLayoutWidth = manager.attachLayout.getMeasuredWidth();
        int attachLayoutHeight = manager.attachLayout.getMeasuredHeight();
        int rootWidth = manager.rootView.getMeasuredWidth();
        float scale = 1.0f;
        if (attachLayoutWidth > rootWidth) {
            scale = new BigDecimal((float) rootWidth / attachLayoutWidth)
                    .setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        }

        manager.attachLayout.setScaleX(scale);
        manager.attachLayout.setScaleY(scale);
        manager.attachLayout.setPivotX(manager.attachLayout.getMeasuredWidth() / 2);
        manager.attachLayout.setPivotY(manager.attachLayout.getMeasuredHeight());
        // A small menu is pushed below its scaled height plus 5 dp.
        if (mSmallMenu) {
            float moveDistance = scale * attachLayoutHeight + GlobalWriteUtils.dpToPx(manager.context, 5.0f);
            manager.attachLayout.setTranslationY(moveDistance);
        }
        manager.openLayout.setScaleX(scale);
        manager.openLayout.setScaleY(scale);
        manager.openLayout.setPivotX(manager.openLayout.getMeasuredWidth() / 2);
        manager.openLayout.setPivotY(manager.openLayout.getMeasuredHeight());
        int radious = GlobalWriteUtils.dpToPx(manager.context, CORNER_RADIOUS);
        manager.attachLayout.setClipToOutline(true);
        manager.attachLayout.setToolClickListener(manager.toolClickListener);
        manager.attachLayout.setOutlineProvider(new CornerOutlineProvider(radious));
    }

    /**
     * Builds the eight snap positions in screen coordinates and restores the saved one.
     * Non-foldable sizes: halfSmallSize 36, sideMargin 52, topMargin 68, halfMenuSize 48. Foldable
     * sizes: 31, 47, 63 and 42.
     */
    static void layoutMenuPositions(int intPref, int intLocation, FloatToolManager manager,
                            boolean mSmallMenu) {
        int[] loc = new int[] {0, 0};
        manager.rootView.getLocationOnScreen(loc);
        // Cleared first, because this runs again on later layouts and positions depend on the
        // current root size and screen location.
        manager.menuStatusMap.clear();
        int halfSmallSize = menuSmallSize / 2;
        int sideMargin = halfSmallSize + 16;
        int topMargin = halfSmallSize + 32;
        int halfMenuSize = menuSize / 2;
        GraffitiToolBean.InputMenuStatus menuStatus = GraffitiToolBean.InputMenuStatus.LEFT_TOP;
        PointF point = new PointF(GlobalWriteUtils.dpToPx(sideMargin) + loc[0],
            GlobalWriteUtils.dpToPx(topMargin) + loc[1]);
        GraffitiToolBean graffitiMenu = new GraffitiToolBean(menuStatus, point);
        manager.menuStatusMap.put(0, graffitiMenu);

        menuStatus = GraffitiToolBean.InputMenuStatus.LEFT_CENTER;
        point = new PointF(GlobalWriteUtils.dpToPx(halfMenuSize) + loc[0],
            manager.rootView.getMeasuredHeight() / 2 + loc[1]);
        graffitiMenu = new GraffitiToolBean(menuStatus, point);
        manager.menuStatusMap.put(1, graffitiMenu);

        menuStatus = GraffitiToolBean.InputMenuStatus.LEFT_BOTTOM;
        point = new PointF(GlobalWriteUtils.dpToPx(sideMargin) + loc[0],
            manager.rootView.getMeasuredHeight() - GlobalWriteUtils.dpToPx(sideMargin) + loc[1]);
        graffitiMenu = new GraffitiToolBean(menuStatus, point);
        manager.menuStatusMap.put(2, graffitiMenu);

        // Key 3 repeats the LEFT_TOP status and point of key 0.
        menuStatus = GraffitiToolBean.InputMenuStatus.LEFT_TOP;
        point = new PointF(GlobalWriteUtils.dpToPx(sideMargin) + loc[0],
            GlobalWriteUtils.dpToPx(topMargin) + loc[1]);
        graffitiMenu = new GraffitiToolBean(menuStatus, point);
        manager.menuStatusMap.put(3, graffitiMenu);

        menuStatus = GraffitiToolBean.InputMenuStatus.BOTTOM_CENTER;
        point =
            new PointF((manager.rootView.getMeasuredWidth() / 2) + loc[0],
                manager.rootView.getMeasuredHeight() - GlobalWriteUtils.dpToPx(halfMenuSize) + loc[1]);
        graffitiMenu = new GraffitiToolBean(menuStatus, point);
        manager.menuStatusMap.put(4, graffitiMenu);

        menuStatus = GraffitiToolBean.InputMenuStatus.RIGHT_TOP;
        point = new PointF(manager.rootView.getMeasuredWidth() - GlobalWriteUtils.dpToPx(sideMargin) + loc[0],
            GlobalWriteUtils.dpToPx(topMargin) + loc[1]);
        graffitiMenu = new GraffitiToolBean(menuStatus, point);
        manager.menuStatusMap.put(5, graffitiMenu);

        menuStatus = GraffitiToolBean.InputMenuStatus.RIGHT_CENTER;
        point =
            new PointF(manager.rootView.getMeasuredWidth() - GlobalWriteUtils.dpToPx(halfMenuSize) + loc[0],
                manager.rootView.getMeasuredHeight() / 2 + loc[1]);
        graffitiMenu = new GraffitiToolBean(menuStatus, point);
        manager.menuStatusMap.put(6, graffitiMenu);

        menuStatus = GraffitiToolBean.InputMenuStatus.RIGHT_BOTTOM;
        point = new PointF(manager.rootView.getMeasuredWidth() - GlobalWriteUtils.dpToPx(sideMargin) + loc[0],
            manager.rootView.getMeasuredHeight() - GlobalWriteUtils.dpToPx(sideMargin) + loc[1]);
        graffitiMenu = new GraffitiToolBean(menuStatus, point);
        manager.menuStatusMap.put(7, graffitiMenu);

        GlobalWriteLog.warnTagged(TAG, "onGlobalLayout:" + intPref + " issamll:" + mSmallMenu
            + " status " + intLocation);
        // intLocation must be a key from 0 to 7. Any other value leaves menuBean null here.
        manager.menuBean = manager.menuStatusMap.get(intLocation);
        manager.menuBean.setSmall(mSmallMenu);
        manager.menuBean.setOrientation(intPref);
        int menuWidth = manager.menuViewDefault.getMeasuredWidth();

        // A default menu wider than the root's width or height is shown at 0.85 scale in every
        // orientation. Otherwise 1.0 is used.
        float floatMenuScale = 1.0f;
        if (menuWidth > manager.rootView.getMeasuredWidth()
            || menuWidth > manager.rootView.getMeasuredHeight()) {
            answerOtherFloat(manager);
        } else {
            manager.menuViewDefault.setScaleX(floatMenuScale);
            manager.menuViewDefault.setScaleY(floatMenuScale);
            manager.menuViewVertical.setScaleX(floatMenuScale);
            manager.menuViewVertical.setScaleY(floatMenuScale);
            manager.menuViewHorizontal.setScaleX(floatMenuScale);
            manager.menuViewHorizontal.setScaleY(floatMenuScale);
            // Pivots: the default menu at bottom-centre (negated in RTL), the vertical menu at
            // left-middle, the horizontal menu at right-middle.
            if (AppUtils.isRtlLayoutDirection()) {
                manager.menuViewDefault.setPivotX(-(menuWidth / 2));
            } else {
                manager.menuViewDefault.setPivotX(menuWidth / 2);
            }
            manager.menuViewDefault.setPivotY(manager.menuViewDefault.getMeasuredHeight());
            manager.menuViewVertical.setPivotX(0);
            manager.menuViewVertical.setPivotY(manager.menuViewVertical.getMeasuredHeight() / 2);
            manager.menuViewHorizontal.setPivotX(manager.menuViewHorizontal.getMeasuredWidth());
            manager.menuViewHorizontal.setPivotY(
                    manager.menuViewHorizontal.getMeasuredHeight() / 2);
        }

        PointF pointST = manager.menuBean.getPosition();
        PointF offset;
        PointF shrinkCenter;
        View menu;

        float size = GlobalWriteUtils.dpToPxFloat(menuSmallSize);
        if (intPref == 1) {
            offset = manager.toolLayoutVertical.getScaleOffset();
            shrinkCenter = manager.toolLayoutVertical.getShrinkCenter();
            menu = manager.menuViewVertical;
        } else if (intPref == 2) {
            offset = manager.toolLayoutHorizontal.getScaleOffset();
            shrinkCenter = manager.toolLayoutHorizontal.getShrinkCenter();
            menu = manager.menuViewHorizontal;
        } else {
            offset = manager.toolLayoutDefault.getScaleOffset();
            shrinkCenter = manager.toolLayoutDefault.getShrinkCenter();
            menu = manager.menuViewDefault;
        }
        // A small menu is placed at its position plus the scale offset, matching the shrink centre
        // used by the outline.
        if (mSmallMenu) {
            manager.moveViewTo(menu, pointST.x + offset.x, pointST.y + offset.y);
        } else {
            manager.moveViewTo(menu, pointST.x, pointST.y);
        }
        final PointF finalShrinkCenter = shrinkCenter;
        int corner = GlobalWriteUtils.dpToPx(CORNER_RADIOUS);
        menu.setOutlineProvider(new ToolOutlineProvider(manager,mSmallMenu,finalShrinkCenter,size,corner));
    }

    private static void answerOtherFloat(FloatToolManager manager){
        float floatMenuScale = 0.85f;
        manager.menuViewDefault.setScaleX(floatMenuScale);
        manager.menuViewDefault.setScaleY(floatMenuScale);
        manager.menuViewVertical.setScaleX(floatMenuScale);
        manager.menuViewVertical.setScaleY(floatMenuScale);
        manager.menuViewHorizontal.setScaleX(floatMenuScale);
        manager.menuViewHorizontal.setScaleY(floatMenuScale);
        if (AppUtils.isRtlLayoutDirection()) {
            manager.menuViewDefault.setPivotX(-(manager.menuViewDefault.getMeasuredWidth() / 2));
        } else {
            manager.menuViewDefault.setPivotX(manager.menuViewDefault.getMeasuredWidth() / 2);
        }
        manager.menuViewDefault.setPivotY(manager.menuViewDefault.getMeasuredHeight());
        manager.menuViewVertical.setPivotX(0);
        manager.menuViewVertical.setPivotY(manager.menuViewVertical.getMeasuredHeight() / 2);
        manager.menuViewHorizontal.setPivotX(manager.menuViewHorizontal.getMeasuredWidth());
        manager.menuViewHorizontal.setPivotY(manager.menuViewHorizontal.getMeasuredHeight() / 2);
    }

    /**
     * end() applies the final frame before the animator is dropped, so views are not left
     * mid-animation.
     */
    private void cancelRunningAnimation() {
        if (runningAnimator != null && runningAnimator.isRunning()) {
            runningAnimator.end();
            runningAnimator.cancel();
            runningAnimator = null;
        }
    }

    /**
     * Adds the outline-growing animator and the pen expansion to the caller's set. The caller
     * starts it.
     */
    private void unfoldAnimation(AnimatorSet animatorSet) {
        boolean isVertical = isVerticalDirection();
        boolean isHorizontal = isHorizontalDirection();
        View menuView;
        GraffitiToolLayout toolLayout;
        PointF centerPoint;

        if (isVertical) {
            menuView = menuViewVertical;
            toolLayout = toolLayoutVertical;
            centerPoint = toolLayout.getShrinkCenter();
        } else if (isHorizontal) {
            menuView = menuViewHorizontal;
            toolLayout = toolLayoutHorizontal;
            centerPoint = toolLayout.getShrinkCenter();
        } else {
            menuView = menuViewDefault;
            toolLayout = toolLayoutDefault;
            centerPoint = toolLayout.getShrinkCenter();
        }

        ValueAnimator radiusAnimator = ValueAnimator.ofInt(0, 0);
        radiusAnimator.setDuration(500);
        radiusAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));

        final int smallSize = GlobalWriteUtils.dpToPx(menuSmallSize);
        final int cornerRadius = GlobalWriteUtils.dpToPx(CORNER_RADIOUS);

        radiusAnimator.addUpdateListener(new OutlineUpdateListener(this, menuView, centerPoint, smallSize,
            isVertical, cornerRadius, isHorizontal));
        toolLayout.expendPenAnimation(animatorSet);
        animatorSet.playTogether(radiusAnimator);
    }

    private void uploadMenuStatus(GraffitiToolBean graffitiMenuStatus) {
        if (graffitiMenuStatus == null) {
            return;
        }
        int tempOreantation = menuBean.getOrientation();
        menuBean = graffitiMenuStatus;
        // The cases are InputMenuStatus ordinals, not getValue() or menuStatusMap keys, so
        // reordering the enum constants changes the orientation each position gets. Ordinals 0 and
        // 2 keep the orientation but turn horizontal (2) into vertical (1). Ordinal 1 forces
        // vertical, 3 and 4 force default (0), 5 and 7 keep it but turn vertical into horizontal,
        // and 6 forces horizontal.
        switch (menuBean.getMenuStatus().ordinal()) {
            case 0:
            case 2:
                menuBean.setOrientation(tempOreantation);
                if (tempOreantation == 2) {
                    menuBean.setOrientation(1);
                }
                break;
            case 1:
                menuBean.setOrientation(1);
                break;
            case 3:
            case 4:
                menuBean.setOrientation(0);
                break;
            case 5:
            case 7:
                menuBean.setOrientation(tempOreantation);
                if (tempOreantation == 1) {
                    menuBean.setOrientation(2);
                }
                break;
            case 6:
                menuBean.setOrientation(2);
                break;
            default:
                break;
        }
        // The menu becomes small unless it is centre-aligned or edge-attached. With
        // ANNOTATION_NOTE_AUTOMATIC_SWITCH on, it is always small.
        if (!menuBean.isCenterAligned() && !isEdgeAttached || PreferenceStore.getInstance().
            getBooleanPref("ANNOTATION_NOTE_AUTOMATIC_SWITCH")) {
            menuBean.setSmall(true);
        } else {
            menuBean.setSmall(false);
        }
        // The location is persisted only when this homing did not come from a move (isMoved
        // false). Size and orientation are persisted every time.
        if (!isMoved) {
            PreferenceStore.getInstance().putIntPref(menuBean.getMenuStatus().getValue(), "annotation_menu_location");
        }
        PreferenceStore.getInstance().putBooleanPref("annotation_menu_status", menuBean.isSmall());
        PreferenceStore.getInstance().putIntPref(menuBean.
                getOrientation(), "annotation_menu_direction");
    }

    final View getMenuViewFor(GraffitiToolLayout container) {
        if (container.getDirection() == 0) {
            return menuViewDefault;
        } else if (container.getDirection() == 1) {
            return menuViewVertical;
        } else {
            return menuViewHorizontal;
        }
    }

    public final float getMenuScale() {
        return menuViewDefault != null ? menuViewDefault.getScaleX() : 1.0f;
    }

    /**
     * Docked layouts take precedence over floating menus. A null menuBean falls back to the
     * default container.
     */
    public final ViewGroup getActiveContainer() {
        if (attachLayout.isShown()) {
            return attachLayout;
        }
        if (phoneAttachLayout.isShown()) {
            return phoneAttachLayout;
        }
        if (menuBean == null) {
            return toolLayoutDefault;
        }
        int orientation = menuBean.getOrientation();
        if (orientation == 0) {
            return toolLayoutDefault;
        } else if (orientation == 1) {
            return toolLayoutVertical;
        } else {
            return toolLayoutHorizontal;
        }
    }

    /**
     * tool_out animation
     */
    public final void playToolOutAnimation() {
        final int location = PreferenceStore.getInstance().getIntPref(4, "annotation_menu_location");
        Animation animation;

        // Locations 0/1 leave upward and 5/6 downward. All others use the generic animation. The
        // root is detached only when the animation ends.
        if (location == 0 || location == 1) {
            animation = AnimationUtils.loadAnimation(context, R.anim.tool_up_out);
        } else if (location == 5 || location == 6) {
            animation = AnimationUtils.loadAnimation(context, R.anim.tool_down_out);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.tool_out);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rootView != null && parentView != null && parentView instanceof ViewGroup) {
                    parentView.removeView(rootView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(animation);
        GlobalWriteLog.infoTagged(TAG, "tool_up_out start Animation");
    }

    /**
     * Sent to all five containers, so whichever one is visible later shows the same state.
     */
    public final void setRedoEnabled(boolean able) {
        if (toolLayoutDefault != null) {
            toolLayoutDefault.setRedoEnable(able);
        }
        if (toolLayoutVertical != null) {
            toolLayoutVertical.setRedoEnable(able);
        }
        if (toolLayoutHorizontal != null) {
            toolLayoutHorizontal.setRedoEnable(able);
        }
        if (phoneAttachLayout != null) {
            phoneAttachLayout.setRedoEnable(able);
        }
        if (attachLayout != null) {
            attachLayout.setRedoEnable(able);
        }
    }

    public final void setUndoEnabled(boolean able) {
        if (toolLayoutDefault != null) {
            toolLayoutDefault.setUndoEnable(able);
        }
        if (toolLayoutVertical != null) {
            toolLayoutVertical.setUndoEnable(able);
        }
        if (toolLayoutHorizontal != null) {
            toolLayoutHorizontal.setUndoEnable(able);
        }
        if (phoneAttachLayout != null) {
            phoneAttachLayout.setUndoEnable(able);
        }
        if (attachLayout != null) {
            attachLayout.setUndoEnable(able);
        }
    }

    public final void dispatchAnnotationAction(ToolClickCallback toolClickListener, int action) {
        // Tool changes are ignored during a drag or while a menu animation runs.
        if ((isTouching && isDragStarted) ||
                (runningAnimator != null && runningAnimator.isRunning())) {
            return;
        }
        boolean isSmall = menuBean != null && menuBean.isSmall();
        if (attachLayout != null && attachLayout.isShown()) {
            attachLayout.selectTool(action);
        }
        if (toolLayoutVertical != null && toolLayoutVertical.isShown()) {
            toolLayoutVertical.dispatchToolIndex(toolClickListener, action, isSmall);
            // After the selected tool changes, the circle outline and position are applied again
            // from the new shrink centre.
            if (isSmall) {
                applyShrinkOutline(menuViewVertical, toolLayoutVertical);
            }
        }
        if (toolLayoutHorizontal != null && toolLayoutHorizontal.isShown()) {
            toolLayoutHorizontal.dispatchToolIndex(toolClickListener, action, isSmall);
            if (isSmall) {
                applyShrinkOutline(menuViewHorizontal, toolLayoutHorizontal);
            }
        }
        if (toolLayoutDefault != null && toolLayoutDefault.isShown()) {
            toolLayoutDefault.dispatchToolIndex(toolClickListener, action, isSmall);
            if (isSmall) {
                applyShrinkOutline(menuViewDefault, toolLayoutDefault);
            }
        }
        if (phoneAttachLayout != null && phoneAttachLayout.isShown()) {
            phoneAttachLayout.selectTool(action);
        }
    }

    public final void updateMenuLayout(int type, int toolId) {
        if (GlobalWriteUtils.isStylusSupported()) {
            if (attachLayout != null) {
                attachLayout.setToolColor(type, toolId);
            }
            if (toolLayoutDefault != null) {
                toolLayoutDefault.applyPenColor(type);
            }
            if (toolLayoutVertical != null) {
                toolLayoutVertical.applyPenColor(type);
            }
            if (toolLayoutHorizontal != null) {
                toolLayoutHorizontal.applyPenColor(type);
            }
        }
        if (phoneAttachLayout != null) {
            phoneAttachLayout.applyToolStyle(type, toolId);
        }
    }

    /**
     * 展开默认菜单
     */
    public void cornerUnfoldAnimation(GraffitiToolLayout view) {
        if (PreferenceStore.getInstance().
            getBooleanPref("ANNOTATION_NOTE_AUTOMATIC_SWITCH")) {
            int audioWidth = GlobalWriteUtils.dpToPx(context, 24.0f);
            int finalX = 0;
            int finalY = 0;
            // Automatic mode moves the menu to the bottom corner on its side. audioWidth (24 dp)
            // is inset horizontally for the default menu and vertically for the others. Ordinals
            // other than 0, 2, 5 and 7 leave the target at the root's screen origin.
            switch (menuBean.getMenuStatus().ordinal()) {
                case 0:
                case 2:
                    finalX = isDefaultDirection() ? menuViewDefault.getWidth() / 2 + audioWidth
                            : menuViewVertical.getWidth() / 2;
                    finalY = !isDefaultDirection() ?
                        rootView.getHeight() - menuViewVertical.getHeight() / 2 - audioWidth
                            : rootView.getHeight() - menuViewDefault.getHeight() / 2;
                    break;
                case 5:
                case 7:
                    finalX = isDefaultDirection()
                            ? rootView.getWidth() - menuViewDefault.getWidth() / 2 - audioWidth
                            : rootView.getWidth() - menuViewVertical.getWidth() / 2;
                    finalY = !isDefaultDirection() ? rootView.getHeight() - menuViewVertical.getHeight() /
                            2 - audioWidth : rootView.getHeight() - menuViewDefault.getHeight() / 2;
                    break;
                default:
                    break;
            }
            PointF startPointF = menuBean.getPosition();
            int[] loc = new int[] {0, 0};
            rootView.getLocationOnScreen(loc);
            isEdgeAttached = true;
            animateToPosition((int) startPointF.x, finalX + loc[0], (int) startPointF.y, finalY + loc[1], false);
        } else {
            int newStatus;
            // Otherwise a corner menu moves to the neighbouring centre position: 0 to 1, 5 to 6, 2
            // to 4 or 1, and 7 to 4 or 6 depending on orientation. All others go to 4.
            switch (menuBean.getMenuStatus().ordinal()) {
                case 0:
                    newStatus = 1;
                    break;
                case 2:
                    newStatus = isDefaultDirection() ? 4 : 1;
                    break;
                case 5:
                    newStatus = 6;
                    break;
                case 7:
                    newStatus = isDefaultDirection() ? 4 : 6;
                    break;
                default:
                    newStatus = 4;
                    break;
            }
            PointF startPointF = menuBean.getPosition();
            // Status is persisted before the animation, so the orientation switch above applies to
            // the views that animate.
            GraffitiToolBean newGraffitiMenu = menuStatusMap.get(newStatus);
            uploadMenuStatus(newGraffitiMenu);
            PointF endPointF = newGraffitiMenu.getPosition();
            animateToPosition((int) startPointF.x, (int) endPointF.x, (int) startPointF.y,
                (int) endPointF.y, false);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hasPendingMove = false;
            // A new gesture is refused while any menu animation is running.
            if (runningAnimator != null && runningAnimator.isRunning()) {
                return false;
            }
            if (menuBean != null) {
                PointF point = menuBean.getPosition();
                if (point != null) {
                    lastX = (int) point.x;
                    lastY = (int) point.y;
                }
                Rect docsToolsBoundRect = getOutlineRect();
                // Touches outside the current outline are not consumed. For a small menu this is
                // the circle, not the full view bounds.
                if (!docsToolsBoundRect.contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
                isEdgeAttached = false;
                isLongPress = false;
                isTouching = true;
                downTime = System.currentTimeMillis();
                downX = event.getRawX();
                downY = event.getRawY();
                isDragStarted = false;
                // 100 is stored as touchRegion when no tool lookup is done: for a small menu, or a
                // view that is not a GraffitiToolLayout.
                if (view instanceof GraffitiToolLayout && !menuBean.isSmall()) {
                    touchRegion = ((GraffitiToolLayout) view)
                        .findToolAt(downX, downY);
                } else {
                    touchRegion = 100;
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            double dragDistance = Math.sqrt(Math.pow(lastX - downX, 2) +
                Math.pow(lastY - downY, 2));
            long curTouchTime = System.currentTimeMillis();
            if (hasPendingMove) {
                isLongPress = false;
            } else if (!isLongPress) {
                // A long press needs the finger to stay within CANCLE_LONGPRESS (25 px) for at
                // least LONGPRESS_DETECT_TIME (500 ms). Once set, it lasts until ACTION_UP or
                // ACTION_CANCEL.
                isLongPress = dragDistance <= CANCLE_LONGPRESS
                    && (curTouchTime - downTime >= LONGPRESS_DETECT_TIME);
            }
            // A drag starts once the finger moves 25 px or more without a long press. It is
            // started only once per gesture.
            if (!isLongPress
                && dragDistance >= CANCLE_LONGPRESS && !isDragStarted) {
                isDragStarted = true;
                boolean isToolLayout = view instanceof GraffitiToolLayout;
                if (isToolLayout) {
                    touchOffset = ((GraffitiToolLayout) view).getScaleOffset();
                }
                Rect bounds = getOutlineRect();

                // Only an expanded (non-square) menu collapses when a drag starts
                if (isToolLayout && Math.abs(bounds.width() - bounds.height()) >= GlobalWriteUtils.dpToPx(1)) {
                    GraffitiToolLayout toolContainer = (GraffitiToolLayout) view;

                    ValueAnimator collapseValueAnimator = ValueAnimator.ofInt(0, 0);
                    collapseValueAnimator.setDuration(500);
                    float targetSize = GlobalWriteUtils.dpToPxFloat(menuSmallSize);

                    final View menuView = getMenuViewFor(toolContainer);
                    PointF curCenterPt = toolContainer.getShrinkCenter();
                    final PointF endCenterPt = toolContainer.getOffset();
                    final float offTX = endCenterPt.x - lastX;
                    final float offTY = endCenterPt.y - lastY;

                    // Each frame shrinks the outline and decays the drag offset linearly from
                    // (endCenter - finger) down to zero, so the circle slides under the finger.
                    collapseValueAnimator.addUpdateListener(valueAnimator -> {
                        float progress = valueAnimator.getAnimatedFraction();
                        float offXP = 1 - progress;
                        offsetX = offTX * offXP;
                        offsetY = offTY * offXP;
                        menuView.setOutlineProvider(new LayoutOutlineProvider(
                            FloatToolManager.this, curCenterPt, targetSize, progress, toolContainer));
                    });
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(collapseValueAnimator);
                    toolContainer.collapsePenAnimation(animatorSet);

                    cancelRunningAnimation();
                    runningAnimator = animatorSet;
                    runningAnimator.start();
                }
            }
            if (isDragStarted) {
                // While dragging, the menu follows the finger whenever no animator is running.
                // During the collapse animation the listener above moves nothing itself.
                if ((runningAnimator == null || !runningAnimator.isRunning())
                        && view instanceof GraffitiToolLayout) {
                    View menuView = getMenuViewFor((GraffitiToolLayout) view);
                    moveViewTo(menuView, lastX + touchOffset.x,
                               lastY + touchOffset.y);
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            isTouching = false;
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            boolean isToolLayout = view instanceof GraffitiToolLayout;
            if (isToolLayout) {
                GraffitiToolLayout toolLayout = (GraffitiToolLayout) view;
                // The pressed tool is released before the tap check, so its pressed state clears
                // even when the gesture was a drag.
                toolLayout.releaseToolPress(touchRegion);
            }
            int dragDistance = (int) Math.sqrt(Math.pow(lastX - downX, 2) +
                Math.pow(lastY - downY, 2));
            boolean isQuickTap = System.currentTimeMillis() - downTime < 300;
            boolean notBIsAnimatiing = runningAnimator == null || !runningAnimator.isRunning();

            // A tap is under 25 px of travel, under 300 ms, and made with no running animation. A
            // tap on a small menu unfolds it first, then dispatches the click, and never triggers
            // homing.
            if (dragDistance < CANCLE_LONGPRESS && isQuickTap && notBIsAnimatiing) {
                if (isToolLayout) {
                    GraffitiToolLayout toolLayout = (GraffitiToolLayout) view;

                    if (toolLayout.isToolClickable(touchRegion) ||
                            menuBean.isSmall()) {
                        if (menuBean.isSmall()) {
                            cornerUnfoldAnimation(toolLayout);
                        }
                        toolLayout.dispatchToolClick(toolClickListener, touchRegion);
                    }
                }
                return true;
            }
            // A long press ends without homing, so the menu stays where it was released.
            if (!isLongPress) {
                autoHoming(false, true);
            }
            isLongPress = false;
        }
        // A cancelled gesture homes only if a programmatic move happened during it.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            isLongPress = false;
            if (hasPendingMove) {
                autoHoming(false, true);
            }
        }
        return true;
    }

    /**
     * 初始化
     *
     * @param parent ViewGroup
     */
    @SuppressLint("InflateParams")
    public final void show(ViewGroup parent) {
        GlobalWriteLog.infoTagged(TAG, "init float_graffiti_tool");
        parentView = parent;
        context = parent.getContext();
        if (HwFoldScreenManagerEx.isFoldable()) {
            rootView = LayoutInflater.from(context).inflate(R.layout.float_graffiti_tool_fold, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.float_graffiti_tool, null);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int navHeight = DisplayUtils.getNavigationBarHeight(context);
        // A side nav bar reserves bottom space only on tablets. A bottom nav bar always does.
        if (DisplayUtils.isNavBarOnSide(context)) {
            if (GlobalWriteUtils.isTablet()) {
                params.setMargins(0, 0, 0, navHeight);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
        } else {
            params.setMargins(0, 0, 0, navHeight);
        }
        rootView.addOnLayoutChangeListener(new LayoutChangeListener(this));
        setupViews();
        parent.addView(rootView, params);
        int intLocation = PreferenceStore.getInstance().getIntPref(4, "annotation_menu_location");
        // Location 4 (the default) also plays the opening animation on the default menu.
        if (intLocation == 4) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.tool_open);
            animation.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
            rootView.findViewById(R.id.graffiti_tool_default).setAnimation(animation);
        }
        final int location = PreferenceStore.getInstance().getIntPref(4, "annotation_menu_location");
        Animation animation;
        if (location == 0 || location == 1) {
            animation = AnimationUtils.loadAnimation(context, R.anim.tool_up_in);
        } else if (location == 5 || location == 6) {
            animation = AnimationUtils.loadAnimation(context, R.anim.tool_down_in);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.tool_in);
        }

        rootView.startAnimation(animation);
        GlobalWriteLog.infoTagged(TAG, "tool_up_in start Animation");
    }

    /**
     * 设置标记监听器
     */
    public void setToolClickListener(ToolClickCallback toolClickListener) {
        this.toolClickListener = toolClickListener;
        if (attachLayout != null) {
            attachLayout.setToolClickListener(toolClickListener);
        }
        if (phoneAttachLayout != null) {
            phoneAttachLayout.setToolClickListener(this.toolClickListener);
        }
    }

    /**
     * 自动归位
     *
     * @param moved         是否移位
     * @param syncSmallSize 是否同步大小
     */
    public final void autoHoming(boolean moved, boolean syncSmallSize) {
        // isMoved is kept for uploadMenuStatus, which skips persisting the location when it is
        // true.
        WriteReporter.reportAnnotationToolbarDrag(context);
        isMoved = moved;
        if (attachLayout != null && attachLayout.isGuideOpen() && GlobalWriteUtils.isStylusSupported()
                && attachLayout.getVisibility() == View.VISIBLE) {
            attachLayout.expandMenu();
        } else if (phoneAttachLayout != null && phoneAttachLayout.isGuideOpen()
                && !GlobalWriteUtils.isStylusSupported() && phoneAttachLayout.getVisibility() == View.VISIBLE) {
            phoneAttachLayout.expandMenu();
        } else {
            GlobalWriteLog.infoTagged(TAG, "autoHoming UNKNOWN DEVICE");
        }
        if (PreferenceStore.getInstance().
            getBooleanPref("ANNOTATION_NOTE_AUTOMATIC_SWITCH")) {
            if (menuBean == null) {
                GlobalWriteLog.warnTagged(TAG,
                    "autoSmallPositionLocal: menuStatus is null,so return");

            } else {
                boolean oldAminateState = menuBean.isSmall();
                GraffitiToolBean initStatus = menuStatusMap.get(0);
                int tempX = (int) menuBean.getPosition().x;
                int tempY = (int) menuBean.getPosition().y;
                int[] loc = new int[] {0, 0};
                rootView.getLocationOnScreen(loc);
                // Snap to the corner of the quadrant where the toolbar was released
                GraffitiToolBean autoStatus;
                // A release with lastX <= 0 counts as the right half, and lastY <= 0 as the bottom
                // half.
                if (lastX > 0 && (lastX - loc[0] < rootView.getWidth() / 2)) {
                    if (lastY > 0 && (lastY - loc[1] < rootView.getHeight() / 2)) {
                        autoStatus = menuStatusMap.get(0);
                    } else {
                        autoStatus = menuStatusMap.get(2);
                    }
                } else {
                    if (lastY > 0 && (lastY - loc[1] < rootView.getHeight() / 2)) {
                        autoStatus = menuStatusMap.get(5);
                    } else {
                        autoStatus = menuStatusMap.get(7);
                    }
                }

                // For homing that does not sync size, a menu whose status value is not 1, 3, 4 or
                // 6 stays at its current position instead of snapping to the quadrant corner.
                if (!syncSmallSize && menuBean.getMenuStatus().getValue() != 3 &&
                    menuBean.getMenuStatus().getValue() != 1 &&
                    menuBean.getMenuStatus().getValue() != 6 &&
                    menuBean.getMenuStatus().getValue() != 4) {
                    int menuStatus = menuBean.getMenuStatus().getValue();
                    autoStatus = menuStatusMap.get(menuStatus);
                }
                uploadMenuStatus(autoStatus);
                if (autoStatus != null) {
                    // An expanded menu being homed without size sync collapses to the small circle
                    // while it slides. Every other case goes through animateToPosition.
                    if (!syncSmallSize && !oldAminateState) {
                        PointF endPointF;
                        View enlargeMenu;
                        GraffitiToolLayout toolContainer;
                        cancelRunningAnimation();
                        if (isVerticalDirection()) {
                            endPointF = toolLayoutVertical.getScaleOffset();
                            enlargeMenu = menuViewVertical;
                            toolContainer = toolLayoutVertical;
                        } else if (isHorizontalDirection()) {
                            endPointF = toolLayoutHorizontal.getScaleOffset();
                            enlargeMenu = menuViewHorizontal;
                            toolContainer = toolLayoutHorizontal;
                        } else {
                            endPointF = toolLayoutDefault.getScaleOffset();
                            enlargeMenu = menuViewDefault;
                            toolContainer = toolLayoutDefault;
                        }
                        // An edge-attached menu starts its slide from the edge position computed
                        // here, not from its stored bean position.
                        if (isEdgeAttached) {
                            int edgeX = 0;
                            int edgeY = 0;
                            switch (menuBean.getMenuStatus().ordinal()) {
                                case 0:
                                case 2:
                                    edgeX = isDefaultDirection() ? 
                                        menuViewDefault.getWidth() / 2 : 
                                        menuViewVertical.getWidth() / 2;
                                    edgeY = !isDefaultDirection() ? rootView.getHeight() - 
                                        menuViewVertical.getHeight() / 2 : 
                                        rootView.getHeight() - menuViewDefault.getHeight() / 2;
                                    break;
                                case 5:
                                case 7:
                                    edgeX = isDefaultDirection() ? 
                                        rootView.getWidth() - menuViewDefault.getWidth() / 2
                                        : rootView.getWidth() - menuViewVertical.getWidth() / 2;
                                    edgeY = !isDefaultDirection() ? rootView.getHeight()
                                        - menuViewVertical.getHeight() / 2 : rootView.getHeight() -
                                        menuViewDefault.getHeight() / 2;
                                    break;
                                default:
                                    break;
                            }
                            tempX = edgeX + loc[0];
                            tempY = edgeY + loc[1];
                        }
                        // When the homing came from a move, the slide counts as collapsing and the
                        // menu is no longer treated as edge-attached.
                        isCollapsing = isMoved;
                        if (isCollapsing) {
                            isEdgeAttached = false;
                        }
                        ValueAnimator collapseValueAnimator = ValueAnimator.ofInt(0, 0);
                        collapseValueAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f,
                            0.05f, 1.0f));
                        collapseValueAnimator.setDuration(500);
                        float size = GlobalWriteUtils.dpToPxFloat(menuSmallSize);
                        final View menuView = getMenuViewFor(toolContainer);
                        final PointF startCenterPt = toolContainer.getShrinkCenter();
                        collapseValueAnimator.addUpdateListener(new OutlineAnimListener(
                            this, menuView, startCenterPt, size));
                        AnimatorSet collapseAnimatorSet = new AnimatorSet();
                        collapseAnimatorSet.play(collapseValueAnimator);

                        toolContainer.collapsePenAnimation(collapseAnimatorSet);
                        isUnfolded = false;

                        ValueAnimator characterAnimator = ValueAnimator.ofInt(0, 0);
                        characterAnimator.setDuration(500);
                        characterAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 
                            0.05f, 1.0f));
                        final int endX = (int) autoStatus.getPosition().x;
                        final int endY = (int) autoStatus.getPosition().y;
                        final int finalTempX = tempX;
                        final int finalTempY = tempY;
                        // Start to end interpolation, with the scale offset growing from 0 to full
                        // as progress goes to 1.
                        characterAnimator.addUpdateListener(valueAnimator -> {
                            float progress = valueAnimator.getAnimatedFraction();
                            float curX = finalTempX + (endX - finalTempX) * progress
                                + endPointF.x * progress;
                            float curY = finalTempY + (endY - finalTempY) * progress
                                + endPointF.y * progress;
                            moveViewTo(enlargeMenu, curX, curY);
                        });
                        collapseAnimatorSet.playTogether(characterAnimator);
                        runningAnimator = collapseAnimatorSet;
                        runningAnimator.start();
                    } else {
                        animateToPosition(lastX, (int) autoStatus.getPosition().x,
                            lastY, (int) autoStatus.getPosition().y, isMoved);
                    }
                }
            }
        } else {
            int[] loc = new int[] {0, 0};
            rootView.getLocationOnScreen(loc);
            GraffitiToolBean initStatus = menuStatusMap.get(0);

            BigDecimal height = new BigDecimal(rootView.getHeight());
            BigDecimal width = new BigDecimal(rootView.getWidth());
            BigDecimal diffY = new BigDecimal(lastY - loc[1]);
            // Picks the snap target from the release angle. ACdegree is the angle of the root's
            // top-left to bottom-right diagonal. BCdegree is the angle of the release point seen
            // from the top-right corner, and forthDegree the same angle seen from the top-left
            // corner. Quotients are rounded to 2 decimals first. Example: root 1000x2000 at screen
            // origin gives AC = atan(2.00) = 63.43°. A release at (900, 1000) gives BC =
            // atan(10.00) = 84.29° and forth = atan(1.11) = 47.98°.
            double ACrien = Math.atan(height.divide(width, 2, BigDecimal.ROUND_HALF_UP).
                setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

            // A zero horizontal distance to the right edge is replaced by 1, so the BigDecimal
            // division never divides by zero.
            int denominator = rootView.getWidth() - lastX + loc[0] == 0 ? 1 :
                rootView.getWidth() - lastX + loc[0];
            double BCrien = Math.atan(diffY.divide(new BigDecimal(denominator),
                2, BigDecimal.ROUND_HALF_UP).doubleValue());
            double forthquadrant = Math.atan(diffY.divide(new BigDecimal(lastX - loc[0] == 0 ?
                1 : lastX - loc[0]), 2, BigDecimal.ROUND_HALF_UP).doubleValue());
            double ACdegree = Math.toDegrees(ACrien);
            double BCdegree = Math.toDegrees(BCrien);
            double forthDegree = Math.toDegrees(forthquadrant);
            // The release angle picks three candidate positions; the nearest one wins
            int firstIndex = 0;
            int secondIndex = 4;
            int thirdIndex = 2;
            // The comparisons place the release point in one of four triangles cut by the two
            // diagonals. Left triangle: candidates 0, 1, 2. Top triangle: 0, 3, 5 (or 0, 1, 2 when
            // forth < 0 and BC >= 0). Right triangle: 5, 6, 7. Bottom triangle: 0, 4, 2 becomes 2,
            // 4, 7. The example above falls in the right triangle (AC <= BC, AC >= forth), giving
            // 5, 6, 7.
            if (ACdegree >= BCdegree && ACdegree <= forthDegree) {
                secondIndex = 1;
            } else if (ACdegree >= BCdegree && ACdegree >= forthDegree) {
                if (forthDegree < 0 && BCdegree >= 0) {
                    secondIndex = 1;
                } else {
                    secondIndex = 3;
                    thirdIndex = 5;
                }
            } else if (ACdegree <= BCdegree && ACdegree >= forthDegree) {
                firstIndex = 5;
                secondIndex = 6;
                thirdIndex = 7;
            } else if (ACdegree <= BCdegree && ACdegree <= forthDegree) {
                firstIndex = 2;
                thirdIndex = 7;
            } else {
                GlobalWriteLog.infoTagged(TAG, "other");
                secondIndex = 1;
            }
            PointF curPointF = new PointF(lastX, lastY);
            GraffitiToolBean firstStatus = menuStatusMap.get(firstIndex);
            GraffitiToolBean secondStatus = menuStatusMap.get(secondIndex);
            GraffitiToolBean thirdStatus = menuStatusMap.get(thirdIndex);
            float firstDx = Math.abs(curPointF.x - firstStatus.getPosition().x);
            float firstDy = Math.abs(curPointF.y - firstStatus.getPosition().y);
            double distanceFirst = Math.sqrt(firstDy * firstDy + firstDx * firstDx);
            float secondDx = Math.abs(curPointF.x - secondStatus.getPosition().x);
            float secondDy = Math.abs(curPointF.y - secondStatus.getPosition().y);
            double distanceSecond = Math.sqrt(secondDy * secondDy + secondDx * secondDx);
            float thirdDx = Math.abs(curPointF.x - thirdStatus.getPosition().x);
            float thirdDy = Math.abs(curPointF.y - thirdStatus.getPosition().y);
            double distanceThird = Math.sqrt(thirdDy * thirdDy + thirdDx * thirdDx);
            double min = Math.min(Math.min(distanceFirst, distanceSecond), distanceThird);
            // On equal distances the first candidate wins, then the second. The third is chosen
            // only when it is strictly nearest.
            GraffitiToolBean newGraffitiMenu = firstStatus;
            if (min != distanceFirst) {
                if (min == distanceSecond) {
                    newGraffitiMenu = secondStatus;
                } else {
                    newGraffitiMenu = thirdStatus;
                }
            }
            uploadMenuStatus(newGraffitiMenu);
            animateToPosition(lastX, (int) newGraffitiMenu.getPosition().x, lastY,
                (int) newGraffitiMenu.getPosition().y,
                    false);
        }
        AnnotationOperator.getInstance().onToolbarMoved();
        // Assumes the listener is a CommonWritingViewImpl. Any other ToolClickCallback fails this
        // cast.
        if (toolClickListener != null) {
            ((CommonWritingViewImpl) toolClickListener).hidePopups();
        }
    }

    /**
     * 复原菜单
     */
    public final void restoreMenu() {
        isMoved = false;
        if (attachLayout != null && !attachLayout.isGuideOpen() && GlobalWriteUtils.isStylusSupported()) {
            attachLayout.setOpenView(openLayout);
        } else if (phoneAttachLayout != null && !phoneAttachLayout.isGuideOpen() &&
                !GlobalWriteUtils.isStylusSupported()) {
            phoneAttachLayout.setOpenView(openLayout);
        } else {
            GlobalWriteLog.infoTagged(TAG, "UNKNOWN DEVICE");
        }
        // Only a visible floating menu is unfolded again. Docked layouts just get their open view
        // set again.
        if (toolLayoutDefault.isShown() || toolLayoutVertical.isShown()
                || toolLayoutHorizontal.isShown()) {
            cornerUnfoldAnimation(null);
        }
    }

    /**
     * Gets menu index.
     */
    public final int getMenuIndex() {
        // Docked layouts always report index 0.
        if (attachLayout.isShown() || phoneAttachLayout.isShown()) {
            return 0;
        }
        return menuBean == null ? 0 : menuBean.getAdjustedOrientation();
    }

    /**
     * 获取菜单状态
     *
     * @return GraffitiMenu
     */
    public final GraffitiToolBean getMenuStatus() {
        return menuBean;
    }

    /**
     * Returns the bounds of the active menu's current outline. onTouch uses it as the hit area.
     */
    public final Rect getOutlineRect() {
        View menuView;
        if (isVerticalDirection()) {
            menuView = menuViewVertical;
        } else if (isHorizontalDirection()) {
            menuView = menuViewHorizontal;
        } else {
            menuView = menuViewDefault;
        }
        ViewOutlineProvider docsToolsOutlineProvider = menuView.getOutlineProvider();
        Outline docsToolsMenuOutline = new Outline();
        docsToolsOutlineProvider.getOutline(menuView, docsToolsMenuOutline);
        Rect docsToolsBoundRect = new Rect();
        docsToolsMenuOutline.getRect(docsToolsBoundRect);
        return docsToolsBoundRect;
    }
}

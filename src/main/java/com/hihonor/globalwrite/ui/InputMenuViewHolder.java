package com.hihonor.globalwrite.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.globalwrite.annotation.utils.DisplayUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.utils.DarkModeUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.business.FloatManager;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.bean.InputMenuBean;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import notification.GlobalWriteNotifier;
import app.accessibility.AnnotationReporter;
import app.accessibility.AppUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.InputEventInjector;
import app.accessibility.PreferenceStore;
import app.accessibility.TipsType;
import app.accessibility.WriteReporter;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Drives the floating handwriting toolbar through two overlay windows. menuRootView uses
 * fullScreenParams and holds both menu layouts. menuView uses menuParams and receives the touches.
 * The menu docks to one of four edges, keyed in menuBeans as 1 left, 3 top, 4 bottom and 6 right.
 * Bean direction 1 is a vertical bar and 2 a horizontal one.
 */
public final class InputMenuViewHolder implements View.OnTouchListener {
    private static final String TAG = "InputMenuViewHolder";

    Context context;
    private InputMenuBean menuBean;
    private SparseArray<InputMenuBean> menuBeans;
    private FloatManager menuManager;

    private View menuRootView;
    private View menuView;

    private InputMenuFrameLayout horizontalMenu;
    private InputMenuFrameLayout verticalMenu;

    private View horizontalHighlightA;
    private View horizontalHighlightB;
    private View verticalHighlightA;
    private View verticalHighlightB;
    private View horizontalDividerA;
    private View horizontalDividerB;
    private View verticalDividerA;
    private View verticalDividerB;

    private HwImageButton penButtonLeft;
    private HwImageButton penButtonRight;
    private HwImageButton undoButtonLeft;
    private HwImageButton undoButtonRight;
    private HwImageButton redoButtonLeft;
    private HwImageButton redoButtonRight;
    private HwImageButton fullScreenButtonLeft;
    private HwImageButton fullScreenButtonRight;
    private View leftBackground;
    private View bottomBackground;

    private LottieAnimationView guideAnimationView;
    private View tipsView;
    private View settingDialogView;

    private WindowManager.LayoutParams menuParams;
    private WindowManager.LayoutParams fullScreenParams;

    /**
     * Blocks new touches and direct drag moves while running. It can be null after
     * cancelCurrentAnimation or onConfigurationChanged.
     */
    AnimatorSet currentAnimator;

    private boolean touchActive = false;
    /**
     * Set by moveMenuView whenever it runs during an active touch. It decides whether a release
     * snaps to an edge.
     */
    private boolean moved = false;
    /**
     * Stays -1 until resolveImeIcon first runs, then holds 1..6, the value reported for the enter
     * key.
     */
    private int imeActionType = -1;
    private boolean longPressed;
    private float anchorX;
    private float anchorY;
    private int downRawX;
    private int downRawY;
    private int rawX;
    private int rawY;
    private long downTime;
    private long moveTime;
    /**
     * Item under the finger at the down event, as returned by findItemAt. handleToolbarClick uses
     * the same index.
     */
    private int touchRegion;

    private int themeColor;
    private int layoutDirection;
    /**
     * Starts at 0, so the first onConfigurationChanged with a real orientation always rebuilds the
     * positions.
     */
    private int orientation;

    /**
     * Menu sizes in pixels. initViews sets them from GlobalWriteUtils.dpToPx, and prepareAnimationPivot overwrites
     * them with measured sizes. The outline providers read them.
     */
    int longSide;
    int shortSide;
    int smallSize;
    private int edgeMargin;
    /**
     * Thickness of the bar, set by the layout methods. It is used as the offset for the
     * full-screen toggle tips.
     */
    private int menuHeight;

    /**
     * Extra translation added by moveMenuView. Animations decay it to 0 so the view glides from
     * where it was to its target.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    private int imeOptions;

    /**
     * Area the menu must not overlap. When it does, checkLocationConflict flips the menu to the
     * opposite edge. Null means no restriction.
     */
    private RectF excludeRect;

    /**
     * Message codes are 111 show, 112 hide, 113 repeat the pressed item and 114 recheck the
     * exclude area. Built without a Looper argument, so it runs on the thread that constructs this
     * holder.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 111) {
                showMenu();
            }
            if (message.what == 112) {
                hideMenu();
            }
            if (message.what == 113) {
                // touchRegion changes only on a down event, so a long press repeats the item
                // pressed at the start of the gesture.
                handleToolbarClick(touchRegion);
            }
            if (message.what == 114) {
                checkLocationConflict();
            }
        }
    };

    public InputMenuViewHolder(Context context, FloatManager manager) {
        this.context = context;
        this.menuManager = manager;

        // Must run first: it creates menuBeans and the views the rest of the constructor reads.
        initViews();

        // Restore saved menu state
        int savedPosition = PreferenceStore.getInstance().getIntPref(4, "menu_location");
        // Only the docking keys 1, 3, 4 and 6 are valid; any other stored value is rewritten to 4
        // (bottom).
        if (savedPosition != 4 && savedPosition != 3 && savedPosition != 1 && savedPosition != 6) {
            PreferenceStore.getInstance().putIntPref(4, "menu_location");
            savedPosition = 4;
        }
        // If GlobalWriteUtils reports this position pair as a conflict while the annotation view
        // is attached, start on the left edge (1) instead.
        boolean conflicts = GlobalWriteUtils.isSupportedDeviceType(savedPosition,
                PreferenceStore.getInstance().getIntPref(3, "annotation_menu_tool_location"))
                && GlobalWriteUtils.isAnnotationViewAttached();
        if (conflicts) {
            savedPosition = 1;
        }
        // The menu always starts expanded, so a stored collapsed flag is cleared.
        boolean enabled = PreferenceStore.getInstance().getBooleanPref("menu_status");
        if (enabled) {
            PreferenceStore.getInstance().putBooleanPref("menu_status", false);
        }

        // Top (3) and bottom (4) give a horizontal bar (2); left and right give a vertical one
        // (1).
        int orientation = (savedPosition != 4 && savedPosition != 3) ? 1 : 2;
        PreferenceStore.getInstance().putIntPref(orientation, "menu_orientation");
        // Here menuBean is the map entry itself. initMenuBeans later replaces the entries, after
        // which changes to menuBean no longer reach menuBeans.
        menuBean = menuBeans.get(savedPosition);
        menuBean.setSmall(false);
        menuBean.setDirection(orientation);

        updateMenuOutline();

        // Full-screen overlay that never takes touches. Cutout mode 1 lets it extend into
        // short-edge cutouts, and format 1 is RGBA_8888.
        fullScreenParams = new WindowManager.LayoutParams();
        fullScreenParams.gravity = Gravity.START | Gravity.TOP;
        fullScreenParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        fullScreenParams.layoutInDisplayCutoutMode = 1;
        fullScreenParams.format = 1;
        fullScreenParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        fullScreenParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        fullScreenParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        InputEventInjector.setHwFlags(fullScreenParams, true);

        // Touch window for the menu. NOT_TOUCH_MODAL lets touches outside its bounds reach the
        // windows behind. It starts with the horizontal bar size, and the layout methods rewrite
        // it.
        menuParams = new WindowManager.LayoutParams();
        menuParams.gravity = Gravity.START | Gravity.TOP;
        menuParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        menuParams.layoutInDisplayCutoutMode = 1;
        menuParams.format = 1;
        menuParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        menuParams.width = longSide;
        menuParams.height = shortSide;
        InputEventInjector.setHwFlags(menuParams, true);
    }

    public InputMenuBean getMenuBean() {
        return menuBean;
    }

    public SparseArray<InputMenuBean> getMenuBeans() {
        return menuBeans;
    }

    public boolean isMenuShowing() {
        // False before a bean exists, so callers need no null check.
        return menuBean != null && menuBean.isShowing();
    }

    public void setMenuStatus(InputMenuBean bean) {
        // Replaces the bean object only; menuBeans is left as is.
        menuBean = bean;
    }

    private boolean isVerticalMenu() {
        return menuBean.getDirection() == 1;
    }

    /**
     * With immediate, pending show and hide messages are dropped and the menu hides now. Otherwise
     * the hide is queued 450 ms ahead, and a pending hide is not re-queued, so repeated calls do
     * not push it back. When the menu is not up, only a pending show is cancelled.
     */
    public void requestHideMenu(boolean immediate) {
        GlobalWriteLog.infoTagged(TAG, "hide:" + immediate + " " + menuManager.isMenuAdded() + " " + menuBean.isShowing());
        if (menuManager.isMenuAdded() && menuBean.isShowing()) {
            if (immediate) {
                if (handler.hasMessages(112)) {
                    handler.removeMessages(112);
                }
                if (handler.hasMessages(111)) {
                    handler.removeMessages(111);
                }
                hideMenu();
            } else {
                if (handler.hasMessages(111)) {
                    handler.removeMessages(111);
                }
                if (!handler.hasMessages(112)) {
                    handler.sendEmptyMessageDelayed(112, 450L);
                }
            }
        } else {
            if (handler.hasMessages(111)) {
                handler.removeMessages(111);
            }
        }
    }

    /**
     * Mirror of requestHideMenu: a show is queued 450 ms ahead unless one is pending, and a
     * pending hide is dropped. The last request in a burst wins. When the menu is already added or
     * showing, only the pending hide is cancelled.
     */
    public void requestShowMenu() {
        GlobalWriteLog.infoTagged(TAG, "show:" + menuManager.isMenuAdded() + " " + menuBean.isShowing());
        if (!menuManager.isMenuAdded() && !menuBean.isShowing()) {
            if (handler.hasMessages(112)) {
                handler.removeMessages(112);
            }
            if (!handler.hasMessages(111)) {
                handler.sendEmptyMessageDelayed(111, 450L);
            }
        } else {
            if (handler.hasMessages(112)) {
                handler.removeMessages(112);
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void showMenuWithRect(RectF rectF) {
        GlobalWriteLog.infoTagged(TAG, "show():" + menuManager.isMenuAdded() + " " + menuBean.isShowing());
        if (!menuManager.isMenuAdded() && !menuBean.isShowing()) {
            excludeRect = rectF;
            if (handler.hasMessages(112)) {
                handler.removeMessages(112);
            }
            if (!handler.hasMessages(111)) {
                handler.sendEmptyMessageDelayed(111, 450L);
            }
        } else {
            if (handler.hasMessages(112)) {
                handler.removeMessages(112);
            }
        }
    }

    public void setImeOptions(int imeOptions) {
        // A value with no action bits (low byte 0) is ignored, and the current enter icon stays.
        if (imeOptions == 0 || (imeOptions & 255) == 0) {
            return;
        }
        this.imeOptions = imeOptions;
        int penRes = resolveImeIcon(imeOptions);
        penButtonLeft.setBackground(context.getDrawable(penRes));
        penButtonRight.setBackground(context.getDrawable(penRes));
    }

    /**
     * Only acts while the menu is up. It hides at once, then re-adds both windows with the current
     * params.
     */
    public void reshowMenu() {
        GlobalWriteLog.infoTagged(TAG, "reshow");
        if (menuManager.isMenuAdded() && menuBean.isShowing()) {
            requestHideMenu(true);
            menuManager.addMenuViews(menuRootView, fullScreenParams, menuView, menuParams);
        }
    }

    public void setExcludeRect(RectF rectF) {
        // An equal rect is skipped. Otherwise the check is rescheduled 450 ms ahead, so a burst of
        // updates leads to one check with the last rect.
        if (excludeRect != null && excludeRect.equals(rectF)) {
            return;
        }
        excludeRect = rectF;
        if (handler != null) {
            handler.removeMessages(114);
            handler.sendEmptyMessageDelayed(114, 450L);
        }
    }

    /**
     * Moves the menu only when the video-position rule picks another edge. avoidVideoConflict
     * returns the same object when nothing changes, so equals is true then.
     */
    public void refreshToolbarPosition() {
        if (menuBeans != null && menuBeans.size() != 0 && menuBean != null) {
            InputMenuBean current = menuBean;
            InputMenuBean corrected = avoidVideoConflict(current);
            if (current.equals(corrected)) {
                GlobalWriteLog.infoTagged(TAG, "refreshToolbarPos MenuBean not change.");
                return;
            }
            int startX = (int) current.getPointF().x;
            int startY = (int) current.getPointF().y;
            uploadMenuStatus(corrected);
            animateToolbarMove(startX, (int) corrected.getPointF().x,
                    startY, (int) corrected.getPointF().y);
            return;
        }
        GlobalWriteLog.infoTagged(TAG, "refreshToolbarPos resource is null.");
    }

    /**
     * Compares against the values initViews cached. prepareAnimationPivot also rewrites longSide
     * from measured sizes, so a measured long side other than GlobalWriteUtils.dpToPx(348) also reads as changed.
     */
    public boolean needsRelayout() {
        return themeColor != context.getResources().getColor(R.color.magic_primary)
                || layoutDirection != context.getResources().getConfiguration().getLayoutDirection()
                || longSide != GlobalWriteUtils.dpToPx(348);
    }

    /**
     * The layout holds a left and a right copy of each button, so each state goes to both copies
     * and to the matching dividers.
     */
    public void setMenuButtonsEnabled(boolean undoEnabled, boolean redoEnabled) {
        undoButtonLeft.setEnabled(undoEnabled);
        redoButtonLeft.setEnabled(redoEnabled);
        horizontalDividerA.setEnabled(undoEnabled);
        horizontalDividerB.setEnabled(redoEnabled);
        undoButtonRight.setEnabled(undoEnabled);
        redoButtonRight.setEnabled(redoEnabled);
        verticalDividerA.setEnabled(undoEnabled);
        verticalDividerB.setEnabled(redoEnabled);
    }

    /**
     * Removes the windows and inflates fresh views and anchors, keeping menuBean. It is marked not
     * showing so a later show request passes the isShowing guard; nothing is shown again here.
     */
    public void reloadMenu() {
        GlobalWriteLog.infoTagged(TAG, "reLoadMenu");
        menuManager.removeMenuView();
        initViews();
        if (menuBean == null) {
            return;
        }
        menuBean.setShowing(false);
        if (isVerticalMenu()) {
            layoutVerticalMenu();
        } else {
            layoutHorizontalMenu();
        }
        updateMenuOutline();
    }

    // Maps the IME action to the toolbar enter icon and remembers the action type for reporting
    private int resolveImeIcon(int imeOptions) {
        int iconRes;
        GlobalWriteLog.infoTagged(TAG, "imeOptions:" + imeOptions + " action:" + (imeOptions & 255));
        // The low byte is the EditorInfo action: 2 go, 3 search, 4 send, 5 next, 6 done. Anything
        // else uses the return icon. imeActionType is the value later reported for the enter key.
        switch (imeOptions & 255) {
            case 2:
                imeActionType = 3;
                iconRes = R.drawable.ic_fw_toolbar_go;
                break;
            case 3:
                imeActionType = 2;
                iconRes = R.drawable.ic_fw_toolbar_search;
                break;
            case 4:
                imeActionType = 5;
                iconRes = R.drawable.ic_fw_toolbar_send;
                break;
            case 5:
            case 134217728:
                imeActionType = 6;
                iconRes = R.drawable.ic_fw_toolbar_next;
                break;
            case 6:
                imeActionType = 4;
                iconRes = R.drawable.ic_fw_toolbar_done;
                break;
            default:
                imeActionType = 1;
                iconRes = R.drawable.ic_fw_toolbar_action_return;
                break;
        }
        // One exact imeOptions value carrying the send action is shown as a plain return.
        if ((1073741824 & imeOptions) == 0 && imeOptions == 301989892 && (imeOptions & 255) == 4) {
            imeActionType = 1;
            return R.drawable.ic_fw_toolbar_action_return;
        }
        // 1073741824 is EditorInfo.IME_FLAG_NO_ENTER_ACTION. When it is set, the key is a plain
        // return whatever the action.
        if ((1073741824 & imeOptions) != 0) {
            imeActionType = 1;
            return R.drawable.ic_fw_toolbar_action_return;
        }
        GlobalWriteLog.infoTagged(TAG, "other");
        return iconRes;
    }

    /**
     * Wrap-content overlay for the tips and the settings dialog; callers set x and y. Unlike the
     * menu params, it sets no cutout mode.
     */
    private static WindowManager.LayoutParams createOverlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.START | Gravity.TOP;
        params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        params.format = 1;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        InputEventInjector.setHwFlags(params, true);
        return params;
    }

    /**
     * Builds the four docking anchors, each a menu centre GlobalWriteUtils.dpToPx(32) +
     * GlobalWriteUtils.dpToPx(24) in from its edge and centred along it. They derive from
     * DisplayUtils.getDisplayHeight(context) and DisplayUtils.getDisplayWidth(context), so they are
     * rebuilt on show and on orientation change.
     */
    private void initMenuBeans() {
        menuBeans.clear();
        menuBeans.put(1,
                new InputMenuBean(
                        InputMenuBean.InputMenuStatus.LEFT_CENTER,
                        new PointF(GlobalWriteUtils.dpToPx(32) + GlobalWriteUtils.dpToPx(24),
                                DisplayUtils.getDisplayHeight(context) / 2)));
        menuBeans.put(3,
                new InputMenuBean(
                        InputMenuBean.InputMenuStatus.TOP_CENTER,
                        new PointF(DisplayUtils.getDisplayWidth(context) / 2,
                                GlobalWriteUtils.dpToPx(32) + GlobalWriteUtils.dpToPx(24))));
        menuBeans.put(4,
                new InputMenuBean(
                        InputMenuBean.InputMenuStatus.BOTTOM_CENTER,
                        new PointF(DisplayUtils.getDisplayWidth(context) / 2,
                                DisplayUtils.getDisplayHeight(context) - GlobalWriteUtils.dpToPx(24)
                                        - GlobalWriteUtils.dpToPx(32))));
        menuBeans.put(6,
                new InputMenuBean(
                        InputMenuBean.InputMenuStatus.RIGHT_CENTER,
                        new PointF(DisplayUtils.getDisplayWidth(context) - GlobalWriteUtils.dpToPx(24)
                                - GlobalWriteUtils.dpToPx(32), DisplayUtils.getDisplayHeight(context) / 2)));
    }

    /**
     * Recomputes the menu rectangle from the bean point and moves the menu to the opposite edge
     * when it overlaps excludeRect.
     */
    private void checkLocationConflict() {
        if (menuBean == null || menuView == null || menuParams == null || menuBeans == null) {
            return;
        }
        InputMenuBean targetBean = null;
        int menuWidth = menuView.getWidth();
        int menuHeight = menuView.getHeight();
        // Before the first layout the view has no size, so it is measured unconstrained. If that
        // also gives 0, the nominal bar size for the current direction is used.
        if (menuWidth == 0 || menuHeight == 0) {
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            menuView.measure(measureSpec, measureSpec);
            menuWidth = menuView.getMeasuredWidth();
            menuHeight = menuView.getMeasuredHeight();
        }
        if (menuWidth == 0 || menuHeight == 0) {
            if (isVerticalMenu()) {
                menuWidth = GlobalWriteUtils.dpToPx(48);
                menuHeight = GlobalWriteUtils.dpToPx(348);
            } else {
                menuWidth = GlobalWriteUtils.dpToPx(348);
                menuHeight = GlobalWriteUtils.dpToPx(48);
            }
        }
        // The rectangle is centred on the bean point. For example, a centre of (540, 200) with a
        // 600x100 bar gives (240, 150)-(840, 250).
        menuParams.x = (int) (menuBean.getPointF().x - (menuWidth / 2));
        menuParams.y = (int) (menuBean.getPointF().y - (menuHeight / 2));
        RectF menuRectF = new RectF(menuParams.x, menuParams.y, menuParams.x + menuWidth, menuParams.y + menuHeight);
        // Flips once to the opposite edge, with bottom and any other status going to top. The new
        // edge is not checked against the rect again.
        if (excludeRect != null && RectF.intersects(excludeRect, menuRectF)) {
            switch (menuBean.getMenuStatus()) {
                case LEFT_CENTER:
                    targetBean = menuBeans.get(6);
                    break;
                case TOP_CENTER:
                    targetBean = menuBeans.get(4);
                    break;
                case RIGHT_CENTER:
                    targetBean = menuBeans.get(1);
                    break;
                default:
                    targetBean = menuBeans.get(3);
                    break;
            }
        }
        if (targetBean != null) {
            GlobalWriteLog.infoTagged(TAG, "location conflict oldStatus" + menuBean.getMenuStatus() + " newStatus:" + targetBean.getMenuStatus());
            uploadMenuStatus(targetBean);
            resumeMenu();
        }
    }

    private void eventDown(MotionEvent event) {
        longPressed = false;
        touchActive = true;
        downRawX = (int) event.getRawX();
        downRawY = (int) event.getRawY();
        downTime = System.currentTimeMillis();
        if (isVerticalMenu()) {
            // The last argument is true when the window is square, which the layouts produce only
            // for the collapsed smallSize state.
            touchRegion = verticalMenu.findItemAt(event.getRawX(), event.getRawY(), menuParams.width == menuParams.height);
        } else {
            touchRegion = horizontalMenu.findItemAt(event.getRawX(), event.getRawY(), menuParams.width == menuParams.height);
        }
    }

    private void initViews() {
        // Sizes are set first so they hold even when the method returns early. In that case the
        // view fields keep their previous values.
        longSide = GlobalWriteUtils.dpToPx(348);
        shortSide = GlobalWriteUtils.dpToPx(48);
        smallSize = GlobalWriteUtils.dpToPx(48);
        edgeMargin = GlobalWriteUtils.dpToPx(24);
        if (context == null || context.getResources() == null) {
            return;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return;
        }
        layoutDirection = configuration.getLayoutDirection();
        themeColor = context.getResources().getColor(R.color.magic_primary);
        menuRootView = LayoutInflater.from(context).inflate(R.layout.pc_input_menu_root_view, null);
        horizontalMenu = menuRootView.findViewById(R.id.horizontal_menu);
        horizontalMenu.setClipToOutline(true);
        // Clips to a pill shape: a radius of half the short side rounds both ends fully, so
        // 600x100 gives radius 50.
        horizontalMenu.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, longSide, shortSide, shortSide / 2);
            }
        });
        verticalMenu = menuRootView.findViewById(R.id.vertical_menu);
        verticalMenu.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, shortSide, longSide, shortSide / 2);
            }
        });
        verticalMenu.setClipToOutline(true);
        bottomBackground = menuRootView.findViewById(R.id.bottom_bg);
        leftBackground = menuRootView.findViewById(R.id.left_bg);
        horizontalHighlightA = menuRootView.findViewById(R.id.horizontal_highlight_a);
        horizontalHighlightB = menuRootView.findViewById(R.id.horizontal_highlight_b);
        verticalHighlightA = menuRootView.findViewById(R.id.vertical_highlight_a);
        verticalHighlightB = menuRootView.findViewById(R.id.vertical_highlight_b);
        verticalDividerA = menuRootView.findViewById(R.id.divider_a_vertical);
        verticalDividerB = menuRootView.findViewById(R.id.divider_b_vertical);
        horizontalDividerA = menuRootView.findViewById(R.id.divider_a_horizontal);
        horizontalDividerB = menuRootView.findViewById(R.id.divider_b_horizontal);
        penButtonLeft = menuRootView.findViewById(R.id.pen_button_left);
        penButtonRight = menuRootView.findViewById(R.id.pen_button_right);
        undoButtonLeft = menuRootView.findViewById(R.id.undo_button_left);
        undoButtonRight = menuRootView.findViewById(R.id.undo_button_right);
        redoButtonLeft = menuRootView.findViewById(R.id.redo_button_left);
        redoButtonRight = menuRootView.findViewById(R.id.redo_button_right);
        fullScreenButtonRight = menuRootView.findViewById(R.id.full_screen_button_right);
        fullScreenButtonLeft = menuRootView.findViewById(R.id.full_screen_button_left);
        currentAnimator = new AnimatorSet();
        // menuView only carries the touch listener; the visible menus live in menuRootView.
        menuView = LayoutInflater.from(context).inflate(R.layout.pc_input_menu_view_touch, null);
        // A new map each time, so any bean taken from the old one is detached from menuBeans.
        menuBeans = new SparseArray<>();
        initMenuBeans();
        menuView.setOnTouchListener(this);
    }

    /**
     * Applies only the collapsed state. The outline is inset to a smallSize square centred in the
     * bar, with a radius that makes it a circle. Pen highlight B is shown, and highlight A and the
     * edge background are hidden. The expanded outline is not touched.
     */
    private void updateMenuOutline() {
        boolean vertical = isVerticalMenu();
        if (menuBean.isSmall()) {
            if (vertical) {
                verticalMenu.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // For example, a vertical 100x600 bar with smallSize 100 gives left 0, top
                        // 250, rect 0..100 x 250..350 and radius 50.
                        int left = (shortSide - smallSize) / 2;
                        int top = (longSide - smallSize) / 2;
                        outline.setRoundRect(left, top, shortSide - left, longSide - top, shortSide / 2 - left);
                    }
                });
                verticalHighlightB.setAlpha(1.0f);
                verticalHighlightA.setAlpha(0.0f);
                leftBackground.setAlpha(0.0f);
            } else {
                horizontalMenu.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        int left = (longSide - smallSize) / 2;
                        int top = (shortSide - smallSize) / 2;
                        outline.setRoundRect(left, top, longSide - left, shortSide - top, shortSide / 2 - top);
                    }
                });
                horizontalHighlightB.setAlpha(1.0f);
                horizontalHighlightA.setAlpha(0.0f);
                bottomBackground.setAlpha(0.0f);
            }
        }
    }

    private void eventMove(MotionEvent event) {
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        moveTime = System.currentTimeMillis();
        // Straight-line distance from the down point, in pixels.
        int distance = (int) Math.sqrt(Math.pow(rawY - downRawY, 2.0) + Math.pow(rawX - downRawX, 2.0));
        // A long press is only detected before the menu has moved: at most 25 px from the down
        // point and 500 ms or more after it. Once the menu has moved, the flag is cleared.
        if (moved) {
            longPressed = false;
        } else if (!longPressed) {
            long dt = moveTime - downTime;
            longPressed = distance <= 25 && dt >= 500;
        }
        // Holding region 3 repeats it. A click is queued 100 ms ahead whenever a move event
        // arrives and none is pending. Returning keeps the menu from being dragged during the
        // repeat.
        if (longPressed && touchRegion == 3) {
            if (handler != null && !handler.hasMessages(113)) {
                handler.sendEmptyMessageDelayed(113, 100);
            }
            return;
        }
        // Past 25 px the gesture is a drag. The first drag move collapses the menu and glides it
        // from its current centre to the finger.
        if (distance > 25) {
            if (!menuBean.isSmall() && !menuBean.isSmall()) {
                final View targetLayout;
                hidePopTips();
                menuBean.setSmall(true);
                final int targetX = rawX;
                final int targetY = rawY;
                cancelCurrentAnimation();
                hideSettingDialog();
                boolean vertical = menuBean.getDirection() == 1;
                int[] location = new int[]{0, 0};
                if (vertical) {
                    targetLayout = verticalMenu;
                } else {
                    targetLayout = horizontalMenu;
                }
                targetLayout.getLocationOnScreen(location);
                final float fromDx;
                final float fromDy;
                if (vertical) {
                    // Offset from the finger to the view's current centre. For example, a view
                    // left at 100 on a 600 px bar with the finger at 300 gives 100 - 300 + 300 =
                    // 100.
                    fromDx = (location[0] - targetX) + (shortSide / 2);
                    fromDy = (location[1] - targetY) + (longSide / 2);
                } else {
                    fromDx = (location[0] - targetX) + (longSide / 2);
                    fromDy = (location[1] - targetY) + (shortSide / 2);
                }
                // ofInt(0, 0) only serves as a 500 ms timer; the listener uses the animated
                // fraction.
                ValueAnimator outlineAnimator = ValueAnimator.ofInt(0, 0);
                outlineAnimator.setDuration(500L);
                outlineAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
                outlineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float f = 1.0f - animation.getAnimatedFraction();
                        // Reads the rawX and rawY fields rather than targetX and targetY, so the
                        // collapsing menu keeps following the finger while the offset shrinks to
                        // 0.
                        dragOffsetX = fromDx * f;
                        dragOffsetY = fromDy * f;
                        moveMenuView(targetLayout, rawX, rawY);
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                bigToSmallAnimation(animatorSet);
                animatorSet.playTogether(outlineAnimator);
                currentAnimator = animatorSet;
                currentAnimator.start();
            }
            // While an animation runs, its listener moves the view instead. Direct moves resume
            // once it finishes.
            if (!currentAnimator.isRunning()) {
                if (menuBean.getDirection() == 2) {
                    moveMenuView(horizontalMenu, rawX, rawY);
                } else {
                    moveMenuView(verticalMenu, rawX, rawY);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == 0) {
            moved = false;
            float x = event.getRawX();
            float y = event.getRawY();
            // Touches too close to the screen edges are ignored
            if (x <= 40.0f || x >= DisplayUtils.getDisplayWidth(context) - 40
                    || y <= 40.0f || y >= DisplayUtils.getDisplayHeight(context) - 40) {
                return false;
            }
            // A down during an animation is consumed but not recorded. touchActive keeps the value
            // the last up or cancel left, so the rest of the gesture is ignored.
            if (currentAnimator != null && currentAnimator.isRunning()) {
                return true;
            }
            eventDown(event);
            return true;
        }
        if (event.getAction() == 2) {
            if (touchActive) {
                eventMove(event);
            }
            return true;
        }
        // A cancel never clicks. It releases the pressed item and, after a drag, snaps to the
        // nearest edge.
        if (event.getAction() == 3) {
            longPressed = false;
            if (touchActive) {
                touchActive = false;
                if (isVerticalMenu()) {
                    verticalMenu.releaseItem(touchRegion);
                } else {
                    horizontalMenu.releaseItem(touchRegion);
                }
                if (moved) {
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                    moveToNearestEdge();
                }
            }
            return true;
        }
        if (event.getAction() == 1) {
            if (touchActive) {
                touchActive = false;
                longPressed = false;
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                if (isVerticalMenu()) {
                    verticalMenu.releaseItem(touchRegion);
                } else {
                    horizontalMenu.releaseItem(touchRegion);
                }
                // A tap moves under 25 px, lasts under 300 ms and happens with no animation
                // running. Only an enabled item fires.
                int distance = (int) Math.sqrt(Math.pow(rawY - downRawY, 2.0) + Math.pow(rawX - downRawX, 2.0));
                boolean singleTap = System.currentTimeMillis() - downTime < 300;
                boolean animFinished = currentAnimator == null || !currentAnimator.isRunning();
                if (distance < 25 && singleTap && animFinished) {
                    if (isVerticalMenu()) {
                        if (verticalMenu.isItemEnabled(touchRegion)) {
                            handleToolbarClick(touchRegion);
                        }
                    } else if (horizontalMenu.isItemEnabled(touchRegion)) {
                        handleToolbarClick(touchRegion);
                    }
                } else if (moved) {
                    moveToNearestEdge();
                }
            }
            return true;
        }
        GlobalWriteLog.debugTagged(TAG, "event");
        return true;
    }

    /**
     * Regions by the reporter each one calls: 0 undo, 1 redo, 2 space, 3 delete, 4 stylus
     * settings, 5 enter, 6 full-screen toggle, 7 expand the collapsed menu.
     */
    private void handleToolbarClick(int region) {
        Context appContext = context;
        switch (region) {
            case 0:
                WriteReporter.reportToolbarRevoke(appContext);
                dispatchAction(1);
                return;
            case 1:
                WriteReporter.reportToolbarRestore(appContext);
                dispatchAction(2);
                return;
            case 2:
                WriteReporter.reportToolbarSpace(appContext);
                dispatchAction(6);
                return;
            case 3:
                WriteReporter.reportToolbarDelete(appContext);
                dispatchAction(7);
                return;
            case 4:
                AnnotationReporter.reportToolbarSettingStylusSettings(appContext);
                dispatchAction(3);
                return;
            case 5:
                // The enter report is sent only for types 1..6 with a non-null context. With -1,
                // before any IME options arrive, nothing is sent.
                if (imeActionType != -1) {
                    boolean validType = appContext != null && imeActionType >= 1 && imeActionType <= 6;
                    if (validType) {
                        WriteReporter.reportOnceEventWithIntValue(appContext, 12, imeActionType);
                    } else {
                        GlobalWriteLog.warnTagged("GlobalWriteReporter", "reportEnter error type" + imeActionType);
                    }
                }
                dispatchAction(5);
                // Enter also pauses ink while full-screen writing is active.
                if (GlobalDataManager.getInstance().isActiveState()) {
                    GlobalDataManager.getInstance().pauseInk();
                }
                return;
            case 6:
                hidePopTips();
                // Toggles full-screen writing. Ink from the previous mode is cleared in the China
                // region and only hidden elsewhere.
                GlobalDataManager.getInstance().setActive(!GlobalDataManager.getInstance().isActiveState());
                if (AppUtils.isChinaRegion()) {
                    GlobalDataManager.getInstance().clearInk();
                } else {
                    GlobalDataManager.getInstance().hideInkView();
                }
                GlobalWriteLog.infoTagged(TAG, "FullScreenMode:" + GlobalDataManager.getInstance().isActiveState());
                if (GlobalDataManager.getInstance().isActiveState()) {
                    AnnotationReporter.reportToolbarFullScreenWrite(appContext, 1);
                    String msg = appContext.getString(R.string.global_write_enter_full_screen);
                    GlobalWriteUtils.showTipAtOffset(appContext, menuHeight, msg);
                    GlobalDataManager.getInstance().restartInk();
                    GlobalDataManager.getInstance().setInkMode(
                            appContext.getResources().getColor(com.hihonor.uikit.hnbubble.R.color.magic_mask_thin,
                                    appContext.getTheme()));
                    updateToggleIcons(true);
                    // Counts entries. A nonzero count stops the guide that showPopTipsIfNeeded
                    // offers outside full-screen mode.
                    int count = PreferenceStore.getInstance().getIntPref(0, "full_screen_in_tips_times") + 1;
                    PreferenceStore.getInstance().putIntPref(count, "full_screen_in_tips_times");
                } else {
                    AnnotationReporter.reportToolbarFullScreenWrite(appContext, 2);
                    String msg = appContext.getString(R.string.global_write_exit_full_screen);
                    GlobalWriteUtils.showTipAtOffset(appContext, menuHeight, msg);
                    GlobalDataManager.getInstance().dismissMenu();
                    updateToggleIcons(false);
                    // Counts exits. A nonzero count stops the tip shown inside full-screen mode.
                    int count = PreferenceStore.getInstance().getIntPref(0, "full_screen_out_tips_times") + 1;
                    PreferenceStore.getInstance().putIntPref(count, "full_screen_out_tips_times");
                }
                showPopTipsIfNeeded();
                return;
            case 7:
                PreferenceStore.getInstance().getBooleanPref("MENU_AUTOMATIC_SWITCH");
                // Always expands to the top anchor, whatever status is passed.
                startSmallToBig(menuBean.getMenuStatus());
                return;
            default:
                return;
        }
    }

    private void layoutVerticalMenu() {
        // The edge strip is GlobalWriteUtils.dpToPx(3) wide and GlobalWriteUtils.dpToPx(32) tall.
        // The window is the full shortSide x longSide bar unless the menu is collapsed on a side
        // that is not centre; then it is a smallSize square.
        applyEdgeLayout(GlobalWriteUtils.dpToPx(3), GlobalWriteUtils.dpToPx(32), menuBean.getMenuStatus());
        verticalMenu.setVisibility(View.VISIBLE);
        horizontalMenu.setVisibility(View.GONE);
        if (menuBean.isCenterSide() || !menuBean.isSmall()) {
            WindowManager.LayoutParams params = menuParams;
            params.width = shortSide;
            // menuHeight is the bar thickness for either direction.
            menuHeight = shortSide;
            params.height = longSide;
            GlobalWriteLog.infoTagged(TAG, "mHorizontalMenu vertical width " + menuHeight);
            return;
        }
        WindowManager.LayoutParams params2 = menuParams;
        params2.width = smallSize;
        params2.height = smallSize;
    }

    private void layoutHorizontalMenu() {
        // Same as the vertical layout with the axes swapped: the strip is GlobalWriteUtils.dpToPx(32) wide and
        // GlobalWriteUtils.dpToPx(3) tall, and the full window is longSide x shortSide.
        applyEdgeLayout(GlobalWriteUtils.dpToPx(32), GlobalWriteUtils.dpToPx(3), menuBean.getMenuStatus());
        horizontalMenu.setVisibility(View.VISIBLE);
        verticalMenu.setVisibility(View.GONE);
        if (menuBean.isCenterSide() || !menuBean.isSmall()) {
            WindowManager.LayoutParams params = menuParams;
            params.width = longSide;
            menuHeight = shortSide;
            params.height = shortSide;
            GlobalWriteLog.infoTagged(TAG, "mHorizontalMenu horizontal height " + menuHeight);
            return;
        }
        WindowManager.LayoutParams params2 = menuParams;
        params2.width = smallSize;
        params2.height = smallSize;
    }

    /**
     * In left-to-right layout, puts the thin edge strip on the side of the bar away from the
     * docked screen edge, GlobalWriteUtils.dpToPx(6) in. Left and right docking use leftBackground; top and bottom
     * use bottomBackground. An unknown status falls back by direction.
     */
    private void applyEdgeLayout(int frameWidth, int frameHeight, InputMenuBean.InputMenuStatus status) {
        if (context == null || context.getResources() == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(frameWidth, frameHeight);
        switch (status) {
            case LEFT_CENTER:
                lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                lp.setMargins(0, 0, GlobalWriteUtils.dpToPx(6), 0);
                leftBackground.setBackground(context.getResources().getDrawable(R.drawable.pc_bg_blue_edge_left, null));
                leftBackground.setLayoutParams(lp);
                return;
            case TOP_CENTER:
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                lp.setMargins(0, 0, 0, GlobalWriteUtils.dpToPx(6));
                bottomBackground.setBackground(context.getResources().getDrawable(R.drawable.pc_bg_blue_edge_bottom, null));
                bottomBackground.setLayoutParams(lp);
                return;
            case BOTTOM_CENTER:
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                lp.setMargins(0, GlobalWriteUtils.dpToPx(6), 0, 0);
                bottomBackground.setBackground(context.getResources().getDrawable(R.drawable.pc_bg_blue_edge_bottom, null));
                bottomBackground.setLayoutParams(lp);
                return;
            case RIGHT_CENTER:
                lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                lp.setMargins(GlobalWriteUtils.dpToPx(6), 0, 0, 0);
                leftBackground.setBackground(context.getResources().getDrawable(R.drawable.pc_bg_blue_edge_left, null));
                leftBackground.setLayoutParams(lp);
                return;
            default:
                if (menuBean.getDirection() == 1) {
                    lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    lp.setMargins(GlobalWriteUtils.dpToPx(6), 0, 0, 0);
                    leftBackground.setBackground(context.getResources().getDrawable(R.drawable.pc_bg_blue_edge_left, null));
                    leftBackground.setLayoutParams(lp);
                } else {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    lp.setMargins(0, 0, 0, GlobalWriteUtils.dpToPx(6));
                    bottomBackground.setBackground(context.getResources().getDrawable(R.drawable.pc_bg_blue_edge_bottom, null));
                    bottomBackground.setLayoutParams(lp);
                }
                return;
        }
    }

    /**
     * Full-screen mode shows the marker icon on both button copies; otherwise they show the
     * full-screen icon.
     */
    private void updateToggleIcons(boolean full) {
        if (fullScreenButtonLeft == null || fullScreenButtonRight == null) {
            return;
        }
        if (full) {
            fullScreenButtonLeft.setImageResource(R.drawable.pc_ic_toolbar_marker_normal);
            fullScreenButtonRight.setImageResource(R.drawable.pc_ic_toolbar_marker_normal);
        } else {
            fullScreenButtonLeft.setImageResource(R.drawable.pc_ic_full_screen);
            fullScreenButtonRight.setImageResource(R.drawable.pc_ic_full_screen);
        }
    }

    /**
     * Adds the expand effects to the given set. The outline grows from the smallSize circle to the
     * full bar over 500 ms. Highlight A fades in from 150 to 300 ms, and pen highlight B fades out
     * from 50 to 200 ms. The caller starts the set.
     */
    private void smallToBigAnimation(AnimatorSet animatorSet) {
        final boolean vertical = isVerticalMenu();
        final View targetLayout = vertical ? verticalMenu : horizontalMenu;

        ValueAnimator expandAnimator = ValueAnimator.ofInt(0, 0);
        expandAnimator.setDuration(500L);
        expandAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new provider on every frame, since setting a provider makes the view rebuild
                // its outline. The fraction passed falls from 1 (small) to 0 (full).
                targetLayout.setOutlineProvider(new ExpandOutlineProvider(InputMenuViewHolder.this,
                        vertical, 1.0f - animation.getAnimatedFraction()));
            }
        });

        ValueAnimator fadeAnimator = ValueAnimator.ofInt(0, 0);
        fadeAnimator.setDuration(150L);
        fadeAnimator.setStartDelay(150L);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateFadeIn(InputMenuViewHolder.this, vertical, animation);
            }
        });

        expendPenAnimation(animatorSet);
        animatorSet.playTogether(expandAnimator, fadeAnimator);
    }

    /**
     * Reverse of smallToBigAnimation. The outline shrinks over 500 ms, highlight A fades out in
     * the first 150 ms, and highlight B fades in from 100 to 250 ms.
     */
    private void bigToSmallAnimation(AnimatorSet animatorSet) {
        final boolean vertical = isVerticalMenu();
        final View targetLayout = vertical ? verticalMenu : horizontalMenu;

        ValueAnimator shrinkAnimator = ValueAnimator.ofInt(0, 0);
        shrinkAnimator.setDuration(500L);
        shrinkAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction passed falls from 1 (full) to 0 (small).
                targetLayout.setOutlineProvider(new ShrinkOutlineProvider(
                        InputMenuViewHolder.this, vertical, 1.0f - animation.getAnimatedFraction()));
            }
        });

        ValueAnimator fadeAnimator = ValueAnimator.ofInt(0, 0);
        fadeAnimator.setDuration(150L);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateFadeOut(InputMenuViewHolder.this, vertical, animation);
            }
        });

        collapsePenAnimation(animatorSet);
        animatorSet.playTogether(shrinkAnimator, fadeAnimator);
    }

    public static void updateFadeIn(InputMenuViewHolder holder, boolean vertical, ValueAnimator animator) {
        if (vertical) {
            holder.verticalHighlightA.setAlpha(animator.getAnimatedFraction());
        } else {
            holder.horizontalHighlightA.setAlpha(animator.getAnimatedFraction());
        }
    }

    public static void updateFadeOut(InputMenuViewHolder holder, boolean vertical, ValueAnimator animator) {
        if (vertical) {
            holder.verticalHighlightA.setAlpha(1.0f - animator.getAnimatedFraction());
        } else {
            holder.horizontalHighlightA.setAlpha(1.0f - animator.getAnimatedFraction());
        }
    }

    /**
     * Drag-release frame: the offset from the finger shrinks to 0 while the menu follows it.
     */
    public static void updateDragOffset(InputMenuViewHolder holder, float fromDx, float fromDy, View view,
            ValueAnimator animator) {
        float remaining = 1.0f - animator.getAnimatedFraction();
        holder.dragOffsetX = fromDx * remaining;
        holder.dragOffsetY = fromDy * remaining;
        holder.moveMenuView(view, holder.rawX, holder.rawY);
    }

    /**
     * Toolbar-move frame: the menu moves linearly from the start to the target point.
     */
    public static void onMoveUpdate(InputMenuViewHolder holder, int startX, int targetX, int startY, int targetY,
            ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        holder.moveMenuView(holder.isVerticalMenu() ? holder.verticalMenu : holder.horizontalMenu,
                (targetX - startX) * fraction + startX, (targetY - startY) * fraction + startY);
    }

    private void expendPenAnimation(AnimatorSet animatorSet) {
        ValueAnimator penAnimator = ValueAnimator.ofInt(0, 0);
        penAnimator.setDuration(150L);
        penAnimator.setStartDelay(50L);
        penAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyExpendPenAlpha(animation);
            }
        });
        animatorSet.play(penAnimator);
    }

    private void collapsePenAnimation(AnimatorSet animatorSet) {
        ValueAnimator penAnimator = ValueAnimator.ofInt(0, 0);
        penAnimator.setDuration(150L);
        penAnimator.setStartDelay(100L);
        penAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyCollapsePenAlpha(animation);
            }
        });
        animatorSet.play(penAnimator);
    }

    /**
     * Highlight B goes from opaque to clear as the menu expands.
     */
    private void applyExpendPenAlpha(ValueAnimator animator) {
        if (isVerticalMenu()) {
            verticalHighlightB.setAlpha(1.0f - animator.getAnimatedFraction());
        } else {
            horizontalHighlightB.setAlpha(1.0f - animator.getAnimatedFraction());
        }
    }

    /**
     * Highlight B goes from clear to opaque as the menu collapses.
     */
    private void applyCollapsePenAlpha(ValueAnimator animator) {
        if (isVerticalMenu()) {
            verticalHighlightB.setAlpha(animator.getAnimatedFraction());
        } else {
            horizontalHighlightB.setAlpha(animator.getAnimatedFraction());
        }
    }

    /**
     * When the view has a size, this overwrites longSide, shortSide and smallSize from it, so
     * smallSize ends up equal to shortSide. With rotate false or no bean, the pivot is the centre.
     * Otherwise it is the middle of the left or right side (vertical, by isLeft) or of the top or
     * bottom side (by isTop).
     */
    private void prepareAnimationPivot(View view, boolean rotate) {
        if (view == null) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        if (width != 0 && height != 0) {
            longSide = Math.max(width, height);
            shortSide = Math.min(width, height);
            smallSize = Math.min(width, height);
        }
        if (!rotate) {
            view.setPivotX(width / 2);
            view.setPivotY(height / 2);
            return;
        }
        if (menuBean == null) {
            view.setPivotX(width / 2);
            view.setPivotY(height / 2);
            return;
        }
        if (isVerticalMenu()) {
            if (menuBean.isLeft()) {
                view.setPivotX(0.0f);
                view.setPivotY(height / 2);
            } else {
                view.setPivotX(width);
                view.setPivotY(height / 2);
            }
        } else if (menuBean.isTop()) {
            view.setPivotX(width / 2);
            view.setPivotY(0.0f);
        } else {
            view.setPivotX(width / 2);
            view.setPivotY(height);
        }
    }

    /**
     * type must be a FullScreenTipsType, or the cast throws. The tip is removed first. Type 0
     * counts an exit tip; anything else counts an entry tip.
     */
    public static void onGuideTipsClick(InputMenuViewHolder holder, TipsType type) {
        holder.menuManager.removeExtraSettingView(holder.tipsView);
        switch (((FullScreenTipsType) type).type) {
            case 0:
                int outCount = PreferenceStore.getInstance().getIntPref(0, "full_screen_out_tips_times") + 1;
                PreferenceStore.getInstance().putIntPref(outCount, "full_screen_out_tips_times");
                break;
            default:
                int inCount = PreferenceStore.getInstance().getIntPref(0, "full_screen_in_tips_times") + 1;
                PreferenceStore.getInstance().putIntPref(inCount, "full_screen_in_tips_times");
                break;
        }
    }

    /**
     * Counts exactly as onGuideTipsClick does.
     */
    public static void onPopTipsClick(InputMenuViewHolder holder, TipsType type) {
        holder.menuManager.removeExtraSettingView(holder.tipsView);
        switch (((FullScreenTipsType) type).type) {
            case 0:
                int outCount = PreferenceStore.getInstance().getIntPref(0, "full_screen_out_tips_times") + 1;
                PreferenceStore.getInstance().putIntPref(outCount, "full_screen_out_tips_times");
                break;
            default:
                int inCount = PreferenceStore.getInstance().getIntPref(0, "full_screen_in_tips_times") + 1;
                PreferenceStore.getInstance().putIntPref(inCount, "full_screen_in_tips_times");
                break;
        }
    }

    private void showGuideTips(TipsType type) {
        // Shows nothing while collapsed, without a type, or while another extra view is attached,
        // so only one tip is shown at a time.
        if (menuBean == null || menuBean.isSmall() || type == null) {
            GlobalWriteLog.infoTagged(TAG, "mMenuStatus isSmall not show tips");
            return;
        }
        if (menuManager.isExtraSettingAdded()) {
            return;
        }
        Context appContext = context;
        tipsView = LayoutInflater.from(appContext).inflate(R.layout.pc_guide_tips, null);
        HwTextView dismissButton = tipsView.findViewById(R.id.pc_dismiss_btn);
        dismissButton.setOnClickListener(new ActionClickListener(InputMenuViewHolder.this, type, 0));
        guideAnimationView = tipsView.findViewById(R.id.guide_lottie);
        if (guideAnimationView != null && appContext != null) {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            boolean showEn = true;
            // Chinese (mainland, Hong Kong, Taiwan), Tibetan and Uyghur get the file without the
            // _en suffix; every other locale gets the English one.
            if (("zh".equals(language.toLowerCase()) && "CN".toLowerCase().equals(country.toLowerCase()))
                    || ("zh".equals(language.toLowerCase()) && "HK".toLowerCase().equals(country.toLowerCase()))
                    || ("zh".equals(language.toLowerCase()) && "TW".toLowerCase().equals(country.toLowerCase()))
                    || "bo".toLowerCase().equals(language.toLowerCase())
                    || "ug".toLowerCase().equals(language.toLowerCase())) {
                showEn = false;
            }
            boolean isDark = DarkModeUtils.isDarkMode(appContext);
            String enTag = showEn ? "_en" : "";
            String darkTag = isDark ? "_dark" : "";
            // For example, a foldable device in English with dark mode loads
            // full_screen_fold_en_dark.json.
            String foldLottie = "full_screen_fold" + enTag + darkTag + ".json";
            String padLottie = "full_screen_pad" + enTag + darkTag + ".json";
            boolean foldable = HwFoldScreenManagerEx.isFoldable();
            String lottieFile = foldable ? foldLottie : padLottie;
            guideAnimationView.setAnimation(lottieFile);
            // -1 repeats the animation indefinitely.
            guideAnimationView.setRepeatCount(-1);
            guideAnimationView.playAnimation();
        }
        View highlight = null;
        if (tipsView != null && menuBean != null) {
            switch (menuBean.getMenuStatus()) {
                case LEFT_CENTER:
                    highlight = tipsView.findViewById(R.id.iv_menu_highlight_left);
                    // In right-to-left languages the left and right highlights swap.
                    if (AppUtils.isRtlLanguage()) {
                        highlight = tipsView.findViewById(R.id.iv_menu_highlight_right);
                    }
                    break;
                case TOP_CENTER:
                    highlight = tipsView.findViewById(R.id.iv_menu_highlight_top);
                    break;
                case BOTTOM_CENTER:
                    highlight = tipsView.findViewById(R.id.iv_menu_highlight_bottom);
                    break;
                case RIGHT_CENTER:
                    highlight = tipsView.findViewById(R.id.iv_menu_highlight_right);
                    if (AppUtils.isRtlLanguage()) {
                        highlight = tipsView.findViewById(R.id.iv_menu_highlight_left);
                    }
                    break;
                default:
                    break;
            }
            if (highlight != null) {
                highlight.setVisibility(View.VISIBLE);
            }
        }
        WindowManager.LayoutParams params = createOverlayParams();
        int widthMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tipsView.measure(widthMeasure, heightMeasure);
        int tipsWidth = tipsView.getMeasuredWidth();
        int tipsHeight = tipsView.getMeasuredHeight();

        // For a vertical bar, the tip sits beside it with a GlobalWriteUtils.dpToPx(8) gap,
        // GlobalWriteUtils.dpToPx(12) below its top. y is then kept at least edgeMargin from the
        // top. If less than edgeMargin remains below y, y is set to edgeMargin above
        // DisplayUtils.getDisplayHeight(appContext).
        if (isVerticalMenu()) {
            switch (menuBean.getMenuStatus()) {
                case LEFT_CENTER:
                    params.x = menuParams.x + shortSide + GlobalWriteUtils.dpToPx(8);
                    params.y = menuParams.y + GlobalWriteUtils.dpToPx(12);
                    break;
                case RIGHT_CENTER:
                    params.x = menuParams.x - tipsWidth - GlobalWriteUtils.dpToPx(8);
                    params.y = menuParams.y + GlobalWriteUtils.dpToPx(12);
                    break;
                default:
                    break;
            }
            if (params.y < edgeMargin) {
                params.y = edgeMargin;
            }
            if (DisplayUtils.getDisplayHeight(appContext) - params.y < edgeMargin) {
                params.y = DisplayUtils.getDisplayHeight(appContext) - edgeMargin;
            }
        } else {
            // For a horizontal bar, the tip starts GlobalWriteUtils.dpToPx(13) in from the bar's start (its end in
            // right-to-left languages). It goes below a top bar or above a bottom bar, and x is
            // clamped like y above.
            switch (menuBean.getMenuStatus()) {
                case TOP_CENTER:
                    params.x = menuParams.x + GlobalWriteUtils.dpToPx(13);
                    if (AppUtils.isRtlLanguage()) {
                        params.x = (menuParams.x + menuParams.width) - tipsWidth - GlobalWriteUtils.dpToPx(13);
                    }
                    params.y = menuParams.y + shortSide + GlobalWriteUtils.dpToPx(8);
                    break;
                case BOTTOM_CENTER:
                    params.x = menuParams.x + GlobalWriteUtils.dpToPx(13);
                    if (AppUtils.isRtlLanguage()) {
                        params.x = (menuParams.x + menuParams.width) - tipsWidth - GlobalWriteUtils.dpToPx(13);
                    }
                    params.y = menuParams.y - tipsHeight - GlobalWriteUtils.dpToPx(8);
                    break;
                default:
                    break;
            }
            if (params.x < edgeMargin) {
                params.x = edgeMargin;
            }
            if (DisplayUtils.getDisplayWidth(appContext) - params.x < edgeMargin) {
                params.x = DisplayUtils.getDisplayWidth(appContext) - edgeMargin;
            }
        }

        params.windowAnimations = R.style.popWindow_animation_fade;
        menuManager.addExtraSettingView(tipsView, params);
        GlobalWriteLog.infoTagged(TAG, "showGuideTips");
    }

    /**
     * The order matters. The bean is marked showing before resumeMenu, which returns early
     * otherwise. Anchors are rebuilt, and a pending conflict check is dropped because one runs
     * now. The current animation is ended before addMenuViews, because ending a running hide runs
     * its end listener, which removes the menu window.
     */
    private void showMenu() {
        GlobalWriteLog.infoTagged(TAG, "showMenu");
        cancelCurrentAnimation();
        menuBean.setShowing(true);
        initMenuBeans();
        if (handler.hasMessages(114)) {
            handler.removeMessages(114);
        }
        checkLocationConflict();
        resumeMenu();

        int annotTool = PreferenceStore.getInstance().getIntPref(3, "annotation_menu_tool_location");
        int writeTool = menuBean.getMenuStatus().getValue();
        if (GlobalWriteUtils.isSupportedDeviceType(writeTool, annotTool)
                && GlobalWriteUtils.isAnnotationViewAttached()) {
            GlobalWriteLog.infoTagged(TAG,
                    "two menu tool need avoid, annotationToolPosition: "
                            + annotTool + " handWriteToolPosition: " + writeTool);
            AnnotationOperator.getInstance().avoidToolConflict(writeTool, annotTool, true);
        }

        showPopTipsIfNeeded();
        int penRes = resolveImeIcon(imeOptions);
        penButtonLeft.setBackground(context.getDrawable(penRes));
        penButtonRight.setBackground(context.getDrawable(penRes));

        // Added only after resumeMenu has set the position and size in menuParams.
        menuManager.addMenuViews(menuRootView, fullScreenParams, menuView, menuParams);
        GlobalWriteLog.infoTagged(TAG, menuBean.toString());
        // Only the vertical menu reports its rectangle to GlobalWriteNotifier.
        if (menuBean.getDirection() == 1) {
            layoutVerticalMenu();
            animateMenuIn(verticalMenu);
            GlobalWriteNotifier.notifyShowGlobalWrite(context, new Rect(
                    menuParams.x, menuParams.y,
                    menuParams.x + menuParams.width, menuParams.y + menuParams.height));
        } else {
            layoutHorizontalMenu();
            animateMenuIn(horizontalMenu);
        }
        GlobalDataManager.getInstance().pushLogPower(true);
    }

    /**
     * Grows from 30 % to full scale around the centre over 300 ms while fading in over 150 ms. The
     * set becomes currentAnimator but is not started here; StartWhenLaidOutListener is registered
     * for the next global layout.
     */
    private void animateMenuIn(InputMenuFrameLayout view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.3f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fadeIn.setDuration(150L);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.0f);
        scaleX.setDuration(300L);
        scaleX.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.0f);
        scaleY.setDuration(300L);
        scaleY.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        menuBean.getMenuStatus();
        prepareAnimationPivot(view, false);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeIn, scaleX, scaleY);
        currentAnimator = animatorSet;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new StartWhenLaidOutListener(this, view));
    }

    /**
     * This hide animation is not kept in currentAnimator, so cancelCurrentAnimation does not stop
     * it. The end listener rechecks the field, because resetAfterHide or an earlier call's
     * listener may already have cleared it.
     */
    public void hideSettingDialog() {
        if (settingDialogView != null) {
            AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    GlobalWriteLog.infoTagged(TAG, "hideSettingDialog");
                    if (settingDialogView != null) {
                        settingDialogView.setVisibility(View.GONE);
                        menuManager.removeSettingView(settingDialogView);
                        settingDialogView = null;
                    }
                }
            };
            View targetView = settingDialogView;
            animateHide(targetView, true, endListener);
        }
    }

    /**
     * Marks the menu hidden and stops power logging at once, even with no window attached. The
     * window is removed, and full-screen mode reset, only when the 150 ms hide animation ends.
     */
    private void hideMenu() {
        GlobalWriteLog.infoTagged(TAG, "hideMenu external");
        cancelCurrentAnimation();
        menuBean.setShowing(false);
        if (settingDialogView != null) {
            hideSettingDialog();
        }
        hidePopTips();
        final View target = isVerticalMenu() ? verticalMenu : horizontalMenu;
        GlobalDataManager.getInstance().pushLogPower(false);
        if (!menuManager.isMenuAdded()) {
            return;
        }
        GlobalWriteLog.infoTagged(TAG, "hideMenu mManager.isMenuAdded() == true");
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                GlobalWriteLog.infoTagged(TAG, "hideMenu");
                target.setVisibility(View.GONE);
                resetAfterHide(InputMenuViewHolder.this);
                menuManager.removeMenuView();
            }
        };
        animateHide(target, false, listener);
        // Matches showMenu, which sends a show notification only for the vertical menu.
        if (isVerticalMenu()) {
            GlobalWriteNotifier.notifyHideGlobalWrite(context);
        }
    }

    /**
     * Fades out and scales to half size in 150 ms; setDuration on the set applies to all three
     * animators. The listener sits on scaleX only, so it fires once. With push the set runs on its
     * own; otherwise it becomes currentAnimator, so a new touch or show can end it.
     */
    private void animateHide(View targetView, boolean push, AnimatorListenerAdapter listener) {
        GlobalWriteLog.infoTagged(TAG, "hideMenuAnimation");
        menuBean.getMenuStatus();
        prepareAnimationPivot(targetView, push);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(targetView, "alpha", 1.0f, 0.0f);
        Animator scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 0.5f);
        scaleX.addListener(listener);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150L);
        animatorSet.playTogether(fadeOut, scaleX, scaleY);
        if (push) {
            animatorSet.start();
        } else {
            currentAnimator = animatorSet;
            currentAnimator.start();
        }
    }

    /**
     * Only acts while showing. It applies the video-position rule, recentres the window and view
     * on the anchor for the current status, persists the state and re-places the tips.
     */
    private void resumeMenu() {
        if (menuBean == null || !menuBean.isShowing() || menuView == null) {
            return;
        }
        InputMenuBean corrected = avoidVideoConflict(menuBean);
        if (!menuBean.equals(corrected)) {
            GlobalWriteLog.infoTagged(TAG, "onResumeMenu MenuBean change for video menu.");
            uploadMenuStatus(corrected);
        }
        switch (menuBean.getMenuStatus()) {
            case LEFT_CENTER:
                // Same anchors as initMenuBeans, recomputed from the current
                // DisplayUtils.getDisplayHeight and DisplayUtils.getDisplayWidth values.
                anchorX = GlobalWriteUtils.dpToPx(24) + GlobalWriteUtils.dpToPx(32);
                anchorY = DisplayUtils.getDisplayHeight(context) / 2;
                break;
            case TOP_CENTER:
                anchorX = DisplayUtils.getDisplayWidth(context) / 2;
                anchorY = GlobalWriteUtils.dpToPx(24) + GlobalWriteUtils.dpToPx(32);
                break;
            case BOTTOM_CENTER:
                anchorX = DisplayUtils.getDisplayWidth(context) / 2;
                anchorY = DisplayUtils.getDisplayHeight(context) - GlobalWriteUtils.dpToPx(24)
                        - GlobalWriteUtils.dpToPx(32);
                break;
            case RIGHT_CENTER:
                anchorX = DisplayUtils.getDisplayWidth(context) - GlobalWriteUtils.dpToPx(24)
                        - GlobalWriteUtils.dpToPx(32);
                anchorY = DisplayUtils.getDisplayHeight(context) / 2;
                break;
            default:
                break;
        }
        setMenuPosition((int) anchorX, (int) anchorY);
        if (isVerticalMenu()) {
            moveMenuView(verticalMenu, anchorX, anchorY);
        } else {
            moveMenuView(horizontalMenu, anchorX, anchorY);
        }
        if (menuManager != null) {
            refreshMenuState();
            hidePopTips();
            showPopTipsIfNeeded();
        }
    }

    // Moves the menu away from the edge used by the video collection widget
    private InputMenuBean avoidVideoConflict(InputMenuBean bean) {
        // Settings.Global returns -1 when hn_collect_position is absent, and -1 means no conflict.
        int videoLoc = Settings.Global.getInt(context.getContentResolver(), "hn_collect_position", -1);
        InputMenuBean.InputMenuStatus curStatus = bean.getMenuStatus();
        GlobalWriteLog.infoTagged(TAG, "positionVideoConflict curStatus:"
                + curStatus.getValue() + " videoPos:" + videoLoc);
        // On a match, returns the bean for the opposite edge from menuBeans; otherwise returns the
        // argument itself. Callers detect the change with equals.
        if (videoLoc >= 0 && curStatus.getValue() == videoLoc) {
            switch (curStatus) {
                case LEFT_CENTER:
                    return menuBeans.get(6);
                case TOP_CENTER:
                    return menuBeans.get(4);
                case BOTTOM_CENTER:
                    return menuBeans.get(3);
                case RIGHT_CENTER:
                    return menuBeans.get(1);
                default:
                    break;
            }
        }
        return bean;
    }

    /**
     * Pushes menuParams to the windows and persists the location, collapsed flag and direction,
     * which the constructor reads back.
     */
    private void refreshMenuState() {
        GlobalWriteLog.infoTagged(TAG, "refreshAnimationView");
        menuManager.updateMenuView(menuRootView, fullScreenParams, menuView, menuParams);
        PreferenceStore.getInstance().putIntPref(menuBean.getMenuStatus().getValue(), "menu_location");
        PreferenceStore.getInstance().putBooleanPref("menu_status", menuBean.isSmall());
        PreferenceStore.getInstance().putIntPref(menuBean.getDirection(), "menu_orientation");
    }

    /**
     * Hiding always leaves full-screen mode: its ink is cleared or hidden, and active is set
     * false.
     */
    static void resetAfterHide(InputMenuViewHolder holder) {
        holder.settingDialogView = null;
        holder.updateToggleIcons(false);
        if (GlobalDataManager.getInstance().isActiveState()) {
            if (AppUtils.isChinaRegion()) {
                GlobalDataManager.getInstance().clearInk();
            } else {
                GlobalDataManager.getInstance().hideInkView();
            }
        }
        GlobalDataManager.getInstance().setActive(false);
    }

    /**
     * Expands and moves to the top anchor (3), whatever edge the menu was on.
     */
    static void expandToBig(InputMenuViewHolder holder) {
        if (holder.menuBean == null) {
            return;
        }
        InputMenuBean bigBean = holder.menuBeans.get(3);
        holder.menuBean.setSmall(false);
        holder.uploadMenuStatus(bigBean);
        holder.animateToPoint(bigBean.getPointF().x, bigBean.getPointF().y, true, false);
    }

    /**
     * Collapses in place on the current edge; an unknown status falls back to bottom (4).
     */
    static void collapseToSmall(InputMenuViewHolder holder) {
        if (holder.menuBean == null) {
            return;
        }
        InputMenuBean smallBean = holder.menuBeans.get(4);
        PointF animationPointF = holder.menuBean.getZoomPointF();
        holder.menuBean.getPointF();
        if (animationPointF == null) {
            holder.menuBeans.get(4).getPointF();
        }
        switch (holder.menuBean.getMenuStatus()) {
            case LEFT_CENTER:
                smallBean = holder.menuBeans.get(1);
                break;
            case TOP_CENTER:
                smallBean = holder.menuBeans.get(3);
                break;
            case BOTTOM_CENTER:
                smallBean = holder.menuBeans.get(4);
                break;
            case RIGHT_CENTER:
                smallBean = holder.menuBeans.get(6);
                break;
            default:
                break;
        }
        holder.menuBean.setSmall(true);
        holder.uploadMenuStatus(smallBean);
        holder.animateToPoint(smallBean.getPointF().x, smallBean.getPointF().y, false, true);
    }

    private void startSmallToBig(InputMenuBean.InputMenuStatus status) {
        menuBean.setSmall(false);
        InputMenuBean bean = menuBeans.get(3);
        uploadMenuStatus(bean);
        animateToPoint(bean.getPointF().x, bean.getPointF().y, true, true);
    }

    /**
     * Copies status and point into the current bean instead of replacing it, so the menuBean
     * reference stays. Direction follows the edge: top and bottom give 2, left and right give 1.
     * Null is ignored.
     */
    private void uploadMenuStatus(InputMenuBean bean) {
        if (bean == null) {
            return;
        }
        menuBean.setMenuStatus(bean.getMenuStatus());
        menuBean.setPointF(bean.getPointF());
        switch (menuBean.getMenuStatus()) {
            case TOP_CENTER:
            case BOTTOM_CENTER:
                menuBean.setDirection(2);
                return;
            case LEFT_CENTER:
            case RIGHT_CENTER:
                menuBean.setDirection(1);
                return;
            default:
                return;
        }
    }

    private static void dispatchAction(int action) {
        GlobalDataManager.getInstance().handleAction(action);
    }

    public static void onMagicPencilSettingsClick(InputMenuViewHolder holder) {
        WriteReporter.reportToolbarSettingsMagicPencilSettings(holder.context);
        dispatchAction(3);
        holder.hideSettingDialog();
    }

    /**
     * Only an orientation change does more than stop the animation. The anchors are rebuilt, and
     * the menu re-snaps to the same edge at the new coordinates.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            initMenuBeans();
            if (menuBeans != null && menuBean != null) {
                // Relies on getMenuStatus().getValue() matching the menuBeans keys 1, 3, 4 and 6.
                uploadMenuStatus(menuBeans.get(menuBean.getMenuStatus().getValue()));
            }
            resumeMenu();
            if (isVerticalMenu() && isMenuShowing()) {
                GlobalWriteNotifier.notifyMenuRectChanged(context, new Rect(menuParams.x, menuParams.y,
                        menuParams.x + menuParams.width, menuParams.y + menuParams.height), true);
            }
            // An open settings dialog is inflated again and placed for the new layout.
            if (settingDialogView != null && menuManager != null && menuManager.isSettingAdded()) {
                settingDialogView.setVisibility(View.GONE);
                menuManager.removeSettingView(settingDialogView);
                settingDialogView = null;
                settingDialogView = LayoutInflater.from(context).inflate(R.layout.pc_dialog_toolbar_setting, null);
                View settingDialog = settingDialogView.findViewById(R.id.iv_stylus_setting_dialog);
                View magicSettingDialog = settingDialogView.findViewById(R.id.iv_magic_pencil_setting_dialog);
                HwSwitch dialogSwitch = settingDialogView.findViewById(R.id.automatic_switch);
                if (dialogSwitch != null) {
                    dialogSwitch.setChecked(PreferenceStore.getInstance().getBooleanPref("MENU_AUTOMATIC_SWITCH"));
                    dialogSwitch.setOnCheckedChangeListener(new AutomaticSwitchListener(this));
                }
                magicSettingDialog.setOnClickListener(new ToggleClickListener(0, dialogSwitch));
                settingDialog.setOnClickListener(new ToggleClickListener(1, this));
                WindowManager.LayoutParams params = createOverlayParams();
                int widthMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                settingDialogView.measure(widthMeasure, heightMeasure);
                int dialogWidth = settingDialogView.getMeasuredWidth();
                int dialogHeight = settingDialogView.getMeasuredHeight();
                settingDialogView.setClipToOutline(true);
                settingDialogView.setOutlineProvider(new RoundRectOutlineProvider(dialogWidth, dialogHeight));
                if (isVerticalMenu()) {
                    switch (menuBean.getMenuStatus()) {
                        case LEFT_CENTER:
                            params.x = menuParams.x + shortSide + GlobalWriteUtils.dpToPx(8);
                            // The dialog is centred on a point GlobalWriteUtils.dpToPx(238) along the bar, from its
                            // top (vertical) or start (horizontal), with a GlobalWriteUtils.dpToPx(8) gap beside the
                            // bar.
                            params.y = menuParams.y + GlobalWriteUtils.dpToPx(238) - (dialogHeight / 2);
                            break;
                        case RIGHT_CENTER:
                            params.x = (menuParams.x - GlobalWriteUtils.dpToPx(8)) - dialogWidth;
                            params.y = menuParams.y + GlobalWriteUtils.dpToPx(238) - (dialogHeight / 2);
                            break;
                        default:
                            break;
                    }
                    if (params.y < edgeMargin) {
                        params.y = edgeMargin;
                    }
                    if (DisplayUtils.getDisplayHeight(context) - params.y < edgeMargin) {
                        params.y = DisplayUtils.getDisplayHeight(context) - edgeMargin;
                    }
                } else {
                    switch (menuBean.getMenuStatus()) {
                        case TOP_CENTER:
                            params.x = (menuParams.x + GlobalWriteUtils.dpToPx(238)) - (dialogWidth / 2);
                            params.y = menuParams.y + shortSide + GlobalWriteUtils.dpToPx(8);
                            break;
                        case BOTTOM_CENTER:
                            params.x = (menuParams.x + GlobalWriteUtils.dpToPx(238)) - (dialogWidth / 2);
                            params.y = (menuParams.y - GlobalWriteUtils.dpToPx(8)) - dialogHeight;
                            break;
                        default:
                            break;
                    }
                    if (params.x < edgeMargin) {
                        params.x = edgeMargin;
                    }
                    if (DisplayUtils.getDisplayWidth(context) - params.x < edgeMargin) {
                        params.x = DisplayUtils.getDisplayWidth(context) - edgeMargin;
                    }
                }
                menuManager.addSettingView(settingDialogView, params);
            }
        }
    }

    /**
     * Translates the view so its centre lands on (x, y) plus the drag offset, using the nominal
     * GlobalWriteUtils.dpToPx sizes. Any call during an active touch counts as a move. In right-to-left layout, x is
     * measured from the other side: with a half width of 300 and DisplayUtils.getDisplayWidth(context) of 1000, x = 500
     * gives 200 left-to-right and -200 right-to-left.
     */
    private void moveMenuView(View view, float x, float y) {
        if (touchActive) {
            moved = true;
        }
        if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            if (menuBean.getDirection() == 2) {
                view.setTranslationX((x - (GlobalWriteUtils.dpToPx(348) / 2)) + dragOffsetX);
                view.setTranslationY((y - (GlobalWriteUtils.dpToPx(48) / 2)) + dragOffsetY);
            } else {
                view.setTranslationX((x - (GlobalWriteUtils.dpToPx(48) / 2)) + dragOffsetX);
                view.setTranslationY((y - (GlobalWriteUtils.dpToPx(348) / 2)) + dragOffsetY);
            }
        } else {
            int direction = menuBean.getDirection();
            if (direction == 2) {
                view.setTranslationX(((x + (GlobalWriteUtils.dpToPx(348) / 2)) + dragOffsetX)
                        - DisplayUtils.getDisplayWidth(context));
                view.setTranslationY((y - (GlobalWriteUtils.dpToPx(48) / 2)) + dragOffsetY);
            } else {
                view.setTranslationX(((x + (GlobalWriteUtils.dpToPx(48) / 2)) + dragOffsetX)
                        - DisplayUtils.getDisplayWidth(context));
                view.setTranslationY((y - (GlobalWriteUtils.dpToPx(348) / 2)) + dragOffsetY);
            }
        }
    }

    /**
     * Converts a centre point to the window's top-left and size. The smallSize square applies only
     * when collapsed on a side that is not centre. For example, a horizontal 600x100 bar at centre
     * (540, 1800) gives x 240, y 1750.
     */
    private void setMenuPosition(int centerX, int centerY) {
        if (isVerticalMenu()) {
            if (!menuBean.isCenterSide() && menuBean.isSmall()) {
                menuParams.width = smallSize;
                menuParams.height = smallSize;
                menuParams.x = centerX - smallSize / 2;
                menuParams.y = centerY - smallSize / 2;
            } else {
                menuParams.width = shortSide;
                menuParams.height = longSide;
                menuParams.x = centerX - shortSide / 2;
                menuParams.y = centerY - longSide / 2;
            }
        } else if (!menuBean.isCenterSide() && menuBean.isSmall()) {
            menuParams.width = smallSize;
            menuParams.height = smallSize;
            menuParams.x = centerX - smallSize / 2;
            menuParams.y = centerY - smallSize / 2;
        } else {
            menuParams.width = longSide;
            menuParams.height = shortSide;
            menuParams.x = centerX - longSide / 2;
            menuParams.y = centerY - shortSide / 2;
        }
    }

    /**
     * The window jumps to the target at once and is persisted. The view then glides there as the
     * offset from its old centre decays to 0 over 500 ms. prefix adds the expand or collapse
     * effects, chosen by expanding. Unlike setMenuPosition, isSmall alone selects the square
     * window here.
     */
    private void animateToPoint(final float targetPointX, final float targetPointY, final boolean expanding, final boolean prefix) {
        cancelCurrentAnimation();
        hideSettingDialog();
        final boolean vertical = menuBean.getDirection() == 1;
        int[] location = new int[]{0, 0};
        final View targetLayout = vertical ? verticalMenu : horizontalMenu;
        targetLayout.getLocationOnScreen(location);
        final float fromDx = vertical
                ? (location[0] - targetPointX) + (shortSide / 2)
                : (location[0] - targetPointX) + (longSide / 2);
        final float fromDy = vertical
                ? (location[1] - targetPointY) + (longSide / 2)
                : (location[1] - targetPointY) + (shortSide / 2);
        ValueAnimator outlineAnimator = ValueAnimator.ofInt(0, 0);
        outlineAnimator.setDuration(500L);
        outlineAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        outlineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float remaining = 1.0f - animation.getAnimatedFraction();
                dragOffsetX = fromDx * remaining;
                dragOffsetY = fromDy * remaining;
                moveMenuView(targetLayout, targetPointX, targetPointY);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        if (prefix) {
            if (expanding) {
                smallToBigAnimation(animatorSet);
            } else {
                bigToSmallAnimation(animatorSet);
            }
        }
        animatorSet.playTogether(outlineAnimator);
        if (menuBean.isSmall()) {
            menuParams.width = smallSize;
            menuParams.height = smallSize;
            menuParams.x = (int) (targetPointX - (smallSize / 2));
            menuParams.y = (int) (targetPointY - (smallSize / 2));
        } else if (isVerticalMenu()) {
            menuParams.width = shortSide;
            menuParams.height = longSide;
            menuParams.x = (int) (targetPointX - (menuParams.width / 2));
            menuParams.y = (int) (targetPointY - (menuParams.height / 2));
        } else {
            menuParams.width = longSide;
            menuParams.height = shortSide;
            menuParams.x = (int) (targetPointX - (menuParams.width / 2));
            menuParams.y = (int) (targetPointY - (menuParams.height / 2));
        }
        refreshMenuState();
        currentAnimator = animatorSet;
        currentAnimator.start();
    }

    /**
     * Places the view at the start point and sets the window to the target. The view then moves
     * linearly with the interpolated fraction: start 100, target 500 and fraction 0.25 give 200. A
     * centre-side bean is expanded on the way.
     */
    private void animateToolbarMove(final int startX, final int targetX, final int startY, final int targetY) {
        if (isVerticalMenu()) {
            layoutVerticalMenu();
            moveMenuView(verticalMenu, startX, startY);
        } else {
            layoutHorizontalMenu();
            moveMenuView(horizontalMenu, startX, startY);
        }
        setMenuPosition(targetX, targetY);
        ValueAnimator outlineAnimator = ValueAnimator.ofInt(0, 0);
        outlineAnimator.setDuration(500L);
        outlineAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        outlineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (isVerticalMenu()) {
                    moveMenuView(verticalMenu, (targetX - startX) * fraction + startX,
                            (targetY - startY) * fraction + startY);
                } else {
                    moveMenuView(horizontalMenu, (targetX - startX) * fraction + startX,
                            (targetY - startY) * fraction + startY);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(outlineAnimator);
        if (menuBean.isCenterSide()) {
            menuBean.setSmall(false);
            smallToBigAnimation(animatorSet);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isVerticalMenu()) {
                    int left = menuParams.x;
                    int top = menuParams.y;
                    int right = menuParams.x + menuParams.width;
                    int bottom = menuParams.y + menuParams.height;
                    Rect rect = new Rect(left, top, right, bottom);
                    // A vertical bar announces its final rectangle; a horizontal one sends the
                    // hide notification instead.
                    GlobalWriteNotifier.notifyMenuRectChanged(context, rect, false);
                } else {
                    GlobalWriteNotifier.notifyHideGlobalWrite(context);
                }
            }
        });
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Tips wait until the menu reaches the edge. This also runs when the set is
                // cancelled.
                showPopTipsIfNeeded();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        refreshMenuState();
        // Ends the previous animation just before replacing it, so its end listeners run now.
        cancelCurrentAnimation();
        currentAnimator = animatorSet;
        currentAnimator.start();
    }

    /**
     * end() jumps to the final values and runs the end listeners, so an interrupted hide still
     * removes the window. cancel() then finds nothing running. currentAnimator is left null.
     */
    private void cancelCurrentAnimation() {
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.end();
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    // Picks the screen edge for the release point by comparing its angles with the screen diagonal
    private void moveToNearestEdge() {
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.end();
        }
        BigDecimal displayHeight = new BigDecimal(DisplayUtils.getDisplayHeight(context));
        BigDecimal displayWidth = new BigDecimal(DisplayUtils.getDisplayWidth(context));
        BigDecimal yPos = new BigDecimal(String.valueOf(rawY));
        // Diagonal angle is atan(height / width), with the ratio rounded half-up to 2 decimals.
        double diagonalAngle = Math.atan(displayHeight.divide(displayWidth, 2, 4).setScale(2, 4)
                .doubleValue());
        int distRight = DisplayUtils.getDisplayWidth(context) - rawX;
        // Zero distances become 1 to avoid dividing by zero at the left or right screen border.
        if (distRight == 0) {
            distRight = 1;
        }
        int localRawX = rawX == 0 ? 1 : rawX;
        double rightAngle = Math.atan(yPos.divide(new BigDecimal(distRight), 2, 4)
                .doubleValue());
        double bottomAngle = Math.atan(yPos.divide(new BigDecimal(localRawX), 2, 4)
                .doubleValue());
        double diagonalDeg = Math.toDegrees(diagonalAngle);
        double rightDeg = Math.toDegrees(rightAngle);
        double bottomDeg = Math.toDegrees(bottomAngle);
        InputMenuBean target = menuBeans.get(3);
        // rightDeg is measured from the top-right corner (y over width - x) and bottomDeg from the
        // top-left corner (y over x). Comparing both with the diagonal splits the screen along its
        // diagonals. With width 1000 and height 2000 (diagonal 63.4°), a release at (100, 1000)
        // gives 48.0° and 84.3°, so left; at (500, 1900) both are 75.3°, so bottom.
        if (diagonalDeg >= rightDeg && diagonalDeg <= bottomDeg) {
            target = menuBeans.get(1);
        } else if (diagonalDeg >= rightDeg && diagonalDeg >= bottomDeg) {
            target = menuBeans.get(3);
        } else if (diagonalDeg <= rightDeg && diagonalDeg >= bottomDeg) {
            target = menuBeans.get(6);
        } else if (diagonalDeg <= rightDeg && diagonalDeg <= bottomDeg) {
            target = menuBeans.get(4);
        } else {
            GlobalWriteLog.infoTagged(TAG, "other");
        }
        // The chosen edge still passes the video-position rule and the annotation-toolbar check.
        // The move then starts from the release point.
        InputMenuBean corrected = avoidVideoConflict(target);
        int annotTool = PreferenceStore.getInstance().getIntPref(3, "annotation_menu_tool_location");
        int writeTool = corrected.getMenuStatus().getValue();
        if (GlobalWriteUtils.isSupportedDeviceType(writeTool, annotTool)
                && GlobalWriteUtils.isAnnotationViewAttached()) {
            GlobalWriteLog.infoTagged(TAG,
                    "two menu tool need avoid, annotationToolPosition: "
                            + annotTool + " handWriteToolPosition: " + writeTool);
            AnnotationOperator.getInstance().avoidToolConflict(writeTool, annotTool, true);
        } else {
            GlobalWriteLog.infoTagged(TAG,
                    "annotationToolPosition: " + annotTool
                            + " handWriteToolPosition: " + writeTool);
        }
        uploadMenuStatus(corrected);
        animateToolbarMove(rawX, (int) corrected.getPointF().x, rawY, (int) corrected.getPointF().y);
    }

    /**
     * Outside full-screen mode, shows the guide tip (type 1) until an entry has been counted.
     * Inside it, shows the box tip (type 0) until an exit has been counted. Neither appears while
     * collapsed or while another tip is attached.
     */
    private void showPopTipsIfNeeded() {
        if (!GlobalDataManager.getInstance().isActiveState()) {
            int shown = PreferenceStore.getInstance().getIntPref(0, "full_screen_in_tips_times");
            if (shown == 0) {
                showGuideTips(new FullScreenTipsType(1));
            }
            return;
        }
        int shown = PreferenceStore.getInstance().getIntPref(0, "full_screen_out_tips_times");
        if (shown != 0) {
            return;
        }
        FullScreenTipsType clickType = new FullScreenTipsType(0);
        if (menuBean == null || menuBean.isSmall()) {
            GlobalWriteLog.infoTagged(TAG, "mMenuStatus isSmall not show tips");
            return;
        }
        if (menuManager.isExtraSettingAdded()) {
            return;
        }
        Context appContext = context;
        tipsView = LayoutInflater.from(appContext).inflate(R.layout.pc_box_tips, null);
        HwTextView clickBtn = tipsView.findViewById(R.id.pc_dismiss_btn);
        TextView description = tipsView.findViewById(R.id.pc_description);
        description.setText(R.string.global_write_description);
        // Text wraps at two thirds of DisplayUtils.getDisplayWidth(appContext), so 1080 gives 720.
        description.setMaxWidth(DisplayUtils.getDisplayWidth(appContext) * 2 / 3);
        clickBtn.setOnClickListener(new ActionClickListener(this, clickType, 1));
        View target = null;
        if (tipsView != null && menuBean != null) {
            switch (menuBean.getMenuStatus()) {
                case LEFT_CENTER:
                    target = tipsView.findViewById(R.id.iv_menu_dot_left);
                    if (AppUtils.isRtlLanguage()) {
                        target = tipsView.findViewById(R.id.iv_menu_dot_right);
                    }
                    break;
                case TOP_CENTER:
                    target = tipsView.findViewById(R.id.iv_menu_dot_top);
                    break;
                case BOTTOM_CENTER:
                    target = tipsView.findViewById(R.id.iv_menu_dot_left);
                    break;
                case RIGHT_CENTER:
                    target = tipsView.findViewById(R.id.iv_menu_dot_right);
                    if (AppUtils.isRtlLanguage()) {
                        target = tipsView.findViewById(R.id.iv_menu_dot_left);
                    }
                    break;
                default:
                    break;
            }
            if (target != null) {
                target.setVisibility(View.VISIBLE);
            }
        }
        WindowManager.LayoutParams params = createOverlayParams();
        int widthMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tipsView.measure(widthMeasure, heightMeasure);
        int tipsWidth = tipsView.getMeasuredWidth();
        int tipsHeight = tipsView.getMeasuredHeight();
        // For a vertical bar, the tip sits above the bar's top, overlapping it by GlobalWriteUtils.dpToPx(20). On
        // the left edge it starts GlobalWriteUtils.dpToPx(24) before the bar's centre; on the right it ends
        // GlobalWriteUtils.dpToPx(24) past it.
        if (isVerticalMenu()) {
            switch (menuBean.getMenuStatus()) {
                case LEFT_CENTER:
                    params.x = menuParams.x + (shortSide / 2) - GlobalWriteUtils.dpToPx(24);
                    params.y = menuParams.y - tipsHeight + GlobalWriteUtils.dpToPx(20);
                    break;
                case RIGHT_CENTER:
                    params.x = (menuParams.x + (shortSide / 2) - tipsWidth) + GlobalWriteUtils.dpToPx(24);
                    params.y = menuParams.y - tipsHeight + GlobalWriteUtils.dpToPx(20);
                    break;
                default:
                    break;
            }
            if (params.y < edgeMargin) {
                params.y = edgeMargin;
            }
            if (DisplayUtils.getDisplayHeight(appContext) - params.y < edgeMargin) {
                params.y = DisplayUtils.getDisplayHeight(appContext) - edgeMargin;
            }
        } else {
            switch (menuBean.getMenuStatus()) {
                case TOP_CENTER:
                    params.x = menuParams.x + GlobalWriteUtils.dpToPx(13);
                    if (AppUtils.isRtlLanguage()) {
                        params.x = (menuParams.x + menuParams.width) - tipsWidth - GlobalWriteUtils.dpToPx(13);
                    }
                    params.y = (menuParams.y + shortSide) - GlobalWriteUtils.dpToPx(10);
                    break;
                case BOTTOM_CENTER:
                    params.x = menuParams.x + GlobalWriteUtils.dpToPx(13);
                    if (AppUtils.isRtlLanguage()) {
                        params.x = (menuParams.x + menuParams.width) - tipsWidth - GlobalWriteUtils.dpToPx(13);
                    }
                    params.y = menuParams.y - tipsHeight + GlobalWriteUtils.dpToPx(10);
                    break;
                default:
                    break;
            }
            if (params.x < edgeMargin) {
                params.x = edgeMargin;
            }
            if (DisplayUtils.getDisplayWidth(appContext) - params.x < edgeMargin) {
                params.x = DisplayUtils.getDisplayWidth(appContext) - edgeMargin;
            }
        }
        params.windowAnimations = R.style.popWindow_animation_fade;
        menuManager.addExtraSettingView(tipsView, params);
        GlobalWriteLog.infoTagged(TAG, "showPopTips");
    }

    /**
     * Does nothing unless an extra view is attached. tipsView is the last tip inflated.
     */
    private void hidePopTips() {
        GlobalWriteLog.infoTagged(TAG, "hidePopTips");
        if (menuManager != null && menuManager.isExtraSettingAdded()) {
            menuManager.removeExtraSettingView(tipsView);
        }
    }
}

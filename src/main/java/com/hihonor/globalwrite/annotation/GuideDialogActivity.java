package com.hihonor.globalwrite.annotation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.AnnotationGuideView;
import com.hihonor.globalwrite.annotation.view.AnnotationSubGuideView;
import com.hihonor.globalwrite.annotation.view.GuideCallback;
import com.hihonor.globalwrite.annotation.view.GuideHandler;
import com.hihonor.globalwrite.annotation.view.GuidePagerAdapter;
import com.hihonor.globalwrite.annotation.view.adapter.WindowLayoutParamsFactory;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import app.accessibility.AppUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 引导弹窗
 */
public class GuideDialogActivity extends Activity
    implements
        GuideCallback,
        HwViewPager.OnPageChangeListener,
        View.OnClickListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener,
        HwFoldScreenManagerEx.FoldDisplayModeListener {
    /**
     * Page types in display order; pageType++ depends on this order.
     */
    private static final int ENTER_GUIDE_PAGE = 0;
    private static final int ENLARGE_GUIDE_PAGE = 1;
    private static final int SLIDE_GUIDE_PAGE = 2;

    private static final int SUB_ANIMATION_ENTER = 0;
    private static final int SUB_ANIMATION_C_PEN = 1;
    /**
     * Delay in milliseconds before the first advance.
     */
    private static final long ADVANCE_DELAY = 500;
    /**
     * Fraction of the screen height left after the status and navigation bars.
     */
    private static final double HEIGHT_RATIO = 0.8;
    private static final int MSG_ADVANCE = 15;
    private static final int MODE_FULL = 1;
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private int pageType = ENTER_GUIDE_PAGE;
    private int lastPageType = ENTER_GUIDE_PAGE;

    private AlertDialog dialog;
    private boolean dismissAllowed = true;
    private HwViewPager viewPager;
    private final ArrayList<View> guideViews = new ArrayList<>();
    private final ArrayList<View> subGuideViews = new ArrayList<>();

    private GuideHandler guideHandler;
    private boolean scrolling = false;
    private int currentPage;
    private boolean lassoStarted = false;
    private boolean displayModeChanged;
    private boolean layoutAdjusted = false;
    private final HwFoldScreenManagerEx.FoldDisplayModeListener foldModeListener =
        new HwFoldScreenManagerEx.FoldDisplayModeListener() {
            @Override
            public void onScreenDisplayModeChange(int displayMode) {
                // The cache is updated before comparing, so repeated callbacks with the same mode
                // do nothing.
                int cachedValue = DisplayUtils.getCachedValue();
                DisplayUtils.setCachedValue(displayMode);
                if (cachedValue != displayMode) {
                    GlobalWriteLog.infoTagged("GuideDialogActivity", "display mode change");
                    // Keeps the final button from starting the annotation service; dismissAllowed
                    // is set so this dismiss reaches finish.
                    displayModeChanged = true;
                    dismissAllowed = true;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };

    @Override
    public void onClick(View v) {
    }

    @Override
    public final void onScreenDisplayModeChange(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GlobalWriteLog.infoTagged("GuideDialogActivity", "GuideDialogActivity oncreate");
        setContentView(R.layout.dialog_guide_activity_bg);
        findViewById(R.id.guide_root).setOnClickListener(this);
        setFinishOnTouchOutside(false);
        guideHandler = new GuideHandler(this);

        // A counter of 0 means that page has never been shown; showGuideDialog increments the
        // counter of the page it shows.
        boolean showIntroduce = PreferenceStore.getInstance().getIntPref(0, "annotation_guide_times") == 0;
        boolean showPageZoom = PreferenceStore.getInstance().getIntPref(0, "annotation_guide_page_zoom_times") == 0;
        boolean showFingerSwipe = PreferenceStore.getInstance().getIntPref(0, "annotation_guide_finger_swipe_times") == 0
                && GlobalWriteApplication.getFingerSwipeEnabled();
        GlobalWriteLog.warnTagged(
                "GuideDialogActivity",
                "calculateNeedShowPages isIntroduce:"
                        + showIntroduce
                        + " isPageZoom:"
                        + showPageZoom
                        + " isFingerSwipe:"
                        + showFingerSwipe);
        // pageType becomes the first page whose counter is still zero, and lastPageType the last
        // such page; the button walks from one to the other. Example: intro seen, zoom and swipe
        // unseen with swipe enabled gives pageType 1 and lastPageType 2, so the first dialog shows
        // "next" and the second shows "done".
        if (showIntroduce) {
            pageType = ENTER_GUIDE_PAGE;
            lastPageType = ENTER_GUIDE_PAGE;
            if (showPageZoom) {
                lastPageType = ENLARGE_GUIDE_PAGE;
            }
            if (showFingerSwipe) {
                lastPageType = SLIDE_GUIDE_PAGE;
            }
        } else if (showPageZoom) {
            pageType = ENLARGE_GUIDE_PAGE;
            lastPageType = ENLARGE_GUIDE_PAGE;
            if (showFingerSwipe) {
                lastPageType = SLIDE_GUIDE_PAGE;
            }
        } else if (showFingerSwipe) {
            pageType = SLIDE_GUIDE_PAGE;
            lastPageType = SLIDE_GUIDE_PAGE;
        } else {
            pageType = ENTER_GUIDE_PAGE;
            lastPageType = ENTER_GUIDE_PAGE;
        }

        showGuideDialog();
        // The current mode is cached before registering, so the first callback is compared with
        // the mode the dialog was built for.
        if (DisplayUtils.foldable) {
            DisplayUtils.setCachedValue(HwFoldScreenManagerEx.getDisplayMode());
            try {
                HwFoldScreenManagerEx.registerFoldDisplayMode(foldModeListener);
            } catch (IllegalArgumentException e) {
                GlobalWriteLog.errorTagged("GuideDialogActivity", "registerFoldDisplayMode IllegalArgumentException");
            }
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        GlobalWriteLog.infoTagged("GuideDialogActivity", "onDestroy mIsStartLasso:" + lassoStarted);
        // lassoStarted is set only by the last page's button; every other way out of this activity
        // stops the entrance service.
        if (!lassoStarted) {
            EntranceManager.SingletonHolder.INSTANCE.stopEntranceService();
        }
        dismissAllowed = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (guideHandler != null) {
            // Pending advance messages would otherwise reach this activity after destruction; with
            // the handler null, sendAdvanceMessage does nothing from here on.
            guideHandler.removeCallbacksAndMessages(null);
            guideHandler = null;
        }
        HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldModeListener);
    }

    private void showGuideDialog() {
        final Context context = this;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_guide_activity, null);
        int titleId = 0;
        int summaryId = 0;
        String gifPath = "";
        boolean foldable = HwFoldScreenManagerEx.isFoldable();
        boolean isInwardFoldDevice = HwFoldScreenManagerEx.isInwardFoldDevice();
        int foldScreenType = 0;
        boolean isMagicLite = GlobalWriteUtils.isMagicLite;

        // foldScreenType stays 0 when the lookup fails in any of the caught ways. A value of 2
        // sends a foldable device to the tablet or phone branches below instead of the fold
        // animations.
        try {
            Class<?> managerClass = Class.forName("com.hihonor.android.fsm.HwFoldScreenManager");
            Method method = managerClass.getMethod("getFoldScreenType");
            Object ret = method.invoke(null);
            if (ret instanceof Integer) {
                foldScreenType = (Integer) ret;
            }
        } catch (ClassNotFoundException e) {
            Log.e("Utils", "invoke getFoldScreenType method error1:" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e("Utils", "invoke getFoldScreenType method error2:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e("Utils", "invoke getFoldScreenType method error3:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("Utils", "invoke getFoldScreenType method error4:" + e.getMessage());
        }
        guideViews.clear();
        subGuideViews.clear();
        AnnotationGuideView adapterGuide = new AnnotationGuideView(context);
        if (pageType == ENLARGE_GUIDE_PAGE) {
            gifPath = "enlarge_phone.json";
            titleId = R.string.annotation_intro_page_zoom_title;
            summaryId = R.string.annotation_guide_introduce_pinch2;
            // Fold animations replace the phone default only while getDisplayMode() returns
            // MODE_FULL; outward and inward fold devices use different files.
            if (foldable && foldScreenType != 2) {
                if (!isInwardFoldDevice) {
                    if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                        gifPath = "enlarge_V_fold.json";
                    }
                } else if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                    gifPath = "enlarge_fold.json";
                }
            } else if (GlobalWriteUtils.isTablet()) {
                gifPath = "enlarge_pad.json";
            }
        } else if (pageType == SLIDE_GUIDE_PAGE) {
            gifPath = "slide_phone.json";
            titleId = R.string.annotation_intro_finger_swipe_title;
            summaryId = R.string.annotation_intro_finger_swipe_type2;
            if (foldable && foldScreenType != 2) {
                if (!isInwardFoldDevice) {
                    if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                        gifPath = "slide_V_fold.json";
                    }
                } else if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                    gifPath = "slide_fold.json";
                }
            } else if (GlobalWriteUtils.isTablet()) {
                gifPath = "slide_pad.json";
            }
        } else {
            String cPenGifPath = "enter_phone.json";
            gifPath = "enter_phone_c.json";
            if (foldable && foldScreenType != 2) {
                if (!isInwardFoldDevice) {
                    if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                        gifPath = "enter_V_fold_c.json";
                    }
                    if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                        cPenGifPath = "enter_V_fold.json";
                    }
                } else {
                    if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                        gifPath = "enter_fold_c.json";
                    }
                    if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                        cPenGifPath = "enter_fold_pen.json";
                    }
                }
            } else {
                if (GlobalWriteUtils.isTablet()) {
                    gifPath = "enter_pad_c.json";
                }
                if (GlobalWriteUtils.isTablet()) {
                    cPenGifPath = "enter_pad.json";
                }
            }
            if (!GlobalWriteUtils.isCollectCenterEnabled(this)) {
                GlobalWriteLog.infoTagged("GuideDialogActivity", "getIntroduceSummaryOld enter");
                if (GlobalWriteApplication.getFingerSwipeEnabled()) {
                    if (GlobalWriteUtils.hasStylusFeature(this)) {
                        if (GlobalWriteUtils.isTablet() || AppUtils.isNotExcludedProduct()) {
                            summaryId = R.string.write_using_write_pen;
                        } else if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                            summaryId = R.string.write_using_stylus_expand;
                        } else {
                            summaryId = R.string.write_using_stylus;
                        }
                    } else {
                        summaryId = R.string.write_using_finger;
                    }
                } else {
                    if (foldable && !AppUtils.isNotExcludedProduct()) {
                        summaryId = R.string.write_using_stylus_not_use_shortcut_fold;
                    } else {
                        summaryId = R.string.write_using_stylus_not_use_shortcut;
                    }
                }
            } else {
                if (GlobalWriteApplication.getFingerSwipeEnabled()) {
                    if (GlobalWriteUtils.hasStylusFeature(this)) {
                        if (GlobalWriteUtils.isTablet() || AppUtils.isNotExcludedProduct()) {
                            summaryId = R.string.annotation_collect_introduce_c_pen;
                        } else if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                            summaryId = R.string.annotation_collect_introduce_c_pen_expand;
                        } else {
                            summaryId = R.string.annotation_collect_introduce_c_pen_collapse;
                        }
                    } else {
                        summaryId = R.string.annotation_collect_introduce_finger;
                    }
                } else {
                    if (foldable) {
                        if (AppUtils.isNotExcludedProduct()) {
                            summaryId = R.string.annotation_collect_introduce_c_pen;
                        } else {
                            summaryId = R.string.annotation_collect_introduce_c_pen_expand;
                        }
                    } else {
                        summaryId = R.string.annotation_collect_introduce_c_pen;
                    }
                }
            }
            AnnotationSubGuideView subGuideViewAnimation = new AnnotationSubGuideView(context);
            subGuideViewAnimation.setHandler(guideHandler);
            subGuideViewAnimation.setupAnimation(SUB_ANIMATION_ENTER, gifPath);
            AnnotationSubGuideView subGuideViewAnimationCPen = new AnnotationSubGuideView(context);
            subGuideViewAnimationCPen.setHandler(guideHandler);
            subGuideViewAnimationCPen.setupAnimation(SUB_ANIMATION_C_PEN, cPenGifPath);
            // With finger swipe and stylus support on a device that is neither a tablet nor passes
            // isNotExcludedProduct, and not in full mode, nothing is added. The size > 1 checks in
            // the page callbacks then fail, and the enter page runs as a single animation.
            if (GlobalWriteApplication.getFingerSwipeEnabled()) {
                if (GlobalWriteUtils.hasStylusFeature(this)) {
                    if (GlobalWriteUtils.isTablet() || AppUtils.isNotExcludedProduct()) {
                        subGuideViews.add(subGuideViewAnimation);
                        subGuideViews.add(subGuideViewAnimationCPen);
                    } else if (HwFoldScreenManagerEx.getDisplayMode() == MODE_FULL) {
                        subGuideViews.add(subGuideViewAnimation);
                        subGuideViews.add(subGuideViewAnimationCPen);
                    }
                } else {
                    subGuideViews.add(subGuideViewAnimation);
                }
            } else {
                // Without finger swipe the C-pen animation comes first, so the positions are
                // swapped to keep each view's position equal to its index in the list.
                subGuideViewAnimationCPen.setPosition(SUB_ANIMATION_ENTER);
                subGuideViewAnimation.setPosition(SUB_ANIMATION_C_PEN);
                subGuideViews.add(subGuideViewAnimationCPen);
                subGuideViews.add(subGuideViewAnimation);
            }

            adapterGuide.setSubAdapterViews(subGuideViews);
            // Auto play is enabled only for the enter page; a drag in onPageScrollStateChanged
            // turns it off until the dialog is built again.
            guideHandler.setAutoPlay(true);
            titleId = R.string.annotation_intro_title_c_pen;
        }
        adapterGuide.showGuide(titleId, summaryId, gifPath);
        adapterGuide.setHandler(guideHandler);
        guideViews.add(adapterGuide);
        GuidePagerAdapter adapter = new GuidePagerAdapter(guideViews);
        viewPager = contentView.findViewById(R.id.guide_view_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        HwDotsPageIndicator indicator = contentView.findViewById(R.id.dots_indicator);
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        int next = R.string.annotation_next;
        // The last page labels the button "done"; earlier pages label it "next".
        if (pageType == lastPageType) {
            next = R.string.annotation_guide_done;
        }
        dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setPositiveButton(getString(next),
                        (dialogInterface, which) -> dismissAndNext(GuideDialogActivity.this, dialogInterface))
                .setCancelable(false)
                .create();
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        // Without a window the dialog is not shown, and neither the advance message nor the
        // counter update happens.
        if (window == null) {
            GlobalWriteLog.infoTagged("GuideDialogActivity", "window is null");
            return;
        }
        WindowLayoutParamsFactory.applyHwFlags(window.getAttributes());
        // An application overlay window needs the SYSTEM_ALERT_WINDOW permission.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
        layoutAdjusted = false;
        int margin = context.getResources().getDimensionPixelSize(
                com.hihonor.uikit.hnbubble.R.dimen.magic_dimens_element_horizontal_large_2);
        if (!GlobalWriteUtils.isTablet() && !GlobalWriteUtils.isLandscape(this)) {
            contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // layoutAdjusted is cleared each time a dialog is shown, so each dialog is
                    // resized at most once.
                    if (layoutAdjusted) {
                        return;
                    }
                    int newHeight = v.getHeight();
                    View rootView = window.getDecorView();
                    int newDialogHeight = rootView.getMeasuredHeight();
                    int viewPagerHeight = viewPager.getMeasuredHeight();
                    // The decor height minus the content height is the chrome around the content;
                    // the window should fit pager, margin and chrome. Example: decor 1000, content
                    // 900, pager 1000, margin 48 gives 1148, larger than 1000, so the window
                    // grows.
                    int desiredHeight = viewPagerHeight + margin + newDialogHeight - newHeight;
                    if (newDialogHeight < desiredHeight) {
                        // 重设window高度
                        int statusBarHeight = GlobalWriteUtils.getStatusBarHeight(GuideDialogActivity.this);
                        int navigationBarHeight = DisplayUtils.getNavigationBarHeight(GuideDialogActivity.this);
                        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                        // The cap is 80% of the screen minus both system bars. Example: a 2400 px
                        // screen with 100 px status and navigation bars gives round(2200 × 0.8) =
                        // 1760, so 1148 is kept.
                        int maxHeight = (int) Math.round((screenHeight - statusBarHeight - navigationBarHeight) * HEIGHT_RATIO);
                        WindowManager.LayoutParams attrs = window.getAttributes();
                        int targetHeight = desiredHeight;
                        if (desiredHeight > maxHeight) {
                            targetHeight = maxHeight;
                        }
                        window.setLayout(attrs.width, targetHeight);
                        layoutAdjusted = true;
                    }
                }
            });
        }

        sendAdvanceMessage(ENTER_GUIDE_PAGE, ADVANCE_DELAY);

        // Runs on every show that reaches this point, including rebuilds after a configuration
        // change, so a counter can exceed 1; onCreate only tests it for zero.
        String stateKey;
        if (pageType == 0) {
            stateKey = "annotation_guide_times";
        } else if (pageType == 1) {
            stateKey = "annotation_guide_page_zoom_times";
        } else if (pageType == 2) {
            stateKey = "annotation_guide_finger_swipe_times";
        } else {
            GlobalWriteLog.warnTagged("GuideDialogActivity", "updateCount error page type:" + pageType);
            return;
        }
        int count = PreferenceStore.getInstance().getIntPref(0, stateKey) + 1;
        PreferenceStore.getInstance().putIntPref(count, stateKey);
    }

    private void sendAdvanceMessage(int position, long delayTime) {
        if (guideHandler == null) {
            return;
        }
        // Clearing every pending message keeps at most one advance queued.
        guideHandler.removeCallbacksAndMessages(null);
        Message message = guideHandler.obtainMessage();
        message.what = MSG_ADVANCE;
        message.arg1 = position;
        guideHandler.sendMessageDelayed(message, delayTime);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog is rebuilt for the new configuration. dismissAllowed is false by the time
        // onDismiss runs, so replacing the dialog does not reach finish.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dismissAllowed = false;
            showGuideDialog();
        }
    }

    /**
     * Static handler for the positive button. The dialog is dismissed first and dismissAllowed is
     * set after. Dialog delivers its dismiss listener through a posted message, so onDismiss sees
     * the value set here: the last page lets finish run, while earlier pages suppress it because
     * the next dialog replaces this one.
     */
    static void dismissAndNext(final GuideDialogActivity activity, final DialogInterface dialog) {
        dialog.dismiss();
        if (activity.pageType == activity.lastPageType) {
            activity.lassoStarted = true;
            activity.dismissAllowed = true;
            if (activity.guideHandler != null) {
                activity.guideHandler.removeCallbacksAndMessages(null);
            }
            // A fold mode change during the guide suppresses startAnnotationService.
            if (!activity.displayModeChanged) {
                GlobalWriteLog.infoTagged("GuideDialogActivity", "GuideDialogActivity next click");
                EntranceManager.SingletonHolder.INSTANCE.startAnnotationService();
            }
        } else {
            activity.dismissAllowed = false;
            // Steps to the next page type in constant order; the last page's button ends the walk.
            activity.pageType++;
            activity.showGuideDialog();
        }
    }

    /**
     * Static entry point used by FoldModeListener; same handling as the registered fold listener.
     */
    static void handleDisplayModeChange(final GuideDialogActivity activity, int displayMode) {
        activity.foldModeListener.onScreenDisplayModeChange(displayMode);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only dismisses that do not replace the dialog with a new one call finish.
        if (dismissAllowed) {
            finish();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // A user drag stops auto play; going back to idle restarts the advance for the visible
        // page at once.
        if (state == SCROLL_STATE_DRAGGING) {
            guideHandler.setAutoPlay(false);
        }
        if (state == SCROLL_STATE_IDLE) {
            scrolling = false;
            sendAdvanceMessage(viewPager.getCurrentItem(), 0L);
        } else {
            scrolling = true;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Neighbours wrap around the ends; with one page both are page 0, so it is reset twice.
        int leftPage = (position - 1) < 0 ? guideViews.size() - 1 : position - 1;
        int rightPage = (position + 1) >= guideViews.size() ? 0 : position + 1;
        View leftView = guideViews.get(leftPage);
        View rightView = guideViews.get(rightPage);
        if (leftView instanceof AnnotationGuideView) {
            ((AnnotationGuideView) leftView).resetAnimation();
        }
        if (rightView instanceof AnnotationGuideView) {
            ((AnnotationGuideView) rightView).resetAnimation();
        }
    }

    @Override
    public final void onPageAdvance(int position) {
        // Recorded so onPageReset can ignore a reset for a page that is no longer current.
        currentPage = position;
        if (guideViews.isEmpty()) {
            return;
        }
        // An enter page with more than one sub animation cycles inside its single pager page
        // instead of moving the pager.
        if (pageType == ENTER_GUIDE_PAGE && subGuideViews.size() > 1) {
            View view = guideViews.get(0);
            if (view instanceof AnnotationGuideView) {
                ((AnnotationGuideView) view).setActivePosition(position);
            }
        }
    }

    @Override
    public final void onPageReset(int position) {
        if (guideViews.isEmpty()) {
            return;
        }
        if (pageType == ENTER_GUIDE_PAGE && subGuideViews.size() > 1) {
            View view = guideViews.get(0);
            if (view instanceof AnnotationGuideView) {
                ((AnnotationGuideView) view).advanceGuide(position);
            }
            return;
        }
        if (scrolling) {
            return;
        }
        if (currentPage != position) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        // Past the last page the pager jumps back to 0 without animation and restarts the advance
        // there.
        if (position + 1 >= guideViews.size()) {
            viewPager.setCurrentItem(0, false);
            sendAdvanceMessage(0, 0);
            if (position >= guideViews.size()) {
                return;
            }
            View view = guideViews.get(position);
            if (view instanceof AnnotationGuideView) {
                ((AnnotationGuideView) view).resetAnimation();
            }
        } else {
            viewPager.setCurrentItem(position + 1);
        }
    }

    @Override
    public final void onDelayedAdvance(int position) {
        if (guideViews.isEmpty()) {
            return;
        }
        if (pageType == ENTER_GUIDE_PAGE && subGuideViews.size() > 1) {
            View view = guideViews.get(0);
            if (view instanceof AnnotationGuideView) {
                ((AnnotationGuideView) view).playSubGuide(position);
            }
            return;
        }
        if (scrolling) {
            return;
        }
        if (position >= guideViews.size()) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        // Plays only for the visible page; a late message for another position is dropped.
        if (position != viewPager.getCurrentItem()) {
            return;
        }
        View view = guideViews.get(position);
        if (view instanceof AnnotationGuideView) {
            ((AnnotationGuideView) view).playAnimation();
        }
    }

    @Override
    public final void onAnimationFinished() {
    }
}

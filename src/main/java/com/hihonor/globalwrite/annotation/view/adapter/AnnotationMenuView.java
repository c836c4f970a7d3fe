package com.hihonor.globalwrite.annotation.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.globalwrite.annotation.AnnotationManager;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hnfloatingcapsulepattern.R;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;
import app.accessibility.TextSizeHelper;

/**
 * The toolbar for the annotation view
 */
public class AnnotationMenuView extends LinearLayout {

    public static final int MODE_DEFAULT = 0;

    private View menuSave;

    HnBubblePop saveBubblePop;

    private final Context context;

    private AnnotationMenuListener annotationMenuListener;

    private View menuShare;

    private View menuCancel;

    private View menuDrag;

    private View menuGb;

    private View outView;

    private SmallToBigMenuAnimator touchListener;

    private boolean small = false;

    private boolean showAnnotationStateTip;

    private HnBubblePop limitTipPop;

    private HnBubblePop saveTipPop;

    HnBubblePop continuteTipPop;

    private View menuPause;

    private HwEventBadge badgeView;

    public AnnotationMenuView(Context context) {
        this(context, null);
    }

    public AnnotationMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates one of two layouts, depending on whether global collect is supported. Only the
     * supported layout sets menuPause, badgeView and possibly continuteTipPop; in the other layout
     * they stay null.
     */
    public AnnotationMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (context != null && context.getResources() != null
            && context.getResources().getConfiguration() != null) {
            if (GlobalWriteUtils.isGlobalCollectSupported(context)) {
                LayoutInflater.from(context).inflate(2131492943, this);
                menuSave = findViewById(2131296653);
                badgeView = (HwEventBadge) menuSave.findViewById(2131296736);
                // The badge is only set when at least one annotation exists, so a zero count never
                // shows a badge.
                if (AnnotationManager.getInstance().getAnnotationCount() > 0) {
                    badgeView.setCount(AnnotationManager.getInstance().getAnnotationCount());
                }
                menuPause = (View) findViewById(2131296650);
                ImageView pauseIcon = (ImageView) findViewById(2131296651);
                // The continue tip is built only while this preference is still 0 (its default).
                // getContinuteAnnotationTip depends on this having happened.
                if (PreferenceStore.getInstance().getIntPref(0, "show_continute_annotion_tips_times") == 0) {
                    continuteTipPop = new HnBubblePop(context, 258);
                    continuteTipPop.setAnchorView(menuPause).setMessage(context.getString(2131623973))
                        .setArrowDirection(HnBubbleStyle.ArrowDirection.TOP).setArrowPointSpace(-2)
                        .setBubbleOffsetX(-2).setIsRtlLayout(true);
                    continuteTipPop.setOutsideTouchable(false);
                    continuteTipPop.setFocusable(true);
                    continuteTipPop.setBubbleFocusable(false);
                    continuteTipPop.setCancelButton(new PopupDismissClickListener(this));
                    continuteTipPop.setSkewArrowThreshold(5);
                }
            } else {
                LayoutInflater.from(context).inflate(2131492942, this);
                menuSave = findViewById(R.id.icon_btn);
            }
            outView = findViewById(2131296336);
            menuGb = findViewById(2131296335);
            menuDrag = findViewById(2131296647);
            menuShare = findViewById(2131296654);
            menuCancel = findViewById(2131296641);

            // 适配字体大小
            HwTextView tv = (HwTextView) findViewById(2131296656);
            float realFontSize = 14.0f;
            TextSizeHelper.adjustTextViewText(realFontSize, tv);
        }

        // Measuring with spec 0 (UNSPECIFIED, size 0) gives the menu measured sizes before it is
        // attached or laid out.
        measure(0, 0);
        LinearLayout menuLayout = findViewById(2131296335);
        // Clipping to the outline makes the children follow the rounded rectangle from
        // RoundRectOutlineProvider.
        menuLayout.setClipToOutline(true);
        menuLayout.setOutlineProvider(new RoundRectOutlineProvider(menuLayout));
    }

    /**
     * Bound to the main looper, so message 1 (the delayed save reminder) always builds and shows
     * its bubble on the UI thread.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (menuSave == null || context == null) {
                    return;
                }

                // The bubble is created once and then reused. createSimpleTip returns null while
                // menuSave has no window token, so a later message retries.
                if (saveBubblePop == null) {
                    String tipMessage = context.getString(2131623974);
                    saveBubblePop = createSimpleTip(menuSave, tipMessage);
                }
                if (saveBubblePop != null) {
                    // The dismiss listener is set again on every show.
                    saveBubblePop.setOnBubbleDismissListener(new BubbleDismissListener(AnnotationMenuView.this));
                    if (saveBubblePop.getVisibility() != View.VISIBLE) {
                        saveBubblePop.setVisibility(VISIBLE);
                    }

                    saveBubblePop.setMaxWidth(800);
                    adjustPopPosition(saveBubblePop, menuSave, false);
                    GlobalWriteLog.infoTagged("AnnotationMenuView ", "show mTimerShowSaveBubblePop");
                    saveBubblePop.showAsDropDown();
                }
            }
        }
    };

    /**
     * Sets the arrow direction from the stored toolbar location and shifts the arrow when a
     * centred bubble would leave the screen. isDown selects the larger left margin used by the
     * tips that drop below the anchor.
     */
    private void adjustPopPosition(HnBubblePop bubblePop, View anchorView, Boolean isDown) {
        if (bubblePop == null || anchorView == null) {
            GlobalWriteLog.infoTagged("AnnotationMenuView ", "avoid For Pop Tip Show, bubblePop or anchorView is null");
            return;
        }

        // 适配箭头
        int toolBarLocation =
            PreferenceStore.getInstance().getIntPref(3, "annotation_menu_tool_location");
        // Location values not listed here keep the bubble's existing arrow direction.
        if (toolBarLocation == 2 || toolBarLocation == 3) {
            bubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);

        } else if (toolBarLocation == 4) {
            bubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM);

        } else if (toolBarLocation == 5) {
            bubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);

        } else if (toolBarLocation == 7 || toolBarLocation == 8) {
            bubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM);
        }

        // 适配弹窗位置
        bubblePop.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        anchorView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Bubble and anchor are measured unspecified so the widths are valid before showing. The
        // bubble width is capped at 800 px, matching setMaxWidth.
        int popWidth = bubblePop.getMeasuredWidth() <= 800 ? bubblePop.getMeasuredWidth() : 800;
        int toolBarWidth = DisplayUtils.getDisplayWidth(context);
        int[] positionResId = new int[2];
        anchorView.getLocationOnScreen(positionResId);
        int toolBarStart = positionResId[0];
        // 适配弹窗位置
        int popStart = toolBarStart - popWidth / 2;
        int popEnd = toolBarStart + popWidth / 2;
        // Example: anchor x 100, bubble width 400 gives popStart -100, so the offset is 24 + 100 =
        // 124, or 204 when isDown.
        if (popStart < 0) {
            // 左镜像适配
            bubblePop.setArrowOffset(
                (isDown ?
                    104 :
                    24) - popStart);
        } else if ((popEnd + anchorView.getWidth()) > toolBarWidth) {
            // 右镜像适配
            bubblePop.setArrowOffset(
                toolBarWidth - (popEnd) - 24 -
                    80);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener is assumed to be an AnnotationOperator. Any other implementation throws
        // ClassCastException on the first touch down.
        if (annotationMenuListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            ((AnnotationOperator) annotationMenuListener).onMenuTouchDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    public HwEventBadge getBadgeView() {
        return badgeView;
    }

    /**
     * Requires continuteTipPop to have been built in the constructor. The bubble is repositioned
     * on every call, because the toolbar may have moved.
     */
    public HnBubblePop getContinuteAnnotationTip() {
        continuteTipPop.setMaxWidth(800);
        adjustPopPosition(continuteTipPop, menuPause, true);
        return continuteTipPop;
    }

    public View getMenuCancel() {
        return menuCancel;
    }

    public View getMenuDrag() {
        return menuDrag;
    }

    public View getMenuGb() {
        return menuGb;
    }

    public View getMenuPause() {
        return menuPause;
    }

    public View getMenuSave() {
        return menuSave;
    }

    public View getMenuShare() {
        return menuShare;
    }

    public SmallToBigMenuAnimator getMenuViewOnTouch() {
        return touchListener;
    }

    public View getOutView() {
        return outView;
    }

    /**
     * Builds the save tip once and returns the cached bubble afterwards. Returns null only when
     * there is no context.
     */
    public HnBubblePop getSaveTipView() {
        if (context == null) {
            return null;
        }
        if (saveTipPop != null) {
            return saveTipPop;
        }
        saveTipPop = new HnBubblePop(context, 258);
        saveTipPop.setAnchorView(menuSave).setMessage(context.getString(2131624083))
            .setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO).setArrowPointSpace(-2)
            .setIsRtlLayout(true);
        saveTipPop.setOutsideTouchable(false);
        saveTipPop.setFocusable(true);
        saveTipPop.setBubbleFocusable(false);
        saveTipPop.setCancelButton(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Closing this tip starts the 10-minute save reminder.
                saveTipPop.dismiss();
                initTimerShowSaveTips();
            }
        });
        saveTipPop.setSkewArrowThreshold(5);
        saveTipPop.setMaxWidth(800);
        adjustPopPosition(saveTipPop, menuSave, true);
        return saveTipPop;
    }

    public final void dismissAllTips() {
        if (continuteTipPop != null && continuteTipPop.isShowing()) {
            // Each tip is hidden before it is dismissed. Tips that are not showing are left alone.
            continuteTipPop.setVisibility(View.GONE);
            continuteTipPop.dismiss();
        }

        if (saveTipPop != null && saveTipPop.isShowing()) {
            saveTipPop.setVisibility(View.GONE);
            saveTipPop.dismiss();
        }

        // Removing the pending message stops the save bubble from appearing after everything has
        // been dismissed.
        timerHandler.removeMessages(1);
        if (saveBubblePop != null) {
            if (saveBubblePop.isShowing()) {
                saveBubblePop.setVisibility(View.GONE);
                saveBubblePop.dismiss();
            }
        }

        if (limitTipPop != null && limitTipPop.isShowing()) {
            limitTipPop.setOnBubbleDismissListener(null);
            limitTipPop.setVisibility(View.GONE);
            limitTipPop.dismiss();
        }
    }

    /**
     * Returns null for an empty message, no anchor, no context, or an anchor that is not attached
     * to a window, because the bubble needs the anchor's window token.
     */
    public final HnBubblePop createSimpleTip(View anchorView, String message) {
        if (TextUtils.isEmpty(message)
            || anchorView == null
            || context == null
            || anchorView.getWindowToken() == null) {
            GlobalWriteLog.errorTagged("AnnotationMenuView ", "getSimpleTips return null.");
            return null;
        }

        HnBubblePop tip = new HnBubblePop(context, 258);
        tip.setAnchorView(anchorView).setMessage(message).setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO)
            .setArrowPointSpace(-2).setIsRtlLayout(true);
        return tip;
    }

    public final void initTimerShowSaveTips() {
        // No reminder while the save bubble is showing, or while the continue tip has not been
        // shown yet (preference still 0).
        if ((saveBubblePop != null && saveBubblePop.isShowing())
            || PreferenceStore.getInstance().getIntPref(AnnotationMenuView.MODE_DEFAULT, "show_continute_annotion_tips_times") == 0) {
            GlobalWriteLog.infoTagged("AnnotationMenuView ", "initTimerShowSaveTips: no need to init.");
            return;
        }

        if (timerHandler != null) {
            // Any earlier pending reminder is dropped, so at most one message 1 is queued and the
            // delay restarts from now.
            if (timerHandler.hasMessages(1)) {
                timerHandler.removeMessages(1);
            }

            Message msg = new Message();
            msg.what = 1;
            // 10 minutes
            timerHandler.sendMessageDelayed(msg, 600000L);
        }
    }

    public final boolean isShowAnnotationStateTip() {
        return showAnnotationStateTip;
    }

    public final boolean isSmall() {
        return small;
    }

    public final void updateSaveTip() {
        if (context == null) {
            return;
        }

        if (saveTipPop != null && saveTipPop.isShowing()) {
            // Posted so the position is recomputed after the pending layout pass, when the
            // anchor's on-screen location is current.
            saveTipPop.post(new Runnable() {
                @Override
                public final void run() {
                    adjustPopPosition(saveTipPop, menuSave, true);
                    saveTipPop.updateBubble();
                }
            });
        }
    }

    public final void removeShowSaveTips() {
        GlobalWriteLog.infoTagged("AnnotationMenuView ", "removeShowSaveTips");
        timerHandler.removeMessages(1);
    }

    /**
     * Builds a new bubble on every call and replaces the previous reference. Assumes context is
     * not null.
     */
    public final void showLimitAnnotationTips() {
        String tipMessage = context.getString(2131623977);
        if (limitTipPop != null && limitTipPop.isShowing()) {
            limitTipPop.dismiss();
        }
        limitTipPop = createSimpleTip(menuPause, tipMessage);
        if (limitTipPop != null) {
            if (limitTipPop.getVisibility() != View.VISIBLE) {
                limitTipPop.setVisibility(VISIBLE);
            }
            limitTipPop.setMaxWidth(800);
            adjustPopPosition(limitTipPop, menuPause, false);
            limitTipPop.show();
            GlobalWriteLog.infoTagged("AnnotationMenuView ", "showLimitAnnotationTips");
            limitTipPop.setOnBubbleDismissListener(new com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleDismissListener() {
                @Override
                public final void onDismissed() {
                    // The save reminder restarts only if the toolbar is still visible when this
                    // tip closes.
                    if (getVisibility() == VISIBLE) {
                        initTimerShowSaveTips();
                    }
                }
            });
        }
    }

    /**
     * Action codes passed on: 0 save, 1 share, 2 cancel, 3 pause. Buttons missing from the
     * inflated layout are skipped.
     */
    public void setAnnotationMenuListener(AnnotationMenuListener listener) {
        if (menuSave != null) {
            menuSave.setOnClickListener(new AnnotationOperatorClickListener(listener, 0));
        }
        if (menuShare != null) {
            menuShare.setOnClickListener(new AnnotationOperatorClickListener(listener, 1));
        }
        if (menuCancel != null) {
            menuCancel.setOnClickListener(new AnnotationOperatorClickListener(listener, 2));
        }
        if (menuPause != null) {
            menuPause.setOnClickListener(new AnnotationOperatorClickListener(listener, 3));
        }
        annotationMenuListener = listener;
    }

    public void setIsShowAnnotationStateTip(boolean isShow) {
        showAnnotationStateTip = isShow;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public void setTouchListener(SmallToBigMenuAnimator listener) {
        touchListener = listener;
        setOnTouchListener(listener);
        // The save, share and cancel views must exist, which requires the constructor to have run
        // with a context. Pause exists only in the global-collect layout.
        menuSave.setOnTouchListener(touchListener);
        menuShare.setOnTouchListener(touchListener);
        menuCancel.setOnTouchListener(touchListener);
        if (GlobalWriteUtils.isGlobalCollectSupported(context)) {
            menuPause.setOnTouchListener(touchListener);
        }
    }

    public interface AnnotationMenuListener {
    }
}

package com.hihonor.globalwrite.lasso.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.EntranceManager;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.AnnotationGuideView;
import com.hihonor.globalwrite.annotation.view.GuideCallback;
import com.hihonor.globalwrite.annotation.view.GuideHandler;
import com.hihonor.globalwrite.annotation.view.GuidePagerAdapter;
import com.hihonor.globalwrite.annotation.view.adapter.WindowLayoutParamsFactory;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

/**
 * Shows the lasso guide in an overlay dialog. The positive button starts the lasso unless the fold
 * display mode changed while the guide was showing.
 */
public class GuideLassoDialogActivity extends Activity
        implements GuideCallback, HwViewPager.OnPageChangeListener, View.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener,
        HwFoldScreenManagerEx.FoldDisplayModeListener {
    private static final String TAG = "Lasso-GuideLassoDialogActivity";
    /**
     * Pager pages. onCreate adds a single guide view, so page indices wrap to 0.
     */
    private final ArrayList mViews = new ArrayList();
    private GuideHandler mHandler;
    private HwViewPager mViewPager;
    private int mCurrentPage;
    private boolean mScrolling = false;
    private AlertDialog mDialog;
    private boolean mIsStartLasso = false;
    private boolean mIsDisplayModeChanged;
    private final FoldModeListener mFoldModeListener = new FoldModeListener(this);

    /**
     * Earlier pending guide messages are dropped first, so only the latest schedule stays live.
     */
    private void scheduleGuideMessage(int index, long delayMillis) {
        if (mHandler == null){
            return;
        }
        mHandler.removeCallbacksAndMessages(null);

        Message msg = mHandler.obtainMessage();
        msg.what = 15;
        msg.arg1 = index;
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public final void onDelayedAdvance(int index) {
        // Ignored while the user is scrolling, or when the pager has moved off the page the
        // message was posted for.
        if (mScrolling || (index >= mViews.size()) || (mViewPager == null) || (index != mViewPager.getCurrentItem())) {
            return;
        }
        final View v = (View) mViews.get(index);
        if (v instanceof AnnotationGuideView) {
            ((AnnotationGuideView) v).playAnimation();
        }
    }

    @Override
    public final void onAnimationFinished() {
    }

    @Override
    public final void onPageAdvance(int index) {
        mCurrentPage = index;
    }

    @Override
    public final void onPageReset(int index) {
        if (mScrolling || mCurrentPage != index|| mViewPager ==null) {
            return;
        }
        // Past the last page, the pager jumps to page 0 without animation and the guide restarts
        // at once. With one page, this branch is always taken.
        int nextIndex = index + 1;
        if(nextIndex >= mViews.size()) {
            mViewPager.setCurrentItem(0, false);
            scheduleGuideMessage(0, 0);

            if (index >= mViews.size()){
                return;
            }
            View v = (View)mViews.get(index);
            if (v instanceof AnnotationGuideView) {
                ((AnnotationGuideView)v).resetAnimation();
            }
        } else{
            mViewPager.setCurrentItem(nextIndex);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onClick(View footView) {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalWriteLog.infoTagged(TAG, "GuideLassoDialogActivity oncreate");
        setContentView(R.layout.annotation_guide);

        findViewById(R.id.cancel).setOnClickListener(this);
        // Outside touches do not finish the activity. Together with setCancelable(false), the
        // dialog closes only through its button or a dismiss from code.
        setFinishOnTouchOutside(false);

        mHandler = new GuideHandler(this);

        View footView = LayoutInflater.from(this).inflate(R.layout.guide_page_view, null);
        String animationJsonName = "global_lasso_phone.json";
        // A foldable in display mode 1 uses the fold asset, other foldable modes keep the phone
        // asset, and non-foldable tablets use the pad asset.
        boolean isFoldable = HwFoldScreenManagerEx.isFoldable();
        AnnotationGuideView guideView = new AnnotationGuideView(this);

        if (isFoldable) {
            int displayMode = HwFoldScreenManagerEx.getDisplayMode();
            if (displayMode == 1) {
                animationJsonName = "global_lasso_fold.json";
            }
        } else if (GlobalWriteUtils.isTablet()) {
            animationJsonName = "global_lasso_pad.json";
        }

        guideView.showGuide(2131624016, 2131624015, animationJsonName);
        guideView.setHandler(mHandler);
        mViews.add(guideView);

        GuidePagerAdapter adapter = new GuidePagerAdapter(mViews);
        mViewPager = (HwViewPager) footView.findViewById(R.id.guide_viewPage);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);

        HwDotsPageIndicator mPageIndicator = footView.findViewById(R.id.dots_indicator_lasso);
        mPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        mDialog = (new AlertDialog.Builder(this)).setView(footView).
                setPositiveButton(getString(R.string.op_lasso_guide_next),
                        new GuidePositiveClickListener(this)).setCancelable(false).create();
        mDialog.setOnDismissListener(this);
        Window wind = mDialog.getWindow();

        // Without a window, the dialog is not shown and no guide message is scheduled.
        if (wind != null) {
            WindowManager.LayoutParams lp = wind.getAttributes();
            WindowLayoutParamsFactory.applyHwFlags(lp);

            wind.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            mDialog.show();
            // The first animation step comes 500 ms after the dialog is shown.
            scheduleGuideMessage(0, 500);
        } else {
            GlobalWriteLog.infoTagged(TAG, "window is null");
        }

        // A missing preference reads as 0, so the first showing stores 1.
        int guideTimes = PreferenceStore.getInstance().getIntPref(0, "global_lasso_guide_times")
                + 1;
        PreferenceStore.getInstance().putIntPref(guideTimes, "global_lasso_guide_times");
        if (DisplayUtils.foldable) {
            // Caches the current mode so onFoldModeChanged has a value to compare against.
            DisplayUtils.setCachedValue(HwFoldScreenManagerEx.getDisplayMode());
            try {
                HwFoldScreenManagerEx.registerFoldDisplayMode(mFoldModeListener);
            } catch (IllegalArgumentException ex) {
                GlobalWriteLog.errorTagged(TAG, "registerFoldDisplayMode IllegalArgumentException");
            }
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        GlobalWriteLog.infoTagged(TAG, "onDestroy mIsStartLasso:"+ mIsStartLasso);
        // Leaving by any path other than the positive button stops the lasso service.
        if (!mIsStartLasso) {
            EntranceManager.getInstance().stopLassoService();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        HwFoldScreenManagerEx.unregisterFoldDisplayMode(mFoldModeListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // A state of 1 turns autoplay off for good. A state of 0 ends scrolling and reschedules
        // the guide for the current page at once.
        if(state == 1) {
            mHandler.setAutoPlay(false);
        }
        if (state == 0) {
            this.mScrolling = false;
            this.scheduleGuideMessage(this.mViewPager.getCurrentItem(), 0);
        } else {
            this.mScrolling = true;
        }

    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public final void onPageSelected(int pageIndex) {
        // Neighbours wrap around: with n pages, page 0's previous page is n-1 and the last page's
        // next page is 0. With one page, both are the page itself.
        int previousPageIndex = pageIndex - 1;
        if (previousPageIndex < 0) {
            previousPageIndex = this.mViews.size() - 1;
        }
        int nextPageIndex = pageIndex + 1;
        if (nextPageIndex >= this.mViews.size()) {
            nextPageIndex = 0;
        }
        View previousPage = (View) this.mViews.get(previousPageIndex);
        View nextPage = (View) this.mViews.get(nextPageIndex);
        if (previousPage instanceof AnnotationGuideView) {
            ((AnnotationGuideView) previousPage).resetAnimation();
        }
        if (nextPage instanceof AnnotationGuideView) {
            ((AnnotationGuideView) nextPage).resetAnimation();
        }
    }

    @Override
    public final void onScreenDisplayModeChange(int displayMode) {
    }

    /**
     * Set before dismissing so that onDestroy does not stop the lasso service.
     */
    public static void onPositiveButtonClicked(final GuideLassoDialogActivity activity, final DialogInterface dialog) {
        activity.mIsStartLasso = true;
        if (activity.mHandler != null) {
            activity.mHandler.removeCallbacksAndMessages(null);
        }
        dialog.dismiss();
        // A fold mode change while the guide was showing suppresses starting the lasso.
        if (!activity.mIsDisplayModeChanged) {
            EntranceManager.getInstance().startGlobalLasso();
            GlobalWriteLog.infoTagged(TAG, "GuideLassoDialogActivity next click");
        }
    }

    /**
     * The cached mode is read, then replaced. Only a real change marks the activity and dismisses
     * the dialog; repeated reports of the same mode are ignored.
     */
    public static void onFoldModeChanged(final GuideLassoDialogActivity activity, int mode) {
        int cachedMode = DisplayUtils.getCachedValue();
        DisplayUtils.setCachedValue(mode);
        if (cachedMode != mode) {
            GlobalWriteLog.infoTagged(TAG, "display mode change");
            activity.mIsDisplayModeChanged = true;
            if (activity.mDialog != null && activity.mDialog.isShowing()) {
                activity.mDialog.dismiss();
            }
        }
    }
}

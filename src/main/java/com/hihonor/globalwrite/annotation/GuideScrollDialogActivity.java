package com.hihonor.globalwrite.annotation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.view.AnnotationGuideView;
import com.hihonor.globalwrite.annotation.view.GuideCallback;
import com.hihonor.globalwrite.annotation.view.GuideHandler;
import com.hihonor.globalwrite.annotation.view.GuidePagerAdapter;
import com.hihonor.globalwrite.annotation.view.adapter.WindowLayoutParamsFactory;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;

/**
 * Hosts the one-page annotation guide in a dialog and auto-plays its animation through
 * GuideHandler. When the user presses next and the display mode has not changed, it starts the
 * annotation service.
 */
public class GuideScrollDialogActivity extends Activity implements GuideCallback, HwViewPager.OnPageChangeListener, View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, HwFoldScreenManagerEx.FoldDisplayModeListener {

    @Override
    public void onClick(View view) {
    }

    public final void onScreenDisplayModeChange(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onAnimationFinished() {
    }

    private static final String CONFIG_FILE_ENTRANCE = "global_scroll.json";
    private static final String CONFIG_FILE_ENTRANCE_FOLDABLE = "global_scroll_fold.json";
    private static final String KEY_SCROLL_HELP_SHOW_TIMES = "annotation_guide_scroll_times";
    private static final String TAG = "GuideDialogActivity";
    private final FoldModeListener foldModeListener = new FoldModeListener(this, 1);
    private final ArrayList guideViews = new ArrayList();
    private AlertDialog guideDialog;
    private GuideHandler handler;
    private boolean displayModeChanged;
    private int currentPage;
    private HwViewPager viewPager;
    private boolean isScrolling = false;

    /**
     * Pending handler messages are cleared before the dismiss, so no queued play or advance runs
     * against a closed dialog. The service starts only if no display-mode change was seen; a mode
     * change dismisses the dialog without starting it.
     */
    public static void dismissAndNext(GuideScrollDialogActivity guideScrollDialogActivity, DialogInterface dialogInterface) {
        if (guideScrollDialogActivity.handler != null) {
            guideScrollDialogActivity.handler.removeCallbacksAndMessages(null);
        }
        dialogInterface.dismiss();
        if (!guideScrollDialogActivity.displayModeChanged) {
            GlobalWriteLog.infoTagged(TAG, "GuideScrollDialogActivity next click");
            EntranceManager.SingletonHolder.INSTANCE.startAnnotationService();
        }
    }

    /**
     * The cache is updated before the comparison, so only the first report of a new mode counts as
     * a change. A repeated report with the same value is ignored.
     */
    public static void handleDisplayModeChange(GuideScrollDialogActivity guideScrollDialogActivity, int displayMode) {
        int cachedValue = DisplayUtils.getCachedValue();
        DisplayUtils.setCachedValue(displayMode);
        if (cachedValue != displayMode) {
            GlobalWriteLog.infoTagged(TAG, "display mode change");
            // Set before the dismiss so that dismissAndNext, if reached afterwards, skips starting
            // the service.
            guideScrollDialogActivity.displayModeChanged = true;
            if (guideScrollDialogActivity.guideDialog != null && guideScrollDialogActivity.guideDialog.isShowing()) {
                guideScrollDialogActivity.guideDialog.dismiss();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 1 turns auto-play off for the rest of this dialog. It then falls through, so
        // isScrolling also becomes true.
        if (state == 1) {
            this.handler.setAutoPlay(false);
        }
        // State 0 ends scrolling and replays the page now on screen at once. Any other state marks
        // the pager as scrolling.
        if (state == 0) {
            this.isScrolling = false;
            scheduleDelayedMessage(this.viewPager.getCurrentItem(), 0);
            return;
        }
        this.isScrolling = true;
    }

    /**
     * Keeps at most one pending message, because all earlier callbacks are removed first. arg1
     * carries the page index. This does nothing after onDestroy has set the handler to null.
     */
    private void scheduleDelayedMessage(int page, long delay) {
        GuideHandler guideHandler = this.handler;
        if (guideHandler != null) {
            guideHandler.removeCallbacksAndMessages(null);
            Message message = guideHandler.obtainMessage();
            message.what = 15;
            message.arg1 = page;
            guideHandler.sendMessageDelayed(message, delay);
        }
    }

    @Override
    public final void onDelayedAdvance(int position) {
        // A play that comes due during a swipe is dropped. The next idle state schedules a new
        // one.
        if (this.isScrolling) {
            return;
        }
        if (position >= guideViews.size()) {
            return;
        }
        HwViewPager hwViewPager = this.viewPager;
        // The page may have changed during the delay. Only the page still shown is played, and
        // indices past the list end are ignored.
        if (hwViewPager != null && position == hwViewPager.getCurrentItem()) {
            View view = (View) guideViews.get(position);
            if (view instanceof AnnotationGuideView) {
                ((AnnotationGuideView) view).playAnimation();
            }
        }
    }

    @Override
    public final void onPageAdvance(int position) {
        // Remembers the page that last advanced, so onPageReset can ignore resets coming from
        // other pages.
        this.currentPage = position;
    }

    @Override
    public final void onPageReset(int position) {
        if (this.isScrolling) {
            return;
        }
        if (this.currentPage != position) {
            return;
        }
        HwViewPager hwViewPager = this.viewPager;
        if (hwViewPager == null) {
            return;
        }
        // With the single page added in onCreate, 0 + 1 >= 1 always holds, so every reset takes
        // the wrap branch below.
        int nextPage = position + 1;
        if (nextPage >= guideViews.size()) {
            // The wrap back to page 0 jumps without a smooth scroll. The replay is queued through
            // the handler rather than run inline, and the finished page's animation is reset here.
            hwViewPager.setCurrentItem(0, false);
            scheduleDelayedMessage(0, 0);
            if (position >= guideViews.size()) {
                return;
            }
            View view = (View) guideViews.get(position);
            if (view instanceof AnnotationGuideView) {
                ((AnnotationGuideView) view).resetAnimation();
                return;
            }
            return;
        }
        hwViewPager.setCurrentItem(nextPage);
    }

    @Override
    public final void onPageSelected(int position) {
        // Neighbours wrap at both ends. With one page, both neighbours are page 0, so the selected
        // page itself is reset. An empty list would make get(-1) throw, so at least one view must
        // be present.
        int previous = position - 1;
        if (previous < 0) {
            previous = guideViews.size() - 1;
        }
        int next = position + 1;
        if (next >= guideViews.size()) {
            next = 0;
        }
        View previousView = (View) guideViews.get(previous);
        View nextView = (View) guideViews.get(next);
        if (previousView instanceof AnnotationGuideView) {
            ((AnnotationGuideView) previousView).resetAnimation();
        }
        if (nextView instanceof AnnotationGuideView) {
            ((AnnotationGuideView) nextView).resetAnimation();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finish();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        boolean isFoldable;
        super.onCreate(bundle);
        GlobalWriteLog.infoTagged(TAG, "GuideScrollDialogActivity oncreate");
        // Taps outside the activity must not finish it, and the dialog below is not cancelable.
        // Only the positive button or a dismiss ends the guide.
        setContentView(R.layout.activity_test_guide);
        findViewById(R.id.bt_guide_translucent).setOnClickListener(this);
        setFinishOnTouchOutside(false);
        this.handler = new GuideHandler(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_guide_view, null);
        if (HwFoldScreenManagerEx.isFoldable()) {
            isFoldable = true;
        } else {
            isFoldable = false;
        }
        AnnotationGuideView annotationGuideView = new AnnotationGuideView(this);
        // Foldable devices load their own animation config file.
        annotationGuideView.showGuide(R.string.guide_text_3, R.string.guide_desc_3, isFoldable ? CONFIG_FILE_ENTRANCE_FOLDABLE : CONFIG_FILE_ENTRANCE);
        annotationGuideView.setHandler(this.handler);
        this.guideViews.add(annotationGuideView);
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(this.guideViews);
        HwViewPager hwViewPager = (HwViewPager) inflate.findViewById(R.id.dialog_vp);
        this.viewPager = hwViewPager;
        hwViewPager.setAdapter(guidePagerAdapter);
        // The listener is attached before setCurrentItem(0), so the initial selection also goes
        // through onPageSelected.
        hwViewPager.addOnPageChangeListener(this);
        ((HwDotsPageIndicator) inflate.findViewById(R.id.dialog_dpi)).setViewPager(this.viewPager);
        this.viewPager.setCurrentItem(0);
        AlertDialog create = new AlertDialog.Builder(this).setView(inflate).setPositiveButton(getString(R.string.guide_next), new DialogClickListener(this, 1)).setCancelable(false).create();
        this.guideDialog = create;
        create.setOnDismissListener(this);
        Window window = this.guideDialog.getWindow();
        // Without a window, the dialog is never shown and no first play is scheduled. The show
        // count below is still incremented.
        if (window == null) {
            GlobalWriteLog.infoTagged(TAG, "window is null");
        } else {
            WindowLayoutParamsFactory.applyHwFlags(window.getAttributes());
            window.setType(2038);
            this.guideDialog.show();
            // The first play starts 500 ms after the dialog is shown.
            scheduleDelayedMessage(0, 500);
        }
        // Counts every creation. The first run stores 1, because the default is 0.
        int showTimes = PreferenceStore.getInstance().getIntPref(0, KEY_SCROLL_HELP_SHOW_TIMES) + 1;
        PreferenceStore.getInstance().putIntPref(showTimes, KEY_SCROLL_HELP_SHOW_TIMES);
        if (DisplayUtils.foldable) {
            // The cache is seeded with the current mode before listening, so the first callback is
            // compared against the real starting mode.
            DisplayUtils.setCachedValue(HwFoldScreenManagerEx.getDisplayMode());
            try {
                HwFoldScreenManagerEx.registerFoldDisplayMode(this.foldModeListener);
            } catch (IllegalArgumentException unused) {
                GlobalWriteLog.errorTagged(TAG, "registerFoldDisplayMode IllegalArgumentException");
            }
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        AlertDialog alertDialog = this.guideDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.guideDialog.dismiss();
        }
        GuideHandler guideHandler = this.handler;
        if (guideHandler != null) {
            // Set to null after clearing, so later scheduleDelayedMessage calls do nothing.
            guideHandler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        // Unregisters even when registration was skipped or threw in onCreate.
        HwFoldScreenManagerEx.unregisterFoldDisplayMode(this.foldModeListener);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        finish();
    }
}

package com.hihonor.globalwrite.annotation.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.HnMultiScreenShot.CompareBitmap;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.admin.DeviceRestrictionManager;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.ScreenShotConfig;
import com.hihonor.globalwrite.annotation.ScreenShotRegion;
import com.hihonor.globalwrite.annotation.SwipeInjector;
import com.hihonor.globalwrite.annotation.CompatBoxManager;
import com.hihonor.globalwrite.annotation.ScrollShotUtils;
import com.hihonor.globalwrite.annotation.RegionInfo;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.BitmapHelper;
import com.hihonor.globalwrite.business.config.CollectionConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.ScreenShotCallback;
import app.accessibility.GlobalWriteLog;

public class MultiScreenShotService extends Service
        implements ViewAnalysisService.ViewAnalysisCallback, ScreenShotCallback,
        AnnotationOperator.MultiShotListener {
    private static final String TAG = "MultiScreenShotService";
    /**
     * Handler messages
     */
    private static final int MSG_WHAT_ANALYZE_SAMPLE_VIEWS = 1;
    private static final int MSG_WHAT_SAVE = 7;

    /**
     * 判断滚屏服务状态
     */
    private static final int RUN_STATE_UNKNOWN = 0;
    private static final int RUN_STATE_START_SWIPE = 1;
    /**
     * The key that setViewAnalysisEnabled reads and writes depends on the region.
     */
    private static final String accessibilityServicesKey = GlobalWriteUtils.isCnRegion()
            ? "enabled_accessibility_services" : "accessibility_multiscreenshot_enabled";
    private static final int FIRST_INFLATE_DELAY = 800;
    private static final int NOMORAL_INFLATE_DELAY = 100;
    private static final int MAX_INFLATE_DELAY = 1000;
    private static final int LONGSCREEN_COMPARE_DELAY = 50;
    private static final int VERYLONG_COMPARE_DELAY = 100;
    private static final int ULTRALONG_COMPARE_DELAY = 150;
    private static final int COMPARE_DELAY = 15;
    /**
     * Default until onStartCommand replaces it with ScreenShotConfig.getMaxPages().
     */
    private int compareTolerance = 5;
    private int compareRound = 0;
    private Bitmap tailBitmap;
    private Bitmap previousBitmap;
    private Rect previousBitmapRect;
    private final TextUtils.SimpleStringSplitter splitter =
            new TextUtils.SimpleStringSplitter(':');
    private boolean foldListenerRegistered = false;
    private HwFoldScreenManagerEx.FoldDisplayModeListener foldModeListener =
        new HwFoldScreenManagerEx.FoldDisplayModeListener() {
        @Override
        public final void onScreenDisplayModeChange(int display) {
            // The display mode is cached before the new value is stored. The configs are refreshed
            // on every callback, but the annotation closes only on a real mode change.
            int lastFoldModeValue = DisplayUtils.getCachedValue();
            DisplayUtils.setCachedValue(display);
            final MultiScreenShotService service = MultiScreenShotService.this;
            ScreenShotConfig.initialize(service);
            ScreenShotRegion.resetDefaultRect();
            if (lastFoldModeValue != display) {
                GlobalWriteLog.infoTagged(TAG, "display mode change");
                AnnotationOperator.getInstance().closeAnnotation();
                // The exit message needs uiHandler, which exists only after onStartCommand moved
                // runState away from RUN_STATE_UNKNOWN.
                if (service.runState != RUN_STATE_UNKNOWN) {
                    MultiScreenShotService.sendExitMessage(service);
                }
            }
        }
    };
    private HomeKeyReceiver homeKeyReceiver = null;
    private AbnormalSceneReceiver abnormalSceneReceiver = null;
    private Context context = null;
    private MultiScreenShotService serviceInstance = null;
    private Handler uiHandler = null;
    private Bitmap composedBitmap;
    private int runState = RUN_STATE_UNKNOWN;
    private int shotCount = 0;
    private Rect scrollRect;
    private int retryDelay = 0;
    private Rect lastRect;
    private boolean keepScrolling = true;
    private boolean useViewAnalysis = false;
    private boolean swipeInterrupted = false;
    private boolean exitPending = false;
    private boolean firstShot = true;
    private CompatBoxManager swipeController = new CompatBoxManager();
    private ArrayList previousElements = new ArrayList<>(0);
    private ArrayList previousRects = new ArrayList<>(0);
    private boolean scrollEnded = false;
    private boolean swiped = false;
    private ViewAnalysisService viewAnalysisService;
    /**
     * A single worker thread runs one swipe loop at a time. A later start waits until the running
     * loop returns.
     */
    private ExecutorService workerExecutor = Executors.newFixedThreadPool(1);

    public MultiScreenShotService() {
    }

    /**
     * 滚动截图并拼接，直到滚动结束、中断或拼接失败
     *
     * @param service 滚屏服务
     */
    static void startSwipeAndCompose(MultiScreenShotService service) {
        GlobalWriteLog.infoTagged(TAG, "MultiScreenShotService startSwipeAndCompose().run()");
        while (true) {
            if (!service.keepScrolling) {
                GlobalWriteLog.infoTagged(TAG, "startSwipeAndComposeClassic need break");
                break;
            }
            String packageName = ScreenShotConfig.getScrollRegionType();
            if (ActivityManagerEx.isInGameSpace(packageName)
                    || ScrollShotUtils.isPackageExcluded(packageName)
                    || ScrollShotUtils.isInSettingsSplitScreen()) {
                service.scrollEnded = true;
                service.swiped = false;
                GlobalWriteLog.infoTagged(TAG, "This activity is forbidden to use scroll");
                break;
            }
            CompatBoxManager controller = service.swipeController;
            GlobalWriteLog.infoTagged(TAG, " startSwipeAndCompose mNotUseSwipe:" + controller.isNotUseSwipe()
                    + " mIsUseAnalysis:" + service.useViewAnalysis);
            // The first round captures the first screen rect as the start of composedBitmap, plus
            // a compare strip as the baseline, before any swipe happens.
            if (service.firstShot) {
                if (service.viewAnalysisService != null) {
                    ArrayList firstElements = service.viewAnalysisService.getChildRects();
                    service.previousElements = new ArrayList<>(firstElements);
                    ArrayList firstNodeRects = ViewAnalysisService.getScrollRects();
                    service.previousRects = new ArrayList<>(firstNodeRects);
                }
                Rect firstScrollRect = ScreenShotRegion.getScrollRect();
                Rect firstRect = ScreenShotRegion.getScreenShotRect(0, firstScrollRect);
                GlobalWriteLog.infoTagged(TAG, "processFirstScreenshot: firstRect=" + firstRect
                        + ",scrollRect=" + firstScrollRect);
                service.composedBitmap = BitmapHelper.shotScreen(service.context, firstRect);
                Rect firstCompareRect = ScreenShotRegion.getCropRect();
                service.previousBitmap = BitmapHelper.shotScreen(service.context, firstCompareRect);
                service.previousBitmapRect = firstCompareRect;
                service.scrollRect = firstScrollRect;
            }
            boolean swipeFinished;
            if (!controller.isNotUseSwipe()) {
                swipeFinished = SwipeInjector.makeSwipe(service.context, service.firstShot);
                service.swiped = true;
            } else {
                service.swiped = false;
                swipeFinished = false;
            }
            // Set on every round that gets past the forbidden check, so isScrollEnded() reports
            // true as soon as one swipe attempt has run, not only when the page end is found.
            service.scrollEnded = true;
            if (!swipeFinished) {
                GlobalWriteLog.infoTagged(TAG, "startSwipeAndComposeClassic swipe was interrupted !");
                service.swipeInterrupted = true;
            }
            if (service.firstShot) {
                service.firstShot = false;
                SystemClock.sleep(300L);
                if (!controller.isNotUseSwipe()) {
                    SwipeInjector.makeSwipeUp(service.context);
                }
            }
            // Checked after the first-shot block, so firstShot is already cleared and the baseline
            // captures stay in place when an interrupt stops the first round.
            if (service.swipeInterrupted) {
                break;
            }
            if (service.useViewAnalysis) {
                ViewAnalysisService analysisService = service.viewAnalysisService;
                if (analysisService != null) {
                    analysisService.analyze(controller.isUseDefaultScrollRect());
                    if (service.lastRect != null) {
                        float contentHeight = ScreenShotRegion.getShotRect().height();
                        float heightLimit = service.lastRect.height() * 0.6F;
                        int heightCompare = contentHeight < heightLimit ? -1
                                : contentHeight == heightLimit ? 0 : 1;
                    }
                }
            }
            SystemClock.sleep(600L);
            ArrayList elements = new ArrayList<>(10);
            ArrayList nodeRects = new ArrayList<>(10);
            if (service.viewAnalysisService != null) {
                ArrayList currentElements = service.viewAnalysisService.getChildRects();
                elements = new ArrayList<>(currentElements);
                ArrayList currentNodeRects = ViewAnalysisService.getScrollRects();
                nodeRects = new ArrayList<>(currentNodeRects);
            }
            // All three captures are taken after the same wait, so they reflect one scroll
            // position. Only the shot and compare strip are required; the tail capture may be
            // null.
            Rect scrollRect = ScreenShotRegion.getScrollRect();
            Rect tailRect = ScreenShotRegion.getScreenShotRect(3, scrollRect);
            Bitmap tailBitmap = BitmapHelper.shotScreen(service.context, tailRect);
            Bitmap shotBitmap = BitmapHelper.shotScreen(service.context, scrollRect);
            Rect compareRect = ScreenShotRegion.getCropRect();
            Bitmap compareBitmap = BitmapHelper.shotScreen(service.context, compareRect);
            if (shotBitmap == null || compareBitmap == null) {
                GlobalWriteLog.infoTagged(TAG, " compareBitmap or shotBitmap is null !");
                break;
            }
            int rightPadding = ScreenShotRegion.getContentWidth();
            int swipePadding = ScreenShotRegion.getSwipeStep();
            GlobalWriteLog.infoTagged(TAG, "-----------------bitmapCompare-------------mShotCount="
                    + service.shotCount);
            Bitmap previous = service.previousBitmap;
            Bitmap bitmapUp;
            // Crops both strips to columns 0 to rightPadding-1 at full height. For example, 1000
            // of 1080 columns. The bound check keeps createBitmap inside the source width;
            // otherwise the strip is null and the result counts as no match.
            if (previous != null && !previous.isRecycled() && rightPadding <= previous.getWidth()) {
                bitmapUp = Bitmap.createBitmap(previous, 0, 0, rightPadding, previous.getHeight());
            } else {
                bitmapUp = null;
            }
            Bitmap bitmapDown;
            if (!compareBitmap.isRecycled() && rightPadding <= compareBitmap.getWidth()) {
                bitmapDown = Bitmap.createBitmap(compareBitmap, 0, 0, rightPadding, compareBitmap.getHeight());
            } else {
                bitmapDown = null;
            }
            int compareResult;
            // The first pass uses compare round 0 (delay 15). autoCompareDuplicateHeight then
            // retries with longer delays only if that pass falls short.
            if (bitmapUp != null && bitmapDown != null) {
                int duplicateHeight = getDuplicateHeight(bitmapUp, bitmapDown, 0);
                service.compareRound = 0;
                compareResult = service.autoCompareDuplicateHeight(bitmapUp, bitmapDown, duplicateHeight,
                        swipePadding);
                GlobalWriteLog.infoTagged(TAG, "bitmapCompare  mShotCount = " + service.shotCount
                        + " swipePadding = " + swipePadding + " duplicateHeight = " + compareResult);
            } else {
                BitmapHelper.recycleBitmap(bitmapUp);
                BitmapHelper.recycleBitmap(bitmapDown);
                GlobalWriteLog.errorTagged(TAG, "bitmapCompare bitmapUp or bitmapDown is null");
                compareResult = 0;
            }
            GlobalWriteLog.infoTagged(TAG, "composeFinished compareResult=" + compareResult
                    + ", cmpRightPadding=" + rightPadding + ", swipePadding=" + swipePadding
                    + ", mCompareTolerance=" + service.compareTolerance);
            GlobalWriteLog.infoTagged(TAG, "composeFinished mPrevElements=" + service.previousElements.size()
                    + ", elements=" + elements.size() + ", mIsUseAnalysis=" + service.useViewAnalysis);
            // The element-based comparisons are a fallback. They run only when the pixel match
            // failed, view analysis is on, and both the previous and current element lists are
            // non-empty.
            if (compareResult < swipePadding - service.compareTolerance && service.useViewAnalysis
                    && service.previousElements.size() != 0 && elements.size() != 0) {
                // 节点位置与上一屏完全一致且落在滚动区域内，说明页面未滚动
                List prevRects = service.previousRects;
                boolean sameNodes = false;
                // Nodes are paired by list index, so both lists must have the same length and
                // order. A different count means the node check is skipped.
                if (prevRects.size() == nodeRects.size()) {
                    Iterator prevIterator = prevRects.iterator();
                    Iterator currentIterator = nodeRects.iterator();
                    boolean allMatch = true;
                    boolean inScrollArea = false;
                    while (prevIterator.hasNext()) {
                        Rect prevRect = (Rect) prevIterator.next();
                        Rect currentRect = (Rect) currentIterator.next();
                        if (prevRect.top != currentRect.top || prevRect.bottom != currentRect.bottom
                                || prevRect.height() != currentRect.height()
                                || prevRect.width() != currentRect.width()) {
                            allMatch = false;
                            break;
                        }
                        Rect lastScrollRect = service.scrollRect;
                        // Uses strict bounds: a node whose top or bottom edge equals a scroll-rect
                        // edge does not count as inside.
                        if ((prevRect.top > lastScrollRect.top && prevRect.top < lastScrollRect.bottom)
                                || (prevRect.bottom < lastScrollRect.bottom
                                && prevRect.bottom > lastScrollRect.top)) {
                            inScrollArea = true;
                        }
                    }
                    // Pages count as unchanged only if every node pair matches in top, bottom,
                    // width and height, and at least one earlier node lies strictly inside the
                    // last scroll rect. Left and right are not compared, so a sideways shift with
                    // the same width still matches.
                    sameNodes = allMatch && inScrollArea;
                }
                if (sameNodes) {
                    GlobalWriteLog.infoTagged(TAG, "isSame node");
                    // Passing true reuses the tail stored in the previous round, because the
                    // current screen shows no new content.
                    service.combineTailToFinal(scrollRect, true);
                    break;
                }
                GlobalWriteLog.infoTagged(TAG, "text colorCompare");
                Bitmap textBitmapUp = BitmapHelper.composeLayers(service.previousElements,
                        service.previousBitmap, service.previousBitmapRect, true);
                Bitmap textBitmapDown = BitmapHelper.composeLayers(elements, compareBitmap, compareRect, true);
                if (textBitmapUp != null && textBitmapDown != null) {
                    compareResult = getDuplicateHeight(textBitmapUp, textBitmapDown, 0);
                    GlobalWriteLog.infoTagged(TAG, "textCompare duplicateHeight:" + compareResult);
                } else {
                    BitmapHelper.recycleBitmap(textBitmapUp);
                    BitmapHelper.recycleBitmap(textBitmapDown);
                    GlobalWriteLog.infoTagged(TAG, "text bitmapUp or bitmapDown is null !");
                    compareResult = 0;
                }
                GlobalWriteLog.infoTagged(TAG, "compareResult=" + compareResult + ", swipePadding="
                        + swipePadding + ", mCompareTolerance=" + service.compareTolerance);
                // The inner loop only breaks itself. Either way, the round continues with the
                // text-based compareResult.
                if (compareResult > swipePadding - service.compareTolerance) {
                    for (Object element : elements) {
                        RegionInfo viewElement = (RegionInfo) element;
                        if (viewElement.getBounds().top < compareResult && viewElement.isEnabled()) {
                            GlobalWriteLog.infoTagged(TAG, "composeBitmap -> has textview");
                            break;
                        }
                    }
                } else {
                    GlobalWriteLog.infoTagged(TAG, "colorCompare");
                    Bitmap colorBitmapUp = BitmapHelper.composeLayers(service.previousElements,
                            service.previousBitmap, service.previousBitmapRect, false);
                    Bitmap colorBitmapDown = BitmapHelper.composeLayers(elements, compareBitmap,
                            compareRect, false);
                    if (colorBitmapUp != null && colorBitmapDown != null) {
                        int duplicateHeight = getDuplicateHeight(colorBitmapUp, colorBitmapDown, 0);
                        service.compareRound = 0;
                        compareResult = service.autoCompareDuplicateHeight(colorBitmapUp, colorBitmapDown,
                                duplicateHeight, swipePadding);
                    } else {
                        BitmapHelper.recycleBitmap(colorBitmapUp);
                        BitmapHelper.recycleBitmap(colorBitmapDown);
                        GlobalWriteLog.infoTagged(TAG, "COLOR_COMPARE bitmapUp or bitmapDown is null !");
                        compareResult = 0;
                    }
                }
            }
            int scrollHeight = scrollRect.height();
            int tolerance = service.compareTolerance;
            // A match taller than scrollHeight - tolerance means the new capture almost entirely
            // repeats the previous one, so the page has reached its end. For example, with a
            // scroll height of 1600 and tolerance 5, any result above 1595 ends the loop.
            if (compareResult > scrollHeight - tolerance) {
                GlobalWriteLog.infoTagged(TAG, "classic SLIDE_TO_END compareResult:" + compareResult
                        + " scrollRect.height():" + scrollRect.height());
                AnnotationOperator.getInstance().setScrollType(AnnotationOperator.ScrollType.SCROLL_AT_END);
                // Passing false takes a fresh tail capture, because the current screen holds the
                // page's real bottom.
                service.combineTailToFinal(scrollRect, false);
                break;
            }
            int cutHeight;
            // A match below swipePadding - tolerance counts as a failed match. For example, with
            // swipePadding 800 and tolerance 5, that is anything under 795. Depending on the
            // compat state, the round either finishes with the stored tail or appends anyway,
            // assuming the page moved exactly swipePadding.
            if (compareResult < swipePadding - tolerance) {
                if (!controller.isWhitelisted()) {
                    GlobalWriteLog.infoTagged(TAG, "classic compareResult is invalid , COMPOSE_FALSE_TO_END");
                    service.combineTailToFinal(scrollRect, true);
                    AnnotationOperator.getInstance().setScrollType(AnnotationOperator.ScrollType.COMPOSE_FAILED);
                    break;
                }
                GlobalWriteLog.infoTagged(TAG,
                        "classic compareResult is invalid , use swipePadding as compareResult");
                cutHeight = swipePadding;
            } else {
                cutHeight = compareResult;
            }
            Optional<Bitmap> cutBitmap;
            // Drops the top cutHeight rows that repeat the previous screen. For example, with a
            // 1600-row shot and cutHeight 800, rows 800 to 1599 are appended. A cutHeight at or
            // above the height leaves nothing to cut, which ends the loop.
            if (!shotBitmap.isRecycled() && cutHeight < shotBitmap.getHeight()) {
                cutBitmap = Optional.ofNullable(Bitmap.createBitmap(shotBitmap, 0, cutHeight,
                        shotBitmap.getWidth(), shotBitmap.getHeight() - cutHeight));
            } else {
                BitmapHelper.recycleBitmap(shotBitmap);
                cutBitmap = Optional.empty();
            }
            if (!cutBitmap.isPresent()) {
                GlobalWriteLog.infoTagged(TAG, "create cut bitmap failed");
                service.combineTailToFinal(scrollRect, true);
                break;
            }
            service.composeBitmap(cutBitmap.get(), false);
            // If a stop arrives during the round, the tail is added right after this slice, and
            // the loop exits at its next top check.
            if (!service.keepScrolling) {
                service.combineTailToFinal(scrollRect, true);
            }
            AnnotationOperator.getInstance().setComposing(true);
            // This round's captures become the baseline for the next round's comparison.
            service.tailBitmap = tailBitmap;
            service.previousBitmap = compareBitmap;
            service.previousBitmapRect = compareRect;
            service.previousElements = elements;
            service.previousRects = nodeRects;
            service.scrollRect = scrollRect;
            service.lastRect = ScreenShotRegion.getShotRect();
            // Counts appended slices. combineTailToFinal does nothing while this is 0.
            service.shotCount++;
        }
        // Runs on every exit path of the loop. The composed image itself was already passed on as
        // a copy, so it can be recycled here.
        service.keepScrolling = false;
        service.recycleAllComposeBitmap();
        AnnotationOperator.getInstance().setComposing(false);
        // exitWithoutSave only sets this flag, so stopping the service waits until the loop has
        // released its bitmaps.
        if (service.exitPending) {
            service.stopSelf();
        }
    }

    /**
     * 不保存退出并停止服务
     *
     * @param service 滚屏服务
     */
    static void exitAndStop(MultiScreenShotService service) {
        service.exitWithoutSave();
        service.stopSelf();
    }

    /**
     * 发送退出消息
     *
     * @param service 滚屏服务
     */
    static void sendExitMessage(MultiScreenShotService service) {
        // uiHandler is created in onStartCommand, so this must not be called earlier.
        Message message = service.uiHandler.obtainMessage(MSG_WHAT_SAVE);
        service.uiHandler.sendMessage(message);
    }

    /**
     * 自动比较重复高度(最多比较三次，每次使用不同的比较参数)
     *
     * @param shotA    截图A
     * @param shotB    截图B
     * @param overlap  重叠值
     * @param navigate 滑动距离
     * @return 重叠高度
     */
    private int autoCompareDuplicateHeight(Bitmap shotA,
                                           Bitmap shotB,
                                           int overlap,
                                           int navigate) {
        // Each call is one retry round (1 to 3), and compareRound must be reset to 0 before the
        // first call, as both callers do. A round runs only while overlap < navigate -
        // compareTolerance. For example, with navigate 800 and tolerance 5, rounds continue while
        // the result is below 795. The first result that reaches that threshold is returned,
        // otherwise the round-3 result.
        compareRound++;
        if (overlap < navigate - compareTolerance) {
            int overlapHeight = getDuplicateHeight(shotA, shotB, compareRound);
            GlobalWriteLog.infoTagged(TAG, "autoCompareDuplicateHeight1 times : " + compareRound
                    + ", result:"
                    + overlap);
            // Stops after round 3 (compare delay 150) whatever the result, so there are at most
            // three extra native comparisons per call.
            if (compareRound >= 3) {
                return overlapHeight;
            } else {
                return autoCompareDuplicateHeight(shotA, shotB, overlapHeight, navigate);
            }
        } else {

            return overlap;
        }
    }

    /**
     * combine tail area bitmap and composed bitmap
     *
     * @param expandedRegion1 expandedRegion1
     */
    private void combineTailToFinal(Rect expandedRegion1, boolean needBlur) {
        if (shotCount == 0) {
            GlobalWriteLog.infoTagged(TAG, "Only scroll once. No need combineTailToFinal");
            return;
        }
        GlobalWriteLog.infoTagged(TAG, "combineTailToFinal isPrevTail=" + needBlur);
        Bitmap tailBitmap = null;
        // shotCount > 0 means at least one round has stored tailBitmap, so the earlier tail is
        // reused rather than a new screenshot.
        if (needBlur) {
            tailBitmap = this.tailBitmap;
        } else {
            Rect rect = ScreenShotRegion.getScreenShotRect(3, expandedRegion1);
            if (rect == null) {
                GlobalWriteLog.errorTagged(TAG, "tailRect is null. Combine tail failed");
            }
            tailBitmap = BitmapHelper.shotScreen(this.context, rect);
        }
        composeBitmap(tailBitmap, true);
    }


    /**
     * 拼接bitmap
     *
     * @param newTail   新图
     * @param withChunk 是否为尾部拼接
     */
    private void composeBitmap(Bitmap newTail, boolean withChunk) {
        GlobalWriteLog.infoTagged(TAG, "------------composeBitmap-------------");
        Bitmap bitmapResult = newTail;
        Bitmap handleNewBitmap = null;
        // 如果异常屏手机，需要剪切出异形形状
        if (DisplayUtils.hasCurvedSide && context != null && (!DisplayUtils.hasCurvedSide
                                                               || Settings.Secure.getInt(
                context.getContentResolver(),
                "display_side_status", 0) != 0)) {
            Rect safeInsets = DisplayUtils.getSafeInsets();
            int cutEndX;
            // A null or recycled slice, or missing insets, drops this slice: nothing is appended.
            if (bitmapResult == null || safeInsets == null || bitmapResult.isRecycled()) {
                bitmapResult = null;

            } else if (safeInsets.left == 0 && safeInsets.right == 0) {
                //nothing to do
            } else {
                // For example, width 1080 with insets 40 and 40 keeps 1000 columns starting at
                // x=40. A width of 0 or less leaves the slice uncut.
                int newImageWidth = bitmapResult.getWidth() - safeInsets.left - safeInsets.right;
                cutEndX = bitmapResult.getHeight();
                if (newImageWidth > 0) {
                    bitmapResult =
                            Bitmap.createBitmap(bitmapResult, safeInsets.left, 0, newImageWidth,
                                    cutEndX);
                }
            }

        }
        // The first call adopts the slice directly as the composed image.
        if (composedBitmap == null) {
            composedBitmap = bitmapResult;
        } else if (bitmapResult != null && !composedBitmap
                .isRecycled() && !bitmapResult.isRecycled()) {
            Bitmap bitMapWithDuplicateClip = this.composedBitmap;
            if (bitMapWithDuplicateClip != null) {
                int tailWidth = bitMapWithDuplicateClip.getWidth();
                int tailHeight = bitMapWithDuplicateClip.getHeight();
                // The result takes the composed width and the sum of both heights, and the slice
                // is drawn at y = old height. Both inputs are recycled, so callers must not use
                // newTail afterwards.
                handleNewBitmap = Bitmap
                        .createBitmap(tailWidth, tailHeight + bitmapResult.getHeight(),
                                Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(handleNewBitmap);
                Paint paint = new Paint();
                paint.setDither(true);
                canvas.drawBitmap(bitMapWithDuplicateClip, 0.0F, 0.0F, paint);
                canvas.drawBitmap(bitmapResult, 0.0F, bitMapWithDuplicateClip.getHeight(),
                        paint);
                bitMapWithDuplicateClip.recycle();
                bitmapResult.recycle();
            }
            this.composedBitmap = handleNewBitmap;
        }
        if (this.composedBitmap != null && !this.composedBitmap.isRecycled()) {
            // The listener receives a mutable ARGB_8888 copy, which stays valid when
            // composedBitmap is recycled or replaced later.
            AnnotationOperator.getInstance()
                    .updateScrollBitmap(composedBitmap.copy(Bitmap.Config.ARGB_8888, true), this.shotCount,
                            withChunk);
        }
    }

    /**
     * 排出截图流程
     */
    final void exitWithoutSave() {
        // Clears keepScrolling so the loop ends at its next check. The loop then calls stopSelf
        // because exitPending is set. A non-zero pending dock state restores the free-form
        // windows.
        GlobalWriteLog.infoTagged(TAG, "exitWithoutSave");
        keepScrolling = false;
        exitPending = true;
        final int dockedToSet = GlobalWriteUtils.getPendingValue();
        if (dockedToSet != 0) {
            GlobalWriteUtils.setFreeformTasksVisible(this, dockedToSet, true);
        }
    }

    /**
     * 比较图片高度
     *
     * @param tailBitmap   上一张图
     * @param newShot      新截图
     * @param compareTimes 比较次数
     * @return 重叠高度
     */
    private static int getDuplicateHeight(Bitmap tailBitmap, Bitmap newShot, int compareTimes) {
        GlobalWriteLog.infoTagged(TAG,
                "bitmap1.getHeight = " + tailBitmap.getHeight()
                        + " bitmap1.getWidth = "
                        + tailBitmap.getWidth()
                        + " bitmap2.getHeight = "
                        + newShot.getHeight() + " bitmap2.getWidth = "
                        + newShot.getWidth());
        // A width mismatch returns 0 overlap, which callers treat as a failed match.
        if (tailBitmap.getWidth() != newShot.getWidth()) {
            GlobalWriteLog.errorTagged(TAG,
                    "getDuplicateHeight2 -> bitmap1.width != bitmap2.width, no Duplicate area");
            return 0;
        }

        // Round 0 uses delay 15, round 1 uses 50, round 2 uses 100 and round 3 uses 150. The value
        // is passed straight to the native comparison.
        int compareDelay = COMPARE_DELAY;
        switch (compareTimes) {
            case 1:
                compareDelay = LONGSCREEN_COMPARE_DELAY;
                break;
            case 2:
                compareDelay = VERYLONG_COMPARE_DELAY;
                break;
            case 3:
                compareDelay = ULTRALONG_COMPARE_DELAY;
                break;
            default:
                compareDelay = COMPARE_DELAY;
                break;
        }
        int i = CompareBitmap.captureProcess(tailBitmap, newShot, compareDelay);
        GlobalWriteLog.infoTagged(TAG,
                "getDuplicateHeight2 -> " + i + ", type = " + compareTimes);
        return i;
    }

    private static ActivityManager.RunningTaskInfo getTopTaskInfo() {
        ActivityManagerEx.getTasks(1);
        final List taskList = ActivityManagerEx.getTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            return (ActivityManager.RunningTaskInfo) taskList.get(0);
        }
        GlobalWriteLog.infoTagged(TAG, "running task is null");
        return null;
    }

    /**
     * Synchronized because both the worker loop and the UI handler's save message call it.
     */
    private synchronized void recycleAllComposeBitmap() {
        GlobalWriteLog.infoTagged(TAG, " recycleAllComposeBitmap !");
        BitmapHelper.recycleBitmap(composedBitmap);
        composedBitmap = null;
        BitmapHelper.recycleBitmap(previousBitmap);
        previousBitmap = null;
        BitmapHelper.recycleBitmap(tailBitmap);
        tailBitmap = null;
    }

    /**
     * 设置辅助服务
     *
     * @param enable 开关
     */
    private void setViewAnalysisEnabled(final boolean enable) {
        final String settingValue =
                Settings.Secure.getString(this.context.getContentResolver(), accessibilityServicesKey);
        Set<ComponentName> enabledServices;
        if (settingValue == null) {
            enabledServices = Collections.emptySet();
        } else {
            enabledServices = new HashSet<>(10);
            final TextUtils.SimpleStringSplitter splitter = this.splitter;
            splitter.setString(settingValue);
            while (splitter.hasNext()) {
                final ComponentName enabledService = ComponentName
                        .unflattenFromString(splitter.next());
                if (enabledService != null) {
                    enabledServices.add(enabledService);
                }
            }
        }
        if (enabledServices.isEmpty()) {
            enabledServices = new HashSet<>(10);
        }
        final ComponentName analysisServiceName = ComponentName
                .unflattenFromString(this.context.getPackageName()
                        + "/"
                        + ViewAnalysisService.class.getName());
        // Returns without writing when the service was already present (enable) or already absent
        // (disable).
        final boolean modified = enable ? enabledServices.add(analysisServiceName)
                : enabledServices.remove(analysisServiceName);
        if (!modified) {
            return;
        }
        // Joins the entries with ':' to match the splitter format and removes the trailing
        // separator. An empty set writes an empty string.
        final StringBuilder sb = new StringBuilder(100);
        for (final ComponentName service : enabledServices) {
            sb.append(service.flattenToString());
            sb.append(':');
        }
        final int size = sb.length();
        if (size > 0) {
            sb.deleteCharAt(size - 1);
        }
        try {
            Settings.Secure.putString(getContentResolver(), accessibilityServicesKey,
                    sb.toString());
            // Accessibility is switched on after every change, including when the service is
            // removed.
            Settings.Secure.putInt(getContentResolver(), "accessibility_enabled", 1);
        } catch (SecurityException e) {
            GlobalWriteLog.errorTagged(TAG,
                    "setViewAnalysisService put settings string SecurityException");
        } catch (Exception e) {
            GlobalWriteLog.errorTagged(TAG,
                    "setViewAnalysisService put settings string Exception:" + e.getClass());
        }
    }

    private void hideNotificationDrawer() {
        try {
            sendBroadcastAsUser(
                    new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"),
                    UserHandleEx.getUserHandle(-1));
        } catch (SecurityException e) {
            GlobalWriteLog.errorTagged(TAG,
                    "hideNotificationDrawer sendBroadcastAsUser SecurityException:");
        } catch (Exception e) {
            GlobalWriteLog.errorTagged(TAG,
                    "hideNotificationDrawer sendBroadcastAsUser Exception:" + e.getClass());
        }
    }

    /**
     * 异常监听
     *
     * @param context 上下文
     */
    private void registerAbnormalSceneListener(Context context) {
        GlobalWriteLog.infoTagged(TAG, "registerAbnormalSceneListener");
        final IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.SCREEN_OFF");
        intentfilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        intentfilter.addAction("android.intent.action.PHONE_STATE");
        // Only broadcasters holding this permission are delivered to this receiver.
        registerReceiver(abnormalSceneReceiver, intentfilter,
                "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM", null,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * 注册HOME键监听
     *
     * @param context 上下文
     */
    private void registerHomeKeyEventListener(Context context) {
        GlobalWriteLog.infoTagged(TAG, "registerHomeKeyEventListener");
        final IntentFilter intentfilter = new IntentFilter();

        intentfilter.addAction("com.qeexo.syswideactions.KNOCK_DOWN");
        intentfilter.addAction("com.hihonor.navigationbar.statuschange");
        intentfilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Only broadcasters holding this permission are delivered to this receiver.
        registerReceiver(homeKeyReceiver, intentfilter,
                "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM", null,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * 判断类名是否需要排除
     *
     * @param className 待比较的类名
     * @return 是否在黑名单中
     */
    @Override
    public final boolean isExcludedClass(String className) {
        // An empty or null class name is never excluded.
        if (TextUtils.isEmpty(className)) {

            return false;
        }
        return this.swipeController.isInBlackListMap(className);
    }

    /**
     * 停止滚动
     */
    public final void stopSwiping() {
        keepScrolling = false;
    }

    /**
     * 滚动是否结束
     *
     * @return 结束状态
     */
    public final boolean isScrollEnded() {
        return scrollEnded;
    }

    /**
     * 获取截图张数
     *
     * @return 张数
     */
    public final int getShotCount() {
        return shotCount;
    }

    /**
     * 接收到辅助启动服务开始滚屏（ready to swipe）
     *
     * @param shouldSwipe shouldSwipe 是否达成可滚动条件
     */
    public final void handleStartSwipeAndCompose(boolean shouldSwipe) {
        // When the screen cannot scroll, the service marks the scroll as ended and stops without
        // starting the loop.
        if (!shouldSwipe) {

            scrollEnded = true;
            swiped = false;
            stopSelf();
            return;
        }
        GlobalWriteLog.infoTagged(TAG, "ready to swipe and compose");
        useViewAnalysis = ScreenShotRegion.isScrollValid();
        if (swipeController.isNotUseAnalysis()) {
            useViewAnalysis = false;
        }
        GlobalWriteLog.infoTagged(TAG, "handleStartSwipeAndCompose mIsUseAnalysis="
                + useViewAnalysis);
        // Both flags are reset so the new run does not inherit an earlier interrupt or stop.
        swipeInterrupted = false;
        keepScrolling = true;
        AnnotationOperator.getInstance().setScrollType(AnnotationOperator.ScrollType.SCROLLING);
        Runnable swipeAndComposeRunnable = new ScreenShotServiceRunnable(this);
        workerExecutor.execute(swipeAndComposeRunnable);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        GlobalWriteLog.infoTagged(TAG, "onConfigurationChanged new orientation:"
                + configuration.orientation);
        switch (ScreenShotConfig.getRotation()) {
            case 0:
            case 2:
                if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT
                    && runState != RUN_STATE_UNKNOWN) {
                    exitWithoutSave();
                    AnnotationOperator.getInstance().closeAnnotation();
                }
                break;
            case 1:
            case 3:
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    && runState != RUN_STATE_UNKNOWN) {
                    exitWithoutSave();
                    AnnotationOperator.getInstance().closeAnnotation();
                }
                break;
            default:
                break;
        }
        // Re-initialized after every configuration change, whether or not the capture exited.
        SwipeInjector.init(context);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        GlobalWriteLog.infoTagged(TAG, "onCreate");
        //so库加载
        System.loadLibrary("CompareBitmap");
        serviceInstance = this;
        context = this.getApplicationContext();
        SwipeInjector.init(context);
        if (DisplayUtils.foldable && !foldListenerRegistered) {
            // Seeds the cached mode before registering, so the listener's first callback compares
            // against the real current mode.
            DisplayUtils.setCachedValue(HwFoldScreenManagerEx.getDisplayMode());
            try {
                HwFoldScreenManagerEx.registerFoldDisplayMode(foldModeListener);
                foldListenerRegistered = true;
            } catch (IllegalArgumentException e) {
                GlobalWriteLog.errorTagged(TAG,
                        "registerFoldDisplayMode IllegalArgumentException");
            }
        }
        // 注册异常场景广播接收
        homeKeyReceiver = new HomeKeyReceiver();
        abnormalSceneReceiver = new AbnormalSceneReceiver();
        registerHomeKeyEventListener(this);
        registerAbnormalSceneListener(this);
    }

    @Override
    public final void onDestroy() {
        GlobalWriteLog.infoTagged(TAG, "onDestroy = ");
        keepScrolling = false;
        workerExecutor.shutdown();
        GlobalWriteLog.infoTagged(TAG, "disableViewAnalysisService");
        // Removes the analysis service from the enabled accessibility list when the service ends.
        setViewAnalysisEnabled(false);
        viewAnalysisService = null;
        if (homeKeyReceiver != null) {
            GlobalWriteLog.infoTagged(TAG, "unregister HomeKey event receiver");
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        if (abnormalSceneReceiver != null) {
            GlobalWriteLog.infoTagged(TAG, "unregister mAbnormalScene Receiver");
            unregisterReceiver(abnormalSceneReceiver);
            abnormalSceneReceiver = null;
        }
        // Pending analysis and save messages are dropped so the handler does nothing after
        // destroy.
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_WHAT_ANALYZE_SAMPLE_VIEWS);
            uiHandler.removeMessages(MSG_WHAT_SAVE);
        }
        if (foldListenerRegistered) {
            try {
                HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldModeListener);
                foldListenerRegistered = false;
            } catch (IllegalArgumentException e) {
                GlobalWriteLog.errorTagged(TAG,
                        "registerFoldDisplayMode IllegalArgumentException");
            }
        }
        // Resetting to RUN_STATE_UNKNOWN lets the next start command run the full initialization
        // again.
        runState = RUN_STATE_UNKNOWN;
        shotCount = 0;
        super.onDestroy();
    }

    /**
     * 分析view 辅助服务连接回调
     *
     * @param viewSrvice viewSrvice
     */
    @Override
    public void onServiceConnected(ViewAnalysisService viewSrvice) {
        this.viewAnalysisService = viewSrvice;
    }

    /**
     * on StartCommand
     *
     * @param intent  intent
     * @param flags   flags
     * @param startId startId
     * @return 启动模式
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which stops the service instead of resuming a
        // capture.
        if (intent == null) {
            GlobalWriteLog.infoTagged(TAG, "invalid intent, stopSelf");
            stopSelf();
            return START_NOT_STICKY;
        }
        // We need to judge whether the provisioning is over or not.
        if (Settings.Global.getInt(getContentResolver(),
                "device_provisioned",
                1) == 0) {
            GlobalWriteLog.infoTagged(TAG,
                    "Provision of device disallows to multiscreenshot");
            return START_NOT_STICKY;
        }
        GlobalWriteUtils.sendScrollScreenshotInfo(this.context);
        GlobalWriteUtils.setHasUsedMultiScreenshot(this);
        DeviceRestrictionManager manager = new DeviceRestrictionManager();
        if (manager.isScreenCaptureDisabled(null)) {
            GlobalWriteLog.infoTagged(TAG, "AFW DISABLE SCREEN CAPTURE");
            //发送广播，通知系统UI
            Intent shotResultIntent =
                    new Intent("com.android.systemui.action.SCREEN_SHOT_NOTIFY");
            shotResultIntent.putExtra("result", 5);
            serviceInstance.sendBroadcast(shotResultIntent,
                    "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM");
            return START_NOT_STICKY;
        }

        final UserManager userManager = this.context.getSystemService(UserManager.class);
        if (userManager != null && userManager.hasUserRestriction("no_create_windows")) {
            GlobalWriteLog.infoTagged(TAG, "AFW DISALLOW CREATE WINDOW");

            return START_NOT_STICKY;
        }
        // True when single_hand_mode is empty or unset. Starting is refused when it holds any
        // value.
        final boolean isStatusBarForbidden =
                TextUtils.isEmpty(Settings.Global.getString(getContentResolver(),
                        "single_hand_mode"));
        final KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        if (keyguardManager != null
                && keyguardManager.inKeyguardRestrictedInputMode()) {
            GlobalWriteLog.infoTagged(TAG, "Can't start as screenLocked!");
            return START_NOT_STICKY;
        }
        if (!isStatusBarForbidden
                || (DisplayUtils.foldable && HwFoldScreenManagerEx.getDisplayMode() == 3)) {
            GlobalWriteLog.infoTagged(TAG, "Can't start as isLazyState or fold mode");
            return START_NOT_STICKY;
        }
        ScreenShotRegion.refreshTopActivityState();
        boolean isMultiWindowMode = ScreenShotConfig.isScrollable();
        boolean isMagicWindowMode = ScreenShotConfig.isEdgeSwipe();
        if (isMultiWindowMode || isMagicWindowMode) {
            GlobalWriteLog.infoTagged(TAG, "isMultiWindowMode=" + isMultiWindowMode
                    + ", isMagicWindowMode="
                    + isMagicWindowMode);
            scrollEnded = true;
            swiped = false;
            // In these window modes no capture starts, but the listener is still set so the
            // operator can reach this service.
            AnnotationOperator.getInstance().setMultiShotListener(this);
            return START_NOT_STICKY;
        } else {
            final boolean state =
                    GlobalWriteUtils.getFreeFormWindowInfo().getBoolean("hasFreeFormWindow",
                            false);
            // Stored as the pending dock state. exitWithoutSave and the save message restore it
            // later.
            final int stateToSet = state ? 17 : 16;
            GlobalWriteLog.infoTagged(TAG, "hasFreeFormWindow:" + state
                    + ", dockStatus:"
                    + stateToSet);
            GlobalWriteUtils.setPendingValue(stateToSet);
            GlobalWriteUtils.setFreeformTasksVisible(this, stateToSet, false);

            final AssetManager am = getApplicationContext().getAssets();
            CollectionConfigManager.getInstance().loadVideoNoteConfig(am);
            // Repeated start commands during a capture skip initialization and only keep the
            // service sticky.
            if (runState == RUN_STATE_UNKNOWN) {
                GlobalWriteLog.infoTagged(TAG, "notifyHandlerStartSwipeAndCompose");
                runState = RUN_STATE_START_SWIPE;
                swipeController.initCompatContext(this);
                try {
                    final ActivityManager.RunningTaskInfo topTaskInfo = getTopTaskInfo();
                    if (topTaskInfo == null) {
                        GlobalWriteLog.infoTagged(TAG, "runningTaskInfo is null");
                    } else if (topTaskInfo.topActivity == null) {
                        GlobalWriteLog.infoTagged(TAG, "runningTaskInfo.topActivity is null");
                    } else {
                        String mPackageName = topTaskInfo.topActivity.getPackageName();
                        String mClassName = topTaskInfo.topActivity.getClassName();
                        ScreenShotConfig.setScrollRegionType(mPackageName);
                        this.swipeController.updateCompatState(mPackageName, mClassName);
                    }
                } catch (SecurityException e) {
                    GlobalWriteLog.errorTagged(TAG, "get current package name SecurityException: ");
                } catch (Exception e) {
                    GlobalWriteLog.errorTagged(TAG,
                            "get current package name Exception: " + e.getClass());
                }
                ScreenShotConfig.initialize(this);
                ScreenShotConfig.resetSwipeType();
                ScreenShotRegion.resetDefaultRect();
                compareTolerance = ScreenShotConfig.getMaxPages();
                GlobalWriteLog.infoTagged(TAG, "disableViewAnalysisService");
                // Removing the entry first makes the following enable always write the setting. If
                // the entry were still listed, the add would report no change and nothing would be
                // written.
                setViewAnalysisEnabled(false);
                uiHandler = new UiHandler();
                hideNotificationDrawer();
                // The connection listener is set before the setting is written, so
                // onServiceConnected can reach this service.
                ViewAnalysisService.setViewAnalysisServiceConnectedListener(this);
                GlobalWriteLog.infoTagged(TAG, "enableViewAnalysisService");
                setViewAnalysisEnabled(true);
                uiHandler.removeMessages(MSG_WHAT_ANALYZE_SAMPLE_VIEWS);
                // The first analysis runs 800 ms after start. While the analysis service is
                // missing, retries come every 100 ms until retryDelay reaches 1000. That gives two
                // retries, at about 900 ms and 1000 ms, and then it gives up silently.
                uiHandler.sendEmptyMessageDelayed(MSG_WHAT_ANALYZE_SAMPLE_VIEWS,
                        FIRST_INFLATE_DELAY);
                retryDelay = FIRST_INFLATE_DELAY;
                final AnnotationOperator operator = AnnotationOperator.getInstance();
                operator.setFreeShotServiceCallback(new FreeShotServiceCallback(this));
                operator.setMultiShotListener(this);
            }
            return START_STICKY;
        }
    }

    /**
     * check is swiped
     */
    public final boolean isSwiped() {
        return swiped;
    }

    public interface ServiceCallback {
        /**
         * ServiceCallback onStart
         */
        void onStart();

        /**
         * ServiceCallback onStop
         */
        void onStop();
    }

    /**
     * homekey监听用于退出滚屏
     */
    private final class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * 接收广播
         *
         * @param context 上下文
         * @param intent  广播意图
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                GlobalWriteLog.infoTagged(TAG, "onReceive action is null");
                return;
            }
            // The CLOSE_SYSTEM_DIALOGS broadcast sent by hideNotificationDrawer has no reason
            // extra, so it returns at the null check instead of exiting.
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                String reason = null;
                try {
                    reason = intent.getStringExtra("reason");
                } catch (BadParcelableException e) {
                    GlobalWriteLog.errorTagged(TAG,
                            "onReceive getStringExtra BadParcelableException.");
                } catch (Exception e) {
                    GlobalWriteLog.errorTagged(TAG,
                            "onReceive getStringExtra Exception:" + HomeKeyReceiver.class);
                }
                if (reason == null) {
                    return;
                }
                if ("homekey".equals(reason)) {
                    GlobalWriteLog.infoTagged(TAG, "homekey clicked");
                    AnnotationOperator.getInstance().onExitRequested();
                } else if ("recentapps".equals(reason)) {
                    GlobalWriteLog.infoTagged(TAG, "recentapps exit");
                    AnnotationOperator.getInstance().onExitRequested();
                }
                return;
            } else if ("com.qeexo.syswideactions.KNOCK_DOWN".equals(action)) {
                GlobalWriteLog.infoTagged(TAG, "ACTION_KNOCK_DOWN and stop.");
                // Only sets the flag. The loop checks it right after its next swipe.
                swipeInterrupted = true;
                return;
            } else if ("com.hihonor.navigationbar.statuschange".equals(action)) {
                GlobalWriteLog.infoTagged(TAG, "HONOR_NAVIGATIONBAR_STATUSCHANGE and stop.");
                swipeInterrupted = true;
                return;
            }
        }
    }

    /**
     * UI handler handler 用于处理最先加载页面控件
     */
    private final class UiHandler extends Handler {
        public UiHandler() {
            super();
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_ANALYZE_SAMPLE_VIEWS:
                    if (viewAnalysisService != null) {
                        viewAnalysisService.analyzeAsync(
                                swipeController.isUseDefaultScrollRect(),
                                MultiScreenShotService.this);
                        return;
                    }

                    // Once retryDelay reaches MAX_INFLATE_DELAY, the retries stop and no analysis
                    // is started.
                    if (retryDelay < MAX_INFLATE_DELAY) {
                        retryDelay += NOMORAL_INFLATE_DELAY;
                        uiHandler.removeMessages(MSG_WHAT_ANALYZE_SAMPLE_VIEWS);
                        uiHandler.sendEmptyMessageDelayed(MSG_WHAT_ANALYZE_SAMPLE_VIEWS,
                                NOMORAL_INFLATE_DELAY);

                        return;
                    }
                    return;
                case MSG_WHAT_SAVE:
                    // Bitmaps are freed here only for uniform-speed swipes; other modes free them
                    // when the loop ends.
                    if (swipeController.isUniformSpeedSwipe()) {
                        recycleAllComposeBitmap();
                    }
                    final int stateToReset = GlobalWriteUtils.getPendingValue();
                    if (stateToReset != 0) {
                        GlobalWriteUtils.setFreeformTasksVisible(serviceInstance, stateToReset,
                                true);
                    }
                    serviceInstance.stopSelf();
                    return;
                default:
                    GlobalWriteLog.infoTagged(TAG, "UiThreadHandler other");
            }
        }
    }

    /**
     * 异常场景广播监听
     */
    private final class AbnormalSceneReceiver extends BroadcastReceiver {
        /**
         * 处理广播接收
         *
         * @param context 上下文
         * @param intent  广播intent
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if ("android.intent.action.PHONE_STATE"
                    .equals(intent.getAction())) {
                try {
                    final String phoneState = intent.getStringExtra("state");
                    GlobalWriteLog.infoTagged(TAG,
                            "phoneReceiverState : " + phoneState);
                    if ("RINGING".equals(phoneState)
                            || "OFFHOOK".equals(phoneState)) {
                        GlobalWriteLog.infoTagged(TAG, "phone coming ..., will stop");
                        exitWithoutSave();
                    }
                } catch (BadParcelableException e) {
                    GlobalWriteLog.errorTagged(TAG,
                            "onReceive getStringExtra BadParcelableException.");
                } catch (Exception e) {
                    GlobalWriteLog.errorTagged(TAG,
                            "onReceive getStringExtra Exception:"
                                    + AbnormalSceneReceiver.class);
                }
            }
            // Screen off or shutdown ends the capture without saving.
            if ("android.intent.action.SCREEN_OFF"
                    .equals(intent.getAction())
                    || "android.intent.action.ACTION_SHUTDOWN"
                    .equals(intent.getAction())) {
                GlobalWriteLog.infoTagged(TAG,
                        "Get Action : " + intent.getAction() + ", will exit");
                exitWithoutSave();
            }
        }
    }
}

package com.hihonor.globalwrite.annotation.service;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.globalwrite.annotation.RegionInfo;
import com.hihonor.globalwrite.annotation.ScreenShotConfig;
import com.hihonor.globalwrite.annotation.ScreenShotRegion;
import com.hihonor.globalwrite.annotation.SwipeInjector;
import com.hihonor.globalwrite.annotation.utils.PenFadeUpdateListener;
import com.hihonor.globalwrite.business.config.AppListInfo;
import com.hihonor.globalwrite.business.config.CollectionConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import callback.ScreenShotCallback;
import app.accessibility.GlobalWriteLog;

/**
 * Accessibility service that finds the main vertical scrolling view in the active window and
 * records the regions used for a scrolling screenshot.
 */
public class ViewAnalysisService extends AccessibilityService {
    private int minScrollHeight;
    private ThreadPoolExecutor executor;
    private ArrayList<AccessibilityNodeInfo> candidateNodes = new ArrayList<>(10);
    private ArrayList<AccessibilityNodeInfo> visitedNodes = new ArrayList<>(10);
    private ArrayList<RegionInfo> childRects = new ArrayList<>(10);
    private ArrayList<RegionInfo> screenshotRects = new ArrayList<>(10);
    private AccessibilityNodeInfo bestScrollNode = null;
    private Rect bestScrollRect = null;
    private boolean hasScrollChild = true;
    private static final ArrayList<String> excludedPackages = new ArrayList<>(10);
    private static ArrayList<Rect> scrollRects = new ArrayList<>(10);
    private static ViewAnalysisCallback connectedListener = null;

    static {
        excludedPackages.add("com.android.deskclock");
    }

    public interface ViewAnalysisCallback {
        boolean isExcludedClass(String str);

        void onServiceConnected(ViewAnalysisService viewAnalysisService);
    }

    /**
     * Every run starts from empty lists, including the static scrollRects shared through
     * getScrollRects. With useDefault the tree is not read: the default rect is applied and the
     * result is always true.
     */
    private boolean analyzeLayout(boolean useDefault) {
        this.candidateNodes.clear();
        this.visitedNodes.clear();
        this.childRects.clear();
        this.screenshotRects.clear();
        scrollRects.clear();
        if (useDefault) {
            ScreenShotRegion.resetDefaultRect();
            return true;
        }
        return analyzeLayoutClassic();
    }

    /**
     * Returns false when a video view or listed activity is in front, or when the traversal saw no
     * scroll-like content. Otherwise it returns true, with either the best scroll node's rect or
     * the default rect applied.
     */
    private boolean analyzeLayoutClassic() {
        AccessibilityNodeInfo topNode = null;
        try {
            topNode = getRootInActiveWindow();
            GlobalWriteLog.infoTagged("ViewAnalysisService", "getRootInActiveWindow() return");
        } catch (IllegalArgumentException e) {
            GlobalWriteLog.infoTagged("ViewAnalysisService", "analyzeLayoutClassic .getRootInActiveWindow catch IllegalArgumentException");
        } catch (Exception e2) {
            GlobalWriteLog.infoTagged("ViewAnalysisService", "AccessibilityNodeInfo classic getRootInActiveWindow error");
        }
        if (topNode != null) {
            // An exception from either check, such as a missing list, is only logged, and the
            // scroll search still runs.
            try {
                boolean findRst = matchesVideoViewId(topNode);
                if (!findRst) {
                    findRst = matchesForegroundApp(topNode);
                }
                if (findRst) {
                    return false;
                }
            } catch (Exception e3) {
                GlobalWriteLog.errorTagged("ViewAnalysisService", "check video while list exception");
            }
            // Cleared before the traversal so that findScrollableNodes can report whether any
            // non-candidate content was seen.
            this.hasScrollChild = false;
            findScrollableNodes(topNode);
            if (!this.candidateNodes.isEmpty()) {
                AccessibilityNodeInfo bestNode = null;
                boolean isUniform = ScreenShotConfig.isUniformSwipe();
                if (isUniform) {
                    AccessibilityNodeInfo targetNode = null;
                    AccessibilityNodeInfo offsetNode = null;
                    int w = 0;
                    int h = 0;
                    Iterator<AccessibilityNodeInfo> it = this.candidateNodes.iterator();
                    // Half the screen height, e.g. 1200 on a 2400-pixel screen. An equal-width
                    // candidate can replace the current one only while the current one is shorter
                    // than this.
                    int maxHeight = ScreenShotConfig.getScreenHeight() / 2;
                    Rect tmpRect = new Rect();
                    Rect targetRect = new Rect();
                    while (it.hasNext()) {
                        AccessibilityNodeInfo node = it.next();
                        node.getBoundsInScreen(tmpRect);
                        if (tmpRect.width() > w) {
                            h = tmpRect.height();
                            w = tmpRect.width();
                            targetNode = node;
                        } else if (tmpRect.width() == w) {
                            // With maxHeight 1200, a best height of 1000 yields to an equal-width
                            // 1500, but 1500 then yields to nothing.
                            if (tmpRect.height() > h && h < maxHeight) {
                                h = tmpRect.height();
                                targetNode = node;
                            }
                        } else {
                            GlobalWriteLog.debugTagged("ViewAnalysisService", "getBestScrollableNodes no match.");
                        }
                        // Track the tallest candidate that does not start at the screen top
                        if (tmpRect.top != 0) {
                            if (offsetNode != null) {
                                offsetNode.getBoundsInScreen(targetRect);
                                // Ties keep the earlier node, so offsetNode is the first of the
                                // tallest candidates whose top is not 0.
                                if (targetRect.height() >= tmpRect.height()) {
                                    continue;
                                }
                            }
                            offsetNode = node;
                        }
                    }
                    if (targetNode != null && offsetNode != null) {
                        targetNode.getBoundsInScreen(tmpRect);
                        offsetNode.getBoundsInScreen(targetRect);
                        boolean match = targetRect.left == tmpRect.left && targetRect.right == tmpRect.right && targetRect.bottom == tmpRect.bottom;
                        // Prefer the offset node when the widest one starts at the top and shares its other edges
                        if (tmpRect.top == 0 && match && targetRect.height() > maxHeight) {
                            targetNode = offsetNode;
                        }
                    }
                    bestNode = targetNode;
                } else {
                    // Same wider-then-taller rule as above, without the offset-node preference.
                    int maxWidth2 = 0;
                    int maxHeight2 = 0;
                    Iterator<AccessibilityNodeInfo> it2 = this.candidateNodes.iterator();
                    int maxHeight3 = ScreenShotConfig.getScreenHeight() / 2;
                    Rect tmpRect2 = new Rect();
                    while (it2.hasNext()) {
                        AccessibilityNodeInfo node2 = it2.next();
                        node2.getBoundsInScreen(tmpRect2);
                        if (tmpRect2.width() > maxWidth2) {
                            maxHeight2 = tmpRect2.height();
                            maxWidth2 = tmpRect2.width();
                            bestNode = node2;
                        } else if (tmpRect2.width() == maxWidth2 && tmpRect2.height() > maxHeight2 && maxHeight2 < maxHeight3) {
                            maxHeight2 = tmpRect2.height();
                            bestNode = node2;
                        }
                    }
                }
                this.bestScrollNode = bestNode;
                if (this.bestScrollNode != null) {
                    this.bestScrollRect = new Rect();
                    // bestScrollRect must be set before collectNodeRects, which compares every
                    // child against it.
                    this.bestScrollNode.getBoundsInScreen(this.bestScrollRect);
                    GlobalWriteLog.infoTagged("ViewAnalysisService", "analyzeLayoutClassic mBestScrollRect:" + this.bestScrollRect);
                    ScreenShotRegion.applyScrollRect(this.bestScrollRect);
                    collectNodeRects(this.bestScrollNode);
                    PenFadeUpdateListener.checkScrollItems(this);
                    return true;
                }
            } else if (!this.hasScrollChild) {
                GlobalWriteLog.infoTagged("ViewAnalysisService", "AccessibilityNodeInfo classic has no scroll child");
                return false;
            } else {
                GlobalWriteLog.debugTagged("ViewAnalysisService", "AccessibilityNodeInfo classic default match");
            }
        }
        ScreenShotRegion.resetDefaultRect();
        return true;
    }

    /**
     * Walks the subtree of the chosen scroll node. A node is kept if it is a TextView of any size,
     * or non-empty and smaller than the scroll rect in both width and height.
     */
    private void collectNodeRects(AccessibilityNodeInfo root) {
        Rect rect = new Rect();
        root.getBoundsInScreen(rect);
        CharSequence classname = root.getClassName();
        boolean isTextView = classname != null && classname.toString().contains("TextView");
        if (!rect.isEmpty() && ((rect.width() < this.bestScrollRect.width() && rect.height() < this.bestScrollRect.height()) || isTextView)) {
            // Difference between the left and right insets inside the scroll rect. With scroll
            // 0..1080, a child at 40..1040 gives 0 and becomes a shot region. A child at 40..1000
            // gives 40 and becomes a child rect.
            int offsetX = Math.abs((rect.left - this.bestScrollRect.left) - (this.bestScrollRect.right - rect.right));
            if (offsetX < 2) {
                addShotRegion(rect);
            } else {
                RegionInfo childInfo = new RegionInfo(isTextView, 0, rect);
                this.childRects.add(childInfo);
            }
        }
        int numChildren = root.getChildCount();
        for (int i = 0; i < numChildren; i++) {
            AccessibilityNodeInfo child = root.getChild(i);
            // Only a direct self-reference is skipped; there is no visited list here.
            if (child != null && !child.equals(root)) {
                collectNodeRects(child);
            }
        }
    }

    /**
     * True if the top activity is in the reader list. For the video list, it is true only if the
     * node also covers a swipe point. Any missing piece of task information gives false.
     */
    private boolean matchesForegroundApp(AccessibilityNodeInfo node) {
        Context context = getApplicationContext();
        ActivityManager am = context.getSystemService(ActivityManager.class);
        if (am == null) {
            GlobalWriteLog.infoTagged("ViewAnalysisService", "get activity manager failed");
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
        if (runningTaskInfoList == null || runningTaskInfoList.isEmpty()) {
            GlobalWriteLog.infoTagged("ViewAnalysisService", "running task is null");
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
        if (runningTaskInfo == null) {
            GlobalWriteLog.infoTagged("ViewAnalysisService", "failed to get runningTaskInfo");
            return false;
        }
        ComponentName topActivityName = runningTaskInfo.topActivity;
        if (topActivityName == null) {
            GlobalWriteLog.infoTagged("ViewAnalysisService", "failed to get runningTaskInfo.topActivity");
            return false;
        } else if (topActivityName.getPackageName() == null) {
            GlobalWriteLog.infoTagged("ViewAnalysisService", "get activity Name failed");
            return false;
        } else {
            String activityName = topActivityName.getClassName();
            if (activityName == null) {
                GlobalWriteLog.infoTagged("ViewAnalysisService", "get activity Name failed");
                return false;
            }
            GlobalWriteLog.infoTagged("ViewAnalysisService", "current activity :" + activityName);
            List<AppListInfo> appListVideo = CollectionConfigManager.getInstance().videoAppListInfo;
            List<AppListInfo> appListReader = CollectionConfigManager.getInstance().readerAppListInfo;
            GlobalWriteLog.infoTagged("ViewAnalysisService", "start match activity");
            // Reader activities are checked first and match without any bounds test.
            for (int i = 0; i < appListReader.size(); i++) {
                AppListInfo appListInfo = appListReader.get(i);
                if (appListInfo != null && appListInfo.getActivityList() != null && appListInfo.getActivityList().size() != 0 && appListInfo.getActivityList().contains(activityName)) {
                    GlobalWriteLog.infoTagged("ViewAnalysisService", "find match activityName(readerAppListInfo): " + activityName);
                    return true;
                }
            }
            for (int i2 = 0; i2 < appListVideo.size(); i2++) {
                AppListInfo appListInfo2 = appListVideo.get(i2);
                if (appListInfo2 != null && appListInfo2.getActivityList() != null && appListInfo2.getActivityList().size() != 0 && appListInfo2.getActivityList().contains(activityName)) {
                    GlobalWriteLog.infoTagged("ViewAnalysisService", "find match activityName" + activityName);
                    return containsTouchPoint(node);
                }
            }
            return false;
        }
    }

    /**
     * View ids are looked up by the root node's package. The first matched view containing the
     * swipe start or end point gives true.
     */
    private static boolean matchesVideoViewId(AccessibilityNodeInfo node) {
        GlobalWriteLog.infoTagged("ViewAnalysisService", "start match view id");
        boolean isFindResource = false;
        CollectionConfigManager collectionConfigManager = CollectionConfigManager.getInstance();
        ArrayList<String> videoIdList = collectionConfigManager.videoIdListMap.get(node.getPackageName());
        if (videoIdList == null || videoIdList.size() == 0) {
            GlobalWriteLog.infoTagged("ViewAnalysisService", "videoIdList is null");
            return false;
        }
        Iterator<String> it = videoIdList.iterator();
        while (it.hasNext()) {
            String viewId = it.next();
            List<AccessibilityNodeInfo> nodeInfoList = node.findAccessibilityNodeInfosByViewId(viewId);
            if (nodeInfoList != null && nodeInfoList.size() > 0) {
                GlobalWriteLog.infoTagged("ViewAnalysisService", "viewId matches nodeInfoList size : " + nodeInfoList.size());
                Iterator<AccessibilityNodeInfo> it2 = nodeInfoList.iterator();
                while (it2.hasNext()) {
                    AccessibilityNodeInfo matchNode = it2.next();
                    isFindResource = containsTouchPoint(matchNode);
                    if (isFindResource) {
                        GlobalWriteLog.infoTagged("ViewAnalysisService", "find match view id :" + matchNode.getViewIdResourceName());
                        return isFindResource;
                    }
                }
            }
        }
        return isFindResource;
    }

    /**
     * A candidate must be scrollable, not a ViewPager, HorizontalScrollView or Spinner, and lie
     * fully on screen. It must also be wider than half the screen (over 540 on a 1080-wide
     * screen), taller than minScrollHeight, and not excluded by the listener.
     */
    private void findScrollableNodes(AccessibilityNodeInfo node) {
        this.visitedNodes.add(node);
        CharSequence className = node.getClassName();
        boolean characteristics = node.isScrollable();
        if (!characteristics || className == null || className.toString().contains("ViewPager") || className.toString().contains("HorizontalScrollView") || className.toString().contains("Spinner")) {
            // Any non-candidate node outside excludedPackages sets hasScrollChild. Inside them,
            // only a null class name or a scroll-like class name does.
            if (!this.hasScrollChild) {
                if (excludedPackages.contains(node.getPackageName())) {
                    CharSequence nodeClassName = node.getClassName();
                    if (nodeClassName != null) {
                        String className2 = nodeClassName.toString().toLowerCase(Locale.ENGLISH);
                        if (className2.contains("webview") || className2.contains("scrollview") || className2.contains("listview") || className2.contains("recyclerview") || className2.contains("contentview")) {
                            GlobalWriteLog.infoTagged("ViewAnalysisService", "has scoll node: " + className2);
                            this.hasScrollChild = true;
                        }
                    } else {
                        this.hasScrollChild = true;
                    }
                } else {
                    this.hasScrollChild = true;
                }
            }
        } else {
            Rect rect = new Rect();
            node.getBoundsInScreen(rect);
            String classN = className.toString();
            ViewAnalysisCallback viewAnalysisCallback = connectedListener;
            boolean isExclude = viewAnalysisCallback != null ? viewAnalysisCallback.isExcludedClass(classN) : false;
            if (rect.bottom <= 0 || rect.bottom > ScreenShotConfig.getScreenHeight() || rect.top < 0 || rect.top >= rect.bottom || rect.right <= 0 || rect.right > ScreenShotConfig.getScreenWidth() || rect.left < 0 || rect.left >= rect.right || rect.width() <= ScreenShotConfig.getScreenWidth() / 2 || rect.height() <= this.minScrollHeight || isExclude) {
                if (!this.hasScrollChild) {
                    if (excludedPackages.contains(node.getPackageName())) {
                        CharSequence nodeClassName2 = node.getClassName();
                        if (nodeClassName2 != null) {
                            String className3 = nodeClassName2.toString().toLowerCase(Locale.ENGLISH);
                            if (className3.contains("webview") || className3.contains("scrollview") || className3.contains("listview") || className3.contains("recyclerview") || className3.contains("contentview")) {
                                GlobalWriteLog.infoTagged("ViewAnalysisService", "has scoll node: " + className3);
                                this.hasScrollChild = true;
                            }
                        } else {
                            this.hasScrollChild = true;
                        }
                    } else {
                        this.hasScrollChild = true;
                    }
                }
            } else {
                GlobalWriteLog.infoTagged("ViewAnalysisService", "Finally get the scrollable view. className:" + className + " viewBounds:" + rect);
                this.candidateNodes.add(node);
            }
        }
        int numChildren = node.getChildCount();
        for (int i = 0; i < numChildren; i++) {
            try {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null && !child.equals(node)) {
                    // A child that was already visited means the node tree is inconsistent; abandon the search
                    if (this.visitedNodes.contains(child)) {
                        this.hasScrollChild = true;
                        GlobalWriteLog.infoTagged("ViewAnalysisService", "HwMultiScreenShot findScrollableView get error AccessibilityNodeInfo");
                        this.visitedNodes.clear();
                        this.candidateNodes.clear();
                        // Only this level stops; callers' loops still visit their remaining
                        // children and may add candidates again.
                        return;
                    }
                    findScrollableNodes(child);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                GlobalWriteLog.infoTagged("ViewAnalysisService", "ArrayIndexOutOfBoundsException when getChild()");
                this.visitedNodes.clear();
                this.candidateNodes.clear();
            }
        }
    }

    /**
     * Returns the live static list, which is emptied at the start of every analysis.
     */
    public static ArrayList<Rect> getScrollRects() {
        return scrollRects;
    }

    /**
     * True if the bounds contain either end of the swipe computed from the current swipe rect.
     */
    private static boolean containsTouchPoint(AccessibilityNodeInfo node) {
        Rect bound = new Rect();
        node.getBoundsInScreen(bound);
        Rect swapRect = ScreenShotRegion.getSwipeRect();
        Point startPoint = SwipeInjector.computeStartPoint(swapRect);
        Point endPoint = SwipeInjector.computeEndPoint(swapRect);
        return bound.contains(startPoint.x, startPoint.y) || bound.contains(endPoint.x, endPoint.y);
    }

    /**
     * Gives current the count that differs from its container: 2 inside a count-1 region, 1
     * otherwise. There is no break, so the last containing region in list order decides.
     */
    private void setColor(RegionInfo current) {
        Iterator<RegionInfo> it = this.screenshotRects.iterator();
        while (it.hasNext()) {
            RegionInfo existed = it.next();
            if (existed.getBounds().contains(current.getBounds())) {
                if (existed.getCount() == 1) {
                    current.setCount(2);
                } else {
                    current.setCount(1);
                }
            }
        }
    }

    /**
     * Static and used once: onServiceConnected calls it and then clears it.
     */
    public static void setViewAnalysisServiceConnectedListener(ViewAnalysisCallback listener) {
        connectedListener = listener;
    }

    /**
     * Stores a copy, so later changes to cRect do not affect the stored region. The entry is
     * appended without the height ordering used by addShotRegion.
     */
    public final void addShotRect(Rect cRect) {
        Rect cloneRect = new Rect(cRect);
        RegionInfo regionInfo = new RegionInfo(true, 0, cloneRect);
        this.screenshotRects.add(regionInfo);
    }

    /**
     * Runs on the caller's thread; the result is discarded.
     */
    public final void analyze(boolean useDefaultRegion) {
        analyzeLayout(useDefaultRegion);
    }

    /**
     * The listener must be a MultiScreenShotService, or the cast throws on the executor thread.
     * The executor exists only after onServiceConnected.
     */
    public final void analyzeAsync(boolean useDefaultRegion, ScreenShotCallback listener) {
        this.executor.execute(() -> {
            boolean analyzed = analyzeLayout(useDefaultRegion);
            ((MultiScreenShotService) listener).handleStartSwipeAndCompose(analyzed);
        });
    }

    /**
     * Live list, rebuilt by each analysis.
     */
    public final ArrayList<RegionInfo> getChildRects() {
        return this.childRects;
    }

    public final ArrayList<RegionInfo> getScreenshotRects() {
        return this.screenshotRects;
    }

    /**
     * Rebuilds the list in the same order with the flag false and the counts kept. Each entry is
     * compared only with entries already re-added, so the first keeps its count.
     */
    public final void recolorRects() {
        ArrayList<RegionInfo> oldRects = new ArrayList<>(this.screenshotRects);
        this.screenshotRects.clear();
        Iterator<RegionInfo> it = oldRects.iterator();
        while (it.hasNext()) {
            RegionInfo oleRegion = it.next();
            Rect bounds = new Rect(oleRegion.getBounds());
            RegionInfo info = new RegionInfo(false, oleRegion.getCount(), bounds);
            if (!this.screenshotRects.isEmpty()) {
                setColor(info);
            }
            this.screenshotRects.add(info);
        }
    }

    /**
     * Events are not used; analysis reads the active window root on demand.
     */
    @Override // android.accessibilityservice.AccessibilityService
    public final void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override // android.accessibilityservice.AccessibilityService, android.app.Service
    public final void onDestroy() {
        GlobalWriteLog.infoTagged("ViewAnalysisService", "onDestroy");
        if (this.executor != null) {
            // Interrupts a running analysis and drops queued ones, so their
            // handleStartSwipeAndCompose calls never run.
            this.executor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override // android.accessibilityservice.AccessibilityService
    public final void onInterrupt() {
        GlobalWriteLog.debugTagged("ViewAnalysisService", "onInterrupt");
    }

    @Override // android.accessibilityservice.AccessibilityService
    protected final void onServiceConnected() {
        // minScrollHeight is set only when a listener was registered, and otherwise stays 0. With
        // a top margin of 100 it is 260.
        if (connectedListener != null) {
            connectedListener.onServiceConnected(this);
            connectedListener = null;
            this.minScrollHeight = ScreenShotConfig.getTopMargin() * 2 + 60;
        }
        // One worker with an unbounded queue, so analyses run one at a time in submission order.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    /**
     * Every non-empty region is recorded in scrollRects in screen coordinates. Only regions
     * overlapping the crop rect become screenshot regions, clipped and moved into crop
     * coordinates. Nothing is recorded while the crop rect is null or empty.
     */
    public final void addShotRegion(Rect pixelRect) {
        Rect region = new Rect(pixelRect);
        Rect cropRect = ScreenShotRegion.getCropRect();
        if (region.isEmpty()) {
            return;
        }
        if (cropRect == null || cropRect.isEmpty()) {
            return;
        }
        Rect scrollRect = new Rect(region);
        if (scrollRects.isEmpty()) {
            scrollRects.add(scrollRect);
        } else {
            // Keep scrollRects sorted by top edge
            Iterator<Rect> it = scrollRects.iterator();
            int index = 0;
            // Equal tops go after existing entries.
            while (it.hasNext() && scrollRect.top >= it.next().top) {
                index++;
            }
            scrollRects.add(index, scrollRect);
        }
        if (region.left >= cropRect.right || region.right <= cropRect.left || region.top >= cropRect.bottom || region.bottom <= cropRect.top) {
            return;
        }
        region.left = Math.max(region.left, cropRect.left);
        region.top = Math.max(region.top, cropRect.top);
        region.right = Math.min(region.right, cropRect.right);
        region.bottom = Math.min(region.bottom, cropRect.bottom);
        // With crop (0,200,1080,2000), region (40,100,1040,400) is clipped to (40,200,1040,400)
        // and becomes (40,0,1040,200).
        region.left -= cropRect.left;
        region.top -= cropRect.top;
        region.right -= cropRect.left;
        region.bottom -= cropRect.top;
        if (region.top < region.bottom && region.left < region.right) {
            Rect shotRect = new Rect(region);
            RegionInfo shotInfo = new RegionInfo(false, 1, shotRect);
            if (this.screenshotRects.isEmpty()) {
                this.screenshotRects.add(shotInfo);
                return;
            }
            // Keep screenshotRects sorted by descending height
            Iterator<RegionInfo> it2 = this.screenshotRects.iterator();
            int index2 = 0;
            // Equal heights go after existing entries.
            while (it2.hasNext() && shotRect.height() <= it2.next().getBounds().height()) {
                index2++;
            }
            this.screenshotRects.add(index2, shotInfo);
        }
    }
}

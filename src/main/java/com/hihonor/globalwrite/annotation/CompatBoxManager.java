package com.hihonor.globalwrite.annotation;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.accessibility.GlobalWriteLog;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-app compatibility lists, filled by initCompatContext. Maps the current package and
 * activity to the flags here and to values in ScreenShotConfig and ScreenShotRegion. Names are
 * compared by exact String equality except where a prefix or substring check is noted.
 */
public final class CompatBoxManager {
    private static final List<String> browserPackages = Arrays.asList("com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".browser", "com.UCMobile", "sogou.mobile.explorer", "com.mmbox.xbrowser.pro", "com.ledu.ebrowser", "com.qihoo.contents", "com.baidu.searchbox", "com.baidu.browser.apps", "com.baidu.searchbox.lite");
    private static final List<String> otherBrowserPackages = Arrays.asList("com.tencent.mtt", "com.quark.browser", "com.qihoo.browser", "com.sina.weibo", "com.hihonor.phoneservice");
    private Context appContext;
    private String currentActivityName;
    /**
     * Raw collections: list entries and map keys are String. Offset and tolerance map values are
     * Integer and blackListMap values are String, as the casts in updateCompatState expect.
     */
    private final ArrayList whitelistPackages = new ArrayList(5);
    private final HashMap moveDownOffsets = new HashMap(5);
    private final HashMap moveTopDownOffsets = new HashMap(5);
    private final HashMap moveBottomUpOffsets = new HashMap(5);
    private final HashMap compareTolerances = new HashMap(5);
    private final ArrayList compareRectBottomUpList = new ArrayList(5);
    private final ArrayList defaultScrollRectList = new ArrayList(5);
    private final ArrayList defaultRightScrollRectList = new ArrayList(5);
    private final ArrayList defaultRectOnScrollList = new ArrayList(5);
    private final ArrayList notUseAnalysisList = new ArrayList(5);
    private final ArrayList notUseSwipeList = new ArrayList(5);
    private final ArrayList firstSwipeSpecialList = new ArrayList(5);
    private final HashMap blackListMap = new HashMap(5);
    private final HashMap compareRectTopOffsets = new HashMap(5);
    private final ArrayList resetSwipeLineList = new ArrayList(5);
    private final ArrayList resetSwipeLineGestureNavList = new ArrayList(5);
    private final ArrayList slowSwipeStepList = new ArrayList(5);
    private final ArrayList rectAdjustList = new ArrayList(5);
    private final ArrayList swipeStepSpecialList = new ArrayList(5);
    private final ArrayList uniformSpeedSwipeList = new ArrayList(5);
    private final ArrayList emulateSwipeList = new ArrayList(5);
    private final ArrayList packagePrefixList = new ArrayList(5);
    private final ArrayList mixedScrollList = new ArrayList(5);
    private final ArrayList measureShotMsgHintList = new ArrayList(5);
    private boolean whitelisted = false;
    private boolean useDefaultScrollRect = false;
    private boolean notUseAnalysis = false;
    private boolean notUseSwipe = false;
    private boolean uniformSpeedSwipe = false;

    /**
     * Exact package-name match only; activity names and longer package names do not match.
     */
    public static boolean isOtherBrowser(String packageName) {
        return otherBrowserPackages.contains(packageName);
    }

    /**
     * Exact package-name match only; activity names and longer package names do not match.
     */
    public static boolean isBrowser(String packageName) {
        return browserPackages.contains(packageName);
    }

    /**
     * Returns true only when the activity recorded by the last updateCompatState is a key and
     * blackClassName equals its value exactly. Before any update the recorded activity is null, so
     * this returns false. The map holds a single class per activity.
     */
    public final boolean isInBlackListMap(String blackClassName) {
        if (TextUtils.isEmpty(blackClassName)) {
            return false;
        }
        HashMap blackListMap = this.blackListMap;
        if (blackListMap.isEmpty() || TextUtils.isEmpty(this.currentActivityName)) {
            return false;
        }
        for (Map.Entry entry : (Set<Map.Entry>) blackListMap.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && key.equals(this.currentActivityName) && value.equals(blackClassName)) {
                GlobalWriteLog.infoTagged("CompatBox", "checkBlackMap match, currentActivityName:" + this.currentActivityName + " className:" + blackClassName);
                return true;
            }
        }
        return false;
    }

    /**
     * Like the other flag getters, this reflects only the last updateCompatState call in which
     * both names were non-empty.
     */
    public final boolean isWhitelisted() {
        return this.whitelisted;
    }

    public final boolean isNotUseSwipe() {
        return this.notUseSwipe;
    }

    public final boolean isNotUseAnalysis() {
        return this.notUseAnalysis;
    }

    public final boolean isUniformSpeedSwipe() {
        return this.uniformSpeedSwipe;
    }

    public final boolean isUseDefaultScrollRect() {
        return this.useDefaultScrollRect;
    }

    /**
     * Applies the per-app settings for one package and activity pair. An empty package or activity
     * name returns before anything is reset. The flags, the activity used by isInBlackListMap, and
     * the ScreenShotConfig and ScreenShotRegion values from the previous call then stay in effect.
     */
    public final void updateCompatState(String packageName, String activityName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
            return;
        }
        // Every flag and ScreenShot value below must be reset before the matching starts. Each
        // match only turns a setting on or writes a value, and nothing later in this method clears
        // it. markInitialized and the SwipeInjector edge marks have no reset in this method.
        this.whitelisted = false;
        this.useDefaultScrollRect = false;
        this.notUseAnalysis = false;
        this.notUseSwipe = false;
        this.uniformSpeedSwipe = false;
        this.currentActivityName = activityName;
        ScreenShotRegion.setHasTopInset(false);
        ScreenShotRegion.setHasNavInset(false);
        ScreenShotConfig.setBrushSize(0);
        ScreenShotRegion.setHasBottomInset(false);
        ScreenShotRegion.resetSwitches();
        ScreenShotConfig.setEraserSize(0);
        ScreenShotConfig.setMaxPages(5);
        GlobalWriteLog.infoTagged("CompatBox", "matchCompactPackage current packageName is: " + packageName);
        // whitelistPackages mixes package names and full activity class names. The same list is
        // checked against the activity name further down, so either kind of entry sets
        // whitelisted. The default-rect, not-use-swipe and offset collections are checked against
        // both names in the same way.
        if (this.whitelistPackages.contains(packageName)) {
            GlobalWriteLog.infoTagged("CompatBox", "It is whitelist app ");
            this.whitelisted = true;
        }
        if (this.defaultScrollRectList.contains(packageName)) {
            GlobalWriteLog.infoTagged("CompatBox", "This app uses default scroll rect");
            this.useDefaultScrollRect = true;
        }
        // Sets the same flag as the plain default-rect list and also enables split swipe in
        // ScreenShotRegion.
        if (this.defaultRightScrollRectList.contains(packageName)) {
            GlobalWriteLog.infoTagged("CompatBox", "This app uses default right scroll rect");
            this.useDefaultScrollRect = true;
            ScreenShotRegion.enableSplitSwipe();
        }
        // Package-level matches run first and activity-level matches later, so when both match,
        // the activity value is the one left in ScreenShotConfig. Brush size is written by both
        // the move-down and the move-top-down maps, and the last write wins. For example, a
        // package entry of 100 in moveDownOffsets followed by an activity entry of 200 in
        // moveTopDownOffsets leaves a brush size of 200.
        HashMap moveDownOffsets = this.moveDownOffsets;
        if (moveDownOffsets.containsKey(packageName)) {
            ScreenShotRegion.setHasTopInset(true);
            // containsKey has already passed, so the fallback of 100 is not reached and the stored
            // Integer is applied.
            int offset = ((Integer) moveDownOffsets.getOrDefault(packageName, 100)).intValue();
            ScreenShotConfig.setBrushSize(offset);
            GlobalWriteLog.infoTagged("CompatBox", "This app needs to move down :  " + offset);
        }
        HashMap moveTopDownOffsets = this.moveTopDownOffsets;
        if (moveTopDownOffsets.containsKey(packageName)) {
            ScreenShotRegion.setHasNavInset(true);
            int offset = ((Integer) moveTopDownOffsets.getOrDefault(packageName, 100)).intValue();
            ScreenShotConfig.setBrushSize(offset);
            GlobalWriteLog.infoTagged("CompatBox", "This app needs to move top down :  " + offset);
        }
        // The bottom-up offset has its own setter, so it combines with the brush-size maps instead
        // of overriding them.
        HashMap moveBottomUpOffsets = this.moveBottomUpOffsets;
        if (moveBottomUpOffsets.containsKey(packageName)) {
            ScreenShotRegion.setHasBottomInset(true);
            int offset = ((Integer) moveBottomUpOffsets.getOrDefault(packageName, 100)).intValue();
            ScreenShotConfig.setEraserSize(offset);
            GlobalWriteLog.infoTagged("CompatBox", "This app needs to move bottom up :  " + offset);
        }
        if (this.notUseAnalysisList.contains(packageName)) {
            this.notUseAnalysis = true;
        }
        if (this.notUseSwipeList.contains(packageName)) {
            this.notUseSwipe = true;
        }
        if (this.swipeStepSpecialList.contains(packageName)) {
            ScreenShotConfig.markInitialized();
        }
        if (this.slowSwipeStepList.contains(packageName) && DisplayUtils.foldable) {
            GlobalWriteLog.infoTagged("CompatBox", "need swipe step slow, packageName:");
        }
        if (this.uniformSpeedSwipeList.contains(packageName)) {
            GlobalWriteLog.infoTagged("CompatBox", "use uniform speed swipe step, packageName:");
            this.uniformSpeedSwipe = true;
        }
        this.emulateSwipeList.contains(packageName);
        // Checked against the activity name only, never the package name.
        if (this.firstSwipeSpecialList.contains(activityName)) {
            ScreenShotRegion.setFullScreenMode(true);
            GlobalWriteLog.infoTagged("CompatBox", "This app first swipe is special");
        }
        GlobalWriteLog.infoTagged("CompatBox", "current activityName is: " + activityName);
        // HashMap keys are unique, so at most one entry can match, and the loop stops there.
        // Without a match topOffset stays 0. setColorIndex is therefore written on every call and
        // does not carry over from the previous activity: 750 or 50 for the two registered
        // activities, 0 for anything else.
        Iterator topOffsetIterator = this.compareRectTopOffsets.entrySet().iterator();
        int topOffset = 0;
        while (true) {
            if (!topOffsetIterator.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) topOffsetIterator.next();
            String key = (String) entry.getKey();
            Integer offsetValue = (Integer) entry.getValue();
            if (!TextUtils.isEmpty(key) && offsetValue != null && key.equals(activityName)) {
                GlobalWriteLog.infoTagged("CompatBox", "This app needs to move down compare rect top side");
                ScreenShotRegion.enableTopCut();
                topOffset = offsetValue.intValue();
                break;
            }
        }
        ScreenShotConfig.setColorIndex(topOffset);
        if (this.compareRectBottomUpList.contains(activityName)) {
            ScreenShotRegion.enableShortenBottom();
            GlobalWriteLog.infoTagged("CompatBox", "This app needs to move up compare rect bottom side");
        }
        if (this.rectAdjustList.contains(activityName)) {
            ScreenShotRegion.enableShortenScroll();
        }
        if (this.defaultScrollRectList.contains(activityName)) {
            GlobalWriteLog.infoTagged("CompatBox", "This app uses default scroll rect");
            this.useDefaultScrollRect = true;
        }
        if (this.defaultRightScrollRectList.contains(activityName)) {
            GlobalWriteLog.infoTagged("CompatBox", "This app uses default right scroll rect");
            this.useDefaultScrollRect = true;
            ScreenShotRegion.enableSplitSwipe();
        }
        if (this.defaultRectOnScrollList.contains(activityName)) {
            GlobalWriteLog.infoTagged("CompatBox", "This app uses default rect when handle scroll");
            ScreenShotRegion.enableShortSwipeFallback();
        }
        if (this.notUseSwipeList.contains(activityName)) {
            this.notUseSwipe = true;
        }
        if (this.resetSwipeLineList.contains(activityName)) {
            GlobalWriteLog.infoTagged("CompatBox", "need reset swip line position");
            SwipeInjector.markEdgeStart();
        }
        if (this.resetSwipeLineGestureNavList.contains(activityName)) {
            Context context = this.appContext;
            boolean magicLite = GlobalWriteUtils.isMagicLite;
            // appContext stays null until initCompatContext receives a non-null context, so before
            // that this branch never fires. The setting counts only when it reads exactly 1, and
            // an absent setting reads as 0.
            if (context != null && Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation", 0) == 1) {
                GlobalWriteLog.infoTagged("CompatBox", "need reset swip line position outside of GestureNavLeft");
                SwipeInjector.markEdgeEnd();
            }
        }
        if (this.slowSwipeStepList.contains(activityName) && DisplayUtils.foldable) {
            GlobalWriteLog.infoTagged("CompatBox", "need swipe step slow, activityName:" + activityName);
        }
        if (!TextUtils.isEmpty(activityName)) {
            Iterator prefixIterator = this.packagePrefixList.iterator();
            while (true) {
                if (!prefixIterator.hasNext()) {
                    break;
                }
                String prefix = (String) prefixIterator.next();
                // contains matches the prefix anywhere in the activity name, not only at its
                // start. packagePrefixList is filled only when the screen frequency setting read
                // at init is 60 or less; otherwise this loop finds nothing.
                if (!TextUtils.isEmpty(prefix) && activityName.contains(prefix)) {
                    this.useDefaultScrollRect = true;
                    break;
                }
            }
            this.mixedScrollList.contains(activityName);
        }
        if (this.swipeStepSpecialList.contains(activityName)) {
            ScreenShotConfig.markInitialized();
        }
        if (this.whitelistPackages.contains(activityName)) {
            GlobalWriteLog.infoTagged("CompatBox", "It is compare compact activity ");
            this.whitelisted = true;
        }
        if (this.moveDownOffsets.containsKey(activityName)) {
            ScreenShotRegion.setHasTopInset(true);
            int offset = ((Integer) this.moveDownOffsets.getOrDefault(activityName, 100)).intValue();
            ScreenShotConfig.setBrushSize(offset);
            GlobalWriteLog.infoTagged("CompatBox", "This activity needs to move down : " + activityName + " " + offset);
        }
        if (this.moveTopDownOffsets.containsKey(activityName)) {
            ScreenShotRegion.setHasNavInset(true);
            int offset = ((Integer) this.moveTopDownOffsets.getOrDefault(activityName, 100)).intValue();
            ScreenShotConfig.setBrushSize(offset);
            GlobalWriteLog.infoTagged("CompatBox", "This activity needs to move top down : " + activityName + " " + offset);
        }
        if (this.moveBottomUpOffsets.containsKey(activityName)) {
            ScreenShotRegion.setHasBottomInset(true);
            int offset = ((Integer) this.moveBottomUpOffsets.getOrDefault(activityName, 100)).intValue();
            ScreenShotConfig.setEraserSize(offset);
            GlobalWriteLog.infoTagged("CompatBox", "This activity needs to move bottom up : " + activityName + " " + offset);
        }
        if (this.notUseAnalysisList.contains(activityName)) {
            this.notUseAnalysis = true;
        }
        // Entries of the not-use-analysis list also match as activity name prefixes.
        Iterator analysisIterator = this.notUseAnalysisList.iterator();
        while (analysisIterator.hasNext()) {
            // The loop does not break, so several matching entries just set the same flag again.
            // startsWith does not stop at a dot: an entry "a.b.ui" matches "a.b.ui.DetailUI" and
            // also "a.b.uix.Main".
            if (activityName.startsWith((String) analysisIterator.next())) {
                this.notUseAnalysis = true;
            }
        }
        if (this.uniformSpeedSwipeList.contains(activityName)) {
            GlobalWriteLog.infoTagged("CompatBox", "use uniform speed swipe step, activityName:" + activityName);
            this.uniformSpeedSwipe = true;
        }
        Iterator emulateIterator = this.emulateSwipeList.iterator();
        while (emulateIterator.hasNext()) {
            String pattern = (String) emulateIterator.next();
            if (activityName.startsWith(pattern)) {
                int origin = ScreenShotRegion.ORIGIN;
                GlobalWriteLog.infoTagged("CompatBox", "is emulate swipe, activityName:" + activityName + " pattenName:" + pattern);
            }
        }
        GlobalWriteLog.infoTagged("CompatBox", "current activityName is: " + activityName + " mNotUseAnalysis:" + this.notUseAnalysis + " mNotUseSwipe:" + this.notUseSwipe);
        // Both branches write setClampTop, so unlike the enable* switches this value never carries
        // over from the previous activity.
        if (this.measureShotMsgHintList.contains(activityName)) {
            GlobalWriteLog.infoTagged("CompatBox", "This activity needs to measured ShotMsgHint height");
            ScreenShotRegion.setClampTop(true);
        } else {
            ScreenShotRegion.setClampTop(false);
        }
        HashMap compareTolerances = this.compareTolerances;
        // Replaces the setMaxPages value of 5 written at the top of this method, e.g. 10 for the
        // single registered editor activity.
        if (compareTolerances.containsKey(activityName)) {
            int tolerance = ((Integer) compareTolerances.getOrDefault(activityName, 5)).intValue();
            ScreenShotConfig.setMaxPages(tolerance);
            GlobalWriteLog.infoTagged("CompatBox", "This activity use fixed compare tolerance : " + activityName + " " + tolerance);
        }
    }

    /**
     * Fills the lookup collections and keeps the application context for later settings reads. A
     * null context returns before anything is stored. Entries are appended and never cleared, so a
     * second call adds duplicates; the contains, startsWith and map checks give the same answers
     * with them.
     */
    public void initCompatContext(Context context) {
        if (context == null) {
            return;
        }
        this.appContext = context.getApplicationContext();
        GlobalWriteLog.infoTagged("CompatBox", "initCompactList enter.");
        ArrayList whitelistPackages = this.whitelistPackages;
        whitelistPackages.add("com.tencent.mobileqq");
        whitelistPackages.add("com.android.browser");
        String vendor = GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER;
        whitelistPackages.add("com." + vendor + ".espacev2");
        whitelistPackages.add("com.tencent.wework");
        whitelistPackages.add("com.eg.android.AlipayGphone");
        whitelistPackages.add("com.alibaba.dingtalk.cspace.activity.SpacePreviewActivity");
        whitelistPackages.add("com.alibaba.android.dingtalk.doc.ui.activity.DingTalkDocActivity");
        whitelistPackages.add("com.sankuai.meituan");
        whitelistPackages.add("com.android.vending");
        whitelistPackages.add("com.tencent.mm.plugin.brandservice.ui");
        whitelistPackages.add("com.tencent.mm.plugin.sns.ui");
        whitelistPackages.add("com.google.android.apps.chrome.Main");
        whitelistPackages.add("com.hihonor.betaclub.launch.PolicyActivity");
        whitelistPackages.add("com.android.contacts.activities.PeopleActivity");
        whitelistPackages.add("com.tencent.gamehelper.ui.main.MainActivity");
        whitelistPackages.add("com.plan.kot32.tomatotime.activity.MainActivity");
        whitelistPackages.add("com.jingdong.app.mall.MainFrameActivity");
        whitelistPackages.add("com.jd.lib.productdetail.ProductDetailActivity");
        whitelistPackages.add("com.jingdong.app.mall.WebActivity");
        whitelistPackages.add("com.tencent.mobileqq.activity.QQBrowserActivity");
        whitelistPackages.add("cn.gov.tax.its.MainActivity");
        whitelistPackages.add("com.android.email.activity.Welcome");
        whitelistPackages.add("com.netease.newsreader.common.base.activity.SingleFragmentActivity");
        whitelistPackages.add("com.tencent.qqmusic.activity.AppStarterActivity");
        whitelistPackages.add("com." + vendor + ".hereto.ui.main.MainActivity");
        // The fold state is read once here. Entries that depend on it are not added or removed if
        // it changes after this call.
        boolean isFolded = DisplayUtils.foldable;
        if (isFolded) {
            whitelistPackages.add("com." + vendor + ".browser.ChromeTabbedActivity");
        }
        ArrayList defaultScrollRectList = this.defaultScrollRectList;
        defaultScrollRectList.add("com.zhihu.android");
        defaultScrollRectList.add("com.kugou.android.app.MediaActivity");
        defaultScrollRectList.add("org.qiyi.android.video.MainActivity");
        defaultScrollRectList.add("com.android.deskclock.AlarmsMainActivity");
        defaultScrollRectList.add("com.example.android.notepad.NotePadActivity");
        defaultScrollRectList.add("com.xiaomi.miot.store.ui.MiotStoreMainActivity");
        defaultScrollRectList.add("com.sina.weibo.page.SuperPageActivity");
        defaultScrollRectList.add("com.jd.lib.search.view.Activity.ProductListActivity");
        defaultScrollRectList.add("com.xingin.matrix.v2.notedetail.NoteDetailActivity");
        defaultScrollRectList.add("com.jd.lib.productdetail.ProductDetailActivity");
        defaultScrollRectList.add("com.android.settings.HWSettings");
        defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4");
        defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3");
        defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2");
        defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1");
        defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
        defaultScrollRectList.add("com.tencent.mm.plugin.sns.ui.SnsTimeLineUI");
        defaultScrollRectList.add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewTooLMpUI");
        defaultScrollRectList.add("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI");
        defaultScrollRectList.add("com.tencent.mm.plugin.sns.ui.SnsUserUI");
        defaultScrollRectList.add("me.ele.application.ui.Launcher.LauncherActivity");
        defaultScrollRectList.add("com." + vendor + ".browser.BrowserMainActivity");
        defaultScrollRectList.add("com.systoon.toon.apps.view.AppDisplayActivity");
        ActivityManager activityManager = (ActivityManager) this.appContext.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            GlobalWriteLog.infoTagged("DisplayUtils", "get activity manager failed");
        } else {
            // Only the top task is requested. The HTML viewer entry is added only when, at the
            // moment of this call, that task's top activity is the HTML viewer and its original
            // activity belongs to the settings package. Once added, it applies to every later
            // check of that activity name.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (runningTasks == null || runningTasks.isEmpty()) {
                GlobalWriteLog.infoTagged("DisplayUtils", "running task is null");
            } else {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                if (runningTaskInfo == null) {
                    GlobalWriteLog.infoTagged("DisplayUtils", "failed to get runningTaskInfo");
                } else {
                    ComponentName topActivity = runningTaskInfo.topActivity;
                    if (topActivity == null) {
                        GlobalWriteLog.infoTagged("DisplayUtils", "failed to get runningTaskInfo.topActivity");
                    } else if ("com.android.htmlviewer.HTMLViewerActivity".equals(topActivity.getClassName())) {
                        ComponentName origActivity = runningTaskInfo.origActivity;
                        if (origActivity == null) {
                            GlobalWriteLog.infoTagged("DisplayUtils", "failed to get runningTaskInfo.origActivity");
                        } else {
                            String packageName = origActivity.getPackageName();
                            if ("com.android.settings".equals(packageName) && !TextUtils.isEmpty(packageName)) {
                                GlobalWriteLog.infoTagged("DisplayUtils", "Html in the settings uses the default rectangle");
                                defaultScrollRectList.add("com.android.htmlviewer.HTMLViewerActivity");
                            }
                        }
                    }
                }
            }
        }
        ArrayList defaultRightScrollRectList = this.defaultRightScrollRectList;
        defaultRightScrollRectList.add("com.achievo.vipshop.homepage.activity.MainActivity");
        defaultRightScrollRectList.add("com.achievo.vipshop.productlist.activity.VerticalBrandProductListActivity");
        this.defaultRectOnScrollList.add("org.chromium.chrome.browser.ChromeTabbedActivity");
        defaultScrollRectList.add("com.sina.weibo");
        defaultScrollRectList.add("com." + vendor + ".phoneservice.question.ui.OnlineActivity");
        ArrayList uniformSpeedSwipeList = this.uniformSpeedSwipeList;
        uniformSpeedSwipeList.add("com.android.chrome");
        uniformSpeedSwipeList.add("com.MobileTicket");
        ArrayList notUseAnalysisList = this.notUseAnalysisList;
        notUseAnalysisList.add("com.android.vending");
        notUseAnalysisList.add("com.tencent.mm.plugin.brandservice.ui");
        notUseAnalysisList.add("com.tencent.mm.plugin.sns.ui");
        notUseAnalysisList.add("com.zhihu.android.app.ui.activity.MainActivity");
        notUseAnalysisList.add("com.taobao.tao.TBMainActivity");
        notUseAnalysisList.add("com.taobao.android.detail.wrapper.activity.DetailActivity");
        notUseAnalysisList.add("com.taobao.search.sf.MainSearchResultActivity");
        notUseAnalysisList.add("com.google.android.apps.chrome.Main");
        notUseAnalysisList.add("org.chromium.chrome.browser.ChromeTabbedActivity");
        notUseAnalysisList.add("com.android.gallery3d");
        notUseAnalysisList.add("com.hihonor.betaclub.launch.PolicyActivity");
        notUseAnalysisList.add("com.ss.android.detail.feature.detail2.view.NewDetailActivity");
        notUseAnalysisList.add("com.ss.android.newmedia.activity.browser.BrowserActivity");
        notUseAnalysisList.add("com.android.contacts.activities.PeopleActivity");
        notUseAnalysisList.add("com.android.contacts.activities.ContactDetailActivity");
        notUseAnalysisList.add("com.uc.browser.InnerUCMobile");
        notUseAnalysisList.add("com.tencent.gamehelper.ui.main.MainActivity");
        notUseAnalysisList.add("com.plan.kot32.tomatotime.activity.MainActivity");
        notUseAnalysisList.add("com.jingdong.app.mall.MainFrameActivity");
        notUseAnalysisList.add("com.jd.lib.productdetail.ProductDetailActivity");
        notUseAnalysisList.add("com." + vendor + ".browser.BrowserMainActivity");
        notUseAnalysisList.add("com.tencent.mobileqq.activity.QQBrowserActivity");
        notUseAnalysisList.add("cn.gov.tax.its.MainActivity");
        notUseAnalysisList.add("com.android.email.activity.Welcome");
        notUseAnalysisList.add("com.tencent.news.webview.CustomWebBrowserForItemActivity");
        notUseAnalysisList.add("com.netease.newsreader.common.base.activity.SingleFragmentActivity");
        notUseAnalysisList.add("com.sina.news.module.hybrid.activity.HybridContainerActivity");
        notUseAnalysisList.add("com.xunmeng.pinduoduo");
        notUseAnalysisList.add("com.tencent.qqmusic.activity.AppStarterActivity");
        notUseAnalysisList.add("com." + vendor + ".hereto.ui.main.MainActivity");
        notUseAnalysisList.add("com.hihonor.android.launcher.drawer.DrawerLauncher");
        notUseAnalysisList.add("com.jingdong.app.mall.WebActivity");
        notUseAnalysisList.add("com.MobileTicket");
        if (isFolded) {
            notUseAnalysisList.add("com." + vendor + ".browser.ChromeTabbedActivity");
        }
        this.resetSwipeLineGestureNavList.add("com.android.settings.HwColorModeActivity");
        ArrayList resetSwipeLineList = this.resetSwipeLineList;
        resetSwipeLineList.add("com.android.settings.HwColorModeActivity");
        resetSwipeLineList.add("com.android.settings.Settings$ScreenZoomFontSizeActivity");
        resetSwipeLineList.add("com.hihonor.systemmanager.mainscreen.MainScreenActivity");
        resetSwipeLineList.add("com.android.deskclock.alarmclock.SetAlarm");
        this.firstSwipeSpecialList.add("com.android.deskclock.AlarmsMainActivity");
        HashMap moveDownOffsets = this.moveDownOffsets;
        moveDownOffsets.put("com.hihonor.betaclub", 100);
        moveDownOffsets.put("com.qq.ac.android", 100);
        moveDownOffsets.put("com.tencent.news.webview.CustomWebBrowserForItemActivity", 200);
        HashMap moveTopDownOffsets = this.moveTopDownOffsets;
        moveTopDownOffsets.put("com.kugou.android.app.MediaActivity", 100);
        moveTopDownOffsets.put("me.ele.application.ui.Launcher.LauncherActivity", 100);
        moveTopDownOffsets.put("com.achievo.vipshop.homepage.activity.MainActivity", 100);
        moveTopDownOffsets.put("com." + vendor + ".browser.BrowserMainActivity", 100);
        moveTopDownOffsets.put("com.systoon.toon.apps.view.AppDisplayActivity", 100);
        moveTopDownOffsets.put("com.ss.android.newmedia.activity.browser.BrowserActivity", 100);
        moveTopDownOffsets.put("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI", 200);
        moveTopDownOffsets.put("com.tencent.mm.plugin.webview.ui.tools.WebViewUI", 200);
        moveTopDownOffsets.put("com.achievo.vipshop.productlist.activity.VerticalBrandProductListActivity", 200);
        moveTopDownOffsets.put("ctrip.android.publicproduct.home.view.CtripHomeActivity", 200);
        moveTopDownOffsets.put("cn.gov.tax.its.MainActivity", 200);
        moveTopDownOffsets.put("com.mqunar.atom.alexhome.ui.activity.MainActivity", 300);
        moveTopDownOffsets.put("com.sina.news.module.hybrid.activity.HybridContainerActivity", 300);
        moveTopDownOffsets.put("com.xunmeng.pinduoduo.activity.NewPageActivity", 300);
        moveTopDownOffsets.put("com.achievo.vipshop.productlist.activity.NewBrandProductListActivity", 500);
        moveTopDownOffsets.put("com.cmbchina.ccd.pluto.cmbActivity", 500);
        moveTopDownOffsets.put("com.cmbchina.ccd.pluto.cmbActivity.repaymentBillv2.activity.cmbC3QPPD", 500);
        moveTopDownOffsets.put("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity$Main", 600);
        moveTopDownOffsets.put("com.MobileTicket", 300);
        moveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity", 200);
        moveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity1", 200);
        moveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity2", 200);
        moveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity3", 200);
        moveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity4", 200);
        moveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity5", 200);
        moveTopDownOffsets.put("com." + vendor + ".fastapp.app.processManager.RpkLoaderActivityEntry0", 200);
        moveTopDownOffsets.put("com." + vendor + ".fastapp.app.processManager.RpkLoaderActivityEntry1", 200);
        moveTopDownOffsets.put("com." + vendor + ".fastapp.app.processManager.RpkLoaderActivityEntry2", 200);
        moveTopDownOffsets.put("com." + vendor + ".fastapp.app.processManager.RpkLoaderActivityEntry3", 200);
        moveTopDownOffsets.put("com." + vendor + ".fastapp.app.processManager.RpkLoaderActivityEntry4", 200);
        moveTopDownOffsets.put("com." + vendor + ".fastapp.app.processManager.RpkLoaderActivityEntry5", 200);
        HashMap moveBottomUpOffsets = this.moveBottomUpOffsets;
        moveBottomUpOffsets.put("com.idlefish.flutterbridge.flutterboost.IdleFishFlutterActivity", 100);
        moveBottomUpOffsets.put("com.hihonor.notes.note.NoteEditorActivity", 100);
        moveBottomUpOffsets.put("com.xunmeng.pinduoduo.activity.NewPageActivity", 100);
        moveBottomUpOffsets.put("com.taobao.trip.train.ui.list.TrainListActivity", 200);
        moveBottomUpOffsets.put("com.tencent.mm.pluginsdk.ui.tools.MiniQBReaderUI", 200);
        this.compareTolerances.put("com.example.android.notepad.NoteEditor", 10);
        this.compareRectBottomUpList.add("com.android.deskclock.AlarmsMainActivity");
        ArrayList rectAdjustList = this.rectAdjustList;
        rectAdjustList.add("com.vmall.client.customerService.fragment.RobotOnlineSeviceActivity");
        rectAdjustList.add("com.vmall.client.service.activity.RobotOnlineSeviceActivity");
        ArrayList notUseSwipeList = this.notUseSwipeList;
        notUseSwipeList.add("com." + vendor + ".hnvplayer.service.player.FullscreenActivity");
        notUseSwipeList.add("com." + vendor + ".hnvplayer.ui.FullscreenActivity");
        notUseSwipeList.add("com.hihonor.motionsettings.tutorial.MotionScenesSettings");
        this.slowSwipeStepList.add("com." + vendor + ".browser.ChromeTabbedActivity");
        this.blackListMap.put("com.baidu.baidumaps.MapsActivity", "android.widget.ScrollView");
        HashMap compareRectTopOffsets = this.compareRectTopOffsets;
        compareRectTopOffsets.put("com.android.calendar.AllInOneActivity", 750);
        compareRectTopOffsets.put("com.android.deskclock.AlarmsMainActivity", 50);
        ArrayList emulateSwipeList = this.emulateSwipeList;
        emulateSwipeList.add("com.android.chrome");
        emulateSwipeList.add("com.MobileTicket");
        emulateSwipeList.add("com.alibaba.android.dingtalk.doc.ui.activity.DingTalkDocActivity");
        this.swipeStepSpecialList.add("com." + vendor + ".browser.BrowserMainActivity");
        Context applicationContext = this.appContext;
        ArrayList mixedScrollList = this.mixedScrollList;
        if (applicationContext != null) {
            boolean magicLite = GlobalWriteUtils.isMagicLite;
            // An absent setting reads as 60, which counts as not high frequency, so the entries
            // below are added; a value such as 90 skips them.
            int screenHighFreq = Settings.Global.getInt(applicationContext.getContentResolver(), "hw_screen_high_freq", 60);
            GlobalWriteLog.infoTagged("Utils", "isSupportHighFreq screenHighFreq:" + screenHighFreq);
            if (screenHighFreq <= 60) {
                GlobalWriteLog.infoTagged("CompatBox", "initMixList screen, device not support high freq.");
                this.packagePrefixList.add("com.tencent.mm.plugin.");
                mixedScrollList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4");
                mixedScrollList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3");
                mixedScrollList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2");
                mixedScrollList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1");
                mixedScrollList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
                mixedScrollList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandPluginUI");
                mixedScrollList.add("com.tencent.mm.plugin.topstory.ui.home.TopStoryHomeUI");
                mixedScrollList.add("com.idlefish.flutterbridge.flutterboost.IdleFishFlutterActivity");
            }
        }
        // These two entries are added regardless of the screen frequency.
        mixedScrollList.add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewTooLMpUI");
        mixedScrollList.add("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI");
        ArrayList measureShotMsgHintList = this.measureShotMsgHintList;
        measureShotMsgHintList.add("com.netease.nr.biz.news.detailpage.NewsPageActivity");
        measureShotMsgHintList.add("com.achievo.vipshop.productlist.activity.VerticalBrandProductListActivity");
        measureShotMsgHintList.add("com.achievo.vipshop.productlist.activity.NewBrandProductListActivity");
    }
}

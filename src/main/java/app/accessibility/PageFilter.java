package app.accessibility;

import android.content.ComponentName;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.globalwrite.business.bean.BlackPageBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Page lists and per-node rules for filtering by foreground component. All three lists are filled
 * once when the class loads and are only read afterwards.
 */
public final class PageFilter {

    /**
     * Entries must be in ComponentName.flattenToString() form, "package/fully.qualified.Class",
     * because lookups compare exact strings; the short ".Class" form would never match.
     */
    private static CopyOnWriteArrayList<String> whitePages = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<String> blackPages = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<BlackPageBean> pageRules = new CopyOnWriteArrayList<>();
    static {

        whitePages.add("com.alibaba.android.rimet/com.alibaba.lightapp.runtime.activity.CommonWebViewActivity");
        whitePages.add("cmb.pb/cmb.pb.app.h5container.webviewcontainer.PBWebContainerActivity");
        whitePages.add("com.baidu.netdisk/com.baidu.sapi2.activity.LoginActivity");
        whitePages.add("com.cmbchina.ccd.pluto.cmbActivity/com.cmbchina.ccd.pluto.cmbActivity.secplugin.activity.register.preregister.cmbXLTC85");
        whitePages.add("com.cmbchina.ccd.pluto.cmbActivity/com.cmbchina.ccd.pluto.cmbActivity.secplugin.activity.register.preregister.cmbBEBS4BF");
        whitePages.add("com.wawj.app.t/com.wawj.rent.ui.list.RentHouseListActivity");
        whitePages.add("com.eg.android.AlipayGphone/com.eg.android.AlipayGphone.AlipayLogin");
        whitePages.add("com.kmxs.reader/com.qimao.qmuser.ui.VerifyCodeInputActivity");
        whitePages.add("com.youdao.dict/com.youdao.dict.activity.account.LoginActivity");
        whitePages.add("com.tdx.AndroidNew/com.tdx.Android.TdxAndroidActivity");
        whitePages.add("com.tdx.AndroidNew/tdx.com.FragmentManagerV4.tdxZHSSFragmentActivity");
        whitePages.add("com.hihonor.contacts/com.android.contacts.activities.DialtactsActivity");
        whitePages.add("com.taobao.taobao/com.ali.user.mobile.login.ui.UserLoginActivity");
        whitePages.add("com.taobao.taobao/com.ali.user.mobile.register.ui.AliUserRegisterActivity");
        whitePages.add("com.hihonor.betaclub/com.hihonor.betaclub.task.ui.activity.StageTaskActivity");
        whitePages.add("com.lemon.lv/com.vega.gallery.activity.MediaSelectActivity");
        whitePages.add("com.cainiao.wireless/com.ali.user.mobile.login.ui.UserLoginActivity");
        whitePages.add("com.tencent.tim/com.tencent.mobileqq.activity.LoginActivity");
        whitePages.add("com.tencent.mm/com.tencent.mm.plugin.groupsolitaire.ui.GroupSolitatireEditUI");
        whitePages.add("com.tencent.mobileqq/com.tencent.mobileqq.activity.QPublicFragmentActivity");
        whitePages.add("com.ss.android.ugc.aweme/com.bytedance.mira.stub.p0.StubSingleTopActivity1");
        whitePages.add("com.ss.android.ugc.aweme.lite/com.bytedance.mira.stub.p0.StubSingleTopActivity1");

        whitePages.add("com.hihonor.pcengine/com.hihonor.hnpcengineclient.pcengine.ActivityPcEngine");

        blackPages.add("com.UCMobile/com.uc.browser.InnerUCMobile");
        // The package and class prefix is assembled from the vendor constant at class load, so
        // this entry follows that constant's value.
        blackPages.add("com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".android.thememanager/com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".android.thememanager.HwThemeManagerActivity");

        blackPages.add("com.alibaba.android.rimet/com.alibaba.alimei.mail.activity.MailComposeActivity");

        blackPages.add("com.zhihu.android/com.zhihu.android.app.ui.activity.HostActivity");

        blackPages.add("com.tencent.mobileqq/com.tencent.mobileqq.activity.SplashActivity");

        pageRules.add(new BlackPageBean("com.UCMobile/com.uc.browser.InnerUCMobile", "com.uc.aosp.android.webkit.ae", null));
        // Must be built from the same vendor constant as the matching blackPages entry so both
        // name the same component.
        pageRules.add(new BlackPageBean("com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".android.thememanager/com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".android.thememanager.HwThemeManagerActivity", null, "android:id/search_src_text"));
        pageRules.add(new BlackPageBean("com.alibaba.android.rimet/com.alibaba.alimei.mail.activity.MailComposeActivity", "android.webkit.WebView", null));
        pageRules.add(new BlackPageBean("com.zhihu.android/com.zhihu.android.app.ui.activity.HostActivity",
                null, "com.zhihu.android:id/edit_text"));
        pageRules.add(new BlackPageBean("com.tencent.mobileqq/com.tencent.mobileqq.activity.SplashActivity",
            null, "com.tencent.mobileqq:id/et_search_keyword"));
        pageRules.add(new BlackPageBean("com.tencent.mobileqq/com.tencent.mobileqq.activity.SplashActivity",
                null, "com.tencent.mobileqq:id/r5r"));
        pageRules.add(new BlackPageBean("com.tencent.mm/com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewMMUI",
                "android.widget.EditText", "com.tencent.mm:id/lmk"));
    }

    /**
     * Exact, case-sensitive match on the flattened name. compName is dereferenced before any
     * check, so it must not be null.
     */
    public static boolean isWhitePage(ComponentName compName) {
        if (TextUtils.isEmpty(compName.flattenToString())) {
            return false;
        }
        if (whitePages == null) {
            return false;
        }
        boolean isWhite = whitePages.contains(compName.flattenToString());
        return isWhite;
    }

    /**
     * 结合页面名称、结点属性过滤
     */
    public static boolean isPageWhiteBean(ComponentName compName, AccessibilityNodeInfo nodeInfo) {
        if (compName == null) {
            return false;
        }
        if (TextUtils.isEmpty(compName.flattenToString())) {
            return false;
        }
        if (nodeInfo == null) {
            return false;
        }
        if (pageRules == null) {
            return false;
        }
        // Rules are tried in list order and only those for this component count. A matching
        // non-white rule returns true at once. A white rule instead overwrites result, so without
        // such a hit the last white rule for the component decides. False is returned when no rule
        // applies.
        boolean result = false;
        for (BlackPageBean bean : pageRules) {
            if (compName.flattenToString().equals(bean.getComponentName())) {
                // Either node value may be null. equals() against null is false, so a null node
                // value never matches a rule field.
                String viewIdResourceName = nodeInfo.getViewIdResourceName();
                String nodeClassName = null;
                if (nodeInfo.getClassName() != null) {
                    nodeClassName = nodeInfo.getClassName().toString();
                }

                if (bean.isWhite()) {
                    // 命中白名单
                    if (!TextUtils.isEmpty(bean.getClassName()) && !TextUtils.isEmpty(bean.getViewIdResourceName())) {
                        if (bean.getClassName().equals(nodeClassName) || bean.getViewIdResourceName().equals(viewIdResourceName)) {
                            result = false;
                            continue;
                        } else {
                            result = true;
                            continue;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.getClassName())) {
                        if (bean.getClassName().equals(nodeClassName)) {
                            result = false;
                            continue;
                        } else {
                            result = true;
                            continue;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.getViewIdResourceName())) {
                        if (bean.getViewIdResourceName().equals(viewIdResourceName)) {
                            result = false;
                            continue;
                        } else {
                            result = true;
                            continue;
                        }
                    }
                    // A white rule with neither field set still resets result to false, undoing an
                    // earlier white rule for the same component.
                    GlobalWriteLog.debug("isPageWhiteBean className resName all null");
                    result = false;
                } else {
                    // A non-white rule with both fields set needs the class name and the view id
                    // to match together.
                    if (!TextUtils.isEmpty(bean.getClassName()) && !TextUtils.isEmpty(bean.getViewIdResourceName())) {
                        if (bean.getClassName().equals(nodeClassName) && bean.getViewIdResourceName().equals(viewIdResourceName)) {
                            return true;
                        } else {
                            continue;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.getClassName())) {
                        if (bean.getClassName().equals(nodeClassName)) {
                            return true;
                        } else {
                            continue;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.getViewIdResourceName())) {
                        if (bean.getViewIdResourceName().equals(viewIdResourceName)) {
                            return true;
                        } else {
                            continue;
                        }
                    }
                    // A non-white rule with neither field set never matches, and result stays as
                    // it was.
                    GlobalWriteLog.debug("className resName all null");
                }
            }
        }
        return result;
    }

    /**
     * Exact string match like isWhitePage. compName must not be null.
     */
    public static boolean isBlackPage(ComponentName compName) {
        if (TextUtils.isEmpty(compName.flattenToString())) {
            return false;
        }
        if (blackPages == null) {
            return false;
        }
        boolean isBlack = blackPages.contains(compName.flattenToString());
        return isBlack;
    }
}

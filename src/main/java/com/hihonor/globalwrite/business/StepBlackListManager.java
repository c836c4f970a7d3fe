package com.hihonor.globalwrite.business;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.business.bean.AccessibilityBean;
import com.hihonor.globalwrite.business.bean.StepInfoBean;
import com.hihonor.globalwrite.business.bean.StepInfoChildBean;

import app.accessibility.GlobalWriteLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * step black list manager
 */
public final class StepBlackListManager {
    private static final String TAG = "StepBlackListManager";
    private static volatile StepBlackListManager instance;
    /**
     * Shared by all callers and replaced wholesale by reload(). Lookups go through the
     * ConcurrentHashMap without taking the instance lock.
     */
    private static ConcurrentHashMap<String, StepInfoBean> stepInfoMap = new ConcurrentHashMap<>();
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Cleared while reload() runs. During that window isInBlackList() answers false for every
     * node.
     */
    private volatile boolean ready = true;
    private String currentClassName;

    /**
     * constructor
     */
    private StepBlackListManager() {

    }

    /**
     * get instance
     *
     * @return instance
     */
    public static StepBlackListManager getInstance() {
        if (instance == null) {
            synchronized (StepBlackListManager.class) {
                if (instance == null) {
                    instance = new StepBlackListManager();
                }
            }
        }
        return instance;
    }

    /**
     * check step node info
     *
     * @param node node info
     * @return in black list
     */
    public boolean isInBlackList(AccessibilityBean node) {
        if (!ready) {
            GlobalWriteLog.warnTagged(TAG, "checkNodeInfo black list load.");
            return false;
        }
        if (null == node || null == node.getNodeInfo()) {
            GlobalWriteLog.warnTagged(TAG, "current nodeInfo is null.");
            return false;
        }
        AccessibilityNodeInfo currentNode = node.getNodeInfo();
        if (null == currentNode) {
            return false;
        }
        // String.valueOf turns a null package name into "null", which normally just misses the
        // map.
        String packageName = String.valueOf(currentNode.getPackageName());
        StepInfoBean stepInfoBean = stepInfoMap.get(packageName);
        if (stepInfoBean == null) {
            GlobalWriteLog.warnTagged(TAG, "StepBlackListManager black list load.");
            return false;
        }
        boolean isTrust = stepInfoBean.isTrustApp();
        // Iterates over a copy, so the loop never walks the bean's own list.
        ArrayList<StepInfoChildBean> dataList = new ArrayList<>();
        if (stepInfoBean.getStepInfoChildBeans() != null) {
            dataList.addAll(stepInfoBean.getStepInfoChildBeans());
        }
        // A package listed without child rules is blocked as a whole unless it is a trusted app.
        if (dataList.isEmpty()) {
            GlobalWriteLog.warnTagged(TAG, "checkStepInfo child list empty.");
            return !isTrust;
        }
        boolean checkResult = false;
        // Rules are checked in order and the first match wins. Trusted-node entries are skipped.
        // Within an entry, focus is checked first, then class, then view id on the node or its
        // parent.
        for (StepInfoChildBean stepInfoChildBean : dataList) {
            if (stepInfoChildBean == null) {
                continue;
            }
            if (stepInfoChildBean.isTrustNode()) {
                continue;
            }
            if (stepInfoChildBean.isTrustFocus()) {
                checkResult = node.isFocus();
            } else if (stepInfoChildBean.isTrustClass()) {
                // Compared with the name last passed to setCurrentClassName(). A rule with an
                // empty class name never matches.
                checkResult = TextUtils.isEmpty(stepInfoChildBean.getClassName())
                        ? false
                        : stepInfoChildBean.getClassName().equals(currentClassName);
            } else if (!TextUtils.isEmpty(stepInfoChildBean.getViewIdResourceName())) {
                if (!stepInfoChildBean.isTrustParent()) {
                    // String.valueOf makes a null node id "null", so the comparison cannot throw
                    // on it.
                    checkResult = stepInfoChildBean.getViewIdResourceName().equals(String.valueOf(currentNode.getViewIdResourceName()));
                } else {
                    // A node without a parent never matches a parent rule.
                    checkResult = currentNode.getParent() != null
                            ? stepInfoChildBean.getViewIdResourceName().equals(String.valueOf(currentNode.getParent().getViewIdResourceName()))
                            : false;
                }
            }
            if (checkResult) {
                break;
            }
        }
        if (checkResult) {
            GlobalWriteLog.warnTagged(TAG, "checkStepInfo is in black list.");
            return true;
        }
        return false;
    }

    /**
     * reload
     */
    public void reload() {
        Runnable loadBlackListRunnable = new Runnable() {
            public void run() {
                // Set before waiting for the monitor, so checks return false even while another
                // reload holds it.
                ready = false;
                synchronized (StepBlackListManager.this) {
                    XmlResourceParser xmlResource = GlobalWriteApplication.getInstance().getResources().getXml(R.xml.configuration_step);
                    if (xmlResource != null) {
                        // The resource is parsed into a new map before the shared contents are
                        // dropped and replaced.
                        ConcurrentHashMap<String, StepInfoBean> map =
                                new ConcurrentHashMap<>(BlackListParser.parseStepBlackList(xmlResource));
                        stepInfoMap.clear();
                        stepInfoMap.putAll(map);
                        xmlResource.close();
                        GlobalWriteLog.infoTagged(TAG, "parseResources map size:" + map.size());
                    }
                }
                GlobalWriteLog.debugTagged(TAG, "load map size:" + stepInfoMap.size());
                ready = true;
            }
        };
        // The single-thread executor runs reloads one after another, never in parallel.
        executor.execute(loadBlackListRunnable);
    }

    /**
     * set current class name
     *
     * @param className current class name
     */
    public void setCurrentClassName(String className) {
        this.currentClassName = className;
    }
}

package com.hihonor.globalwrite.business;

import android.content.ComponentName;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.business.bean.NodeInfoBean;
import com.hihonor.globalwrite.business.bean.NodeInfoChildBean;

import app.accessibility.GlobalWriteLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * write black list manager
 */
public final class WriteBlackListManager {
    private static final String TAG = "WriteBlackListManager";
    private static volatile WriteBlackListManager instance;
    /**
     * Filled by loadBlackList() from the XML resource. The map from
     * BlackListParser.loadWriteBlackListFile() then replaces it, but only when that map is
     * non-empty.
     */
    private static ConcurrentHashMap<String, NodeInfoBean> writeBlackListMap = new ConcurrentHashMap<>();
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean ready = true;
    private ComponentName componentName;

    /**
     * constructor
     */
    private WriteBlackListManager() {

    }

    /**
     * get instance
     *
     * @return WriteBlackListManager
     */
    public static WriteBlackListManager getInstance() {
        if (instance == null) {
            synchronized (WriteBlackListManager.class) {
                if (instance == null) {
                    instance = new WriteBlackListManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查当前包名是否包含child item
     *
     * @param currentPackageName 当前包名
     * @return whether the package has a child item in black list
     */
    public static boolean hasBlackChild(String currentPackageName) {
        // TextUtils.isEmpty also covers null, so both checks reject the same inputs.
        if (currentPackageName == null || TextUtils.isEmpty(currentPackageName)) {
            GlobalWriteLog.debugTagged(TAG, "hasBlackChild component is null");
            return false;
        }
        NodeInfoBean nodeInfoBean = writeBlackListMap.get(currentPackageName);
        if (nodeInfoBean == null) {
            GlobalWriteLog.debugTagged(TAG, "hasBlackChild not found NodeInfoBean");
            return false;
        }
        if (nodeInfoBean.getNodeInfoChildBeans() == null || nodeInfoBean.getNodeInfoChildBeans().isEmpty()) {
            GlobalWriteLog.debugTagged(TAG, "hasBlackChild NodeInfoBean child empty");
            return false;
        }
        // True when some child entry departs from the app-level trust: an untrusted node in a
        // trusted app, or a trusted node in an untrusted app. Packages with no child entries give
        // false here and are handled by checkPackage().
        boolean isTrust = nodeInfoBean.isTrustApp();
        for (NodeInfoChildBean nodeInfoChildBean : nodeInfoBean.getNodeInfoChildBeans()) {
            if (nodeInfoChildBean == null) {
                continue;
            }
            if (isTrust && !nodeInfoChildBean.isTrustNode()) {
                return true;
            } else if (!isTrust && nodeInfoChildBean.isTrustNode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * check whether the whole package is in black list
     *
     * @param componentName 当前window的包名和类名
     * @return whether the whole package is in black list
     */
    public static boolean checkPackage(ComponentName componentName) {
        // componentName must not be null. Only an untrusted package with no child entries is
        // blocked as a whole. Packages with children are left to checkNodeInfo().
        if (TextUtils.isEmpty(componentName.getPackageName())) {
            GlobalWriteLog.debugTagged(TAG, "checkPackage component is null");
            return false;
        }
        NodeInfoBean nodeInfoBean = writeBlackListMap.get(componentName.getPackageName());
        if (nodeInfoBean == null) {
            GlobalWriteLog.debugTagged(TAG, "checkPackage not found NodeInfoBean");
            return false;
        }
        if (nodeInfoBean.getNodeInfoChildBeans() != null && !nodeInfoBean.getNodeInfoChildBeans().isEmpty()) {
            GlobalWriteLog.debugTagged(TAG, "checkPackage NodeInfoBean has child");
            return false;
        }
        boolean isTrust = nodeInfoBean.isTrustApp();
        if (isTrust) {
            return false;
        }
        return true;
    }

    /**
     * check node info
     *
     * @param nodeInfo target node info
     * @return in black list
     */
    public boolean checkNodeInfo(AccessibilityNodeInfo nodeInfo) {
        // During loadBlackList() no node is reported as blacklisted.
        if (!ready) {
            GlobalWriteLog.debugTagged(TAG, "checkNodeInfo black list load.");
            return false;
        }
        if (nodeInfo == null) {
            return false;
        }
        String packageName = String.valueOf(nodeInfo.getPackageName());
        // A null id becomes "null" and is compared as that text.
        String viewIdResourceName = String.valueOf(nodeInfo.getViewIdResourceName());
        NodeInfoBean nodeInfoBean = writeBlackListMap.get(packageName);
        if (nodeInfoBean == null) {
            return false;
        }
        boolean isTrust = nodeInfoBean.isTrustApp();
        ArrayList<NodeInfoChildBean> dataList = new ArrayList<>();
        if (nodeInfoBean.getNodeInfoChildBeans() != null) {
            dataList.addAll(nodeInfoBean.getNodeInfoChildBeans());
        }
        // No child rules means the whole package follows the app trust: blocked unless trusted.
        if (dataList.isEmpty()) {
            GlobalWriteLog.debugTagged(TAG, "checkNodeInfo child list empty.");
            return !isTrust;
        }
        NodeInfoChildBean checkNodeInfoChildBean = null;
        // There is no break, so when several entries share the id, the last one wins.
        for (NodeInfoChildBean nodeInfoChildBean : dataList) {
            if (nodeInfoChildBean == null) {
                continue;
            }
            if (nodeInfoChildBean.getViewIdResourceName().equals(viewIdResourceName)) {
                checkNodeInfoChildBean = nodeInfoChildBean;
            }
        }
        // An id with no matching entry follows the app default: blocked unless the app is trusted.
        if (checkNodeInfoChildBean == null) {
            GlobalWriteLog.debugTagged(TAG, "checkNodeInfo child bean is null ,isTrustApp:" + isTrust);
            return !isTrust;
        }
        GlobalWriteLog.debugTagged(TAG, "checkNodeInfo node is trust.");
        // A matching entry overrides the app trust: the node is blocked unless the entry marks it
        // trusted.
        return !checkNodeInfoChildBean.isTrustNode();
    }

    /**
     * load black list
     */
    public void loadBlackList() {
        Runnable loadBlackListRunnable = new Runnable() {
            public void run() {
                ready = false;
                synchronized (WriteBlackListManager.this) {
                    XmlResourceParser xmlResource = GlobalWriteApplication.getInstance().getResources().getXml(R.xml.configuration_write_black);
                    if (xmlResource != null) {
                        ConcurrentHashMap<String, NodeInfoBean> map =
                                new ConcurrentHashMap<>(BlackListParser.parseWriteBlackList(xmlResource));
                        writeBlackListMap.clear();
                        writeBlackListMap.putAll(map);
                        xmlResource.close();
                        GlobalWriteLog.debugTagged(TAG, "parseResources map size:" + map.size());
                    }
                }
                // A non-empty map here replaces the resource entries entirely rather than merging
                // with them. An empty one leaves the resource entries in place.
                ConcurrentHashMap<String, NodeInfoBean> fileMap =
                        new ConcurrentHashMap<>(BlackListParser.loadWriteBlackListFile());
                if (!fileMap.isEmpty()) {
                    writeBlackListMap.clear();
                    writeBlackListMap.putAll(fileMap);
                    GlobalWriteLog.debugTagged(TAG, "load black map update, map size:" + fileMap.size());
                } else {
                    GlobalWriteLog.debugTagged(TAG, "load fileMap empty.");
                }
                GlobalWriteLog.debugTagged(TAG, "load map size:" + writeBlackListMap.size());
                ready = true;
            }
        };
        // The single-thread executor keeps loads strictly one after another.
        executor.execute(loadBlackListRunnable);
    }

    /**
     * set componentName
     *
     * @param componentName current window component
     */
    public void setComponentName(ComponentName componentName) {
        // Stored for callers only. None of the checks in this class read it.
        this.componentName = componentName;
    }

    /**
     * get componentName
     *
     * @return current window component
     */
    public ComponentName getComponentName() {
        return this.componentName;
    }
}

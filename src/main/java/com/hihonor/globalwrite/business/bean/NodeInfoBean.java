package com.hihonor.globalwrite.business.bean;

import java.util.ArrayList;

/**
 * 应用的节点信息
 */
public class NodeInfoBean {
    /**
     * This is false until setTrustApp is called.
     */
    private boolean isTrustApp;
    private String packageName;
    /**
     * The list starts empty rather than null. The getter returns this same list, so callers change
     * it in place.
     */
    private ArrayList<NodeInfoChildBean> nodeInfoChildBeans = new ArrayList<>();
    public NodeInfoBean(String packageName) {
        this.packageName = packageName;
    }

    public ArrayList<NodeInfoChildBean> getNodeInfoChildBeans() {
        return nodeInfoChildBeans;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isTrustApp() {
        return isTrustApp;
    }

    public void setNodeInfoChildBeans(ArrayList<NodeInfoChildBean> nodeInfoChildBeans) {
        this.nodeInfoChildBeans = nodeInfoChildBeans;
    }

    /**
     * The argument is named componentName, but it is stored as the package name.
     */
    public void setPackageName(String componentName) {
        this.packageName = componentName;
    }

    public void setTrustApp(boolean trustApp) {
        isTrustApp = trustApp;
    }

    @Override
    public final String toString() {
        return "NodeInfoBean{" +
                "packageName='" + packageName + '\'' +
                ", isTrustApp=" + isTrustApp +
                ", nodeInfoChildBeans=" + nodeInfoChildBeans +
                '}';
    }
}

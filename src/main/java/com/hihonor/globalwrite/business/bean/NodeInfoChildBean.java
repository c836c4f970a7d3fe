package com.hihonor.globalwrite.business.bean;

/**
 * 节点
 */
public class NodeInfoChildBean {
    /**
     * This is null until set. toString then prints 'null' inside quotes.
     */
    private String viewIdResourceName;
    /**
     * This is false until setTrustNode is called.
     */
    private boolean isTrustNode;

    public String getViewIdResourceName() {
        return viewIdResourceName;
    }

    public boolean isTrustNode() {
        return isTrustNode;
    }

    public void setTrustNode(boolean trustNode) {
        isTrustNode = trustNode;
    }

    public void setViewIdResourceName(String viewIdResourceName) {
        this.viewIdResourceName = viewIdResourceName;
    }

    @Override
    public final String toString() {
        return "NodeInfoChildBean{" +
                "viewIdResourceName='" + viewIdResourceName + '\'' +
                ", isTrustNode=" + isTrustNode +
                '}';
    }
}

package com.hihonor.globalwrite.business.bean;

/**
 * 节点
 */
public class StepInfoChildBean {
    /**
     * 节点资源id
     */
    private String viewIdResourceName;
    /**
     * 类名
     */
    private String className;
    /**
     * 是否信任节点
     */
    private boolean isTrustNode;
    /**
     * 是否信任父节点
     */
    private boolean isTrustParent;
    /**
     * 是否信任类
     */
    private boolean isTrustClass;
    /**
     * 是否信任焦点
     */
    private boolean isTrustFocus;

    /**
     * Class name and resource id stay null until set.
     */
    public String getClassName() {
        return className;
    }

    public String getViewIdResourceName() {
        return viewIdResourceName;
    }

    public boolean isTrustClass() {
        return isTrustClass;
    }

    public boolean isTrustFocus() {
        return isTrustFocus;
    }

    public boolean isTrustNode() {
        return isTrustNode;
    }

    public boolean isTrustParent() {
        return isTrustParent;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setTrustClass(boolean trustClass) {
        isTrustClass = trustClass;
    }

    public void setTrustFocus(boolean trustFocus) {
        isTrustFocus = trustFocus;
    }

    /**
     * The four trust flags are independent and all default to false. Setting one leaves the others
     * unchanged.
     */
    public void setTrustNode(boolean trustNode) {
        isTrustNode = trustNode;
    }

    public void setTrustParent(boolean trustParent) {
        isTrustParent = trustParent;
    }

    public void setViewIdResourceName(String viewIdResourceName) {
        this.viewIdResourceName = viewIdResourceName;
    }

    /**
     * Every field is listed. Null strings print as 'null' inside quotes.
     */
    @Override
    public final String toString() {
        return "StepInfoChildBean{" +
                "viewIdResourceName='" + viewIdResourceName + '\'' +
                ", className='" + className + '\'' +
                ", isTrustNode=" + isTrustNode +
                ", isTrustParent=" + isTrustParent +
                ", isTrustClass=" + isTrustClass +
                ", isTrustFocus=" + isTrustFocus +
                '}';
    }
}

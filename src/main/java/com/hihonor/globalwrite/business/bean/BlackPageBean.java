package com.hihonor.globalwrite.business.bean;

/**
 * A page entry keyed by component name, class name and view resource id.
 */
public class BlackPageBean {
    private String componentName;
    // 是否白名单
    private boolean white;

    private String className;
    private String viewIdResourceName;

    /**
     * Every new entry starts as not whitelisted until setWhite(true) is called. The id argument is
     * stored as the view resource name.
     */
    public BlackPageBean(String componentName, String className, String id) {
        this.componentName = componentName;
        this.white = false;
        this.className = className;
        this.viewIdResourceName = id;
    }

    public String getClassName() {
        return className;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getViewIdResourceName() {
        return viewIdResourceName;
    }

    public boolean isWhite() {
        return white;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setViewIdResourceName(String viewIdResourceName) {
        this.viewIdResourceName = viewIdResourceName;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }
}

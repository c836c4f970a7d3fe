package com.hihonor.globalwrite.business.bean;

import java.util.ArrayList;

/**
 * 应用的节点信息
 */
public class StepInfoBean {
    private boolean isTrustApp;
    private String packageName;
    /**
     * The list starts empty rather than null. The getter returns this same list, so callers change
     * it in place.
     */
    private ArrayList<StepInfoChildBean> stepInfoChildBeans = new ArrayList<>();

    public StepInfoBean(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public ArrayList<StepInfoChildBean> getStepInfoChildBeans() {
        return stepInfoChildBeans;
    }

    public boolean isTrustApp() {
        return isTrustApp;
    }

    /**
     * The argument is named componentName, but it is stored as the package name.
     */
    public void setPackageName(String componentName) {
        this.packageName = componentName;
    }

    public void setStepInfoChildBeans(ArrayList<StepInfoChildBean> stepInfoChildBeans) {
        this.stepInfoChildBeans = stepInfoChildBeans;
    }

    public void setTrustApp(boolean trustApp) {
        isTrustApp = trustApp;
    }

    @Override
    public final String toString() {
        return "StepInfoBean{" +
                "packageName='" + packageName + '\'' +
                ", isTrustApp=" + isTrustApp +
                ", stepInfoChildBeans=" + stepInfoChildBeans +
                '}';
    }
}

package com.hihonor.globalwrite.business.config;

import java.io.Serializable;
import java.util.List;

/**
 * videoNote配置文件中app信息的实体类
 */
public class AppListInfo implements Serializable {
    // 应用包名
    private String packageName;
    // 页面列表
    private List<String> activityList;

    /**
     * Gson fills the fields by name from the JSON keys "packageName" and "activityList". This
     * returns null when the key is absent.
     */
    public final List<String> getActivityList() {
        return activityList;
    }

    @Override
    public final String toString() {
        return "AppListInfo{" + "name='" + packageName + ","
                + "activity=" + activityList
                + '}';
    }
}

package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One engine's entry in the engine app's meta data. Keys are the engine name plus a suffix:
 * ".version" (version name; absent means not configured), ".resource_path" (model path to check,
 * optional) and ".features" (comma separated feature names, optional).
 */
public class EngineInfo {
    /**
     * meta data key suffix of the version name
     */
    public static final String SUFFIX_VERSION = ".version";

    /**
     * meta data key suffix of the resource path
     */
    public static final String SUFFIX_RESOURCE_PATH = ".resource_path";

    /**
     * meta data key suffix of the feature list
     */
    public static final String SUFFIX_FEATURES = ".features";

    private final String engineName;

    private final String versionName;

    private final String resourcePath;

    private final List<String> features = new ArrayList<>();

    public EngineInfo(Bundle metaData, String engineName) {
        this.engineName = engineName;
        this.versionName = readString(metaData, engineName + SUFFIX_VERSION);
        this.resourcePath = readString(metaData, engineName + SUFFIX_RESOURCE_PATH);
        String featureList = readString(metaData, engineName + SUFFIX_FEATURES);
        for (String feature : featureList.split(",")) {
            if (!feature.trim().isEmpty()) {
                features.add(feature.trim());
            }
        }
    }

    public String getEngineName() {
        return engineName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public List<String> getFeatures() {
        return features;
    }

    /**
     * Manifest meta data turns numeric-looking values into numbers, so any value is read as text.
     */
    private static String readString(Bundle metaData, String key) {
        Object value = metaData == null || TextUtils.isEmpty(key) ? null : metaData.get(key);
        return value == null ? "" : value.toString();
    }
}

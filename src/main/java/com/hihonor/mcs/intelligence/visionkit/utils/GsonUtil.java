/*
 * Keeps one default-configured static Gson; getInstance() hands it out and toJson() serializes
 * through that same instance.
 */
package com.hihonor.mcs.intelligence.visionkit.utils;

import com.google.gson.Gson;

/**
 * Shared Gson instance of the library.
 */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender;

import android.os.Bundle;

/**
 * Features of a wallpaper, gathered from the engine's replies.
 */
public class WallpaperFeatures {
    private final Bundle features = new Bundle();

    /**
     * Adds the entries of one reply to the wallpaper's features.
     */
    public static void addReply(WallpaperFeatures wallpaperFeatures, Bundle reply) {
        wallpaperFeatures.features.putAll(reply);
    }
}

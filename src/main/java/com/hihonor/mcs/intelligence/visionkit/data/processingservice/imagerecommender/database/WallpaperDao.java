package com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.database;

/**
 * Store of wallpaper data, keyed by image hash.
 */
public interface WallpaperDao {
    void deleteWallpaperDataByHash(String hash);
}

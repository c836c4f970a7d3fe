package com.hihonor.mcs.intelligence.visionkit.data.clippackager;

/**
 * Tasks of the clip packager, each one bit of a task mask: the image feature vector (CLIP),
 * adding vectors to the engine's library (CLIP_FINE_TUNE) and labels (CLIP_LABEL).
 */
public enum ClipPackageTask {
    CLIP(1L),
    CLIP_FINE_TUNE(2L),
    CLIP_LABEL(4L);

    private final long feature;

    ClipPackageTask(long feature) {
        this.feature = feature;
    }

    public long getFeature() {
        return feature;
    }

    public static boolean isTaskNeeded(long taskMask, ClipPackageTask task) {
        return (taskMask & task.feature) != 0;
    }

    /**
     * true when every task of needed is among the opened ones
     */
    public static boolean isAllModelsOpenedBefore(long opened, long needed) {
        return (needed & ~opened) == 0;
    }
}

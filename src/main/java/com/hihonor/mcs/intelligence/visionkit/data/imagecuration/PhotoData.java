package com.hihonor.mcs.intelligence.visionkit.data.imagecuration;

/**
 * A photo to curate, with the time it was taken (ms).
 */
public class PhotoData extends ImageData {
    private final long dateTaken;

    public PhotoData(String id, String path, long dateTaken) {
        super(id, path);
        this.dateTaken = dateTaken;
    }

    public long getDateTaken() {
        return dateTaken;
    }
}

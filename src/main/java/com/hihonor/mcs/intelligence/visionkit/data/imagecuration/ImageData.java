package com.hihonor.mcs.intelligence.visionkit.data.imagecuration;

/**
 * An image to curate: its id and the path of its file. Travels as JSON.
 */
public class ImageData {
    private final String id;

    private final String path;

    public ImageData(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}

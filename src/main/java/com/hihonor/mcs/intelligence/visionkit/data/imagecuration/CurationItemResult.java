package com.hihonor.mcs.intelligence.visionkit.data.imagecuration;

/**
 * Curation result of one image, by id.
 */
public class CurationItemResult {
    private String id;

    public String getId() {
        return id;
    }
}

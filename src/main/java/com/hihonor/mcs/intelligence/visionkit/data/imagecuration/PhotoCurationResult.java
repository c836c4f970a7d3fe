package com.hihonor.mcs.intelligence.visionkit.data.imagecuration;

import java.util.List;

/**
 * The engine's curation reply, best photo first. Travels as JSON.
 */
public class PhotoCurationResult {
    private List<PhotoCurationItemResult> results;

    public List<PhotoCurationItemResult> getResults() {
        return results;
    }
}

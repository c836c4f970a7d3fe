package com.hihonor.mcs.intelligence.visionkit.data.imagecuration;

import java.util.Collections;
import java.util.List;

/**
 * Curation types the engine takes.
 */
public final class CurationSupportType {
    /**
     * rank photos by quality
     */
    public static final String TYPE_PHOTO = "photo";

    public static final List<String> SUPPORT_TYPES = Collections.singletonList(TYPE_PHOTO);

    private CurationSupportType() {
    }
}

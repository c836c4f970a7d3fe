package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

import java.util.Collections;
import java.util.List;

/**
 * Social analysis types the engine takes.
 */
public final class SocialAnalysisSupportType {
    /**
     * groups of people who appear together
     */
    public static final String TYPE_GROUP = "group";

    public static final List<String> SUPPORT_TYPES = Collections.singletonList(TYPE_GROUP);

    private SocialAnalysisSupportType() {
    }
}

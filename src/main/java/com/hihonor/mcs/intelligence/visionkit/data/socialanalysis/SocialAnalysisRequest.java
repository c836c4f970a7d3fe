package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;

import java.util.List;

/**
 * A social analysis of the gallery's owner (profile, a person id) from the person graph: the
 * person ids seen together, one list per photo.
 */
public class SocialAnalysisRequest {
    private final String type;

    private final String profile;

    private final List<List<String>> personGraph;

    public SocialAnalysisRequest(String type, String profile, List<List<String>> personGraph) {
        this.type = type;
        this.profile = profile;
        this.personGraph = personGraph;
    }

    public String getType() {
        return type;
    }

    public String getProfile() {
        return profile;
    }

    public List<List<String>> getPersonGraph() {
        return personGraph;
    }

    /**
     * social_analysis_type, social_analysis_profile and social_analysis_person_graph (JSON)
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("social_analysis_type", type);
        bundle.putString("social_analysis_profile", profile);
        bundle.putString("social_analysis_person_graph", GsonUtil.toJson(personGraph));
        return bundle;
    }
}

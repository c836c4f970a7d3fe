package com.hihonor.mcs.intelligence.visionkit.data;

/**
 * Version of a model preset in the engine, as the resource provider reports it.
 */
public class PresetModelVersionInfo {
    private final String fullVersion;

    private final String branch;

    private final String compatibleVersion;

    public PresetModelVersionInfo(String fullVersion, String branch, String compatibleVersion) {
        this.fullVersion = fullVersion;
        this.branch = branch;
        this.compatibleVersion = compatibleVersion;
    }




    @Override
    public String toString() {
        return "PresetModelVersionInfo{fullVersion=" + fullVersion + ", branch=" + branch
                + ", compatibleVersion=" + compatibleVersion + "}";
    }
}

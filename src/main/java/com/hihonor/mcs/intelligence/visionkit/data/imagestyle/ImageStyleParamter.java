package com.hihonor.mcs.intelligence.visionkit.data.imagestyle;

/**
 * The style to apply, one id of the engine's style list.
 */
public class ImageStyleParamter {
    private final String styleid;

    public ImageStyleParamter(String styleid) {
        this.styleid = styleid;
    }

    public String getStyleid() {
        return styleid;
    }
}

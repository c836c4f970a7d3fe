package com.hihonor.mcs.intelligence.visionkit.data.imagelabel;

/**
 * One label given to an image, by id.
 */
public class LabelDetectInfo {
    private int identification;

    public int getIdentification() {
        return identification;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }
}

package com.hihonor.mcs.intelligence.visionkit.dfx;

/**
 * Diagnostics context of one client: its id and the API stage it is in.
 */
public class DFXContext {
    private final String clientId;

    private String tag = "";

    private String stage = "";

    private long stageStartTime;

    public DFXContext(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Enters a new stage of the given API class; the stage clock restarts.
     */
    public void sdkUpdateDFXContext(String tag, String stage) {
        this.tag = tag;
        this.stage = stage;
        this.stageStartTime = System.currentTimeMillis();
    }

    String getClientId() {
        return clientId;
    }

    String getTag() {
        return tag;
    }

    String getStage() {
        return stage;
    }

    long getStageStartTime() {
        return stageStartTime;
    }
}

package com.hihonor.mcs.intelligence.visionkit.dfx;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

/**
 * Diagnostics log: one line per stage event of a client.
 */
public final class DFXLog {
    private static final String TAG = "DFX";

    /**
     * API stage
     */
    public enum Stage {
        PREPARE,
        PROCESS,
        RELEASE
    }

    /**
     * event within a stage
     */
    public enum Status {
        E2ESTART
    }

    private DFXLog() {
    }

    /**
     * Prints the event with the client, API class, stage name and time since the stage began.
     */
    public static void printEvent(DFXContext context, Stage stage, Status status) {
        long elapsed = System.currentTimeMillis() - context.getStageStartTime();
        VisionLog.info(TAG, "client=" + context.getClientId() + " api=" + context.getTag() + " stage=" + stage
                + "(" + context.getStage() + ") status=" + status + " elapsed=" + elapsed + "ms");
    }
}

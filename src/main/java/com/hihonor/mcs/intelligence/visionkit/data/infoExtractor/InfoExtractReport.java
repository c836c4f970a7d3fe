package com.hihonor.mcs.intelligence.visionkit.data.infoExtractor;

import android.content.Context;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

/**
 * One usage report of info extraction: business, calling package, session, stage type and the
 * JSON of results and costs.
 */
public class InfoExtractReport {
    private static final String TAG = "InfoExtractReport";

    private final String businessName;

    private final String packageName;

    private final String sessionId;

    private final String type;

    private final String resultJson;

    private final String costJson;

    public InfoExtractReport(String businessName, String packageName, String sessionId, String type,
            String resultJson, String costJson) {
        this.businessName = businessName;
        this.packageName = packageName;
        this.sessionId = sessionId;
        this.type = type;
        this.resultJson = resultJson;
        this.costJson = costJson;
    }

    /**
     * Hands the report to the device's report channel, which for this library is its log under
     * the event id.
     */
    public void reportToCloud(Context context, int reportId) {
        VisionLog.info(TAG, "event " + reportId + " from " + (context == null ? "" : context.getPackageName())
                + ": business=" + businessName + " package=" + packageName + " session=" + sessionId
                + " type=" + type + " result=" + resultJson + " cost=" + costJson);
    }
}

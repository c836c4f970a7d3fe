package com.hihonor.mcs.intelligence.visionkit.data.infoExtractor;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Report state of one info extraction session: who it is for and the results and costs recorded
 * since the last report. The maps are written from worker threads.
 */
public class InfoExtractReportContext {
    private static final int REPORT_ID = 992_700_001;

    private final Map<String, String> resultMap = new ConcurrentHashMap<>();

    private final Map<String, String> costTimeMap = new ConcurrentHashMap<>();

    private String sessionId;

    private Context mContext;

    private String businessName;

    /**
     * event id of info extraction reports
     */
    public static int getReportId() {
        return REPORT_ID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public Map<String, String> getResultMap() {
        return resultMap;
    }

    public Map<String, String> getCostTimeMap() {
        return costTimeMap;
    }

    public void clearMap() {
        resultMap.clear();
        costTimeMap.clear();
    }
}

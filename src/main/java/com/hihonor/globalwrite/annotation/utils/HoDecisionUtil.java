package com.hihonor.globalwrite.annotation.utils;

import android.content.Context;
import android.util.ArrayMap;

import com.hihonor.brain.BrainClient;

import app.accessibility.GlobalWriteLog;

import java.util.Optional;

public final class HoDecisionUtil {
    private final Context context;

    public HoDecisionUtil(Context context) {
        this.context = context;
    }

    /**
     * A new client is created and connected on every call, and none is kept between calls.
     */
    public final void sendDecisionInfo(ArrayMap arrayMap) {
        Context context = this.context;
        try {
            BrainClient brainClient = new BrainClient(context);
            Optional.of(context);
            brainClient.connect(new DecisionRequest(brainClient, arrayMap));
        } catch (AssertionError e) {
            GlobalWriteLog.errorTagged("HoDecisionUtil", "context is null!");
        }
    }
}

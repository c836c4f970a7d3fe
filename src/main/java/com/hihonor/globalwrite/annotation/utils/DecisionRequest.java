package com.hihonor.globalwrite.annotation.utils;

import android.util.ArrayMap;

import com.hihonor.brain.BrainCallback;
import com.hihonor.brain.BrainClient;

import java.util.Map;

/**
 * Only the client and the info map vary; action, extra data, callback and timeout are the same for
 * every request.
 */
public final class DecisionRequest {
    public final BrainClient brain;
    public final String action = "com.hihonor.HnMultiScreenShot.SEND_INFO";
    public final String extraData = null;
    public final Map infoMap;
    public final BrainCallback callback;
    public final long timeout = -1L;

    public DecisionRequest(BrainClient brainClient, ArrayMap map) {
        this.brain = brainClient;
        this.infoMap = map;
        this.callback = null;
    }
}

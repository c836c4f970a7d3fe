package com.hihonor.brain;

import java.util.HashMap;

/**
 * Receives the result of a trigger and can forward it to another callback.
 */
public abstract class BrainCallback extends IBrainCallback.Stub {

    /**
     * Set to null by BrainClient.handleTimeout, after which a late result is no longer forwarded.
     */
    protected BrainCallback resultCallback;

    public BrainCallback() {
        this.attachInterface(this, IBRAIN_CALLBACK_NAME);
    }

    public abstract void onResult(HashMap result);

    public void setResultCallback(BrainCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}

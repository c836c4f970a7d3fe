package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.IBinder;

/**
 * binder death recipient
 *
 */
public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final int code;

    public final VisionBinderClient client;

    public BinderDeathRecipient(VisionBinderClient visionBinderClient, int code) {
        this.code = code;
        this.client = visionBinderClient;
    }

    /**
     * Death of the remote binder is forwarded to VisionBinderClient.handleBinderDied with the
     * client only; code is not passed.
     */
    @Override
    public final void binderDied() {
        VisionBinderClient.handleBinderDied(client);
    }
}

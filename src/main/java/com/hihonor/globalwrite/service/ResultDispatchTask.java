package com.hihonor.globalwrite.service;

import android.os.Bundle;

import com.hihonor.globalwrite.business.GlobalDataManager;

/**
 * Result dispatch.
 */
final class ResultDispatchTask implements Runnable {
    final boolean flag;
    final Bundle bundle;

    /**
     * Carries the request's success flag and its full bundle to GlobalDataManager.onGestureResult.
     */
    ResultDispatchTask(boolean flag, Bundle bundle) {
        this.flag = flag;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        GlobalDataManager.getInstance().onGestureResult(this.flag, this.bundle);
    }
}

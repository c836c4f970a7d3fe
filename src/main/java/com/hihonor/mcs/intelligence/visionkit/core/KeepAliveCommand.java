package com.hihonor.mcs.intelligence.visionkit.core;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

/**
 * Keep Alive Command
 *
 */
public final class KeepAliveCommand implements Runnable {
    public final int action;

    public final Object target;

    public KeepAliveCommand(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 resets and 1 cancels a KeepAliveTimer target. Any other action treats the
        // target as a TimeUpListener, so the target type must match the action.
        switch (action) {
            case 0:
                KeepAliveTimer.runReset(((KeepAliveTimer) target));
                break;
            case 1:
                KeepAliveTimer.runCancel((KeepAliveTimer) target);
                break;
            default:
                VisionLog.info("KeepAliveTimer", "onFinish by timeout begin");
                ((KeepAliveTimer.TimeUpListener) target).onFinish();
                VisionLog.info("KeepAliveTimer", "onFinish by timeout end");
                break;
        }

    }
}

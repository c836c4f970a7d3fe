package com.hihonor.globalwrite.annotation;

/**
 * Entrance manager runnable
 *
 */
public final class ManagerRunnable implements Runnable {
    public final int action;
    public final EntranceManager manager;

    public ManagerRunnable(EntranceManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Action 0 starts the annotation service in the foreground; every other value
        // reinitializes the lasso operator.
        switch (this.action) {
            case 0:
                EntranceManager.startAnnotationForeground(this.manager);
                break;
            default:
                EntranceManager.initLassoOperator(this.manager);
                break;
        }
    }
}

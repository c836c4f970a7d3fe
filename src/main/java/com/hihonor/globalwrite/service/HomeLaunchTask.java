package com.hihonor.globalwrite.service;

import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.TaskExecutor;

/**
 * Home launch task.
 */
final class HomeLaunchTask implements Runnable {
    final WriteAccessibilityService service;
    final boolean isLauncherCheck;

    HomeLaunchTask(WriteAccessibilityService service) {
        // The only constructor here, so the launcher check is always on.
        this.service = service;
        this.isLauncherCheck = true;
    }

    @Override
    public void run() {
        WriteAccessibilityService accessibilityService = this.service;
        // The screen helper runs whatever activity is current.
        TaskExecutor.execute(accessibilityService.screenHelper);
        if (accessibilityService.currentActivityName != null) {
            // Ink is cleared only on the home launcher, outside the full-screen state, and while
            // no annotation is in progress.
            if (accessibilityService.currentActivityName.equals("com.hihonor.android.launcher.unihome.UniHomeLauncher") && this.isLauncherCheck
                    && !GlobalDataManager.getInstance().isActiveState() && !AnnotationOperator.getInstance().isAnnotating()) {
                GlobalDataManager.getInstance().clearInk();
            }

        }
    }
}

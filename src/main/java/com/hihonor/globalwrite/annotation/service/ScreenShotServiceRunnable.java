package com.hihonor.globalwrite.annotation.service;

/**
 * Runnable that asks the given service to send its exit message when run.
 */
final class ScreenShotServiceRunnable implements Runnable {
    final MultiScreenShotService service;

    ScreenShotServiceRunnable(MultiScreenShotService screenShotService) {
        this.service = screenShotService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MultiScreenShotService.sendExitMessage(this.service);
    }
}

package com.hihonor.globalwrite.annotation.service;

/**
 * Runnable that runs the given service's swipe and compose loop, then asks the service to send its
 * exit message.
 */
final class ScreenShotServiceRunnable implements Runnable {
    final MultiScreenShotService service;

    ScreenShotServiceRunnable(MultiScreenShotService screenShotService) {
        this.service = screenShotService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MultiScreenShotService.startSwipeAndCompose(this.service);
        MultiScreenShotService.sendExitMessage(this.service);
    }
}

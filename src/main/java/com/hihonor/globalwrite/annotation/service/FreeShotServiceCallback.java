package com.hihonor.globalwrite.annotation.service;

import com.hihonor.globalwrite.annotation.AnnotationOperator;

import app.accessibility.GlobalWriteLog;

/**
 * Maps service callbacks onto the screenshot service: a start begins swiping, and a stop discards
 * the capture and ends the service.
 */
final class FreeShotServiceCallback implements MultiScreenShotService.ServiceCallback {
    final MultiScreenShotService service;

    FreeShotServiceCallback(MultiScreenShotService screenShotService) {
        this.service = screenShotService;
    }

    @Override // com.hihonor.globalwrite.annotation.service.MultiScreenShotService.ServiceCallback
    public final void onStart() {
        MultiScreenShotService.startSwipeAndCompose(this.service);
    }

    @Override // com.hihonor.globalwrite.annotation.service.MultiScreenShotService.ServiceCallback
    public final void onStop() {
        GlobalWriteLog.infoTagged("MultiScreenShotService", "setFreeShotServiceCallback: systemReasonExit");
        MultiScreenShotService freeShotService = this.service;
        freeShotService.exitWithoutSave();
        AnnotationOperator.getInstance().onMultiScreenShotExit();
        freeShotService.stopSelf();
    }
}

package com.hihonor.globalwrite.business;

/**
 * Posted by InputInkImpl.postViewUpdate with the editor's answer to a pen event, and hands it to
 * the ink view holder on the handler's thread.
 */
final class ViewUpdateRunnable implements Runnable {
    final InputInkImpl inkImpl;
    final boolean success;
    final int eventType;
    final int gestureType;

    /**
     * postViewUpdate names its arguments colorType, colorValue and isForceInk; GlobalDataManager
     * fills them with the event type, the gesture type and the request's success flag.
     */
    ViewUpdateRunnable(InputInkImpl inkImpl, boolean success, int eventType, int gestureType) {
        this.inkImpl = inkImpl;
        this.success = success;
        this.eventType = eventType;
        this.gestureType = gestureType;
    }

    @Override
    public void run() {
        if (inkImpl.viewHolder != null) {
            inkImpl.viewHolder.drawGesture(eventType, gestureType, success);
        }
    }
}

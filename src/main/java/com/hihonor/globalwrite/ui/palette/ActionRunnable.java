package com.hihonor.globalwrite.ui.palette;

/**
 * Action 0 plays the stroke animation, 1 triggers recognition, and any other value (2 is the one
 * posted) finishes writing.
 */
public final class ActionRunnable implements Runnable {
    public final int action;
    public final InputInkViewOversea view;

    public ActionRunnable(InputInkViewOversea view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                InputInkViewOversea.initAndPlayStrokeAnimation(view);
                break;
            case 1:
                InputInkViewOversea.triggerRecognition(view);
                break;
            default:
                InputInkViewOversea.finishWriting(view);
                break;
        }
    }

}

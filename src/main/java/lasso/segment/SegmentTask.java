package lasso.segment;

/**
 * Action 0 does nothing and action 1 opens the solution. Any other value releases it, which is why
 * release() posts 2.
 */
public final class SegmentTask implements Runnable {
    public final int action;
    public final ImageSegmentController controller;

    public SegmentTask(ImageSegmentController controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // A cancel request needs no work on the segment thread.
                break;
            case 1:
                ImageSegmentController.openSolution(this.controller);
                break;
            // Reached for every action other than 0 and 1.
            default:
                ImageSegmentController.releaseSolution(this.controller);
                break;
        }
    }
}

package com.hihonor.brain;

import com.hihonor.globalwrite.annotation.SaveHelper;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionExtraParameter;

import java.util.List;

import lasso.segment.ImageSegmentController;

/**
 * One posted task for three unrelated jobs. The kind selects the job, and target, payload and
 * extra are cast to the types that job expects.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public final Object payload;

    public final Object extra;

    public DispatchRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object extra = this.extra;
        Object payload = this.payload;
        Object target = this.target;
        // Kind 0 is the BrainClient timeout and 1 is save and share. Any other value runs
        // segmentation, so objects that don't match the kind throw ClassCastException.
        switch (kind) {
            case 0:
                BrainClient.handleTimeout((BrainClient) target, (BrainCallback) payload, (String) extra);
                return;
            case 1:
                SaveHelper.saveAndShare((SaveHelper) target, (List) payload, (String) extra);
                return;
            default:
                ImageSegmentController.runSegmentation((ImageSegmentController) target, (VisionImage) payload, (SolutionExtraParameter) extra);
                return;
        }
    }
}

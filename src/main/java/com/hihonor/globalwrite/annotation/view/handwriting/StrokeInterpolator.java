package com.hihonor.globalwrite.annotation.view.handwriting;

import com.hihonor.globalwrite.annotation.view.handwriting.presentor.GraffitiPresentor;
import geometry.Point2;

import java.util.LinkedList;

/**
 * Fills in the points between successive touch positions and passes them to the presenter.
 */
public final class StrokeInterpolator {
    private GraffitiPresentor presenter;
    /**
     * mLastPoint.
     */
    private Point2 lastPoint = null;
    public StrokeInterpolator(GraffitiPresentor pre) {
        presenter = pre;
    }
    /**
     * this function is used to erase stroke.
     *
     * @param point the point added.
     * @param pointerid pointid.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private void interpolate(Point2 point, int pointerid) {
        // Walks the segment from lastPoint to point in whole-pixel steps and passes each step to
        // eraseStrokes. Moves before onDown are ignored, because lastPoint is still null.
        if (point == null || lastPoint == null) {
            return;
        }
        final LinkedList<Point2> newPoints = new LinkedList<>();
        // 等式 1
        final float precision = 1e-7f;
        // The precision check keeps the slope from dividing by a near-zero x difference. Vertical
        // segments step along y instead.
        if (Math.abs(lastPoint.x - point.x) > precision) {
            double k = (point.y - lastPoint.y) / (point.x - lastPoint.x);
            double b = -(point.y - lastPoint.y) * lastPoint.x / (point.x - lastPoint.x) + lastPoint.y;
            // y=kx+b
            int start = (int) (lastPoint.x);
            int end = (int) (point.x);
            if (start > end) {
                int rev = end;
                end = start;
                start = rev;
            }
            // Points come out in ascending order whatever the drag direction, and the end is
            // exclusive. From (0,0) to (3,6): k=2, b=0, giving (0,0), (1,2) and (2,4).
            for (int i = start; i < end; i++) {
                newPoints.add(new Point2(i, (float) (k * i + b)));
            }
        } else {
            // 等式2
            int start = (int) (lastPoint.y);
            int end = (int) (point.y);
            if (start > end) {
                int rev = end;
                end = start;
                start = rev;
            }

            for (int i = start; i < end; i++) {
                newPoints.add(new Point2(lastPoint.x, i));
            }
        }
        if (presenter != null) {
            int len = newPoints.size();
            for (int i = 0; i < len; i++) {
                Point2 temp = newPoints.get(i);
                presenter.eraseStrokes(temp, pointerid);
            }
        }
        // lastPoint only advances when both points were present.
        lastPoint = point;
    }


    public void onDown(Point2 point) {
        lastPoint = point;
    }


    public void onMove(Point2 point, int pointerid) {
        interpolate(point, pointerid);
    }


    public void onUp(Point2 point, int pointerid) {
        interpolate(point, pointerid);
    }
}

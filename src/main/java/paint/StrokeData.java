package paint;

import geometry.Point2;

import java.util.ArrayList;

/**
 * The points of one stroke with its brush. The point list is copied, so the caller may reuse its
 * own list.
 */
public final class StrokeData {
    public ArrayList<Point2> points;

    private final PaintInfo paintInfo;

    public StrokeData(ArrayList<Point2> points, PaintInfo paintInfo) {
        this.points = points == null ? new ArrayList<>() : new ArrayList<>(points);
        this.paintInfo = paintInfo;
    }

    public PaintInfo getPaintInfo() {
        return paintInfo;
    }
}

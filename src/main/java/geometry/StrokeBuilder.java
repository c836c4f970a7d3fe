package geometry;

import java.util.ArrayList;

/**
 * Smooths a stroke through its nodes with a Catmull-Rom curve. pointAt samples the newest segment,
 * the one ending at the last node given; after finish it gives the last node itself.
 */
public final class StrokeBuilder {
    private final ArrayList<Point2> nodes = new ArrayList<>();

    private Point2 p0;

    private Point2 p1;

    private Point2 p2;

    private Point2 p3;

    public void begin(Point2 start, Point2 next) {
        nodes.clear();
        nodes.add(start);
        nodes.add(next);
        updateSegment();
    }

    public void addNode(Point2 node) {
        if (node == null) {
            return;
        }
        nodes.add(node);
        updateSegment();
    }

    public void finish() {
        if (nodes.isEmpty()) {
            return;
        }
        Point2 last = nodes.get(nodes.size() - 1);
        p0 = last;
        p1 = last;
        p2 = last;
        p3 = last;
    }

    public Point2 pointAt(double t) {
        Point2 point = new Point2();
        if (p1 == null) {
            return point;
        }
        double t2 = t * t;
        double t3 = t2 * t;
        point.x = (float) catmullRom(p0.x, p1.x, p2.x, p3.x, t, t2, t3);
        point.y = (float) catmullRom(p0.y, p1.y, p2.y, p3.y, t, t2, t3);
        point.width = (float) (p1.width + (p2.width - p1.width) * t);
        return point;
    }

    private void updateSegment() {
        int size = nodes.size();
        p2 = nodes.get(size - 1);
        p1 = size > 1 ? nodes.get(size - 2) : p2;
        p0 = size > 2 ? nodes.get(size - 3) : p1;
        // The node after the segment is not known yet, so the curve leaves it straight.
        p3 = p2;
    }

    private static double catmullRom(double v0, double v1, double v2, double v3, double t, double t2,
            double t3) {
        return 0.5 * ((2 * v1) + (-v0 + v2) * t + (2 * v0 - 5 * v1 + 4 * v2 - v3) * t2
                + (-v0 + 3 * v1 - 3 * v2 + v3) * t3);
    }
}

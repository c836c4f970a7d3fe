package geometry;

/**
 * One point of a stroke in page units (the page is 1000 units wide). Pressure and timestamp are -1
 * when they were not recorded.
 */
public final class Point2 {
    /**
     * Side of the square cells that group points for the eraser, in page units.
     */
    private static final int KEY_CELL = 10;

    private static final int KEY_COLUMNS = 1024;

    public float x;

    public float y;

    public float width;

    public float pressure = -1;

    public float size;

    public long timestamp = -1;

    public Point2() {
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public double distanceSquared(Point2 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        return dx * dx + dy * dy;
    }

    /**
     * Key of the cell this point lies in, so that points closer than a cell share one key.
     */
    public int getKey() {
        int column = Math.max(0, Math.min(KEY_COLUMNS - 1, (int) (x / KEY_CELL)));
        int row = Math.max(0, (int) (y / KEY_CELL));
        return row * KEY_COLUMNS + column;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", w=" + width + ")";
    }
}

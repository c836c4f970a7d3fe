package paint;

/**
 * The brush a stroke was drawn with: brush type (1 pen, 2 ballpoint, 3 pencil, 4 marker), ARGB
 * color, width in page units. colorIndex is the nearest preset color, -1 until it is looked up.
 */
public final class PaintInfo {
    public int type;

    public int color;

    public int colorIndex = -1;

    public float size;

    private final long timestamp;

    public PaintInfo(int type, int color, double size) {
        this.type = type;
        this.color = color;
        this.size = (float) size;
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }
}

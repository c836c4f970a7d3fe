package scale;

/**
 * Converts between view pixels and page units; the page is 1000 units wide whatever the view
 * width.
 */
public final class ViewScaler {
    private static final float PAGE_WIDTH = 1000.0f;

    private float viewWidth = PAGE_WIDTH;

    public void setViewWidth(float width) {
        // A view that is not laid out yet keeps the last width.
        if (width > 0) {
            viewWidth = width;
        }
    }

    public float toView(float value) {
        return value * viewWidth / PAGE_WIDTH;
    }

    public float fromView(float value) {
        return value * PAGE_WIDTH / viewWidth;
    }
}

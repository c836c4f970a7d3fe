package model;

/**
 * One touch sample in page units.
 */
public final class TouchInfo {
    public float x;

    public float y;

    public float pressure;

    public int toolType;
}

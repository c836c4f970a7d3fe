package brush;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import paint.PaintInfo;

/**
 * Paint state of a graffiti canvas: brush type (0 eraser, 1 pen, 2 ballpoint, 3 pencil, 4 marker,
 * 5 lasso), color and width in page units. getPaintType reports 0 while erasing and 1 while
 * drawing.
 */
public final class GraffitiContext {
    /**
     * Widths of the five stroke sizes per brush type, in page units.
     */
    private static final float[][] BRUSH_WIDTHS = {
            {4f, 8f, 12f, 16f, 20f},
            {4f, 8f, 12f, 16f, 20f},
            {4f, 8f, 12f, 16f, 20f},
            {8f, 16f, 24f, 32f, 40f},
            {32f, 64f, 96f, 128f, 160f},
    };

    private final Context context;

    private int brushType = 1;

    private int color;

    private int penWidthIndex = 1;

    private float strokeWidth;

    private int eraseStroke;

    private PaintInfo paintInfo;

    private final Paint paint = createDrawPaint();

    private final Paint drawPaint = createDrawPaint();

    private final Paint strokePaint = createDrawPaint();

    private final Paint erasePaint = new Paint();

    public GraffitiContext(Context context, int defaultColor) {
        this.context = context;
        this.color = defaultColor;
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        applyWidth();
        reload();
    }

    public int getColor() {
        return color;
    }

    public double getPaintSize() {
        return strokeWidth;
    }

    public int getPaintType() {
        return brushType == 0 ? 0 : 1;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getEraseStroke() {
        return eraseStroke;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * The brush of the stroke being drawn; a new one after every change and at every stroke start,
     * so strokes keep the brush they were drawn with.
     */
    public PaintInfo getPaintInfo() {
        if (paintInfo == null) {
            paintInfo = new PaintInfo(brushType, color, strokeWidth);
        }
        return paintInfo;
    }

    public void startStroke() {
        paintInfo = null;
        reload();
    }

    public void setPaintType(int type) {
        brushType = type;
        applyWidth();
    }

    public void setPenWidth(int index) {
        penWidthIndex = index;
        applyWidth();
    }

    public void setPaintColor(int paintColor) {
        color = paintColor;
        paintInfo = null;
        reload();
    }

    public void setPaintStroke(float stroke) {
        strokeWidth = stroke;
        paintInfo = null;
        reload();
    }

    public void setEraseStroke(int stroke) {
        eraseStroke = stroke;
    }

    /**
     * Brings the paints in line with the current brush.
     */
    public void reload() {
        applyPaintInfo(paint, getPaintInfo());
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public Paint createDrawPaint() {
        Paint newPaint = new Paint();
        newPaint.setAntiAlias(true);
        newPaint.setStyle(Paint.Style.FILL);
        return newPaint;
    }

    public Paint getDrawPaint() {
        return drawPaint;
    }

    public Paint getErasePaint() {
        return erasePaint;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public static void applyPaintInfo(Paint target, PaintInfo info) {
        if (target == null || info == null) {
            return;
        }
        target.setColor(info.color);
    }

    public static void applyBrush(Paint target, PaintInfo info) {
        applyPaintInfo(target, info);
    }

    private void applyWidth() {
        float[] widths = BRUSH_WIDTHS[brushType >= 0 && brushType < BRUSH_WIDTHS.length ? brushType : 1];
        int index = Math.max(0, Math.min(widths.length - 1, penWidthIndex));
        strokeWidth = widths[index];
        paintInfo = null;
        strokePaint.setStrokeWidth(strokeWidth);
    }
}

package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.hihonor.uikit.hnbubble.R;

/**
 * Preset grid of 11 rows by 12 columns. The last row runs from white to black.
 */
public class SquarePalette extends BasePalette {
    private final int[][] swatchColors = new int[][]{
            {-6284515, -6075648, -6070016, -6063616, -10843904, -13729234, -16745856, -16749160, -16756573, -14076011, -11002736, -7208883},
            {-4841695, -4565504, -4559104, -4551936, -10052608, -13331148, -16741485, -16745298, -16753734, -13746261, -10149723, -5898152},
            {-3333339, -3055616, -3048192, -3040000, -9195520, -12867781, -16736859, -16741181, -16750639, -13350976, -9362247, -4521885},
            {-1824983, -1545472, -1537280, -1528320, -8338688, -12469695, -16732489, -16737319, -16747800, -12955691, -8509234, -3145618},
            {-382419, -35584, -26624, -16640, -7547392, -12071865, -16728119, -16733458, -16744961, -12626198, -7722014, -1834888},
            {-372653, -29138, -21970, -13778, -6234834, -9906840, -13710638, -13714959, -13724417, -10390291, -6336025, -1560944},
            {-297095, -22692, -17060, -10660, -4856740, -7741815, -10692900, -10696460, -10703617, -8088591, -4949780, -1221463},
            {-221537, -16245, -12149, -7797, -3478389, -5511253, -7609882, -7612169, -7617537, -5786891, -3563791, -881727},
            {-146235, -9799, -7495, -4679, -2100295, -3345972, -4592144, -4593670, -4596737, -3485447, -2112009, -542246},
            {-75560, -6704, -4912, -3120, -1378352, -2230819, -3083275, -3084293, -3086337, -2301701, -1451783, -339738},
            {-1, -855310, -1644826, -2500135, -3355444, -5000269, -6710887, -8355712, -11711155, -13421773, -15132391, -16777216},
    };

    private SparseArray<Cell> cells = new SparseArray<>();
    private SparseArray<Integer> indexByColor = new SparseArray<>();
    private Rect gridBounds;
    private int selectedIndex = -1;
    private int cellSize;
    private boolean touchInside = false;
    private Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint;
    private float haloOffset;
    private float cornerRadius;
    private Paint shadowPaint;
    private Paint gridLinePaint;

    public SquarePalette(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        cellPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(aContext.getResources().getColor(R.color.magic_white));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(PaletteUtils.dpToPx(aContext, 1.5f));
        haloOffset = PaletteUtils.dpToPx(aContext, 0.25f);
        cornerRadius = PaletteUtils.dpToPx(aContext, 2);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x32000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(cornerRadius, BlurMaskFilter.Blur.OUTER));
        gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setStrokeWidth(PaletteUtils.dpToPx(aContext, 0.5f));
        gridLinePaint.setColor(0xFFE6E6E6);
        init(aContext);
    }

    private int indexAt(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        x = x < gridBounds.left ? gridBounds.left : x;
        x = x > gridBounds.right ? gridBounds.right - 1 : x;
        y = y < gridBounds.top ? gridBounds.top : y;
        y = y > gridBounds.bottom ? gridBounds.bottom - 1 : y;
        x = x - gridBounds.left;
        y = y - gridBounds.top;
        // Cell key: row offset plus column offset scaled by 100000
        return cellSize == 0 ? 0 : (int) (y / cellSize) * cellSize + (int) (x / cellSize) * cellSize * 100000;
    }

    private void init(Context aContext) {
        // rows holds the length of an inner array (12) and columns holds the number of inner
        // arrays (11).
        int rows = swatchColors[0].length, columns = swatchColors.length;
        // Integer division truncates, so the grid can be narrower than the available width. For
        // example (400 - 16) / 12 = 32. gridLeft then centers it.
        cellSize = (int) ((paletteWidth - border * 2.0F) / rows);
        int gridWidth = cellSize * rows, gridHeight = cellSize * columns;
        int gridTop = (int) PaletteUtils.dpToPx(aContext, 4.0f);
        int gridLeft = (paletteWidth - gridWidth) / 2;
        // gridBounds must be assigned before the loop because getIndex reads gridBounds.left.
        this.gridBounds = new Rect(gridLeft, gridTop, gridLeft + gridWidth, gridTop + gridHeight);
        for (int x = 0; x < rows; ++x) {
            for (int y = 0; y < columns; ++y) {
                // swatchColors is indexed [row][column].
                int color = swatchColors[y][x];
                Rect bounds = new Rect(gridLeft + x * cellSize, gridTop + y * cellSize, gridLeft + (x + 1) * cellSize, gridTop + (y + 1) * cellSize);
                int index = getIndex(bounds);
                cells.put(index, new Cell(color, bounds));
                // If a color appeared twice, the last cell put wins in this reverse lookup.
                indexByColor.put(color, index);
            }
        }
    }

    @Override
    public final void refresh() {
        int opaque = PaletteState.getOpaqueCurrentColor();
        // Alpha is dropped so a translucent current color still matches its swatch. Without a
        // match the index is -1 and nothing is highlighted.
        selectedIndex = indexByColor.get(opaque, -1);
    }

    private int getIndex(Rect bounds) {
        float x = bounds.left - gridBounds.left;
        // top is not shifted by the grid top. The row still matches indexAt as long as the grid's
        // top offset is smaller than cellSize.
        float y = bounds.top;
        return cellSize == 0 ? 0 : (int) (y / cellSize) * cellSize + (int) (x / cellSize) * cellSize * 100000;
    }

    @Override
    public void onCancel(MotionEvent motionEvent) {
        onColorCommitted();
    }

    @Override
    public final void onColorCommitted() {
        this.handled = false;
        this.touchInside = false;
        PaletteState.setTouchActive(false);
    }

    /**
     * A swatch must be selected. For -1 or any unknown key, cells.get returns null.
     */
    @Override
    public int getColor() {
        return cells.get(selectedIndex).color;
    }

    @Override
    public void onDown(MotionEvent motionEvent) {
        int index = indexAt(motionEvent);
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Only a press inside the grid starts a selection. Later moves use clamped positions, so
        // dragging outside keeps the edge cell.
        this.touchInside = gridBounds.contains((int) x, (int) y);
        if (this.touchInside) {
            PaletteState.setTouchActive(true);
            if (selectedIndex != index && cells.get(index) != null) {
                selectedIndex = index;
            }
            this.handled = true;
        } else {
            this.handled = false;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        for (int i = 0, size = cells.size(); i < size; ++i) {
            Cell cell = cells.valueAt(i);
            cellPaint.setColor(cell.color);
            canvas.drawRect(cell.bounds, cellPaint);
            // White cells get a left and a bottom line so they remain visible. The lines are inset
            // by half the stroke width to stay inside the cell.
            if (cell.color == 0xFFFFFFFF) {
                Rect r = cell.bounds;
                Paint p = gridLinePaint;
                float w = p.getStrokeWidth() / 2;
                canvas.drawLine(r.left + w, r.top, r.left + w, r.bottom, p);
                canvas.drawLine(r.left, r.bottom - w, r.right, r.bottom - w, p);
            }
        }
        Cell selected = cells.get(selectedIndex);
        if (selected != null) {
            Rect r = selected.bounds;
            float x = r.left, y = r.top, w = r.width(), h = r.height();
            // The blurred shadow goes first and the border on top, both grown by haloOffset around
            // the cell.
            canvas.drawRoundRect(x - haloOffset, y - haloOffset, x + w + haloOffset, y + h + haloOffset, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(x - haloOffset, y - haloOffset, x + w + haloOffset, y + h + haloOffset, cornerRadius, cornerRadius, borderPaint);
            float[] hsv = new float[3];
            Color.colorToHSV(selected.color, hsv);
            // Only colors with nonzero saturation and value store hue and saturation. Grays and
            // black keep the previously stored hue. This runs on every draw.
            if (hsv[1] > 0 && hsv[2] > 0) {
                PaletteState.putFloatPref(PaletteState.hueKey, hsv[0]);
                PaletteState.putFloatPref(PaletteState.saturationKey, hsv[1]);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMove(MotionEvent motionEvent) {
        int index = indexAt(motionEvent);
        // Moves update the selection only for gestures whose down landed inside the grid.
        if (this.touchInside) {
            if (selectedIndex != index && cells.get(index) != null) {
                selectedIndex = index;
            }
            this.handled = true;
        } else {
            this.handled = false;
        }
    }

    @Override
    public void onUp(MotionEvent motionEvent) {
        onColorCommitted();
    }

    public final class Cell {
        private final int color;
        private final Rect bounds;

        public Cell(int i, Rect aBounds) {
            this.color = i;
            this.bounds = aBounds;
        }
    }
}

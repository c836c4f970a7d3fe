// Stand-in for the device UI kit's HwColumnSystem (not served by any registry): a responsive
// column grid computed from the current display width.
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Column grid: 4 columns below 600 dp of width, 8 below 840 dp, 12 above; 16 dp margins and gutters
 * on the 4-column grid, 24 dp on the others.
 */
public class HwColumnSystem {
    private static final int SMALL_COLUMNS = 4;

    private static final int MEDIUM_COLUMNS = 8;

    private static final int LARGE_COLUMNS = 12;

    private static final int MEDIUM_MIN_WIDTH_DP = 600;

    private static final int LARGE_MIN_WIDTH_DP = 840;

    private static final float SMALL_SPACING_DP = 16f;

    private static final float LARGE_SPACING_DP = 24f;

    private final int totalColumnCount;

    private final float gutter;

    private final float singleColumnWidth;

    /**
     * Builds the grid for the context's display.
     *
     * @param context context whose display metrics are used
     * @param type    the kit's layout type; this grid has one layout for every type
     */
    public HwColumnSystem(Context context, int type) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density > 0 ? metrics.density : 1f;
        int width = metrics.widthPixels;
        float widthDp = width / density;
        if (widthDp < MEDIUM_MIN_WIDTH_DP) {
            totalColumnCount = SMALL_COLUMNS;
        } else if (widthDp < LARGE_MIN_WIDTH_DP) {
            totalColumnCount = MEDIUM_COLUMNS;
        } else {
            totalColumnCount = LARGE_COLUMNS;
        }
        float spacing = (totalColumnCount == SMALL_COLUMNS ? SMALL_SPACING_DP : LARGE_SPACING_DP) * density;
        gutter = spacing;
        float available = width - 2 * spacing - (totalColumnCount - 1) * gutter;
        singleColumnWidth = Math.max(0f, available / totalColumnCount);
    }

    public int getTotalColumnCount() {
        return totalColumnCount;
    }

    /**
     * Width spanned by the given number of columns, gutters between them included.
     *
     * @param columns column count, limited to the grid's total
     * @return width in px
     */
    public float getColumnWidth(int columns) {
        int count = Math.min(columns, totalColumnCount);
        if (count <= 0) {
            return 0f;
        }
        return count * singleColumnWidth + (count - 1) * gutter;
    }
}

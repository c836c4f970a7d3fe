// Stand-in for the device framework's column grid (not served by any registry): a responsive grid
// over the context's display width, 4 columns below 600dp, 8 below 840dp and 12 above, with 16dp
// (compact) or 24dp margins and gutters.
package com.hihonor.android.widget.columnsystem;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private final int totalColumns;
    private final float columnWidth;
    private final float gutter;

    public HwColumnSystem(Context context, int type) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        totalColumns = widthDp < 600 ? 4 : widthDp < 840 ? 8 : 12;
        float spacing = (totalColumns == 4 ? 16 : 24) * metrics.density;
        gutter = spacing;
        columnWidth = Math.max(0f, (metrics.widthPixels - 2 * spacing - (totalColumns - 1) * gutter) / totalColumns);
    }

    public int getTotalColumnCount() {
        return totalColumns;
    }

    public float getColumnWidth(int columns) {
        int count = Math.max(1, Math.min(columns, totalColumns));
        return count * columnWidth + (count - 1) * gutter;
    }
}

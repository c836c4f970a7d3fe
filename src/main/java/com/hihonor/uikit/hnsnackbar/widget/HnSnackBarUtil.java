package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.hihonor.uikit.hnsnackbar.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * Width and padding helpers for the snackbar.
 */
public final class HnSnackBarUtil {
    private static final int COLUMNS_TWELVE = 12;

    private static final int COLUMNS_EIGHT = 8;

    private static final int COLUMNS_SIX = 6;

    private static final int COLUMNS_FOUR = 4;

    private static final int COLUMNS_TWO = 2;

    private static final float ASPECT_RATIO_SQUARE = 1f;

    private static final float ASPECT_RATIO_TOLERANCE = 0.2f;

    /**
     * Process-wide. The last setColumn call applies to every snackbar that uses the override.
     */
    private static int sColumnOverride;

    private HnSnackBarUtil() {
    }

    /**
     * Calculate the suggested snackbar width from the column system.
     *
     * @param context context
     * @return suggested width in px
     */
    public static int calculateSuggestWidth(Context context) {
        return calculateSuggestWidth(context, false);
    }

    /**
     * Calculate the suggested snackbar width from the column system.
     *
     * @param context context
     * @param columnOverridden whether to use the column count set by {@link #setColumn(int)}
     * @return suggested width in px
     */
    public static int calculateSuggestWidth(Context context, boolean columnOverridden) {
        // An override uses the stored count as is. Otherwise the counts are remapped: 12 becomes
        // 6, and 8 becomes 6 except in landscape when xdpi/ydpi differs from 1 by 0.2 or more,
        // where it becomes 4. For example, 400/300 gives 1.33, which maps to 4 columns. Other
        // counts are kept. The result adds the shadow padding on both sides.
        HwColumnSystem columnSystem = new HwColumnSystem(context, 0);
        int columnCount = columnOverridden ? sColumnOverride : columnSystem.getTotalColumnCount();
        if (!columnOverridden) {
            boolean isPortrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
            switch (columnCount) {
                case COLUMNS_TWELVE:
                    columnCount = COLUMNS_SIX;
                    break;
                case COLUMNS_EIGHT:
                    if (!isPortrait) {
                        boolean xyRatioIsApproxSquare;
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        xyRatioIsApproxSquare = Math.abs(metrics.xdpi / metrics.ydpi - ASPECT_RATIO_SQUARE)
                            < ASPECT_RATIO_TOLERANCE;
                        if (!xyRatioIsApproxSquare) {
                            columnCount = COLUMNS_FOUR;
                            break;
                        }
                    }
                    columnCount = COLUMNS_SIX;
                    break;
                case COLUMNS_FOUR:
                    columnCount = COLUMNS_FOUR;
                    break;
                default:
            }
        }
        return (int) columnSystem.getColumnWidth(columnCount) + getContentPaddingHorizontal(context) * 2;
    }

    /**
     * The horizontal padding per side equals the shadow elevation.
     */
    public static int getContentPaddingHorizontal(Context context) {
        int shadowElevation = (int) context.getResources().
                getDimensionPixelSize(R.dimen.hnsnackbar_shadow_elevation);
        return shadowElevation;
    }

    /**
     * The shadow extends further vertically, by elevation plus its y offset.
     */
    public static int getContentPaddingVertical(Context context) {
        int shadowElevation = (int) context.getResources().
            getDimensionPixelSize(R.dimen.hnsnackbar_shadow_elevation);
        int shadowOffsetY = (int) context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_shadow_offset_y);
        return shadowElevation + shadowOffsetY;
    }

    /**
     * Always returns true and does not range-check the count.
     */
    public static boolean setColumn(int columnNum) {
        sColumnOverride = columnNum;
        return true;
    }
}

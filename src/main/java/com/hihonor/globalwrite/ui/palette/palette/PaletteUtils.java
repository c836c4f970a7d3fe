package com.hihonor.globalwrite.ui.palette.palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseArray;

@SuppressLint("UseSparseArrays")
public final class PaletteUtils {
    /**
     * Seven presets keyed 0 to 6. nearestPresetColor reads exactly these seven in key order.
     */
    public static final SparseArray<Integer> RECENT_COLORS = new SparseArray<>();

    static {
        RECENT_COLORS.put(0, -382419);
        RECENT_COLORS.put(1, -16640);
        RECENT_COLORS.put(2, -12071865);
        RECENT_COLORS.put(3, -16733458);
        RECENT_COLORS.put(4, -12626198);
        RECENT_COLORS.put(5, -7722014);
        RECENT_COLORS.put(6, -15132391);
    }

    /**
     * Euclidean RGB distance with alpha ignored. The key of the closest preset is returned.
     */
    public static int nearestPresetColor(int aCurrentColor) {
        double bestDist = -1;
        int index = 0;
        for (int i = 0; i < 7; ++i) {
            int color = RECENT_COLORS.get(i);
            int key = RECENT_COLORS.keyAt(i);
            int currentColor = Color.argb(0xff, Color.red(aCurrentColor),
                    Color.green(aCurrentColor), Color.blue(aCurrentColor));
            int presetColor = Color.argb(0xff, Color.red(color),
                    Color.green(color), Color.blue(color));
            int currentColorR = Color.red(currentColor),
                    currentColorG = Color.green(currentColor),
                    currentColorB = Color.blue(currentColor);
            int presetColorR = Color.red(presetColor),
                    presetColorG = Color.green(presetColor),
                    presetColorB = Color.blue(presetColor);
            double dist = Math.sqrt(Math.pow(currentColorR - presetColorR, 2) +
                    Math.pow(currentColorG - presetColorG, 2) + Math.pow(currentColorB - presetColorB, 2));
            // The first entry is always accepted. Equal distances also replace the best, so ties
            // go to the later preset.
            if (!(dist > bestDist) || bestDist == -1) {
                bestDist = dist;
                index = key;
            }
        }
        return index;
    }

    public static String getRecentColors(Context context) {
        // 0xff000000 as an int is negative, so the default string is "-16777216".
        String defaultColor = String.valueOf(0xff000000);
        if (context == null) {
            return defaultColor;
        }
        SharedPreferences sharedPref = context.getSharedPreferences("palette_colors",
                Context.MODE_PRIVATE);
        return sharedPref.getString("recent_colors", String.valueOf(0xff000000));
    }

    /**
     * Without a context the value comes back unscaled. At density 3, 4dp becomes 12px.
     */
    public static float dpToPx(Context context, float aPx) {
        if (context == null) {
            return aPx;
        }
        return aPx * context.getResources().getDisplayMetrics().density;
    }

    public static void saveRecentColors(Context context, int[] aData) {
        StringBuilder builder = new StringBuilder();
        SharedPreferences prefs = context.getSharedPreferences("palette_colors",
                Context.MODE_PRIVATE);
        if (aData.length > 0) {
            // Each value is followed by "#", so {1, 2} is stored as "1#2#". An empty array leaves
            // the stored value untouched.
            for (int i : aData) {
                builder.append(i).append("#");
            }
            String colorString = builder.toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("recent_colors", colorString);
            editor.apply();
        }
    }
}

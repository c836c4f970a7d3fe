package com.hihonor.globalwrite.annotation.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class DarkModeUtils {
    /**
     * 判断当前是否处于深色模式
     *
     * @param context 上下文
     * @return 是否深色模式
     */
    public static boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are compared, ignoring the mode type. context must be
        // non-null.
        int uiMode = context.getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}

package com.hihonor.globalwrite.annotation;

import android.content.Context;
import android.provider.Settings;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.uikit.phone.hwbottomsheet.widget.HwBottomSheet;

/**
 * 底部弹窗布局辅助类
 * 用于处理底部弹窗的布局设置
 */
public final class BottomSheetHelper {

    /**
     * 设置底部弹窗布局
     *
     * @param context    上下文
     * @param bottomSheet 底部弹窗
     */
    public static void setupSheet(Context context, HwBottomSheet bottomSheet) {
        // Defaults: 78% width and anchor 1.0. On fold phones, applyNavigationAdjust below
        // overrides both.
        bottomSheet.setSheetWidthPercent(0.78f);
        bottomSheet.setAnchorPoint(1.0f);
        if (!GlobalWriteUtils.isFoldScreenPhone(context)) {
            bottomSheet.setSheetState(com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.EXPANDED);
        }
        // Computed with isForSet true, so the tablet branch of computeHeightGap is never taken
        // here.
        int heightGap = computeHeightGap(context, true);

        if (GlobalWriteUtils.isFoldScreenPhone(context)) {
            // 折叠屏手机处理
            bottomSheet.setSheetState(com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.ANCHORED);
            applyNavigationAdjust(context, bottomSheet);
        } else if (GlobalWriteUtils.isTablet()) {
            // 平板设备，不做处理
            GlobalWriteLog.infoTagged("ScreenAdapter", "pad do nothing when adapt bottom sheet is landscape");
        }

        bottomSheet.setHeightGap(heightGap);
    }

    /**
     * 更新底部弹窗布局
     *
     * @param context    上下文
     * @param bottomSheet 底部弹窗
     * @param dpi        平板锚点判定值
     */
    public static void updateSheet(Context context, HwBottomSheet bottomSheet, int dpi) {
        int heightGap = computeHeightGap(context, false);

        if (GlobalWriteUtils.isFoldScreenPhone(context)) {
            // 折叠屏手机处理
            applyNavigationAdjust(context, bottomSheet);
        } else if (GlobalWriteUtils.isTablet()) {
            // 平板设备
            if (dpi <= 24) {
                bottomSheet.setAnchorPoint(0.625f);
            } else {
                bottomSheet.setAnchorPoint(1.0f);
            }
        } else {
            // 手机处理
            bottomSheet.setAnchorPoint(0.5f);
            bottomSheet.setSheetWidthPercent(1.0f);
        }

        bottomSheet.setHeightGap(heightGap);
        // Always ends anchored, whatever state setupSheet chose.
        bottomSheet.setSheetState(com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.ANCHORED);
    }

    /**
     * 应用导航栏调整
     *
     * @param context    上下文
     * @param bottomSheet 底部弹窗
     */
    private static void applyNavigationAdjust(Context context, HwBottomSheet bottomSheet) {
        // A missing setting reads as 0, which counts as a visible navigation bar.
        boolean isShowNavigationbar = Settings.Global.getInt(
                context.getContentResolver(), "navigationbar_is_min", 0) == 0;
        GlobalWriteLog.infoTagged("ScreenAdapter", "isShowNavigationbar = " + isShowNavigationbar);

        int navigationBarHeight = DisplayUtils.getNavigationBarHeight(context);
        float gap;

        if (isShowNavigationbar) {
            float value = navigationBarHeight;
            float height = context.getResources().getDisplayMetrics().heightPixels;
            // Raises the anchor by the bar's share of the screen height. For example, 126 px on
            // 2400 px gives a gap of 0.0525 and an anchor of 0.5525. A zero height falls back to a
            // gap of 0.
            gap = (height == 0.0f) ? 0.0f : (value / height);
            GlobalWriteLog.infoTagged("ScreenAdapter", "gap = " + gap);
            bottomSheet.setAnchorPoint(0.5f + gap);
        } else {
            bottomSheet.setAnchorPoint(0.5f);
        }
        bottomSheet.setSheetWidthPercent(0.7f);
    }

    /**
     * 计算高度间隙
     *
     * @param context  上下文
     * @param isForSet 是否为设置布局
     * @return 高度间隙
     */
    private static int computeHeightGap(Context context, boolean isForSet) {
        Context appContext = context.getApplicationContext();
        boolean hasCurvedSide = DisplayUtils.hasCurvedSide;
        int actionBarHeight;
        if (appContext == null) {
            GlobalWriteLog.errorTagged("DisplayUtils", "context is null");
            actionBarHeight = 0;
        } else {
            // The height is rounded up. For example, density 2.75 gives 68.75, which becomes 69
            // px.
            actionBarHeight = (int) Math.ceil(appContext.getResources().getDisplayMetrics().density * 25.0f);
        }

        int height = (int) context.getResources().getDimension(R.dimen.dimen_20vp) + actionBarHeight;

        if (isForSet && !GlobalWriteUtils.isFoldScreenPhone(context)) {
            // 设置布局，非折叠屏手机
        } else if (GlobalWriteUtils.isFoldScreenPhone(context)) {
            // 折叠屏手机
        } else if (GlobalWriteUtils.isTablet()) {
            // 平板设备
            int heightDivided = (int) (actionBarHeight * 0.8f);
            // Tablets not in setup replace the dimen-based value. For example, 2560 px height and
            // a 50 px bar give 512 + 40 = 552.
            height = ((int) (context.getResources().getDisplayMetrics().heightPixels
                    * 0.2f)) + heightDivided;
        }

        return height;
    }
}

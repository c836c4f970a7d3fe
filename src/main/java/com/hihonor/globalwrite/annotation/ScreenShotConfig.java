package com.hihonor.globalwrite.annotation;

import android.app.Service;
import android.content.res.Resources;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.TypedValue;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

/**
 * 截图配置类
 * 用于管理截图相关的所有配置信息
 */
public final class ScreenShotConfig {

    /**
     * 是否已初始化
     */
    private static boolean initialized;

    /**
     * 顶部边距
     */
    private static int topMargin;

    /**
     * 底部边距
     */
    private static int bottomPadding;

    /**
     * 对话框宽度
     */
    private static int dialogWidth;

    /**
     * 对话框高度
     */
    private static int dialogHeight;

    /**
     * 工具栏高度
     */
    private static int toolbarHeight;

    /**
     * 弹窗高度
     */
    private static int popupHeight;

    /**
     * 面板宽度
     */
    private static int panelWidth;

    /**
     * 最大画布高度
     */
    private static int maxCanvasHeight;

    /**
     * 裁剪宽度
     */
    private static int cropWidth;

    /**
     * 缩略图宽度
     */
    private static int thumbnailSize;

    /**
     * 工具栏间距
     */
    private static int toolbarGap;

    /**
     * 最大页数
     */
    private static int maxPages = 5;

    /**
     * 屏幕密度DPI
     */
    private static float densityDpi;
    /** 侧边栏宽度 */
    private static int sideBarWidth;

    /** 屏幕旋转方向 */
    private static int rotation;

    /** 屏幕高度 */
    private static int screenHeight;

    /** 导航栏高度 */
    private static int navigationBarHeight;

    /** 操作栏高度 */
    private static int actionBarHeight;

    /** 是否有导航栏 */
    private static boolean hasNavBar;

    /** 屏幕密度 */
    private static float density;

    /** 屏幕矩形区域 */
    private static Rect screenRect;
    /**
     * 底部栏高度
     */
    private static int bottomBarHeight;
    /**
     * 最大位图限制
     */
    private static int maxBitmapLimit;

    /**
     * The three swipe and scroll flags below start false. Only resetSwipeType, setEdgeSwipe and
     * setScrollable change them here.
     */
    private static boolean uniformSwipe;

    private static boolean edgeSwipe;

    private static boolean scrollable;

    private static String scrollRegionType;
    /** 画笔大小 */
    private static int brushSize = 0;
    /** 颜色索引 */
    private static int colorIndex = 0;
    /** 橡皮大小 */
    private static int eraserSize = 0;
    // 小间距值
    private static int smallSpacing;

    // 小间距
    private static int smallGap;

    // 中等间距
    private static int mediumGap;

    // 大间距
    private static int largeGap;

    // 超大间距
    private static int wideGap;

    /**
     * 初始化配置
     * @param context 服务上下文
     */
    public static void initialize(Service context) {
        // initialize does not set the initialized flag; callers mark it separately through
        // markInitialized. Until initialize runs, sizes read 0, except maxPages, which reads 5.
        if (context == null) {
            GlobalWriteLog.infoTagged("ScreenShotData", "initialize service is invalid.");
            return;
        }

        // 初始化基础参数
        screenRect = DisplayUtils.getDisplayBounds(context);
        rotation = DisplayUtils.getRotation(context);
        screenHeight = getScreenHeight();

        // 初始化操作栏高度
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        actionBarHeight = theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true) ?
                TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics()) : 0;

        // 初始化导航栏信息
        navigationBarHeight = DisplayUtils.getNavigationBarHeight(context);
        hasNavBar = Settings.Global.getInt(context.getContentResolver(), "enable_navbar", 0) == 0
                && Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0;
        if (hasNavBar) {
            GlobalWriteLog.infoTagged("ScreenShotData", " isHasNavBar navigationbar ready.");
        }

        // 初始化屏幕密度
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        density = context.getResources().getDisplayMetrics().density;

        // 初始化尺寸参数
        topMargin = dpToPx(25);
        panelWidth = dpToPx(350);
        popupHeight = dpToPx(200);
        toolbarHeight = dpToPx(180);

        // The scroll region type must be set before initialize, because it picks the padding here:
        // 150, 180 or 230 dp on non-tablets, and always 150 dp on tablets.
        int bottomPaddingDp = 150;
        if (!GlobalWriteUtils.isTablet()) {
            if (CompatBoxManager.isBrowser(scrollRegionType)) {
                bottomPaddingDp = 180;
                GlobalWriteLog.infoTagged("ScreenShotData", " set default bottom padding being SCROLL_REGION_BOTTOM_MID_PADDING");
            } else if (CompatBoxManager.isOtherBrowser(scrollRegionType)) {
                bottomPaddingDp = 230;
                GlobalWriteLog.infoTagged("ScreenShotData", " set default bottom padding being SCROLL_REGION_BOTTOM_LAR_PADDING");
            }
        }
        bottomPadding = dpToPx(bottomPaddingDp);
        dialogWidth = dpToPx(250);
        dialogHeight = dpToPx(250);
        maxCanvasHeight = dpToPx(1008);
        cropWidth = dpToPx(336);
        thumbnailSize = dpToPx(100);
        toolbarGap = dpToPx(50);
        bottomBarHeight = dpToPx(137);
        sideBarWidth = dpToPx(72);

        // 初始化间距参数
        smallSpacing = dpToPx(10);
        smallGap = dpToPx(25);
        mediumGap = dpToPx(40);
        largeGap = dpToPx(50);
        wideGap = dpToPx(100);

        // 初始化最大位图限制
        maxBitmapLimit = context.getResources().getInteger(R.integer.max_bitmap_limit);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    // ================= Getter方法 =================
    /**
     * 获取屏幕宽度
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        // Returns 0 until initialize has set screenRect. This differs from getScreenHeightValue,
        // which returns the stored field.
        return screenRect == null ? 0 : screenRect.width();
    }

    /**
     * 获取屏幕高度
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        return screenRect == null ? 0 : screenRect.height();
    }

    /**
     * 获取底部边距
     * @return 底部边距
     */
    public static int getBottomPadding() {
        return bottomPadding;
    }

    /**
     * 获取对话框宽度
     * @return 对话框宽度
     */
    public static int getDialogWidth() {
        return dialogWidth;
    }

    /**
     * 获取对话框高度
     * @return 对话框高度
     */
    public static int getDialogHeight() {
        return dialogHeight;
    }

    /**
     * 获取顶部边距
     * @return 顶部边距
     */
    public static int getTopMargin() {
        return topMargin;
    }

    /**
     * 获取最大画布高度
     * @return 最大画布高度
     */
    public static int getMaxCanvasHeight() {
        return maxCanvasHeight;
    }

    /**
     * 获取裁剪宽度
     * @return 裁剪宽度
     */
    public static int getCropWidth() {
        return cropWidth;
    }

    /**
     * 获取缩略图大小
     * @return 缩略图大小
     */
    public static int getThumbnailSize() {
        return thumbnailSize;
    }

    /**
     * 获取面板宽度
     * @return 面板宽度
     */
    public static int getPanelWidth() {
        return panelWidth;
    }

    /**
     * 获取工具栏高度
     * @return 工具栏高度
     */
    public static int getToolbarHeight() {
        return toolbarHeight;

    }
    /**
     * 获取侧边栏宽度
     *
     * @return 侧边栏宽度
     */
    public static int getSideBarWidth() {
        return sideBarWidth;
    }

    public static int getBottomBarHeight() {
        return bottomBarHeight;
    }

    /**
     * 获取屏幕旋转方向
     *
     * @return 屏幕旋转方向
     */
    public static int getRotation() {
        return rotation;
    }

    /**
     * 获取导航栏高度
     *
     * @return 导航栏高度
     */
    public static int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /**
     * 是否存在导航栏
     *
     * @return true表示存在导航栏
     */
    public static boolean isNavBarPresent() {
        return hasNavBar;
    }

    /**
     * 获取初始化时记录的屏幕高度
     *
     * @return 屏幕高度
     */
    public static int getScreenHeightValue() {
        return screenHeight;
    }


    /**
     * 获取画笔大小
     *
     * @return 放大后的画笔大小
     */
    public static int getScaledBrushSize() {
        // Converted at call time, so a later setBrushSize takes effect at once, using the density
        // recorded by initialize.
        return dpToPx(brushSize);
    }

    /**
     * 获取橡皮大小
     *
     * @return 放大后的橡皮大小
     */
    public static int getScaledEraserSize() {
        return dpToPx(eraserSize);
    }

    /**
     * 获取扩大接口范围的滑动类型，是否从边缘滑动
     */
    public static boolean isEdgeSwipe() {
        return edgeSwipe;
    }

    /**
     * 获取父滚动区域进行截图类型
     */
    public static boolean isScrollable() {
        return scrollable;
    }

    public static boolean isUniformSwipe() {
        return uniformSwipe;
    }

    public static String getScrollRegionType() {
        return scrollRegionType;
    }

    /**
     * 获取颜色索引
     */
    public static int getColorIndex() {
        return colorIndex;
    }
    /**
     * 获取工具栏间距
     *
     * @return 工具栏间距
     */
    public static int getToolbarGap() {
        return toolbarGap;
    }
    /**
     * 获取小间距值
     *
     * @return 小间距像素值
     */
    public static int getSmallSpacing() {
        return smallSpacing;
    }

    /**
     * 获取小间距
     *
     * @return 小间距像素值
     */
    public static int getSmallGapValue() {
        return smallGap;
    }

    /**
     * 获取中等间距
     *
     * @return 中等间距像素值
     */
    public static int getSmallGap() {
        return mediumGap;
    }

    /**
     * 获取大间距
     *
     * @return 大间距像素值
     */
    public static int getLargeGap() {
        return largeGap;
    }

    /**
     * 获取超大间距
     *
     * @return 超大间距像素值
     */
    public static int getWideGap() {
        return wideGap;
    }

    /**
     * 获取最大页数
     */
    public static int getMaxPages() {
        return maxPages;
    }

    /**
     * 获取操作栏高度
     */
    public static int getActionBarHeight() {
        return actionBarHeight;
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity() {
        return density;
    }

    /**
     * 获取屏幕密度DPI
     */
    public static int getScreenDensityDpi() {
        return (int) densityDpi;
    }

    /**
     * 获取弹窗高度
     *
     * @return 弹窗高度像素值
     */
    public static int getPopupHeight() {
        return popupHeight;
    }

    /**
     * 获取最大位图限制
     */
    public static int getMaxBitmapLimit() {
        return maxBitmapLimit;
    }

    // ================= Setter方法 =================
    /**
     * 标记为已初始化
     */
    public static void markInitialized() {
        initialized = true;
    }

    /**
     * 设置最大页数
     * @param maxPages 最大页数
     */
    public static void setMaxPages(int maxPages) {
        ScreenShotConfig.maxPages = maxPages;
    }

    /**
     * 设置是否边缘滑动
     */
    public static void setEdgeSwipe(boolean edgeSwipe) {
        ScreenShotConfig.edgeSwipe = edgeSwipe;
    }

    /**
     * 设置是否滚动容器类型
     *
     * @param scrollable 父类是否是滚动容器
     */
    public static void setScrollable(boolean scrollable) {
        ScreenShotConfig.scrollable = scrollable;
    }

    /**
     * 设置滚动区域类型
     */
    public static void setScrollRegionType(String regionType) {
        ScreenShotConfig.scrollRegionType = regionType;
    }

    /**
     * 设置画笔大小
     */
    public static void setBrushSize(int brushSize) {
        ScreenShotConfig.brushSize = brushSize;
    }

    /**
     * 设置橡皮大小
     */
    public static void setEraserSize(int eraserSize) {
        ScreenShotConfig.eraserSize = eraserSize;
    }

    /**
     * 设置颜色索引
     */
    public static void setColorIndex(int colorIndex) {
        ScreenShotConfig.colorIndex = colorIndex;
    }

    public static void resetSwipeType() {
        ScreenShotConfig.uniformSwipe = false;
        GlobalWriteLog.infoTagged("ScreenShotData", "setSwipeType isUniformSwipe:" + false);
    }

    /**
     * dp转px
     *
     * @param dp dp值
     * @return px值
     */
    private static int dpToPx(float dp) {
        // Scales by densityDpi / 480 and truncates toward zero. For example, 25 dp is 25 px at 480
        // dpi and 16 px at 320 dpi (16.67 truncated).
        return (Float.valueOf((dp * densityDpi) / 480.0f)).intValue();
    }
}

package com.hihonor.globalwrite.business.bean;

import android.graphics.PointF;

/**
 * 输入菜单信息
 */
public class InputMenuBean {

    /**
     * The direction defaults to 2 until setDirection is called.
     */
    private int direction = 2;

    private boolean small;

    private boolean showing;

    /**
     * 菜单坐标
     */
    private PointF pointF;

    /**
     * 缩小状态下的坐标
     */
    private PointF zoomPointF;

    private InputMenuStatus menuStatus;

    public enum InputMenuStatus {

        /**
         * These values are what toString prints. They differ from the ordinals.
         */
        LEFT_CENTER(1), TOP_CENTER(3), BOTTOM_CENTER(4), RIGHT_CENTER(6);
        private int value;

        InputMenuStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public InputMenuBean(InputMenuStatus status, PointF pointF) {
        this.menuStatus = status;
        this.pointF = pointF;
    }

    public int getDirection() {
        return direction;
    }

    public InputMenuStatus getMenuStatus() {
        return menuStatus;
    }

    public PointF getPointF() {
        return pointF;
    }

    public PointF getZoomPointF() {
        return zoomPointF;
    }

    /**
     * This is true for every status now defined. It is false only while menuStatus is null.
     */
    public boolean isCenterSide() {
        return menuStatus == InputMenuStatus.BOTTOM_CENTER || menuStatus == InputMenuStatus.LEFT_CENTER
            || menuStatus == InputMenuStatus.RIGHT_CENTER || menuStatus == InputMenuStatus.TOP_CENTER;
    }

    public boolean isLeft() {
        return menuStatus == InputMenuStatus.LEFT_CENTER;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isSmall() {
        return small;
    }

    public boolean isTop() {
        return menuStatus == InputMenuStatus.TOP_CENTER;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setMenuStatus(InputMenuStatus menuStatus) {
        this.menuStatus = menuStatus;
    }

    /**
     * In small state the point is also kept as zoomPointF. Otherwise zoomPointF keeps its last
     * value. setSmall must come first for this to take effect.
     */
    public void setPointF(PointF pointF) {
        if (small) {
            this.zoomPointF = pointF;
        }
        this.pointF = pointF;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    @Override
    public final String toString() {
        // This throws NullPointerException while menuStatus is null.
        return "isSmall:" + this.small + "  status:" + this.menuStatus.getValue() + " orientation:" + this.direction;
    }


}

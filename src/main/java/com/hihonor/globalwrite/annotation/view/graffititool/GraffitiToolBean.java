package com.hihonor.globalwrite.annotation.view.graffititool;

import android.graphics.PointF;

public final class GraffitiToolBean {
    /**
     * Orientation defaults to 1 until setOrientation is called.
     */
    private int orientation = 1;
    private boolean small;
    private InputMenuStatus menuStatus;
    private PointF position;

    public GraffitiToolBean(InputMenuStatus menuStatus, PointF position) {
        this.menuStatus = menuStatus;
        this.position = position;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final int getAdjustedOrientation() {
        int flipOrientation = orientation;
        if (flipOrientation == 0 && this.isTopEdge()) {
            flipOrientation = 3;
        }
        return flipOrientation;
    }

    public final InputMenuStatus getMenuStatus() {
        return menuStatus;
    }

    public final PointF getPosition() {
        return position;
    }

    /**
     * Centre positions on the bottom, left or right edge. TOP_CENTER is deliberately excluded;
     * isCenterAligned includes it.
     */
    public final boolean isEdgeCenter() {
        if (menuStatus == InputMenuStatus.BOTTOM_CENTER || menuStatus == InputMenuStatus.LEFT_CENTER || menuStatus == InputMenuStatus.RIGHT_CENTER) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isCenterAligned() {
        if (menuStatus == InputMenuStatus.BOTTOM_CENTER || menuStatus == InputMenuStatus.LEFT_CENTER || menuStatus == InputMenuStatus.RIGHT_CENTER || menuStatus == InputMenuStatus.TOP_CENTER) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isLeftEdge() {
        if (menuStatus == InputMenuStatus.LEFT_TOP || menuStatus == InputMenuStatus.LEFT_CENTER || menuStatus == InputMenuStatus.LEFT_BOTTOM) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isSmall() {
        return small;
    }

    /**
     * The corner states LEFT_TOP and RIGHT_TOP count as top, so a state can be both left and top.
     */
    public final boolean isTopEdge() {
        if (menuStatus == InputMenuStatus.LEFT_TOP || menuStatus == InputMenuStatus.TOP_CENTER || menuStatus == InputMenuStatus.RIGHT_TOP) {
            return true;
        } else {
            return false;
        }
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    public final void setSmall(boolean isSmall) {
        small = isSmall;
    }

    public void setMenuStatus(InputMenuStatus status) {
        this.menuStatus = status;
    }

    public enum InputMenuStatus {
        LEFT_TOP(0),
        LEFT_CENTER(1),
        LEFT_BOTTOM(2),
        TOP_CENTER(3),
        BOTTOM_CENTER(4),
        RIGHT_TOP(5),
        RIGHT_CENTER(6),
        RIGHT_BOTTOM(7);

        /**
         * This number is what toString prints as status.
         */
        private int value;

        InputMenuStatus(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    /**
     * Requires menuStatus and position to be non-null, since both are dereferenced.
     */
    @Override
    public final String toString() {
        boolean isSmall = small;
        int statusValue = menuStatus.getValue();
        int currentOrientation = orientation;
        PointF point = position;
        String text = "isSmall:" + isSmall + "  status:" + statusValue + " orientation:" + currentOrientation + " x:" + point.x + " y:" + point.y;
        return text;
    }
}

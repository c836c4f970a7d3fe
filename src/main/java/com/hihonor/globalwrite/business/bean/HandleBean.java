package com.hihonor.globalwrite.business.bean;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 手柄信息
 */
public class HandleBean {
    private List<Rect> listRect;
    /**
     * 手柄类型
     */
    private int handleType;

    /**
     * The list is stored by reference. Later changes the caller makes to it show through
     * getListRect.
     */
    public HandleBean(ArrayList listRect, int handleType) {
        this.listRect = listRect;
        this.handleType = handleType;
    }

    public int getHandleType() {
        return handleType;
    }

    public List<Rect> getListRect() {
        return listRect;
    }
}

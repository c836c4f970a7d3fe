package com.hihonor.globalwrite.business.bean;

import android.graphics.RectF;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 无障碍节点信息及其坐标信息
 */
public class AccessibilityBean {
    private RectF rectF;
    private RectF windowRectF;
    /**
     * 无缩放坐标
     */
    private RectF noScaleRectF;
    /**
     * Y方向的坐标补偿
     */
    private int offsetY = 0;
    /**
     * 缩放比例
     */
    private float scale;
    /**
     * 是否有焦点
     */
    private boolean focus;
    private AccessibilityNodeInfo nodeInfo;
    private int parentWindowId;


    public RectF getNoScaleRectF() {
        return noScaleRectF;
    }

    public AccessibilityNodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getParentWindowId() {
        return parentWindowId;
    }

    public RectF getRectF() {
        return rectF;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Builds a new StepBean on every call. Without node info all fields keep their defaults:
     * positions are 0 and the input text reads as empty.
     */
    public StepBean getStepBean() {
        if (this.nodeInfo == null) {
            return new StepBean();
        }
        StepBean stepBean = new StepBean();
        stepBean.setStart(this.nodeInfo.getTextSelectionStart());
        stepBean.setEnd(this.nodeInfo.getTextSelectionEnd());
        stepBean.setShowingHint(this.nodeInfo.isShowingHintText());
        stepBean.setHintText(this.nodeInfo.getHintText());
        // While the hint is shown, getText() returns the hint itself. The input text is forced
        // empty so the hint is not taken as typed content.
        if (this.nodeInfo.isShowingHintText()) {
            stepBean.setInputText("");
        } else {
            stepBean.setInputText(this.nodeInfo.getText());
        }
        return stepBean;
    }

    public RectF getWindowRectF() {
        return windowRectF;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public void setNoScaleRectF(RectF noScaleRectF) {
        this.noScaleRectF = noScaleRectF;
    }

    public void setNodeInfo(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setParentWindowId(int parentWindowId) {
        this.parentWindowId = parentWindowId;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setWindowRectF(RectF windowRectF) {
        this.windowRectF = windowRectF;
    }
}

package com.hihonor.globalwrite.annotation.view.handwriting;

import android.view.MotionEvent;

/**
 * filterTouch returns true for finger events to drop. For 3 s after recordTimestamp, a finger DOWN
 * and the events that follow it are dropped.
 */
public final class StylusTouchFilter {
    private boolean stylusActive = false; // 当前是否处于手写笔激活状态

    private long lastResetTime = -1; // 上次重置时间戳

    public final void recordTimestamp() {
        lastResetTime = System.currentTimeMillis();
    }

    public final boolean filterTouch(MotionEvent event) {
        // 手写笔事件不过滤
        if (MotionEvent.TOOL_TYPE_STYLUS == event.getToolType(0)) {
            return false;
        }

        // Move and up events reuse the decision made at the last DOWN.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            // 非按下事件，沿用按下时的判定结果
            return stylusActive;
        }

        // 首次收到事件触发校验时，如获取不到上次重置时间戳则直接认为无抬手笔事件
        if (lastResetTime <= 0) {
            stylusActive = false;
            return false;
        }

        boolean timeout = (System.currentTimeMillis() - lastResetTime) > 3000; // 是否手写笔事件超时
        // 抬手笔场景，消息时间差不超过3s，手写笔在3秒内没消息则认为不是抬手笔
        if (!timeout) {
            stylusActive = true;
            return true;
        } else {// 丢弃掉超时消息，防误
            stylusActive = false;
            return false;
        }
    }
}

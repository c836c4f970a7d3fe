package com.hihonor.globalwrite.annotation.view.graffititool;

/**
 * 工具-面板点击回调接口
 */
public interface ToolClickCallback {

}

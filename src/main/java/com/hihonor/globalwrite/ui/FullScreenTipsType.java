package com.hihonor.globalwrite.ui;

import app.accessibility.TipsType;

/**
 * Full-screen writing tip: type 0 is the tip shown inside full-screen mode (how to leave it), 1
 * the guide shown outside it (how to enter it).
 */
public final class FullScreenTipsType implements TipsType {
    public final int type;

    public FullScreenTipsType(int type) {
        this.type = type;
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.smartpicker;

import java.util.Locale;

/**
 * How photos are picked: how many, whether the face beauty score weighs more than the total score
 * (addWeight), and whether sensitive photos are flagged (enable) or dropped (autoRemove). Travels
 * as JSON.
 */
public class SelectParameter {
    private final int selectCount;

    private final boolean isEnable;

    private final boolean isAutoRemove;

    private final boolean isAddWeight;

    private final Locale locale;

    public SelectParameter(int selectCount, boolean isEnable, boolean isAutoRemove, boolean isAddWeight,
            Locale locale) {
        this.selectCount = selectCount;
        this.isEnable = isEnable;
        this.isAutoRemove = isAutoRemove;
        this.isAddWeight = isAddWeight;
        this.locale = locale;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isAutoRemove() {
        return isAutoRemove;
    }

    public boolean isAddWeight() {
        return isAddWeight;
    }

    public Locale getLocale() {
        return locale;
    }
}

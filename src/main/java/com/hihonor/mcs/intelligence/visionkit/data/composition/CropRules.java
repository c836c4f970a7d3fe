package com.hihonor.mcs.intelligence.visionkit.data.composition;

/**
 * Composition task: a general photo crop or a crop that fits a screen.
 */
public enum CropRules {
    CROP_RULES_NORMAL(1),
    CROP_RULES_SCREEN(2);

    private final int rule;

    CropRules(int rule) {
        this.rule = rule;
    }

    public int getRule() {
        return rule;
    }
}

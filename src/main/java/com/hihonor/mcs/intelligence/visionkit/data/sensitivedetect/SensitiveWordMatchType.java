package com.hihonor.mcs.intelligence.visionkit.data.sensitivedetect;

/**
 * How words are matched against the sensitive word list.
 */
public enum SensitiveWordMatchType {
    /**
     * whole words only
     */
    EXACT_MATCH(0),

    /**
     * also inside longer words
     */
    FUZZY_MATCH(1);

    private final int wordMatchType;

    SensitiveWordMatchType(int wordMatchType) {
        this.wordMatchType = wordMatchType;
    }

    public int getWordMatchType() {
        return wordMatchType;
    }
}

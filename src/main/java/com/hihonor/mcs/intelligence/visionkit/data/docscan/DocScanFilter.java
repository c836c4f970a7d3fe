package com.hihonor.mcs.intelligence.visionkit.data.docscan;

/**
 * Filter applied to a scanned document.
 */
public class DocScanFilter {
    /**
     * contrast stretched colour image
     */
    public static final int FILTER_ENHANCE = 0;

    /**
     * grey scale
     */
    public static final int FILTER_GRAY = 1;

    /**
     * black ink on white paper
     */
    public static final int FILTER_BLACK_WHITE = 2;

    private final int filterType;

    public DocScanFilter(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterType() {
        return filterType;
    }
}

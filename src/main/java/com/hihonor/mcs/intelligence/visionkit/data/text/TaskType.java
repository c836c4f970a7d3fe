package com.hihonor.mcs.intelligence.visionkit.data.text;

/**
 * OCR task sent as ocr_task_type; without it the engine runs plain text detection.
 */
public enum TaskType {
    /**
     * text plus the image areas of the page
     */
    LAYOUT_ENHANCE_DETECT(1);

    private final int type;

    TaskType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

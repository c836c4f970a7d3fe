/*
 * Holds the labels found for one image. The list starts empty, and the setter stores the caller's
 * list itself rather than a copy.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imagelabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels of an image.
 */
public class LabelResult {
    private List<LabelDetectInfo> labelContent = new ArrayList<>();

    public List<LabelDetectInfo> getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(List<LabelDetectInfo> labelContent) {
        this.labelContent = labelContent;
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.infoExtractor;

import com.hihonor.mcs.intelligence.visionkit.data.text.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * What info extraction found: the text and the image areas (pictures and codes).
 */
public class ExtractInfo {
    private Text text;

    private final List<ImageInfoForExtract> imageList = new ArrayList<>();

    public Text getText() {
        return text;
    }

    public void setText(Text text) {
        this.text = text;
    }

    public List<ImageInfoForExtract> getImageList() {
        return imageList;
    }
}

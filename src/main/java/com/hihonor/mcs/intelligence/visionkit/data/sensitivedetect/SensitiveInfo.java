/*
 * Turns an engine reply bundle into the sensitive words it found. isSensitive() is true only when
 * that list is non-empty, so a successful reply that carries no word list reads as clean text.
 */
package com.hihonor.mcs.intelligence.visionkit.data.sensitivedetect;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Sensitive words found in a text; empty when the text is clean.
 */
public class SensitiveInfo {
    private List<String> sensitiveWords = new ArrayList<>();

    public boolean isSensitive() {
        return !sensitiveWords.isEmpty();
    }

    public List<String> getSensitiveWords() {
        return sensitiveWords;
    }

    /**
     * Reads resultCode and sensitive_word_list; 101 for no reply.
     */
    public VisionResult<SensitiveInfo> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        if (code != 0) {
            return new VisionResult<>(code, null);
        }
        ArrayList<String> words = bundle.getStringArrayList("sensitive_word_list");
        if (words != null) {
            // Replaces the empty default only when the key is present; the bundle's list object
            // itself becomes the field.
            sensitiveWords = words;
        }
        return new VisionResult<>(0, this);
    }
}

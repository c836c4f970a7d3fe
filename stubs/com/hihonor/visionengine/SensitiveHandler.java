// Stand-in for the vision engine app (not served by any registry): its sensitive word engine, which looks
// for the words of the engine's word list (its "sensitive_detect_engine.words" meta data) in the text given.
package com.hihonor.visionengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Exact matching (type 0, the default) finds listed words standing as whole words; fuzzy
 * matching (type 1) also finds them inside longer words. Case is ignored.
 */
final class SensitiveHandler implements EngineHandler {
    private static final int FUZZY_MATCH = 1;

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        String words;
        try {
            words = context.getPackageManager().getApplicationInfo(VisionEngineManifest.PACKAGE_NAME,
                    PackageManager.GET_META_DATA).metaData.getString("sensitive_detect_engine.words", "");
        } catch (PackageManager.NameNotFoundException e) {
            reply.putInt("resultCode", 101);
            return reply;
        }
        String text = input.getString("sensitive_text_value", "").toLowerCase(Locale.ROOT);
        List<String> textWords = Arrays.asList(text.split("[^\\p{L}\\p{N}]+"));
        ArrayList<String> found = new ArrayList<>();
        for (String word : words.toLowerCase(Locale.ROOT).split(",")) {
            boolean isFound = input.getInt("sensitive_match_type") == FUZZY_MATCH ? text.contains(word)
                    : textWords.contains(word);
            if (!word.isEmpty() && isFound) {
                found.add(word);
            }
        }
        reply.putInt("resultCode", 0);
        reply.putStringArrayList("sensitive_word_list", found);
        return reply;
    }
}

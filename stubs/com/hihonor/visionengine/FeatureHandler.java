// Stand-in for the vision engine app (not served by any registry): its feature engines (image and text
// vectors, labels, packaging, similarity, order classification), computed from the images and texts given.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelContent;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelDetectInfo;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An image vector holds the mean colour of each cell of a 4 x 4 grid, scaled to unit length. A text
 * vector lives in the same space: colour words add their colour to every cell, and character
 * trigrams are hashed onto the dimensions. Labels are the colour names nearest to the cells'
 * colours, scored by their share of cells. Library updates keep each client's vectors by id. The
 * order category is 1 for a text page, 2 for text with pictures and 0 otherwise.
 */
final class FeatureHandler implements EngineHandler {
    private static final int GRID = 4;

    private static final int DIMENSIONS = GRID * GRID * 3;

    private static final long TASK_CLIP = 1;

    private static final long TASK_FINE_TUNE = 2;

    private static final long TASK_LABEL = 4;

    private static final Map<String, int[]> COLORS = new LinkedHashMap<>();

    static {
        COLORS.put("red", new int[] {220, 30, 30});
        COLORS.put("orange", new int[] {240, 140, 20});
        COLORS.put("yellow", new int[] {240, 220, 40});
        COLORS.put("green", new int[] {40, 180, 60});
        COLORS.put("cyan", new int[] {40, 200, 210});
        COLORS.put("blue", new int[] {40, 70, 220});
        COLORS.put("purple", new int[] {140, 50, 200});
        COLORS.put("pink", new int[] {240, 120, 180});
        COLORS.put("neutral", new int[] {128, 128, 128});
    }

    private final Map<String, Map<String, float[]>> libraries = new ConcurrentHashMap<>();

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        reply.putInt("resultCode", 0);
        switch (engineName) {
            case "text_feature_extract_engine":
                reply.putFloatArray("text_feature_vector",
                        textVector(input.getString("image_text_match_text_input", "")));
                break;
            case "clip_label_detect_engine":
                ArrayList<ClipLabelResult> results = new ArrayList<>();
                for (ClipLabelDetectInfo info : input.<ClipLabelDetectInfo>getParcelableArrayList(
                        "bundle_key_clip_detect_info")) {
                    results.add(new ClipLabelResult(info.getId(), Arrays.asList(labels(info.getImageVector()))));
                }
                reply.putParcelableArrayList("bundle_key_clip_label_result", results);
                break;
            case "clip_package_engine":
                clipPackage(clientId, input, reply);
                break;
            case "image_feature_engine":
                similarity(JsonParser.parseString(input.getString("label_calculate_similarity_input", "{}"))
                        .getAsJsonObject(), reply);
                break;
            case "order_classify_engine":
                PageAnalysis page = new PageAnalysis(input.getParcelable("input_image_key"));
                reply.putInt("order_classify_output", page.lines.isEmpty() ? 0 : page.pictures.isEmpty() ? 1 : 2);
                break;
            default:
                if ("updateImageFeature".equals(input.getString("input_function_key"))) {
                    reply.putParcelableArrayList("image_text_match_output",
                            update(clientId, input.getParcelableArrayList("image_text_match_image_input")));
                } else {
                    Bitmap bitmap = input.getParcelable("image_text_match_image_input");
                    reply.putString("image_feature_id", Integer.toHexString(Arrays.hashCode(ImageOps.pixels(bitmap))));
                    reply.putFloatArray("image_feature_vector", imageVector(bitmap));
                }
        }
        return reply;
    }

    @Override
    public void close(String clientId) {
        libraries.remove(clientId);
    }

    private void clipPackage(String clientId, Bundle input, Bundle reply) {
        long tasks = input.getLong("input_detect_feature");
        Bitmap bitmap = input.getParcelable("bitmap_input");
        ArrayList<Parcelable> given = input.getParcelableArrayList("image_feature_vector_list");
        float[] vector = bitmap != null ? imageVector(bitmap) : null;
        ArrayList<ImageFeatureVector> vectors = new ArrayList<>();
        if ((tasks & TASK_CLIP) != 0 && vector != null) {
            vectors.add(new ImageFeatureVector(Integer.toHexString(Arrays.hashCode(ImageOps.pixels(bitmap))), vector));
        }
        if ((tasks & TASK_FINE_TUNE) != 0 && given != null) {
            vectors.addAll(update(clientId, given));
        }
        if ((tasks & TASK_LABEL) != 0) {
            float[] labelVector = vector != null ? vector
                    : given == null || given.isEmpty() ? null
                    : ((Bundle) given.get(0)).getFloatArray("image_feature_vector");
            if (labelVector == null) {
                reply.putInt("resultCode", 200);
                return;
            }
            reply.putParcelableArray("bundle_key_clip_label_contents", labels(labelVector));
        }
        reply.putParcelableArrayList("clip_package_vectors", vectors);
        reply.putLong("input_detect_feature", tasks);
    }

    private ArrayList<ImageFeatureVector> update(String clientId, List<Parcelable> bundles) {
        Map<String, float[]> library = libraries.computeIfAbsent(clientId, id -> new LinkedHashMap<>());
        for (Parcelable parcelable : bundles) {
            Bundle bundle = (Bundle) parcelable;
            library.put(bundle.getString("image_feature_id"), normalize(bundle.getFloatArray("image_feature_vector")));
        }
        ArrayList<ImageFeatureVector> vectors = new ArrayList<>();
        library.forEach((id, vector) -> vectors.add(new ImageFeatureVector(id, vector)));
        return vectors;
    }

    private static void similarity(JsonObject feature, Bundle reply) {
        JsonArray data = feature.getAsJsonArray("data");
        float threshold = feature.has("threshold") ? feature.get("threshold").getAsFloat() : 1;
        int size = data == null ? 0 : data.size();
        float[][] vectors = new float[size][];
        for (int i = 0; i < size; i++) {
            JsonArray values = data.get(i).getAsJsonArray();
            vectors[i] = new float[values.size()];
            for (int j = 0; j < values.size(); j++) {
                vectors[i][j] = values.get(j).getAsFloat();
            }
            vectors[i] = normalize(vectors[i]);
        }
        float[] matrix = new float[size * size];
        int[] groups = new int[size];
        for (int i = 0; i < size; i++) {
            groups[i] = i;
            for (int j = 0; j < size; j++) {
                float dot = 0;
                for (int k = 0; k < Math.min(vectors[i].length, vectors[j].length); k++) {
                    dot += vectors[i][k] * vectors[j][k];
                }
                matrix[i * size + j] = dot;
                if (j < i && dot >= threshold) {
                    int from = groups[i];
                    int to = groups[j];
                    for (int k = 0; k <= i; k++) {
                        groups[k] = groups[k] == Math.max(from, to) ? Math.min(from, to) : groups[k];
                    }
                }
            }
        }
        reply.putFloatArray("feature_similarity_matrix", matrix);
        reply.putIntArray("feature_group_ids", groups);
    }

    static float[] imageVector(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = ImageOps.pixels(bitmap);
        float[] vector = new float[DIMENSIONS];
        int[] counts = new int[GRID * GRID];
        for (int i = 0; i < argb.length; i++) {
            int cell = (i / width * GRID / height) * GRID + (i % width * GRID / width);
            vector[cell * 3] += (argb[i] >> 16) & 0xff;
            vector[cell * 3 + 1] += (argb[i] >> 8) & 0xff;
            vector[cell * 3 + 2] += argb[i] & 0xff;
            counts[cell]++;
        }
        for (int i = 0; i < DIMENSIONS; i++) {
            vector[i] = vector[i] / Math.max(1, counts[i / 3]) + 1;
        }
        return normalize(vector);
    }

    private static float[] textVector(String text) {
        String lower = " " + text.toLowerCase(Locale.ROOT) + " ";
        float[] vector = new float[DIMENSIONS];
        for (int i = 0; i + 3 <= lower.length(); i++) {
            vector[Math.floorMod(lower.substring(i, i + 3).hashCode(), DIMENSIONS)] += 1;
        }
        for (Map.Entry<String, int[]> color : COLORS.entrySet()) {
            if (lower.contains(" " + color.getKey() + " ")) {
                for (int i = 0; i < DIMENSIONS; i++) {
                    vector[i] += color.getValue()[i % 3];
                }
            }
        }
        return normalize(vector);
    }

    /**
     * Colour names nearest to the cells' colours, by share of cells, largest first.
     */
    static ClipLabelContent[] labels(float[] vector) {
        Map<String, Integer> votes = new LinkedHashMap<>();
        for (int cell = 0; cell + 3 <= vector.length; cell += 3) {
            String best = null;
            double bestCosine = -2;
            for (Map.Entry<String, int[]> color : COLORS.entrySet()) {
                int[] rgb = color.getValue();
                double cosine = (vector[cell] * rgb[0] + vector[cell + 1] * rgb[1] + vector[cell + 2] * rgb[2])
                        / (Math.hypot(Math.hypot(vector[cell], vector[cell + 1]), vector[cell + 2])
                        * Math.hypot(Math.hypot(rgb[0], rgb[1]), rgb[2]) + 1e-9);
                if (cosine > bestCosine) {
                    bestCosine = cosine;
                    best = color.getKey();
                }
            }
            votes.merge(best, 1, Integer::sum);
        }
        return votes.entrySet().stream().sorted((first, second) -> second.getValue() - first.getValue())
                .map(vote -> new ClipLabelContent(vote.getKey(), vote.getValue() * 3f / vector.length))
                .toArray(ClipLabelContent[]::new);
    }

    private static float[] normalize(float[] vector) {
        double length = 0;
        for (float value : vector) {
            length += value * value;
        }
        float[] unit = new float[vector.length];
        for (int i = 0; i < vector.length && length > 0; i++) {
            unit[i] = (float) (vector[i] / Math.sqrt(length));
        }
        return unit;
    }
}

// Stand-in for the vision engine app (not served by any registry): its photo curation and smart picker
// engines, which score the photos and faces they are given from their pixels.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.ImageCurationSharedMemoryTool;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo's scores (0 to 1): clarity is its sharpness, exposure how near its mean luminance is to
 * the middle, face beauty the mean quality of its faces (0 without faces); the total weighs them
 * 0.4, 0.3 and 0.3 (without faces clarity and exposure share it). Photos whose file can't be
 * decoded are left out; the rest come best first. A face's attributes are its brightness,
 * sharpness and its quality (as in FaceHandler) as beauty score.
 */
final class CurationHandler implements EngineHandler {
    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        ArrayList<String> features = input.getStringArrayList("bundle_key_detect_feature");
        try {
            if (features != null && features.contains("face_solution")) {
                return faceAttributes(input, reply);
            }
            boolean isPicker = "image_smart_picker_solution_engine".equals(engineName);
            SharedMemory photos = input.getParcelable(isPicker ? "smart_picker_bundle_photoData" : "photos");
            if (photos == null || (!isPicker && !"photo".equals(input.getString("type")))) {
                reply.putInt("resultCode", 200);
                return reply;
            }
            JsonArray results = score(JsonParser.parseString(ImageCurationSharedMemoryTool.readMemo(photos))
                    .getAsJsonArray());
            String json;
            if (isPicker) {
                int count = JsonParser.parseString(input.getString("smart_picker_bundle_selectParameter", "{}"))
                        .getAsJsonObject().get("selectCount").getAsInt();
                JsonArray picked = new JsonArray();
                for (int i = 0; i < Math.min(count, results.size()); i++) {
                    picked.add(results.get(i));
                }
                json = picked.toString();
            } else {
                JsonObject curation = new JsonObject();
                curation.add("results", results);
                json = curation.toString();
            }
            SharedMemory output = SharedMemory.create("curation", Math.max(1, json.length() * 4));
            ImageCurationSharedMemoryTool.writeToMemo(json, output);
            reply.putParcelable(isPicker ? "smart_piker_bundle_imageCurationResult" : "output", output);
            reply.putInt("resultCode", 0);
        } catch (ErrnoException | RuntimeException e) {
            reply.putInt("resultCode", 200);
        }
        return reply;
    }

    private static JsonArray score(JsonArray photos) {
        List<JsonObject> scored = new ArrayList<>();
        for (JsonElement element : photos) {
            JsonObject photo = element.getAsJsonObject();
            Bitmap bitmap = BitmapFactory.decodeFile(photo.get("path").getAsString());
            if (bitmap == null) {
                continue;
            }
            int width = bitmap.getWidth();
            int[] argb = ImageOps.pixels(bitmap);
            int[] lum = ImageOps.luminance(argb);
            Rect whole = new Rect(0, 0, width, bitmap.getHeight());
            float clarity = ImageOps.sharpness(lum, width, whole);
            float exposure = ImageOps.exposure(ImageOps.meanLuminance(lum, width, whole));
            List<Rect> faces = FaceHandler.detect(argb, width, bitmap.getHeight());
            float beauty = 0;
            for (Rect face : faces) {
                beauty += FaceHandler.quality(lum, width, face) / faces.size();
            }
            JsonObject result = new JsonObject();
            result.add("id", photo.get("id"));
            result.addProperty("clarityScore", clarity);
            result.addProperty("exposureScore", exposure);
            result.addProperty("faceBeautyScore", beauty);
            result.addProperty("scoreTotal", faces.isEmpty() ? (clarity + exposure) / 2
                    : 0.4 * clarity + 0.3 * exposure + 0.3 * beauty);
            scored.add(result);
        }
        scored.sort((first, second) -> Double.compare(second.get("scoreTotal").getAsDouble(),
                first.get("scoreTotal").getAsDouble()));
        JsonArray results = new JsonArray();
        scored.forEach(results::add);
        return results;
    }

    private static Bundle faceAttributes(Bundle input, Bundle reply) {
        Bitmap bitmap = input.getParcelable("bitmap_input");
        String faces = input.getString("bundle_key_face_analyzer_info");
        if (bitmap == null || faces == null) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        int width = bitmap.getWidth();
        int[] lum = ImageOps.luminance(ImageOps.pixels(bitmap));
        Rect image = new Rect(0, 0, width, bitmap.getHeight());
        JsonArray results = new JsonArray();
        for (JsonElement element : JsonParser.parseString(faces).getAsJsonArray()) {
            JsonObject face = element.getAsJsonObject();
            Rect rect = new Rect(face.get("left").getAsInt(), face.get("top").getAsInt(),
                    face.get("right").getAsInt(), face.get("bottom").getAsInt());
            if (!rect.intersect(image)) {
                continue;
            }
            float brightness = ImageOps.meanLuminance(lum, width, rect) / 255;
            float sharpness = ImageOps.sharpness(lum, width, rect);
            JsonObject result = new JsonObject();
            result.add("faceId", face.get("faceId"));
            result.addProperty("brightness", brightness);
            result.addProperty("sharpness", sharpness);
            result.addProperty("beautyScore", FaceHandler.quality(lum, width, rect));
            results.add(result);
        }
        reply.putInt("resultCode", 0);
        reply.putString("bundle_key_face_analyzer_result", results.toString());
        return reply;
    }
}

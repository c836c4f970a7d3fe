// Stand-in for the vision engine app (not served by any registry): its text (OCR and block), layout and
// image label engines, answered from a PageAnalysis of the image they are given.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.mcs.intelligence.visionkit.utils.BundleParamsUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Text is found as lines and blocks with their bounds; the characters themselves are not
 * recognised, so text values stay empty. Coordinates are those of the caller's original image.
 */
final class TextLayoutHandler implements EngineHandler {
    private static final int LABEL_TEXT = 10001;

    private static final int LABEL_PICTURE = 10006;

    private static final int PICTURE_LABEL_PERCENT = 10;

    private static final int LAYOUT_ENHANCE_TASK = 1;

    @Override
    public Bundle ability(String engineName) {
        if (!"screen_shot_ocr_engine".equals(engineName)) {
            return null;
        }
        Bundle ability = new Bundle();
        ability.putInt("min_width_for_ocr", 1080);
        ability.putDouble("scale_ratio_for_resize", 0.25);
        ability.putInt("target_width_for_ocr", 1080);
        ability.putDouble("scale_offset", 0.5);
        ability.putInt("max_width", 4096);
        ability.putInt("max_height", 16384);
        return ability;
    }

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        boolean isAnalysis = "layout_analysis_engine".equals(engineName);
        Bitmap bitmap = input.getParcelable(isAnalysis ? "input_image_key" : "bitmap_input");
        if (bitmap == null
                || (isAnalysis && !"fun_value_layout_analysis".equals(input.getString("input_function_key")))) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        PageAnalysis page = new PageAnalysis(bitmap);
        float scaleX = (float) input.getInt("origin_width", page.width) / page.width;
        float scaleY = (float) input.getInt("origin_height", page.height) / page.height;
        reply.putInt("resultCode", 0);
        switch (engineName) {
            case "vision_layout_engine":
            case "layout_analysis_engine":
                reply.putString("vision_layout_result", layout(page, scaleX, scaleY).toString());
                break;
            case "image_label_detect_engine":
                reply.putIntArray("label_id_list", labels(page));
                break;
            case "block_detect_engine":
                reply.putString("text_result", text(page, scaleX, scaleY).toString());
                break;
            default:
                if (input.getInt("ocr_task_type") == LAYOUT_ENHANCE_TASK) {
                    JsonObject layoutEnhance = new JsonObject();
                    layoutEnhance.add("text", text(page, scaleX, scaleY));
                    JsonArray images = new JsonArray();
                    for (Rect picture : page.pictures) {
                        images.add(box(new JsonObject(), picture, scaleX, scaleY));
                    }
                    layoutEnhance.add("imageInfoList", images);
                    reply.putParcelable("layout_enhance_pfd", BundleParamsUtil.getParcelFileDescriptor(context,
                            layoutEnhance.toString().getBytes(StandardCharsets.UTF_8)));
                } else {
                    reply.putParcelable("text_pfd", BundleParamsUtil.getParcelFileDescriptor(context,
                            text(page, scaleX, scaleY).toString().getBytes(StandardCharsets.UTF_8)));
                }
                break;
        }
        return reply;
    }

    private static JsonObject text(PageAnalysis page, float scaleX, float scaleY) {
        JsonArray blocks = new JsonArray();
        for (List<Rect> block : page.blocks) {
            JsonArray lines = new JsonArray();
            for (Rect line : block) {
                lines.add(box(new JsonObject(), line, scaleX, scaleY));
            }
            JsonObject blockJson = box(new JsonObject(), PageAnalysis.bounds(block), scaleX, scaleY);
            blockJson.add("lines", lines);
            blocks.add(blockJson);
        }
        JsonObject text = new JsonObject();
        text.add("blocks", blocks);
        return text;
    }

    private static JsonObject layout(PageAnalysis page, float scaleX, float scaleY) {
        JsonArray regions = new JsonArray();
        for (List<Rect> block : page.blocks) {
            JsonObject region = box(new JsonObject(), PageAnalysis.bounds(block), scaleX, scaleY);
            region.addProperty("type", 0);
            regions.add(region);
        }
        for (Rect picture : page.pictures) {
            JsonObject region = box(new JsonObject(), picture, scaleX, scaleY);
            region.addProperty("type", 1);
            regions.add(region);
        }
        long textArea = page.textArea();
        long pictureArea = page.pictureArea();
        int category;
        if (textArea == 0 && pictureArea == 0) {
            category = 0;
        } else if (pictureArea > 2 * textArea) {
            category = 2;
        } else if (textArea > 2 * pictureArea) {
            category = 1;
        } else {
            category = 3;
        }
        JsonObject layout = new JsonObject();
        layout.addProperty("category", category);
        layout.add("regions", regions);
        return layout;
    }

    private static int[] labels(PageAnalysis page) {
        boolean hasText = !page.lines.isEmpty();
        boolean hasPicture = page.pictureArea() * 100 >= (long) PICTURE_LABEL_PERCENT * page.width * page.height;
        if (hasText && hasPicture) {
            return new int[] {LABEL_TEXT, LABEL_PICTURE};
        }
        return hasText ? new int[] {LABEL_TEXT} : hasPicture ? new int[] {LABEL_PICTURE} : new int[0];
    }

    private static JsonObject box(JsonObject json, Rect rect, float scaleX, float scaleY) {
        json.addProperty("left", Math.round(rect.left * scaleX));
        json.addProperty("top", Math.round(rect.top * scaleY));
        json.addProperty("right", Math.round(rect.right * scaleX));
        json.addProperty("bottom", Math.round(rect.bottom * scaleY));
        return json;
    }
}

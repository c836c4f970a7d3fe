// Stand-in for the vision engine app (not served by any registry): its object detection, posture and camera
// move engines, answered from the frames they are given.
package com.hihonor.visionengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects are the blobs whose luminance differs from the border's mean by more than 32. The
 * person of a posture frame is the largest such blob: lying when its main axis (from second
 * moments, with the frame rotation and placement angle taken off) is within 30 degrees of
 * horizontal, tilted when more than 15 degrees off vertical, normal otherwise. A camera move is
 * the shift that best aligns the row and column profiles of a frame with the ability's previous
 * frame.
 */
final class ObjectHandler implements EngineHandler {
    private static final int FOREGROUND = 32;

    private static final float MIN_OBJECT_SHARE = 0.001f;

    private static final float MIN_PERSON_SHARE = 0.02f;

    private static final int FUNC_VERSION = 0;

    private static final int FUNC_DETECT = 1;

    private static final int FUNC_RELEASE = 2;

    private static final int FUNC_PREPARE = 3;

    private final Map<String, Boolean> isNormalPosture = new ConcurrentHashMap<>();

    private final Map<String, int[][]> cameraFrames = new ConcurrentHashMap<>();

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        reply.putInt("resultCode", 0);
        if ("multi_objects_detect_engine".equals(engineName)) {
            int[] lum;
            int width;
            if (input.getInt("multi_objects_input_img_format") == 0) {
                Bitmap bitmap = input.getParcelable("bitmap_input");
                width = bitmap.getWidth();
                lum = ImageOps.luminance(ImageOps.pixels(bitmap));
            } else {
                width = input.getInt("multi_objects_byte_array_width");
                byte[] nv21 = input.containsKey("input_image_byte_key") ? input.getByteArray("input_image_byte_key")
                        : SharedMemoryUtil.getBytesFromBundle(input, "multi_objects_bundle_share_memory");
                lum = ImageOps.luma(nv21, width, input.getInt("multi_objects_byte_array_height"));
            }
            if (lum == null) {
                reply.putInt("resultCode", 200);
                return reply;
            }
            List<ImageOps.Component> objects = ImageOps.components(foreground(lum, width), width, lum.length / width,
                    new int[lum.length]);
            objects.removeIf(object -> object.area < MIN_OBJECT_SHARE * lum.length);
            objects.sort((first, second) -> second.area - first.area);
            int[] rects = new int[objects.size() * 4];
            for (int i = 0; i < objects.size(); i++) {
                ImageOps.Component object = objects.get(i);
                System.arraycopy(new int[] {object.left, object.top, object.right, object.bottom}, 0, rects, i * 4, 4);
            }
            reply.putIntArray("multi_objects_rects", rects);
            return reply;
        }
        int func = input.getInt("chip_algorithm_detect_func");
        if ("camera_algo_wrap_engine".equals(engineName)) {
            return cameraMove(func, input, reply);
        }
        if (func == FUNC_VERSION) {
            try {
                reply.putString("posture_get_version",
                        context.getPackageManager().getPackageInfo(VisionEngineManifest.PACKAGE_NAME, 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                reply.putInt("resultCode", 101);
            }
        } else if (func == FUNC_DETECT) {
            int width = input.getInt("posture_detection_bytes_width");
            int[] lum = ImageOps.luma(SharedMemoryUtil.getBytesFromBundle(input, "posture_detection_bytes_yuv"), width,
                    input.getInt("posture_detection_bytes_height"));
            if (lum == null) {
                reply.putInt("resultCode", 200);
                return reply;
            }
            byte[] result = posture(lum, width, input.getInt("posture_detection_bytes_rotation")
                    + input.getInt("posture_detection_bytes_angle"));
            isNormalPosture.put(clientId, result[5] == 1 && result[1] == 0 && result[2] == 0);
            reply.putByteArray("posture_detect_result", result);
        } else {
            reply.putInt("posture_detect_result", isNormalPosture.getOrDefault(clientId, true) ? 0 : 1);
        }
        return reply;
    }

    @Override
    public void close(String clientId) {
        isNormalPosture.remove(clientId);
    }

    private static boolean[] foreground(int[] lum, int width) {
        int height = lum.length / width;
        long border = 0;
        int count = 0;
        for (int i = 0; i < lum.length; i++) {
            if (i % width == 0 || i % width == width - 1 || i < width || i >= lum.length - width) {
                border += lum[i];
                count++;
            }
        }
        boolean[] mask = new boolean[lum.length];
        for (int i = 0; i < lum.length && height > 0; i++) {
            mask[i] = Math.abs(lum[i] - border / count) > FOREGROUND;
        }
        return mask;
    }

    /**
     * bow head, lie down, tilt head, slide face, slope shoulder (1 when found) and the outcome (1
     * detected, 2 no human)
     */
    private static byte[] posture(int[] lum, int width, int turnDegrees) {
        byte[] result = new byte[6];
        int[] labels = new int[lum.length];
        ImageOps.Component person = null;
        for (ImageOps.Component blob : ImageOps.components(foreground(lum, width), width, lum.length / width, labels)) {
            person = person == null || blob.area > person.area ? blob : person;
        }
        if (person == null || person.area < MIN_PERSON_SHARE * lum.length) {
            result[5] = 2;
            return result;
        }
        double meanX = 0;
        double meanY = 0;
        for (int i = 0; i < lum.length; i++) {
            meanX += labels[i] == person.label ? (double) (i % width) / person.area : 0;
            meanY += labels[i] == person.label ? (double) (i / width) / person.area : 0;
        }
        double xx = 0;
        double yy = 0;
        double xy = 0;
        for (int i = 0; i < lum.length; i++) {
            if (labels[i] == person.label) {
                xx += (i % width - meanX) * (i % width - meanX);
                yy += (i / width - meanY) * (i / width - meanY);
                xy += (i % width - meanX) * (i / width - meanY);
            }
        }
        double axisFromVertical = Math.toDegrees(0.5 * Math.atan2(2 * xy, yy - xx)) + turnDegrees;
        double off = Math.abs(Math.IEEEremainder(axisFromVertical, 180));
        result[5] = 1;
        if (off >= 60) {
            result[1] = 1;
        } else if (off > 15) {
            result[2] = 1;
        }
        return result;
    }

    private Bundle cameraMove(int func, Bundle input, Bundle reply) {
        String uuid = input.getString("chip_algorithm_uuid", "");
        if (func == FUNC_PREPARE) {
            cameraFrames.put(uuid, new int[0][]);
            return reply;
        }
        int[][] previous = func == FUNC_RELEASE ? cameraFrames.remove(uuid) : cameraFrames.get(uuid);
        int width = input.getInt("camera_move_width");
        int[] lum = ImageOps.luma(SharedMemoryUtil.getBytesFromBundle(input, "camera_move_image"), width,
                input.getInt("camera_move_height"));
        if (previous == null || (func == FUNC_DETECT && lum == null)) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        if (func == FUNC_DETECT) {
            int height = lum.length / width;
            int[][] profiles = {new int[width], new int[height]};
            for (int i = 0; i < lum.length; i++) {
                profiles[0][i % width] += lum[i];
                profiles[1][i / width] += lum[i];
            }
            boolean isSameSize = previous.length == 2 && previous[0].length == width && previous[1].length == height;
            reply.putFloat("camera_move_shift_x", isSameSize ? shift(previous[0], profiles[0]) : 0);
            reply.putFloat("camera_move_shift_y", isSameSize ? shift(previous[1], profiles[1]) : 0);
            cameraFrames.put(uuid, profiles);
        }
        return reply;
    }

    /**
     * The offset (up to a quarter of the length) by which current best matches previous moved.
     */
    private static int shift(int[] previous, int[] current) {
        int best = 0;
        double bestCost = Double.MAX_VALUE;
        for (int offset = -previous.length / 4; offset <= previous.length / 4; offset++) {
            long cost = 0;
            int count = 0;
            for (int i = Math.max(0, offset); i < Math.min(current.length, previous.length + offset); i++) {
                cost += Math.abs(current[i] - previous[i - offset]);
                count++;
            }
            if (count > 0 && (double) cost / count < bestCost) {
                bestCost = (double) cost / count;
                best = offset;
            }
        }
        return best;
    }
}

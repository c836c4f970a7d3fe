// Stand-in for the vision engine app (not served by any registry): its code scan, code pre-detection and
// code routing engines, which decode the image they are given with the ZXing barcode library.
package com.hihonor.visionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Code types: 0 QR code, 1 Data Matrix, 2 PDF417, 3 Aztec, 4 MaxiCode, 5 one-dimensional barcode.
 * Corners are top-left, top-right, bottom-right, bottom-left x, y pairs.
 */
final class CodeHandler implements EngineHandler {
    private static final int QRCODE_SCAN_FUNC = 33;

    private static final int VALIDATE_OK = 300;

    private static final int NV21_FORMAT = 1;

    private static final int FINDER_EDGE_CHANGES = 3;

    private static final float BAR_ROW_MATCH = 0.85f;

    @Override
    public Bundle process(Context context, String clientId, String engineName, Bundle input) {
        Bundle reply = new Bundle();
        reply.putInt("resultCode", 0);
        if ("code_scan_route_engine".equals(engineName)) {
            int function = input.getInt("bundle_key_function_type");
            if (function == 3) {
                route(input.getString("bundle_key_code_value", ""), reply);
                return reply;
            }
            List<Code> codes = decodeBitmap(input.getParcelable("bitmap_input"));
            if (codes == null) {
                reply.putInt("resultCode", 200);
            } else if (!codes.isEmpty()) {
                reply.putString("bundle_key_code_value", codes.get(0).value);
                reply.putInt("bundle_key_code_type", codes.get(0).type);
                if (function == 2) {
                    route(codes.get(0).value, reply);
                }
            }
            return reply;
        }
        boolean isNv21 = "code_scan_engine".equals(engineName)
                ? input.getInt("key_qrcode_scan_func") == QRCODE_SCAN_FUNC
                : input.getInt("preloadCodeInputImgFormat") == NV21_FORMAT;
        List<Code> codes;
        if (isNv21) {
            String prefix = "code_scan_engine".equals(engineName) ? "qrcodeScanDetectByteArray"
                    : "preloadCodeByteArray";
            codes = decodeNv21(SharedMemoryUtil.getBytesFromBundle(input, prefix + "Nv21"),
                    input.getInt(prefix + "Width"), input.getInt(prefix + "Height"));
        } else {
            codes = decodeBitmap(input.getParcelable("bitmap_input"));
        }
        if (codes == null) {
            reply.putInt("resultCode", 200);
            return reply;
        }
        if ("preload_code_engine".equals(engineName)) {
            ArrayList<Bundle> list = new ArrayList<>();
            for (Code code : codes) {
                Bundle item = new Bundle();
                item.putString("decode_str", code.value);
                item.putInt("code_type", code.type);
                item.putIntArray("corner_points", code.corners);
                list.add(item);
            }
            reply.putParcelableArrayList("preload_code_result_list", list);
        } else if (isNv21) {
            ArrayList<Bundle> list = new ArrayList<>();
            for (Code code : codes) {
                Bundle item = new Bundle();
                item.putString("codeValue", code.value);
                item.putInt("codeType", code.type);
                item.putInt("validateResult", VALIDATE_OK);
                list.add(item);
            }
            reply.putParcelableArrayList("scanCodeInfoBundleList", list);
        } else {
            JsonArray list = new JsonArray();
            for (Code code : codes) {
                JsonObject item = new JsonObject();
                item.addProperty("originalValue", code.value);
                item.addProperty("scanType", code.type);
                JsonArray corners = new JsonArray();
                for (int value : code.corners) {
                    corners.add(value);
                }
                item.add("cornerPoints", corners);
                list.add(item);
            }
            reply.putString("scanResult", list.toString());
        }
        return reply;
    }

    private static List<Code> decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = ImageOps.pixels(bitmap);
        return decode(new RGBLuminanceSource(width, height, argb), ImageOps.luminance(argb), width, height);
    }

    private static List<Code> decodeNv21(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) {
            return null;
        }
        int[] lum = new int[width * height];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = nv21[i] & 0xff;
        }
        return decode(new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false), lum, width,
                height);
    }

    private static List<Code> decode(LuminanceSource source, int[] lum, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        List<Code> codes = new ArrayList<>();
        for (Result result : results) {
            ResultPoint[] points = result.getResultPoints();
            if (points == null || points.length < 2) {
                continue;
            }
            int type = codeType(result.getBarcodeFormat());
            int[] corners;
            if (type == 0 && points.length >= 3) {
                corners = qrCorners(points, finderHalfSize(points[1], points[2], lum, width, height));
            } else if (type == 5) {
                corners = barCorners(points, lum, width, height);
            } else {
                corners = boxCorners(points);
            }
            codes.add(new Code(result.getText(), type, corners));
        }
        return codes;
    }

    private static int codeType(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
                return 0;
            case DATA_MATRIX:
                return 1;
            case PDF_417:
                return 2;
            case AZTEC:
                return 3;
            case MAXICODE:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * Distance from the top-left finder pattern's centre to its outer edge, walking away from the
     * top-right one: dark centre, light ring, dark ring, then the light quiet zone.
     */
    private static float finderHalfSize(ResultPoint center, ResultPoint away, int[] lum, int width, int height) {
        int threshold = ImageOps.otsu(lum);
        float dx = center.getX() - away.getX();
        float dy = center.getY() - away.getY();
        float length = (float) Math.hypot(dx, dy);
        boolean isDark = true;
        int changes = 0;
        for (int step = 0; step < length; step++) {
            int x = Math.round(center.getX() + dx / length * step);
            int y = Math.round(center.getY() + dy / length * step);
            if (x < 0 || y < 0 || x >= width || y >= height) {
                return step;
            }
            if ((lum[y * width + x] < threshold) != isDark) {
                isDark = !isDark;
                if (++changes == FINDER_EDGE_CHANGES) {
                    return step;
                }
            }
        }
        return 0;
    }

    /**
     * Finder pattern centres (bottom-left, top-left, top-right) pushed out by half a finder
     * pattern along the code's own axes.
     */
    private static int[] qrCorners(ResultPoint[] points, float margin) {
        float blX = points[0].getX();
        float blY = points[0].getY();
        float tlX = points[1].getX();
        float tlY = points[1].getY();
        float trX = points[2].getX();
        float trY = points[2].getY();
        float ux = trX - tlX;
        float uy = trY - tlY;
        float uLength = (float) Math.hypot(ux, uy);
        float vx = blX - tlX;
        float vy = blY - tlY;
        float vLength = (float) Math.hypot(vx, vy);
        ux = ux / uLength * margin;
        uy = uy / uLength * margin;
        vx = vx / vLength * margin;
        vy = vy / vLength * margin;
        float brX = trX + blX - tlX;
        float brY = trY + blY - tlY;
        return new int[] {
            Math.round(tlX - ux - vx), Math.round(tlY - uy - vy),
            Math.round(trX + ux - vx), Math.round(trY + uy - vy),
            Math.round(brX + ux + vx), Math.round(brY + uy + vy),
            Math.round(blX - ux + vx), Math.round(blY - uy + vy)
        };
    }

    /**
     * A barcode is read along one row; its height is the run of rows above and below that show
     * the same bar pattern.
     */
    private static int[] barCorners(ResultPoint[] points, int[] lum, int width, int height) {
        int[] box = boxCorners(points);
        int left = Math.max(0, box[0]);
        int right = Math.min(width - 1, box[2]);
        int row = Math.min(height - 1, Math.max(0, (box[1] + box[5]) / 2));
        boolean[] pattern = binarizeRow(lum, width, row, left, right);
        int top = row;
        while (top > 0 && matches(pattern, binarizeRow(lum, width, top - 1, left, right))) {
            top--;
        }
        int bottom = row;
        while (bottom < height - 1 && matches(pattern, binarizeRow(lum, width, bottom + 1, left, right))) {
            bottom++;
        }
        return new int[] {left, top, right, top, right, bottom, left, bottom};
    }

    private static boolean[] binarizeRow(int[] lum, int width, int row, int left, int right) {
        long sum = 0;
        for (int x = left; x <= right; x++) {
            sum += lum[row * width + x];
        }
        long mean = sum / Math.max(1, right - left + 1);
        boolean[] bits = new boolean[Math.max(0, right - left + 1)];
        for (int x = left; x <= right; x++) {
            bits[x - left] = lum[row * width + x] < mean;
        }
        return bits;
    }

    private static boolean matches(boolean[] pattern, boolean[] row) {
        int same = 0;
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] == row[i]) {
                same++;
            }
        }
        return pattern.length > 0 && same >= BAR_ROW_MATCH * pattern.length;
    }

    private static int[] boxCorners(ResultPoint[] points) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        int l = Math.round(left);
        int t = Math.round(top);
        int r = Math.round(right);
        int b = Math.round(bottom);
        return new int[] {l, t, r, t, r, b, l, b};
    }

    /**
     * Route of a code's content, from ZXing's parse of it: web, Wi-Fi, contact, phone, SMS,
     * e-mail, location or plain text (route types 1 to 7 and 0).
     */
    private static void route(String value, Bundle reply) {
        ParsedResult parsed = ResultParser.parseResult(new Result(value, null, null, BarcodeFormat.QR_CODE));
        int type;
        String target;
        switch (parsed.getType()) {
            case URI:
                type = 1;
                target = ((URIParsedResult) parsed).getURI();
                break;
            case WIFI:
                type = 2;
                target = value;
                break;
            case ADDRESSBOOK:
                type = 3;
                target = value;
                break;
            case TEL:
                type = 4;
                target = ((TelParsedResult) parsed).getTelURI();
                break;
            case SMS:
                type = 5;
                target = ((SMSParsedResult) parsed).getSMSURI();
                break;
            case EMAIL_ADDRESS:
                type = 6;
                target = ((EmailAddressParsedResult) parsed).getMailtoURI();
                break;
            case GEO:
                type = 7;
                target = ((GeoParsedResult) parsed).getGeoURI();
                break;
            default:
                type = 0;
                target = value;
                break;
        }
        reply.putInt("bundle_key_route_type", type);
        reply.putString("bundle_key_route_target", target);
    }

    private static final class Code {
        final String value;

        final int type;

        final int[] corners;

        Code(String value, int type, int[] corners) {
            this.value = value;
            this.type = type;
            this.corners = corners;
        }
    }
}

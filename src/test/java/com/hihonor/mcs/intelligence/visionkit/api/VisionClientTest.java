package com.hihonor.mcs.intelligence.visionkit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.IVisionCallback;
import com.hihonor.mcs.intelligence.visionkit.core.IVisionEngine;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionExtraParameter;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionOutImageResult;
import com.hihonor.mcs.intelligence.visionkit.data.text.Text;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The vision client core: segmentation, codes and text against the engine stand-in, and
 * the rules every client applies before the engine is asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisionClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void segmentsTheObjectInsideTheLasso() throws Exception {
        EngineHost.install(app, null);
        SolutionOutImageResult mask = EngineHost.onWorker(() -> {
            ImageSegmentSolution segment = ImageSegmentSolution.getClient(app, 60, "test", new HashMap<>());
            try {
                return segment.doImageSegment(VisionImage.fromBitmap(EngineHost.circle(320, 240, 200, 120, 60,
                        Color.RED)), new SolutionExtraParameter.Builder().setPointList(Arrays.asList(
                        new Point(120, 40), new Point(290, 40), new Point(290, 200), new Point(120, 200))).build())
                        .getResult().getOutImageResults().get(0);
            } finally {
                segment.close();
            }
        });
        Rect opaque = new Rect();
        byte[] rgba = mask.getByteImg();
        for (int i = 3; i < rgba.length; i += 4) {
            if (rgba[i] != 0) {
                opaque.union(i / 4 % 320, i / 4 / 320, i / 4 % 320 + 1, i / 4 / 320 + 1);
            }
        }
        assertEquals(new Rect(140, 60, 260, 180), opaque);
    }

    @Test
    public void stylerWithoutExtraConfigurationListsItsStyles() throws Exception {
        EngineHost.install(app, null);
        int code = EngineHost.onWorker(() -> {
            ImageStyler styler = ImageStyler.getClient(app, 60, "test", null);
            try {
                return styler.queryStyleList().getResultCode();
            } finally {
                styler.close();
            }
        });
        assertEquals(0, code);
    }

    @Test
    public void readsTheQrCodeFromBitmapAndNv21() throws Exception {
        EngineHost.install(app, null);
        BitMatrix matrix = new QRCodeWriter().encode("https://example.org/notes", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 * 200; i++) {
            qr.setPixel(i % 200, i / 200, matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE);
        }
        String[] values = EngineHost.onWorker(() -> {
            CodeScanner scanner = CodeScanner.getClient(app, 60, "test", new HashMap<>());
            QrcodeScanDetect nv21Scanner = QrcodeScanDetect.getClient(app, 60, "test", new HashMap<>());
            try {
                return new String[] {scanner.recognize(VisionImage.fromBitmap(qr)).getResult().getCodeValue(),
                    nv21Scanner.detectQrcodeInfo(VisionImage.fromByteArray(BitmapUtils.bitmapToNv21(qr, 200, 200),
                        new VisionImageMetadata(200, 200, ImageFormat.NV21, 0))).getResult()
                        .getScanCodeInfoArrayList().get(0).getCodeValue()};
            } finally {
                scanner.close();
                nv21Scanner.close();
            }
        });
        assertEquals(Arrays.asList("https://example.org/notes", "https://example.org/notes"), Arrays.asList(values));
    }

    @Test
    public void findsTheTextBlockWhereTheTextIs() throws Exception {
        EngineHost.install(app, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(32);
        Bitmap line = Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888);
        line.eraseColor(Color.WHITE);
        new Canvas(line).drawText("Pencil notes 42", 40, 70, paint);
        Rect drawn = new Rect();
        paint.getTextBounds("Pencil notes 42", 0, 15, drawn);
        drawn.offset(40, 70);
        Text text = EngineHost.onWorker(() -> {
            TextDetector detector = TextDetector.getClient(app, 60, "test", new HashMap<>());
            try {
                return detector.detect(VisionImage.fromBitmap(line), null).getResult();
            } finally {
                detector.close();
            }
        });
        assertEquals(1, text.getBlocks().size());
        Rect block = text.getBlocks().get(0).getBoundingBox();
        int[] found = {block.left, block.top, block.right, block.bottom};
        int[] expected = {drawn.left, drawn.top, drawn.right, drawn.bottom};
        for (int i = 0; i < found.length; i++) {
            assertEquals(block + " vs " + drawn, expected[i], found[i], 3);
        }
    }

    @Test
    public void refusesTheMainThreadInvalidImagesAndAMissingEngine() throws Exception {
        try {
            TextDetector.getClient(app, 60, "test", new HashMap<>());
            fail("getClient ran on the main thread");
        } catch (IllegalThreadStateException expected) {
            // the clients' rule
        }
        assertEquals(FeatureAbility.UN_SUPPORT, TextDetector.getAvailability(app));
        AtomicInteger requests = new AtomicInteger();
        EngineHost.install(app, new IVisionEngine.Stub() {
            @Override
            public void open(Bundle base, Bundle input, IVisionCallback callback) throws RemoteException {
                Bundle opened = new Bundle();
                opened.putInt("resultCode", 0);
                callback.onResult(opened);
            }

            @Override
            public void process(Bundle base, Bundle input, IVisionCallback callback) {
                requests.incrementAndGet();
            }

            @Override
            public int cancel(Bundle base, Bundle input) {
                return 0;
            }

            @Override
            public void close(Bundle base, Bundle input) {
            }
        });
        int code = EngineHost.onWorker(() -> {
            TextDetector detector = TextDetector.getClient(app, 60, "test", new HashMap<>());
            try {
                return detector.detect(VisionImage.fromBitmap(null), null).getResultCode();
            } finally {
                detector.close();
            }
        });
        assertEquals(200, code);
        assertEquals(0, requests.get());
        assertEquals(FeatureAbility.SUPPORT, TextDetector.getAvailability(app));
    }
}

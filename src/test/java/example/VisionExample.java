/*
 * Draws test images in memory, registers an in-process vision engine with Robolectric, and drives
 * the vision library's public clients against it, printing one line per call with its result code
 * and a short summary. main runs the Robolectric test class through JUnitCore. The test checks
 * availability and thread handling before the engine exists, installs the engine, then runs five
 * groups of calls in order on one worker thread. Each group builds a client with getClient and
 * passes it, with a list of lazy calls, to use, which opens the client, runs the calls in order
 * and closes it; show turns each VisionResult into text. ENGINE_REQUESTS is shared state: the
 * wrapping engine binder bumps it and the invalid-image check reads it, and later calls reuse
 * lists and vectors that earlier calls filled, so call order matters.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import com.hihonor.mcs.intelligence.visionkit.api.BlockDetector;
import com.hihonor.mcs.intelligence.visionkit.api.CameraAlgoWrapDetector;
import com.hihonor.mcs.intelligence.visionkit.api.ClipLabelDetector;
import com.hihonor.mcs.intelligence.visionkit.api.ClipPackager;
import com.hihonor.mcs.intelligence.visionkit.api.CodeScanDetect;
import com.hihonor.mcs.intelligence.visionkit.api.CodeScanner;
import com.hihonor.mcs.intelligence.visionkit.api.DocScanner;
import com.hihonor.mcs.intelligence.visionkit.api.FaceEnhancer;
import com.hihonor.mcs.intelligence.visionkit.api.FaceFraudDetector;
import com.hihonor.mcs.intelligence.visionkit.api.FaceQualityDetector;
import com.hihonor.mcs.intelligence.visionkit.api.FeatureDetector;
import com.hihonor.mcs.intelligence.visionkit.api.ImageComposer;
import com.hihonor.mcs.intelligence.visionkit.api.ImageCompositionDetector;
import com.hihonor.mcs.intelligence.visionkit.api.ImageContentDescriptor;
import com.hihonor.mcs.intelligence.visionkit.api.ImageCurationDetector;
import com.hihonor.mcs.intelligence.visionkit.api.ImageExtender;
import com.hihonor.mcs.intelligence.visionkit.api.ImageFeatureExtractor;
import com.hihonor.mcs.intelligence.visionkit.api.ImageLabelDetector;
import com.hihonor.mcs.intelligence.visionkit.api.ImageSegmentSolution;
import com.hihonor.mcs.intelligence.visionkit.api.ImageSmartPicker;
import com.hihonor.mcs.intelligence.visionkit.api.ImageStyler;
import com.hihonor.mcs.intelligence.visionkit.api.InfoExtractor;
import com.hihonor.mcs.intelligence.visionkit.api.LayoutAnalysis;
import com.hihonor.mcs.intelligence.visionkit.api.MultiObjectsDetector;
import com.hihonor.mcs.intelligence.visionkit.api.OrderClassifier;
import com.hihonor.mcs.intelligence.visionkit.api.PostureDetector;
import com.hihonor.mcs.intelligence.visionkit.api.PreloadCodeDetector;
import com.hihonor.mcs.intelligence.visionkit.api.QrcodeScanDetect;
import com.hihonor.mcs.intelligence.visionkit.api.QualityInspector;
import com.hihonor.mcs.intelligence.visionkit.api.RegionDetector;
import com.hihonor.mcs.intelligence.visionkit.api.SensitiveDetector;
import com.hihonor.mcs.intelligence.visionkit.api.SocialAnalyser;
import com.hihonor.mcs.intelligence.visionkit.api.TextDetector;
import com.hihonor.mcs.intelligence.visionkit.api.TextFeatureExtractor;
import com.hihonor.mcs.intelligence.visionkit.core.IVisionCallback;
import com.hihonor.mcs.intelligence.visionkit.core.IVisionEngine;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.smartpicker.SelectParameter;
import com.hihonor.mcs.intelligence.visionkit.data.cameraalgowrap.CameraAlgoWrapInput;
import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelDetectInfo;
import com.hihonor.mcs.intelligence.visionkit.data.clippackager.ClipPackageParam;
import com.hihonor.mcs.intelligence.visionkit.data.clippackager.ClipPackageTask;
import com.hihonor.mcs.intelligence.visionkit.data.composition.CropRules;
import com.hihonor.mcs.intelligence.visionkit.data.composition.ScreenCompositionParam;
import com.hihonor.mcs.intelligence.visionkit.data.docscan.DocScanFilter;
import com.hihonor.mcs.intelligence.visionkit.data.docscan.DocWarpPara;
import com.hihonor.mcs.intelligence.visionkit.data.face.Face;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceData;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceConfig;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceParameter;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEvaluationResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagecontentdescript.DescriptorMode;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.CurationRequest;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.CurationSupportType;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.ImageData;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.PhotoCurationItemResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.PhotoData;
import com.hihonor.mcs.intelligence.visionkit.data.imageextend.ImageExtendParameter;
import com.hihonor.mcs.intelligence.visionkit.data.imagelabel.InputFeature;
import com.hihonor.mcs.intelligence.visionkit.data.imagestyle.ImageStyleParamter;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.CompositionParameter;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition.DepthCompositionParameter;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data.SolutionExtraParameter;
import com.hihonor.mcs.intelligence.visionkit.data.sensitivedetect.SensitiveWordMatchType;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialAnalysisRequest;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialAnalysisSupportType;
import com.hihonor.mcs.intelligence.visionkit.data.text.TextBlock;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import com.hihonor.visionengine.VisionEngineManifest;
import com.hihonor.visionengine.VisionEngineProvider;
import com.hihonor.visionengine.VisionEngineService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Runs the public calls of the vision library against the vision engine
 * stand-in, on images it draws: a text line, a QR code, shapes, a face, a document, camera frames.
 * main runs {@link Run} under Robolectric through JUnitCore, as host.Start does (mvn -q test-compile
 * exec:exec@start -Dmain=example.VisionExample -Dstart=). Each line printed is a call and what came
 * back.
 */
public final class VisionExample {
    /**
     * Business name passed to every getClient call in this class.
     */
    private static final String BUSINESS = "example";

    /**
     * requests that reached the engine
     */
    private static final AtomicInteger ENGINE_REQUESTS = new AtomicInteger();

    /**
     * No instances: everything is static and reached through main or the Run test.
     */
    private VisionExample() {
    }

    /**
     * Entry point outside a test runner: runs the Robolectric test class, prints the stack trace
     * of each failure and exits with status 0 on success or 1 otherwise.
     */
    public static void main(String[] args) {
        // JUnitCore honours the RunWith annotation on Run, so the Android environment is set up
        // before run executes.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        // System.exit makes the exit status reflect the result even if non-daemon threads are
        // still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The Robolectric runner supplies the Android framework classes; NATIVE graphics mode makes
     * Bitmap, Canvas and Paint draw real pixels, which the getPixel reads and maskBounds depend
     * on.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            // Queried before installEngine, so this availability is for a device without the
            // engine package.
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("no engine app: TextDetector.getAvailability = " + TextDetector.getAvailability(app));
            // Called on the test thread; the catch prints the IllegalThreadStateException
            // getClient throws for that thread, and the test continues whether or not one is
            // thrown.
            try {
                TextDetector.getClient(app, 60, BUSINESS, new HashMap<>());
            } catch (IllegalThreadStateException e) {
                System.out.println("getClient on the main thread: IllegalThreadStateException " + e.getMessage());
            }
            // Must precede every client call below, because bindService only finds the engine once
            // the component is registered.
            installEngine(app);
            // All later clients are created and used on this single worker thread instead of the
            // test thread.
            ExecutorService worker = Executors.newSingleThreadExecutor();
            try {
                // The lambda returns null so it can be a Callable and throw checked exceptions;
                // get waits up to five minutes, wraps any exception from a call in
                // ExecutionException and throws TimeoutException when the time runs out, either of
                // which fails the test.
                worker.submit(() -> {
                    abilities(app);
                    textAndCodes(app);
                    imageCalls(app);
                    featureCalls(app);
                    frameCalls(app);
                    return null;
                }).get(5, TimeUnit.MINUTES);
            } finally {
                // In finally so the worker thread is released even after a failure or timeout;
                // shutdown does not interrupt a task that is still running.
                worker.shutdown();
            }
        }
    }

    /**
     * The engine app as a device would have it: package, providers and bindable service, whose
     * requests are counted on the way in.
     */
    static void installEngine(Application app) {
        // Installs the package info so package lookups see the engine app as installed.
        shadowOf(app.getPackageManager()).installPackage(VisionEngineManifest.packageInfo());
        // Registers the same provider class under two authorities: the engine package name and a
        // second fixed authority.
        Robolectric.setupContentProvider(VisionEngineProvider.class, VisionEngineManifest.PACKAGE_NAME);
        Robolectric.setupContentProvider(VisionEngineProvider.class, "com.hihonor.vision.utils.CheckResourceProvider");
        // create runs the service's lifecycle start, and the binder from onBind is wrapped as an
        // IVisionEngine so the calls below go straight to it.
        IVisionEngine engine = IVisionEngine.Stub.asInterface(
                Robolectric.buildService(VisionEngineService.class).create().get().onBind(new Intent()));
        // Forwards each of the four calls unchanged; only process increments ENGINE_REQUESTS, so
        // the counter tallies processing requests and not opens, cancels or closes.
        IVisionEngine.Stub counted = new IVisionEngine.Stub() {
            @Override
            public void open(Bundle base, Bundle input, IVisionCallback callback) throws RemoteException {
                engine.open(base, input, callback);
            }

            @Override
            public void process(Bundle base, Bundle input, IVisionCallback callback) throws RemoteException {
                ENGINE_REQUESTS.incrementAndGet();
                engine.process(base, input, callback);
            }

            @Override
            public int cancel(Bundle base, Bundle input) throws RemoteException {
                return engine.cancel(base, input);
            }

            @Override
            public void close(Bundle base, Bundle input) throws RemoteException {
                engine.close(base, input);
            }
        };
        // Makes bindService for this component name hand back the counting wrapper, so every
        // request from the library passes through it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(ServiceManager.ENGINE_PACKAGE_NAME, ServiceManager.ENGINE_SERVICE_NAME), counted);
    }

    /**
     * Finds the static getAvailability(Context) on each listed class by reflection and prints all
     * answers on one line; invoke takes a null target because the method is static, and a class
     * lacking that method throws NoSuchMethodException, which ends the run.
     */
    static void abilities(Context app) throws Exception {
        StringBuilder abilities = new StringBuilder("getAvailability:");
        for (Class<?> api : new Class<?>[] {BlockDetector.class, CameraAlgoWrapDetector.class, ClipLabelDetector.class,
            ClipPackager.class, CodeScanDetect.class, CodeScanner.class, DocScanner.class, FaceEnhancer.class,
            FaceFraudDetector.class, FaceQualityDetector.class, FeatureDetector.class, ImageComposer.class,
            ImageCompositionDetector.class, ImageContentDescriptor.class, ImageCurationDetector.class,
            ImageExtender.class, ImageFeatureExtractor.class, ImageLabelDetector.class, ImageSmartPicker.class,
            ImageStyler.class, InfoExtractor.class, LayoutAnalysis.class, MultiObjectsDetector.class,
            OrderClassifier.class, PostureDetector.class, PreloadCodeDetector.class, QrcodeScanDetect.class,
            QualityInspector.class, RegionDetector.class, SensitiveDetector.class, SocialAnalyser.class,
            TextDetector.class, TextFeatureExtractor.class}) {
            abilities.append(' ').append(api.getSimpleName()).append('=')
                .append(api.getMethod("getAvailability", Context.class).invoke(null, app));
        }
        System.out.println(abilities);
    }

    /**
     * Runs text, code and document clients on a drawn text line, a QR code and a sheet on a dark
     * background.
     */
    static void textAndCodes(Context app) throws Exception {
        // Filled in by textLine with the text's bounds in bitmap coordinates, printed so detected
        // block boxes can be compared with it.
        Rect drawn = new Rect();
        VisionImage text = VisionImage.fromBitmap(textLine(drawn));
        System.out.println("text line drawn at " + drawn.toShortString());
        // The lambdas handed to use run only after use has opened the client, in the order
        // written.
        TextDetector detector = TextDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        // The last lambda reads static engine information and calls cancel after both detections
        // have returned.
        use(detector, () -> "detect " + show(detector.detect(text, null), found -> blocks(found.getBlocks())),
            () -> "layoutEnhanceDetect " + show(detector.layoutEnhanceDetect(text, null),
                found -> blocks(found.getText().getBlocks()) + " images " + found.getImageInfoList().size()),
            () -> "engine version " + TextDetector.getEngineVersion(app) + ", getTotalAvailability "
                + TextDetector.getTotalAvailability(app) + ", cancel " + detector.cancel());
        BlockDetector block = BlockDetector.getClient(app, 60, BUSINESS, null);
        use(block, () -> "textBlockDetect " + show(block.textBlockDetect(text), found -> blocks(found.getBlocks())));
        RegionDetector region = RegionDetector.getClient(app, 60, BUSINESS, null);
        use(region, () -> "detect " + show(region.detect(text), found -> "category " + found.getCategory()
            + " regions " + found.getRegions().size()));
        LayoutAnalysis layout = LayoutAnalysis.getClient(app, 60, BUSINESS, new HashMap<>());
        use(layout, () -> "layoutAnalysisCategory " + show(layout.layoutAnalysisCategory(text),
            found -> "category " + found.getCategory()));
        ImageLabelDetector label = ImageLabelDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        use(label, () -> "recognizeProduct " + show(label.recognizeProduct(text),
            found -> found.getLabelContent().size() + " labels"));
        // The client is built with two feature names; labelDetect prints only its result code, not
        // its result.
        InfoExtractor info = InfoExtractor.getClient(app, 60, BUSINESS, Arrays.asList("info_extract_feature",
            "label_detect_feature"), new HashMap<>());
        // extract gets an empty Bundle as options.
        use(info, () -> "extract " + show(info.extract(text, new Bundle()),
            found -> blocks(found.getText().getBlocks())) + ", labelDetect " + info.labelDetect(text).getResultCode());

        // The decoders below print the value they read back, so comparing it with url shows
        // whether the QR code decoded correctly.
        String url = "https://example.org/notes";
        Bitmap qr = qrCode(url);
        VisionImage qrImage = VisionImage.fromBitmap(qr);
        CodeScanDetect scan = CodeScanDetect.getClient(app, 60, BUSINESS, new HashMap<>());
        // The describe lambda reads only the first code; a non-null but empty list would throw
        // IndexOutOfBoundsException.
        use(scan, () -> "codeScan of a QR code of " + url + ": " + show(scan.codeScan(qrImage, 1f, 1f),
            found -> found.get(0).getOriginalValue()));
        // Same QR bitmap, converted to NV21 bytes with metadata, to exercise the byte-array input
        // path instead of the bitmap one.
        QrcodeScanDetect nv21Scan = QrcodeScanDetect.getClient(app, 60, BUSINESS, new HashMap<>());
        use(nv21Scan, () -> "detectQrcodeInfo (NV21) " + show(nv21Scan.detectQrcodeInfo(nv21(qr)),
            found -> found.getScanCodeInfoArrayList().get(0).getCodeValue()));
        PreloadCodeDetector preload = PreloadCodeDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        use(preload, () -> "preloadDecode " + show(preload.preloadDecode(qrImage),
            found -> found.getPreloadCodeInfoArrayList().get(0).getDecodeStr()));
        CodeScanner scanner = CodeScanner.getClient(app, 60, BUSINESS, new HashMap<>());
        use(scanner, () -> "recognize " + show(scanner.recognize(qrImage), found -> found.getCodeValue()),
            () -> "recognizeAndRoute " + show(scanner.recognizeAndRoute(qrImage),
                found -> found.getRouteResult().getRouteTarget()),
            () -> "route tel:+100 " + show(scanner.route(1, 0, "tel:+100"), found -> found.getRouteTarget()));

        // A 300x240 dark page with a light sheet covering [60,40][240,200], i.e. 180x160 pixels.
        Bitmap page = canvas(300, 240, 0xff303030);
        new Canvas(page).drawRect(60, 40, 240, 200, fill(0xffeeeeee));
        DocScanner doc = DocScanner.getClient(app, 60, BUSINESS, new HashMap<>());
        // The DocWarpPara array lists the sheet's four corners as x,y pairs clockwise from the
        // top-left: (60,40), (240,40), (240,200), (60,200); docFilter and docScanEnd print only
        // result codes, on the same line as docWarp.
        use(doc, () -> "docScan of a sheet at [60,40][240,200] " + show(doc.docScan(VisionImage.fromBitmap(page), 0, 1),
            found -> Arrays.toString(found.getDocScanCoords())),
            () -> "docWarp " + show(doc.docWarp(VisionImage.fromBitmap(page), new DocWarpPara(new float[] {60, 40, 240,
                40, 240, 200, 60, 200})), found -> found.getBitmap().getWidth() + "x" + found.getBitmap().getHeight())
                + ", docFilter " + doc.docFilter(VisionImage.fromBitmap(page), new DocScanFilter(1)).getResultCode()
                + ", docScanEnd " + doc.docScanEnd(1).getResultCode());
        SensitiveDetector sensitive = SensitiveDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        use(sensitive, () -> "sensitiveWordDetect \"my PIN is 1234\" " + show(sensitive.sensitiveWordDetect(
            SensitiveWordMatchType.EXACT_MATCH, "my PIN is 1234"), found -> found.getSensitiveWords()));
    }

    static void imageCalls(Context app) throws Exception {
        // The red circle centred at (200,120) with radius 60 covers x 140..260 and y 60..180 of
        // the 320x240 white image.
        Bitmap shape = canvas(320, 240, Color.WHITE);
        new Canvas(shape).drawCircle(200, 120, 60, fill(0xffd02020));
        VisionImage shapeImage = VisionImage.fromBitmap(shape);
        // The lasso rectangle [120,40][290,200] encloses the circle with 20 px spare on the left,
        // top and bottom and 30 px on the right.
        List<Point> lasso = Arrays.asList(new Point(120, 40), new Point(290, 40), new Point(290, 200),
            new Point(120, 200));
        // maskBounds is given width 320, the shape's width, so byte offsets in the mask map back
        // to rows and columns of the shape image.
        ImageSegmentSolution segment = ImageSegmentSolution.getClient(app, 60, BUSINESS, new HashMap<>());
        use(segment, () -> "doImageSegment of a red circle (centre 200,120 r 60) in the lasso [120,40][290,200] "
            + show(segment.doImageSegment(shapeImage, new SolutionExtraParameter.Builder().setPointList(lasso)
                .build()), found -> "mask " + maskBounds(found.getOutImageResults().get(0).getByteImg(), 320)),
            () -> "cancel " + segment.cancel());
        // Read after the segment client has closed; the difference printed below is the number of
        // process requests the null-bitmap image produced, so 0 means the library answered without
        // reaching the engine.
        int before = ENGINE_REQUESTS.get();
        System.out.println("invalid image: doImageSegment " + segmentInvalid(app, lasso) + ", engine requests +"
            + (ENGINE_REQUESTS.get() - before));

        // The blue circle centred at (700,400) with radius 120 covers x 580..820 and y 280..520 of
        // the 960x1280 photo.
        Bitmap photo = canvas(960, 1280, 0xfff4f4f4);
        new Canvas(photo).drawCircle(700, 400, 120, fill(0xff2050d0));
        VisionImage photoImage = VisionImage.fromBitmap(photo);
        System.out.println("photo 960x1280 with a blue circle around (700,400)");
        // generalCompose and screenCompose get empty int and byte arrays and the target screen
        // size as a space-separated string.
        ImageCompositionDetector composition = ImageCompositionDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        use(composition, () -> "generalCompose for a 1080x2400 screen " + show(composition.generalCompose(photoImage,
                new int[0], new byte[0], "1080 2400", 0, 0), found -> Arrays.toString(found.getCropRect())),
            () -> "screenCompose " + show(composition.screenCompose(photoImage, new ScreenCompositionParam(new int[0],
                new byte[0], "1080 1080")), found -> Arrays.toString(found.getCropRect())));
        ImageComposer composer = ImageComposer.getClient(app, 60, BUSINESS, new HashMap<>());
        // Two targets, 1080x2400 and 1000x1000, each with its own depth rectangle;
        // multiScreenCompose receives both in one call.
        CompositionParameter screen = new CompositionParameter(1080, 2400, null, CropRules.CROP_RULES_SCREEN,
            new DepthCompositionParameter(new Rect(240, 300, 840, 600), 2f, 0.1f));
        CompositionParameter square = new CompositionParameter(1000, 1000, null, CropRules.CROP_RULES_SCREEN,
            new DepthCompositionParameter(new Rect(100, 100, 400, 300), 2f, -1f));
        // The composer calls share photoImage and run in order; each prints its crop rectangle or
        // list of rectangles.
        use(composer, () -> "generalCompose 9:16 " + show(composer.generalCompose(photoImage, 9, 16,
                CropRules.CROP_RULES_NORMAL, -1, null), found -> Arrays.toString(found.getCropRect())),
            () -> "generalCompose 1:1 ratio 0.5 " + show(composer.generalCompose(photoImage, 1, 1,
                CropRules.CROP_RULES_NORMAL, 0.5f, null), found -> Arrays.toString(found.getCropRect())),
            () -> "screenCompose 1080x2400, clock [240,300][840,600] " + show(composer.screenCompose(photoImage,
                screen), found -> Arrays.toString(found.getCropRect())),
            () -> "multiScreenCompose " + show(composer.multiScreenCompose(photoImage, Arrays.asList(screen, square)),
                found -> rects(found.getCropRects())),
            () -> "titleSmartLayout 400x80 + 300x60 " + show(composer.titleSmartLayout(photoImage,
                new int[][] {{400, 80}, {300, 60}}, new int[] {40, 40, 40, 40}),
                found -> rects(found.getTitleRects())));

        // Skin oval [110,55][210,185] centred at (160,120), semi-axes 50 and 65, with eyes of
        // radius 8 at (140,100) and (180,100).
        Bitmap face = canvas(320, 240, 0xff8090a0);
        Canvas faceCanvas = new Canvas(face);
        faceCanvas.drawOval(110, 55, 210, 185, fill(0xffe0a080));
        faceCanvas.drawCircle(140, 100, 8, fill(0xff302020));
        faceCanvas.drawCircle(180, 100, 8, fill(0xff302020));
        VisionImage faceImage = VisionImage.fromBitmap(face);
        System.out.println("face: skin oval [110,55][210,185] with two eyes");
        // The two feature flags are ORed so one config asks for both quality detection and
        // enhancement.
        HashMap<Object, Object> config = new HashMap<>();
        config.put("face_enhance_config", new FaceEnhanceConfig(true, FaceEnhanceConfig.FEATURE_QUALITY_DETECT
            | FaceEnhanceConfig.FEATURE_ENHANCE));
        FaceEnhancer enhancer = FaceEnhancer.getClient(app, 60, BUSINESS, config);
        // Filled by the describe lambda of the first qualityAnalyze call and read by the later
        // calls here and by FaceQualityDetector; they stay empty if that call returns a null
        // result, and its get(0) throws if the face list is empty.
        ArrayList<FaceData> faces = new ArrayList<>();
        ArrayList<FaceEvaluationResult> evaluations = new ArrayList<>();
        // Pixel (150,150) lies inside the skin oval and clear of both eyes: (150-160)²/50² +
        // (150-120)²/65² = 0.04 + 0.21 = 0.25, below 1, so the before and after values compare
        // skin colour.
        use(enhancer, () -> "qualityAnalyze " + show(enhancer.qualityAnalyze(faceImage, null), found -> {
            faces.addAll(found.getFaceDataList());
            evaluations.addAll(found.getEvaluationResultList());
            return "faces " + found.getFaceDataList().get(0).getFaceRect().toShortString() + " quality "
                + found.getEvaluationResultList().get(0).getQualityScore();
        }), () -> "qualityAnalyze with faces " + show(enhancer.qualityAnalyze(faceImage, faces, null),
            found -> found.getEvaluationResultList().size()),
            () -> "enhanceFace " + show(enhancer.enhanceFace(faceImage, new FaceEnhanceParameter(0.8f, 1f)),
                found -> "face pixel " + hex(face.getPixel(150, 150)) + " -> " + hex(found.getEnhancedBitmap()
                .getPixel(150, 150))),
            () -> "enhanceFace with evaluations, quality threshold 0.5 " + show(enhancer.enhanceFace(faceImage,
                evaluations, new FaceEnhanceParameter(0.8f, 0.5f)),
                found -> hex(found.getEnhancedBitmap().getPixel(150, 150))));
        // Reuses the faces found by the enhancer, after the enhancer has closed.
        FaceQualityDetector quality = FaceQualityDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        use(quality, () -> "detect " + show(quality.detect(faceImage, faces, null),
            found -> found.getEvaluationResultList().get(0).getQualityScore()));
        FaceFraudDetector fraud = FaceFraudDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        // found -> found prints the result through its toString.
        use(fraud, () -> "faceFraudDetect " + show(fraud.faceFraudDetect(faceImage, null), found -> found)
            + ", preset model " + FaceFraudDetector.getPresetModelVersionInfo(app));
        // photos writes two PNG files to the cache directory before the calls run.
        ImageSmartPicker picker = ImageSmartPicker.getClient(app, 60, BUSINESS, new HashMap<>());
        List<PhotoData> photos = photos(app, shape);
        // The Face box (110,55)-(210,185) is the skin oval's bounding box.
        use(picker, () -> "faceAttributeAnalyze " + show(picker.faceAttributeAnalyze(faceImage,
            Collections.singletonList(new Face("f1", 110, 55, 210, 185))), found -> "brightness "
            + found.get(0).getBrightness() + " sharpness " + found.get(0).getSharpness()),
            () -> "startCuratePhotos (sharp, blurred) pick 1 " + show(picker.startCuratePhotos(photos,
                new SelectParameter(1, false, false, false, Locale.US)), found -> found.get(0).getId()),
            () -> "cancel " + picker.cancel());
        // The same two photos are copied into an ArrayList of ImageData; the cast to
        // PhotoCurationItemResult expects photo results for a TYPE_PHOTO request.
        ImageCurationDetector curation = ImageCurationDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        use(curation, () -> "startCurate " + show(curation.startCurate(new CurationRequest(
            CurationSupportType.TYPE_PHOTO, new ArrayList<ImageData>(photos))), found -> found.stream()
            .map(item -> item.getId() + " " + ((PhotoCurationItemResult) item).getScoreTotal()).toList()));

        // Prints the output size and where the original image sits inside it.
        ImageExtender extender = ImageExtender.getClient(app, 60, BUSINESS, new HashMap<>());
        use(extender, () -> "process 320x240 +25% left/right, turned 90 " + show(extender.process(shapeImage,
            new ImageExtendParameter(0, 0, 0.25f, 0.25f, 90)), found -> found.getBitmap().getWidth() + "x"
            + found.getBitmap().getHeight() + " original at " + found.getSourceRect().toShortString()),
            () -> "cancel " + extender.cancel() + ", engine version " + ImageExtender.getEngineVersion(app));
        ImageStyler styler = ImageStyler.getClient(app, 60, BUSINESS, new HashMap<>());
        // (200,120) is the circle's centre, so the first value is the drawn red, ffd02020.
        use(styler, () -> "queryStyleList " + show(styler.queryStyleList(), found -> found.getStyleList()),
            () -> "process invert " + show(styler.process(shapeImage, new ImageStyleParamter("invert")),
                found -> "circle " + hex(shape.getPixel(200, 120)) + " -> "
                    + hex(found.getBitmap().getPixel(200, 120))));
        ImageContentDescriptor descriptor = ImageContentDescriptor.getClient(app, 60, BUSINESS, new HashMap<>());
        use(descriptor, () -> "imageContentDescript " + show(descriptor.imageContentDescript(shapeImage,
            DescriptorMode.VERBOSE_MODE), found -> found.getDescription()));
        // The black square [20,30][100,90] is 80x60; the green circle spans [170,100][270,200];
        // the two shapes do not overlap.
        MultiObjectsDetector objects = MultiObjectsDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        Bitmap two = canvas(320, 240, Color.WHITE);
        new Canvas(two).drawRect(20, 30, 100, 90, fill(Color.BLACK));
        new Canvas(two).drawCircle(220, 150, 50, fill(0xff208040));
        use(objects, () -> "multiObjectsDetect of a square [20,30][100,90] and a circle (220,150 r 50) "
            + show(objects.multiObjectsDetect(VisionImage.fromBitmap(two)), found -> found.getObjectRects()));
    }

    static void featureCalls(Context app) throws Exception {
        // red is a red circle of radius 40 at the centre of a white 160x120 image; blue is a plain
        // blue fill of the same size.
        Bitmap red = canvas(160, 120, Color.WHITE);
        new Canvas(red).drawCircle(80, 60, 40, fill(0xffd02020));
        Bitmap blue = canvas(160, 120, 0xff2040d0);
        ImageFeatureExtractor extractor = ImageFeatureExtractor.getClient(app, 60, BUSINESS, new HashMap<>());
        // Filled in the first extractor lambda and read by every later client in this method;
        // index 1 comes from a copy of red, so equal vectors show extraction gives the same output
        // for the same pixels.
        float[][] vectors = new float[3][];
        use(extractor, () -> {
            vectors[0] = extractor.imageFeatureExtract(VisionImage.fromBitmap(red)).getResult().getVector();
            // copy makes a new immutable bitmap with the same config and pixels, so the second
            // extraction sees a distinct object.
            vectors[1] = extractor.imageFeatureExtract(VisionImage.fromBitmap(red.copy(red.getConfig(), false)))
                .getResult().getVector();
            vectors[2] = extractor.imageFeatureExtract(VisionImage.fromBitmap(blue)).getResult().getVector();
            return "imageFeatureExtract: same image twice equal " + Arrays.equals(vectors[0], vectors[1])
                + ", red circle vs blue cosine " + cosine(vectors[0], vectors[2]);
        }, () -> "updateImageFeature " + show(extractor.updateImageFeature(new ArrayList<>(Arrays.asList(
            new ImageFeatureVector("red", vectors[0]), new ImageFeatureVector("blue", vectors[2])))), List::size)
            + " in library, model versions " + ImageFeatureExtractor.getModelVersion(app));
        // Extracts the text vector twice, once per comparison, and reports its dot product with
        // the red and blue image vectors.
        TextFeatureExtractor text = TextFeatureExtractor.getClient(app, 60, BUSINESS, new HashMap<>());
        use(text, () -> "textFeatureExtract: \"a red ball\" vs red image " + cosine(text.textFeatureExtract(
            "a red ball").getResult().getVector(), vectors[0]) + ", vs blue image " + cosine(text.textFeatureExtract(
            "a red ball").getResult().getVector(), vectors[2]));
        // The first model version listed; it names the ClipLabelDetector client and is also the
        // version given for the CLIP_LABEL task, and get(0) throws on an empty list.
        String labelVersion = ClipLabelDetector.getModelVersion(app).get(0);
        ClipLabelDetector labels = ClipLabelDetector.getClient(app, 60, labelVersion, BUSINESS, new HashMap<>());
        // The description needs at least two labels for the first entry and one for the second.
        use(labels, () -> "clipLabelDetect " + show(labels.clipLabelDetect(new ArrayList<>(Arrays.asList(
            new ClipLabelDetectInfo("red", vectors[0]), new ClipLabelDetectInfo("blue", vectors[2])))),
            found -> found.get(0).getLabels().get(0).getLabel() + "+" + found.get(0).getLabels().get(1).getLabel()
            + ", " + found.get(1).getLabels().get(0).getLabel()));
        System.out.println("ClipPackager.getModelVersions " + ClipPackager.getModelVersions(app));
        // Maps each task to a model version string: empty for CLIP, labelVersion for CLIP_LABEL.
        HashMap<ClipPackageTask, String> tasks = new HashMap<>();
        tasks.put(ClipPackageTask.CLIP, "");
        tasks.put(ClipPackageTask.CLIP_LABEL, labelVersion);
        ClipPackager packager = ClipPackager.getClient(app, 60, BUSINESS, tasks, new HashMap<>());
        // The feature argument ORs both tasks' feature bits; the packaged vector comes from the
        // same blue bitmap as vectors[2], so the equality check compares it with the extractor's
        // output.
        use(packager, () -> "clipPackage CLIP|CLIP_LABEL " + show(packager.clipPackage(new ClipPackageParam(
            VisionImage.fromBitmap(blue), null), ClipPackageTask.CLIP.getFeature() | ClipPackageTask.CLIP_LABEL
            .getFeature()), found -> "vector equal to extract " + Arrays.equals(found.getImageFeatureVectors().get(0)
            .getVector(), vectors[2]) + ", label " + found.getClipLabelContents()[0].getLabel()));
        // Arrays.asList(vectors) passes the three vectors in order: red, red copy, blue.
        FeatureDetector similarity = FeatureDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        use(similarity, () -> "calculateSimilarity (red, red copy, blue) " + show(similarity.calculateSimilarity(
            new InputFeature(Arrays.asList(vectors), 0.99f)),
            found -> "groups " + Arrays.toString(found.getGroupIds())));
        // The text line is redrawn and its bounds go to a throwaway Rect.
        OrderClassifier order = OrderClassifier.getClient(app, 60, BUSINESS, new HashMap<>());
        use(order, () -> "categoryClassify text line " + order.categoryClassify(VisionImage.fromBitmap(textLine(
            new Rect()))).getResult() + ", blue image "
            + order.categoryClassify(VisionImage.fromBitmap(blue)).getResult());
        // Three groups of names; "me" is given as the user and appears in two of them.
        SocialAnalyser social = SocialAnalyser.getClient(app, 60, BUSINESS, new HashMap<>());
        use(social, () -> "startSocialAnalyze " + show(social.startSocialAnalyze(new SocialAnalysisRequest(
            SocialAnalysisSupportType.TYPE_GROUP, "me", Arrays.asList(Arrays.asList("me", "ann", "bob"),
            Arrays.asList("bob", "cid"), Arrays.asList("me", "dan", "eve")))), found -> found.getGroups()));
    }

    static void frameCalls(Context app) throws Exception {
        // Twelve black bars, 8x20 each: bar i spans x 13i..13i+8 and starts at y (37i) mod 100,
        // e.g. bar 3 covers x 39..47, y 11..31; the largest start, 96 for bar 8, ends at 116,
        // inside the 120-pixel height.
        Bitmap texture = canvas(160, 120, Color.WHITE);
        Canvas canvas = new Canvas(texture);
        for (int i = 0; i < 12; i++) {
            canvas.drawRect(i * 13, (i * 37) % 100, i * 13 + 8, (i * 37) % 100 + 20, fill(Color.BLACK));
        }
        // The texture drawn 6 px to the right on white: columns 0..5 stay white and the rightmost
        // 6 columns of the texture fall off the edge.
        Bitmap moved = canvas(160, 120, Color.WHITE);
        new Canvas(moved).drawBitmap(texture, 6, 0, null);
        QualityInspector inspector = QualityInspector.getClient(app, 60, BUSINESS, new HashMap<>());
        // Shrinks to 40x30, a quarter per side, then scales back to 160x120 with filtering, which
        // smooths the bars' edges.
        Bitmap blurred = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(texture, 40, 30, true), 160, 120, true);
        // Shake scores are taken for the still texture twice and then for the moved copy, with the
        // boolean flags exactly as passed.
        use(inspector, () -> "getVideoClarity sharp " + inspector.getVideoClarity(nv21(texture)).getResult().getScore()
            + ", blurred " + inspector.getVideoClarity(nv21(blurred)).getResult().getScore(),
            () -> "getVideoShakeScore still "
                + inspector.getVideoShakeScore(nv21(texture), false).getResult().getScore() + ", "
                + inspector.getVideoShakeScore(nv21(texture), false).getResult().getScore() + ", moved "
                + inspector.getVideoShakeScore(nv21(moved), true).getResult().getScore());
        // The same id "cam" is used for prepare, both detections and release; the first detection
        // on the texture prints only its code, the second on the moved copy prints the reported
        // shift.
        CameraAlgoWrapDetector camera = CameraAlgoWrapDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        use(camera, () -> "prepareAbility " + camera.prepareAbility("cam", 1) + ", detect " + camera.detect("cam", 1,
            luma(texture)).getResultCode() + ", detect after moving 6 px right " + show(camera.detect("cam", 1,
            luma(moved)), found -> found.getShiftX() + "," + found.getShiftY()) + ", releaseAbility "
            + camera.releaseAbility("cam"));
        // A tall oval 40 wide and 140 high in a 120x160 portrait image; lying holds the same oval
        // turned, 140 wide and 40 high, in a 160x120 image.
        Bitmap standing = canvas(120, 160, Color.WHITE);
        new Canvas(standing).drawOval(40, 10, 80, 150, fill(Color.DKGRAY));
        Bitmap lying = canvas(160, 120, Color.WHITE);
        new Canvas(lying).drawOval(10, 40, 150, 80, fill(Color.DKGRAY));
        PostureDetector posture = PostureDetector.getClient(app, 60, BUSINESS, new HashMap<>());
        // Each postureDetect call gets the width and height of the bitmap its bytes came from; the
        // two calls and the two isPostureReset calls use different overloads.
        use(posture, () -> "postureDetect standing " + posture.postureDetect(nv21(standing).getByteArray(), 120, 160, 0)
            .getResult() + ", lying " + posture.postureDetect(nv21(lying).getByteArray(), 160, 120, 0, 0).getResult()
            + ", isPostureReset " + posture.isPostureReset().getResult() + "/" + posture.isPostureReset(0).getResult()
            + ", version " + posture.getVersion().getResult());
    }

    /**
     * Opens the client, prints what each call gives and closes the client.
     */
    @SafeVarargs
    static void use(Object client, Callable<String>... calls) throws Exception {
        // open is looked up on the runtime class, so it must be a public no-argument method; its
        // return value is printed after the client's class name.
        System.out.println(client.getClass().getSimpleName() + " open " + client.getClass().getMethod("open")
            .invoke(client));
        // close runs in finally, so a call that throws still closes the client before the
        // exception propagates and skips the remaining calls.
        try {
            for (Callable<String> call : calls) {
                // Each call's text is indented two spaces under the open line.
                System.out.println("  " + call.call());
            }
        } finally {
            client.getClass().getMethod("close").invoke(client);
        }
    }

    /**
     * describe runs only on a non-null result, so a failed call prints just "code N", for example
     * "code 0: blocks [...]" versus "code N" with nothing after it.
     */
    static <T> String show(VisionResult<T> result, Function<T, Object> describe) {
        return "code " + result.getResultCode() + (result.getResult() == null ? "" : ": " + describe.apply(result
            .getResult()));
    }

    /**
     * Uses its own client, closed in finally, without going through use, so no open line is
     * printed for it.
     */
    static String segmentInvalid(Context app, List<Point> lasso) {
        ImageSegmentSolution segment = ImageSegmentSolution.getClient(app, 60, BUSINESS, new HashMap<>());
        try {
            // VisionImage.fromBitmap is given null as its bitmap, with the same lasso as the valid
            // call.
            return "code " + segment.doImageSegment(VisionImage.fromBitmap(null),
                new SolutionExtraParameter.Builder().setPointList(lasso).build()).getResultCode();
        } finally {
            segment.close();
        }
    }

    /**
     * Lists each block's bounding box in short form, e.g. "blocks [[40,45][260,78]]".
     */
    static String blocks(List<TextBlock> blocks) {
        List<String> boxes = new ArrayList<>();
        blocks.forEach(block -> boxes.add(block.getBoundingBox().toShortString()));
        return "blocks " + boxes;
    }

    /**
     * Formats each int array with Arrays.toString and the list with List.toString.
     */
    static String rects(List<int[]> rects) {
        List<String> all = new ArrayList<>();
        rects.forEach(rect -> all.add(Arrays.toString(rect)));
        return all.toString();
    }

    /**
     * Bounds of the opaque pixels of an ARGB_8888 image given as bytes.
     */
    static String maskBounds(byte[] rgba, int width) {
        // Starts empty; Rect.union with an empty this simply takes the given rectangle, and if no
        // pixel is opaque the result stays [0,0][0,0].
        Rect bounds = new Rect();
        // Four bytes per pixel; trailing bytes that do not fill a whole pixel are ignored.
        for (int i = 0; i < rgba.length / 4; i++) {
            // Byte 3 of each four-byte group is read as alpha; any nonzero value counts as inside
            // the mask.
            if (rgba[i * 4 + 3] != 0) {
                // Pixel index i maps to x = i % width and y = i / width; with width 320, index 641
                // is (1,2) and adds the 1x1 rectangle [1,2][2,3].
                bounds.union(i % width, i / width, i % width + 1, i / width + 1);
            }
        }
        return bounds.toShortString();
    }

    static List<PhotoData> photos(Context app, Bitmap sharp) throws Exception {
        // Shrinks to 40x30 and scales back to 320x240, so the blurred copy is always 320x240
        // whatever sharp's size.
        Bitmap blurred = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(sharp, 40, 30, true), 320, 240, true);
        List<PhotoData> photos = new ArrayList<>();
        // The blurred photo comes first; the reference comparison decides the name, id and file of
        // each.
        for (Bitmap bitmap : new Bitmap[] {blurred, sharp}) {
            // Files are named after their id in the app's cache directory; a second run overwrites
            // them.
            File file = new File(app.getCacheDir(), (bitmap == sharp ? "sharp" : "blurred") + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // lastModified is read after the stream is closed, so it reflects the finished file.
            photos.add(new PhotoData(bitmap == sharp ? "sharp" : "blurred", file.getPath(), file.lastModified()));
        }
        return photos;
    }

    /**
     * "Pencil notes 42" drawn on white; drawn receives the text's bounds.
     */
    static Bitmap textLine(Rect drawn) {
        // Anti-aliased so the glyph edges have grey pixels.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(32);
        Bitmap line = canvas(400, 120, Color.WHITE);
        // x 40 is the left of the text and y 70 its baseline.
        new Canvas(line).drawText("Pencil notes 42", 40, 70, paint);
        // 15 is the length of "Pencil notes 42"; the bounds are relative to the baseline origin,
        // so their top is negative.
        paint.getTextBounds("Pencil notes 42", 0, 15, drawn);
        // Moving by the drawing origin (40,70) turns those bounds into bitmap coordinates.
        drawn.offset(40, 70);
        return line;
    }

    static Bitmap qrCode(String text) throws Exception {
        // The writer is asked for a 200x200 matrix, which the loops below read cell by cell into a
        // bitmap of the same size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = canvas(200, 200, Color.WHITE);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Set cells become black pixels; the rest keep the white fill.
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    /**
     * Every bitmap passed here is 200x200, 160x120 or 120x160, even on both sides, as NV21's 2x2
     * chroma subsampling needs.
     */
    static VisionImage nv21(Bitmap bitmap) {
        return VisionImage.fromByteArray(BitmapUtils.bitmapToNv21(bitmap, bitmap.getWidth(), bitmap.getHeight()),
            new VisionImageMetadata(bitmap.getWidth(), bitmap.getHeight(), ImageFormat.NV21, 0));
    }

    /**
     * Takes the whole NV21 byte array from nv21 with the bitmap's width and height.
     */
    static CameraAlgoWrapInput luma(Bitmap bitmap) {
        return new CameraAlgoWrapInput(nv21(bitmap).getByteArray(), bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * ARGB_8888 keeps 8 bits per channel including alpha, which maskBounds and the pixel reads
     * assume.
     */
    static Bitmap canvas(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * A new Paint uses the fill style, so shapes drawn with it are solid; no anti-aliasing is set.
     */
    static Paint fill(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /**
     * No zero padding, so only colours with a nonzero alpha byte print eight digits, e.g.
     * ffd02020.
     */
    static String hex(int color) {
        return Integer.toHexString(color);
    }

    /**
     * Loops over first's length, so second must be at least as long.
     */
    static String cosine(float[] first, float[] second) {
        double dot = 0;
        for (int i = 0; i < first.length; i++) {
            // Products are summed in double, with each float product widened as it is added.
            dot += first[i] * second[i];
        }
        // Locale.ROOT keeps a dot as the decimal mark whatever the default locale; three decimals,
        // e.g. 0.87314 prints as "0.873".
        return String.format(Locale.ROOT, "%.3f", dot);
    }
}

package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagelabel.LabelDetectInfo;
import com.hihonor.mcs.intelligence.visionkit.data.imagelabel.LabelResult;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.ExtractInfo;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.ImageInfoForExtract;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.InfoExtractConstants;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.InfoExtractReport;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.InfoExtractReportContext;
import com.hihonor.mcs.intelligence.visionkit.data.infoExtractor.Type;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeInfo;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeResults;
import com.hihonor.mcs.intelligence.visionkit.data.text.ImageInfo;
import com.hihonor.mcs.intelligence.visionkit.data.text.LayoutEnhance;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXContext;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXLog;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Combines text, preload code and image label detection, running the detector calls concurrently
 * on a cached pool. Every public instance method refuses the main thread and holds the write lock,
 * so calls on one instance run one at a time.
 */
public class InfoExtractor {
    private static final String TAG = "InfoExtractor";
    private static final int MAX_AWAIT_INTERVAL_IN_MILLI_SECOND = 1000;
    private static final int MAX_AWAIT_EXTRACTOR_IN_MILLI_SECOND = 3500;
    private InfoExtractReportContext infoExtractReportContext = new InfoExtractReportContext();
    /**
     * Open codes start as failure (101) until an open task stores the detector's own code.
     */
    private volatile int textDetectorOpenCode = 101;
    private volatile int preloadCodeDetectorOpenCode = 101;
    private volatile int imageLabelDetectorOpenCode = 101;
    /**
     * Written by pool threads and read by the caller after the latch releases. Each field keeps
     * the previous call's value until a worker overwrites it.
     */
    private volatile VisionResult<LabelResult> imageLabelResult;
    private volatile VisionResult<LayoutEnhance> layoutEnhanceDetectResult;
    private volatile VisionResult<PreLoadCodeResults> preloadCodeDetectorResult;
    private ReadWriteLock rwl = new ReentrantReadWriteLock();
    private String mDfxClientId = UUID.randomUUID().toString();
    private List<String> usedFeature;
    private TextDetector textDetector;
    private PreloadCodeDetector preloadCodeDetector;
    private ImageLabelDetector imageLabelDetector;
    private ExecutorService mExecutorCacheService;
    private DFXContext mDfxContext = new DFXContext(mDfxClientId);

    private InfoExtractor(Context ctx, int clientLevel, List<String> features, String businessName,
                          HashMap<Object, Object> extra) {
        this.usedFeature = features;
        this.infoExtractReportContext.setSessionId(UUID.randomUUID().toString());
        this.infoExtractReportContext.setmContext(ctx);
        this.infoExtractReportContext.setBusinessName(businessName);

        // The preload code detector serves both features and is created once. Keys other than the
        // two feature names create nothing.
        for (String key : features) {
            if ("info_extract_feature".equals(key)) {
                VisionLog.info(TAG, "info_extract_feature getClient.");
                textDetector = TextDetector.getClient(ctx, clientLevel, businessName, extra);
                if (preloadCodeDetector == null) {
                    preloadCodeDetector = PreloadCodeDetector.getClient(ctx, clientLevel, businessName, extra);
                }
            }

            if ("label_detect_feature".equals(key)) {
                VisionLog.info(TAG, "label_detect_feature getClient.");
                if (preloadCodeDetector == null) {
                    preloadCodeDetector = PreloadCodeDetector.getClient(ctx, clientLevel, businessName, extra);
                }
                imageLabelDetector = ImageLabelDetector.getClient(ctx, clientLevel, businessName, extra);
            }
        }
    }

    /**
     * get client of InfoExtractor
     *
     * @param ctx     context
     * @param extra   extra prop map
     * @param feature used feature list
     * @return InfoExtractor client config object
     */
    public static InfoExtractor getClient(Context ctx, int clientLevel, String businessName, List<String> feature,
                                          HashMap<Object, Object> extra) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The client level is capped at 60; for example, 80 becomes 60. Lower values, including
        // negatives, pass through unchanged.
        int level = clientLevel > 60 ? 60 : clientLevel;
        // The caller's map is modified, so extra must be non-null and mutable.
        extra.put("businessName", businessName);
        return new InfoExtractor(ctx, level, feature, businessName, extra);
    }

    /**
     * load model and open to be ready work
     *
     * @return open result cod from VisionKit
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int code = 101;
        try {
            rwl.writeLock().lock();
            mDfxContext.sdkUpdateDFXContext(TAG, "prepare");
            DFXLog.printEvent(mDfxContext, DFXLog.Stage.PREPARE, DFXLog.Status.E2ESTART);
            // An empty list returns 101 without sending a report. More than two features hits the
            // default branch: nothing is opened, the code stays 101, and a report is still sent.
            switch (usedFeature.size()) {
                case 0:
                    VisionLog.error(TAG, "featureMap size is 0.");
                    return 101;
                case 1:
                case 2:
                    VisionLog.info(TAG, "featureMap size is not empty.");

                    for (String key : usedFeature) {
                        if ("info_extract_feature".equals(key)) {
                            long currentTimeForInfoExtractOpen = System.currentTimeMillis();
                            int currentCodeForInfoExtractOpen = infoExtractOpenTask();
                            code = (usedFeature.indexOf(key) == 0 || code == 0) ? currentCodeForInfoExtractOpen : code;
                            setValue(System.currentTimeMillis() - currentTimeForInfoExtractOpen,
                                    currentCodeForInfoExtractOpen, "infoExtractOpenTime",
                                    "infoExtractOpenResult");
                        }

                        if ("label_detect_feature".equals(key)) {
                            long currentTimeForLabelDetectOpen = System.currentTimeMillis();
                            int currentCodeForLabelDetectOpen = labelDetectOpenTask();
                            // The combined open code is 0 only if every opened feature returned 0.
                            // The first feature in the list sets it, and a later one replaces it
                            // only if it is still 0; otherwise the earlier failure is kept. For
                            // example, info 0 and label 101 gives 101, in either order.
                            code = (usedFeature.indexOf(key) == 0 || code == 0) ? currentCodeForLabelDetectOpen : code;
                            setValue(System.currentTimeMillis() - currentTimeForLabelDetectOpen,
                                    code, "labelDetectOpenTime",
                                    "labelDetectOpenResult");
                        }
                    }
                    break;
                default:
                    break;
            }
        } finally {
            rwl.writeLock().unlock();
        }

        // Clearing keeps the next report to its own entries.
        reportToCloud("open", true);
        VisionLog.info(TAG, "openResult code: " + code);
        return code;
    }

    /**
     * detecte label for the give image
     *
     * @param image vision image
     * @return label detect result
     */
    public VisionResult<LabelResult> labelDetect(final VisionImage image) {
        long currentTimeForLabelDetect = System.currentTimeMillis();
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        try {
            rwl.writeLock().lock();
            mDfxContext.sdkUpdateDFXContext(TAG, "process(labelDetect)");
            DFXLog.printEvent(mDfxContext, DFXLog.Stage.PROCESS, DFXLog.Status.E2ESTART);
            // Each worker counts down exactly once on every path, including a missing detector. If
            // a detector call throws, that countdown never happens and await waits out the full
            // timeout, because submit never reads the future.
            final CountDownLatch latch = new CountDownLatch(2);
            // preloadCodeDetect
            submit("tag_preload_code_detector", () -> labelPreloadDecode(latch, image));
            // imageLabelDetect
            submit("tag_image_label_detector", () -> labelImageDetect(latch, image));

            try {
                // Label detection waits 1000 ms, while extract waits 3500 ms.
                if (latch.await(MAX_AWAIT_INTERVAL_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
                    imageLabelResult = processLabelResult(currentTimeForLabelDetect);
                    VisionLog.info(TAG, "labelDetect and preloadCodeDetect is end");
                    setValueAndToCloud(System.currentTimeMillis() - currentTimeForLabelDetect,
                            imageLabelResult.getResultCode(), "labelDetectProcessTime",
                            "labelDetectProcessResult", "labelProcess");
                    return imageLabelResult;
                } else {
                    VisionLog.error(TAG, "labelDetect wait timed out");
                    setValueAndToCloud(System.currentTimeMillis() - currentTimeForLabelDetect,
                            200, "labelDetectProcessTime",
                            "labelDetectProcessResult", "labelProcess");
                    // Workers still running keep writing the shared result fields after the lock
                    // is released.
                    return new VisionResult<>(200, new LabelResult());
                }
            } catch (InterruptedException e) {
                VisionLog.error(TAG, "labelDetectOpenTask interruptedException: " + e);
                // Keeps the interrupt status and returns an empty 200 result.
                Thread.currentThread().interrupt();
                return new VisionResult<>(200, new LabelResult());
            }
        } finally {
            rwl.writeLock().unlock();
        }
    }

    /**
     * get the support feature
     *
     * @param context context
     * @return map
     */
    public static Map<String, FeatureAbility> getAvailability(Context context) {
        // Needs no thread check or lock. Any ability other than SUPPORT is reported as UN_SUPPORT,
        // and the preload code detector's availability is not consulted.
        Map<String, FeatureAbility> featureAbilityMap = new HashMap<String, FeatureAbility>();
        FeatureAbility textAvailability = TextDetector.getAvailability(context);
        FeatureAbility imageLabelDetectorAvailability = ImageLabelDetector.getAvailability(context);
        if (textAvailability.equals(FeatureAbility.SUPPORT)) {
            featureAbilityMap.put("info_extract_feature", FeatureAbility.SUPPORT);
        } else {
            featureAbilityMap.put("info_extract_feature", FeatureAbility.UN_SUPPORT);
        }
        if (imageLabelDetectorAvailability.equals(FeatureAbility.SUPPORT)) {
            featureAbilityMap.put("label_detect_feature", FeatureAbility.SUPPORT);
        } else {
            featureAbilityMap.put("label_detect_feature", FeatureAbility.UN_SUPPORT);
        }
        VisionLog.info(TAG, "InfoExtractor featureAbilityMap " + featureAbilityMap.toString());
        return featureAbilityMap;
    }

    /**
     * InfoExtractor extract method
     *
     * @param image info extract image
     * @return info extract result
     */
    public VisionResult<ExtractInfo> extract(final VisionImage image, final Bundle bundle) {
        long currentTimeForExtract = System.currentTimeMillis();
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // The input is checked before locking. Rejected input returns 200 with an empty result and
        // sends no report.
        int inputCheckCode = inputCheck(image);
        if (inputCheckCode != 0) {
            return new VisionResult<>(200, new ExtractInfo());
        }
        VisionResult<ExtractInfo> extractResult = new VisionResult<>(200, new ExtractInfo());
        ExtractInfo extractInfo = extractResult.getResult();
        try {
            rwl.writeLock().lock();
            mDfxContext.sdkUpdateDFXContext(TAG, "process(extract)");
            DFXLog.printEvent(mDfxContext, DFXLog.Stage.PROCESS, DFXLog.Status.E2ESTART);
            final CountDownLatch latch = new CountDownLatch(2);
            // textDetect
            submit("tag_text_detector", () -> textLayoutDetect(latch, image, bundle));
            // preloadCodeDetect
            submit("tag_preload_code_detector", () -> extractPreloadDecode(latch, image));

            try {
                if (latch.await(MAX_AWAIT_EXTRACTOR_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
                    extractResult = processExtractResult(currentTimeForExtract, extractResult, extractInfo);
                    VisionLog.info(TAG, "extract end!");
                    setValueAndToCloud(System.currentTimeMillis() - currentTimeForExtract,
                            extractResult.getResultCode(), "infoExtractProcessTime",
                            "infoExtractProcessResult", "infoExtractProcess");
                    return extractResult;
                } else {
                    VisionLog.error(TAG, "extract wait timed out");
                    setValueAndToCloud(System.currentTimeMillis() - currentTimeForExtract, 200,
                            "infoExtractProcessTime", "infoExtractProcessResult",
                            "infoExtractProcess");
                    // The caller gets 102 while the report records 200.
                    return new VisionResult<>(102, new ExtractInfo());
                }
            } catch (InterruptedException e) {
                VisionLog.error(TAG, "extract interruptedException: " + e);
                // Returns the initial 200 result with empty info.
                return extractResult;
            }
        } finally {
            rwl.writeLock().unlock();
        }
    }

    /**
     * close InfoExtractor resource
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        long currentTime = System.currentTimeMillis();
        try {
            rwl.writeLock().lock();
            mDfxContext.sdkUpdateDFXContext(TAG, "release");
            DFXLog.printEvent(mDfxContext, DFXLog.Stage.RELEASE, DFXLog.Status.E2ESTART);
            VisionLog.info(TAG, "close");
            if (textDetector != null) {
                textDetector.close();
            }
            if (preloadCodeDetector != null) {
                preloadCodeDetector.close();
            }
            if (imageLabelDetector != null) {
                imageLabelDetector.close();
            }
            // The close result is always recorded as 0, whatever the detectors did.
            setValue(System.currentTimeMillis() - currentTime, 0,
                    "closeTime", "closeResult");
            reportToCloud("close", true);
        } finally {
            rwl.writeLock().unlock();
        }
    }

    /**
     * Rejects only when both sides are at most 150 px. For example, 150x150 fails, while 151x150
     * and 100x2000 pass. A null bitmap also gives 200, and inputImage itself must be non-null.
     */
    private int inputCheck(final VisionImage inputImage) {
        if (inputImage.getBitmap() != null) {
            int imageWidth = inputImage.getBitmap().getWidth();
            int imageHeight = inputImage.getBitmap().getHeight();
            if (imageWidth <= 150 && imageHeight <= 150) {
                VisionLog.error(TAG, "input is illegal. ");
                return 200;
            }
            return 0;
        }
        return 200;
    }

    private void labelImageDetect(CountDownLatch latch, VisionImage image) {
        final String APPERCEIVE_LABEL_DETECT_NAME = "imageLabelDetectProcessTime";
        long currentTime = System.currentTimeMillis();
        if (imageLabelDetector == null) {
            VisionLog.info(TAG, "labelDetect imageLabelDetector is null ");
            // A result with code 101 and a null payload is treated as missing by
            // processLabelResult.
            imageLabelResult = new VisionResult<>(101, null);
            latch.countDown();
            return;
        }
        imageLabelResult = imageLabelDetector.recognizeProduct(image);
        setValue(System.currentTimeMillis() - currentTime, imageLabelResult.getResultCode(),
                APPERCEIVE_LABEL_DETECT_NAME, "imageLabelDetectProcessResult");
        latch.countDown();
    }

    private void labelPreloadDecode(CountDownLatch latch, VisionImage image) {
        long currentTime = System.currentTimeMillis();
        if (preloadCodeDetector == null) {
            VisionLog.info(TAG, "labelDetect preloadCodeDetector is null ");
            preloadCodeDetectorResult = new VisionResult<>(101, null);
            latch.countDown();
            return;
        }
        preloadCodeDetectorResult = preloadCodeDetector.preloadDecode(image);
        setValue(System.currentTimeMillis() - currentTime, preloadCodeDetectorResult.getResultCode(),
                "labelPreloadCodeProcessTime", "labelPreloadCodeProcessResult");
        latch.countDown();
    }

    private void extractPreloadDecode(CountDownLatch latch, VisionImage image) {
        final String KEY = "Time";
        final String CODE_KEY = "Result";
        final String APPERCEIVE_NAME = "extractPreloadCodeProcess";
        final String CP_DETECT_NAME = APPERCEIVE_NAME + KEY;
        final String CP_DETECT_CODE_NAME = APPERCEIVE_NAME + CODE_KEY;
        long currentTime = System.currentTimeMillis();
        if (preloadCodeDetector == null) {
            VisionLog.info(TAG, "extract preloadCodeDetector is null ");
            preloadCodeDetectorResult = new VisionResult<>(101, null);
            latch.countDown();
            return;
        }
        preloadCodeDetectorResult = preloadCodeDetector.preloadDecode(image);
        setValue(System.currentTimeMillis() - currentTime, preloadCodeDetectorResult.getResultCode(),
                CP_DETECT_NAME, CP_DETECT_CODE_NAME);
        latch.countDown();
    }

    /**
     * Runs the text layout task of extract for a caller outside this class.
     */
    public static void runTextLayoutDetect(InfoExtractor extractor, CountDownLatch latch, VisionImage image, Bundle bundle) {
        extractor.textLayoutDetect(latch, image, bundle);
    }

    private void textLayoutDetect(CountDownLatch latch, VisionImage image, Bundle bundle) {
        long currentTime = System.currentTimeMillis();
        if (textDetector == null) {
            VisionLog.info(TAG, "extract textDetector is null ");
            layoutEnhanceDetectResult = new VisionResult<>(101, null);
            latch.countDown();
            return;
        }
        layoutEnhanceDetectResult = textDetector.layoutEnhanceDetect(image, bundle);
        setValue(System.currentTimeMillis() - currentTime, layoutEnhanceDetectResult.getResultCode(),
                "textDetectProcessTime", "textDetectProcessResult");
        latch.countDown();
    }

    /**
     * Branches on which payloads are null; both null gives 210. When both are present, layout
     * entries come before code entries. The caller reports again after this returns.
     */
    private VisionResult<ExtractInfo> processExtractResult(long currentTimeForExtract,
                                                           VisionResult<ExtractInfo> extractResult, ExtractInfo extractInfo) {
        if (layoutEnhanceDetectResult.getResult() == null && preloadCodeDetectorResult.getResult() == null) {
            VisionLog.error(TAG, "preloadCodeDetectorResult and layoutEnhanceDetectResult is null.");
            setValueAndToCloud(System.currentTimeMillis() - currentTimeForExtract, 200,
                    "infoExtractProcessTime", "infoExtractProcessResult",
                    "infoExtractProcess");
            return new VisionResult<>(210, new ExtractInfo());
        } else if (layoutEnhanceDetectResult.getResult() != null && preloadCodeDetectorResult.getResult() == null) {
            VisionLog.info(TAG, "preloadCodeDetectorResult is null.");
            extractResult.setResultCode(getExtractResultCode());
            processLayoutEnhanceDetectResult(extractInfo);
            setValueAndToCloud(System.currentTimeMillis() - currentTimeForExtract, extractResult.getResultCode(),
                    "infoExtractProcessTime", "infoExtractProcessResult",
                    "infoExtractProcess");
            return extractResult;
        } else if (layoutEnhanceDetectResult.getResult() == null && preloadCodeDetectorResult.getResult() != null) {
            VisionLog.info(TAG, "layoutEnhanceDetectResult is null.");
            extractResult.setResultCode(getExtractResultCode());
            processPreloadCodeDetectorResult(extractInfo);
            setValueAndToCloud(System.currentTimeMillis() - currentTimeForExtract, extractResult.getResultCode(),
                    "infoExtractProcessTime", "infoExtractProcessResult",
                    "infoExtractProcess");
            return extractResult;
        } else {
            VisionLog.info(TAG, "start preloadCodeDetectorResult and layoutEnhanceDetectResult merge. ");
            extractResult.setResultCode(getExtractResultCode());
            processLayoutEnhanceDetectResult(extractInfo);
            processPreloadCodeDetectorResult(extractInfo);
            return extractResult;
        }
    }

    /**
     * Extraction fails with 101 only when both detectors failed; one success is enough. For
     * example, text 0 and preload 101 gives 0.
     */
    private int getExtractResultCode() {
        return (layoutEnhanceDetectResult.getResultCode() != 0) &&
                (preloadCodeDetectorResult.getResultCode() != 0)
                ? 101
                : 0;
    }

    /**
     * Label detection fails with 101 if either detector failed. For example, image label 0 and
     * preload 101 gives 101.
     */
    private int getLabelResultCode() {
        return (imageLabelResult.getResultCode() != 0)
                || (preloadCodeDetectorResult.getResultCode() != 0)
                ? 101
                : 0;
    }

    /**
     * Both opens run concurrently, but the result depends only on the text detector. The preload
     * open code is stored and not consulted. A timeout or an interrupt yields 101.
     */
    private int infoExtractOpenTask() {
        CountDownLatch latch = new CountDownLatch(2);
        // textDetectOpen
        submit("tag_text_detector_open", () -> textOpen(latch));
        //preloadCodeDetectorOpen
        submit("tag_preload_code_detector_open", () -> preloadCodeOpen(latch));

        int code = 101;
        try {
            if (!latch.await(MAX_AWAIT_INTERVAL_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
                VisionLog.error(TAG, "infoExtractOpenTask wait timed out.");
                return 101;
            }
            code = textDetectorOpenCode == 0 ? 0 : 101;
        } catch (InterruptedException e) {
            VisionLog.error(TAG, "infoExtractOpenTask interruptedException: " + e);
        }
        VisionLog.info(TAG, "infoExtractOpenTask end.");
        return code;
    }

    /**
     * The result depends only on the image label detector. The shared preload detector is opened
     * again here, so with both features its open runs once from each open task.
     */
    private int labelDetectOpenTask() {
        CountDownLatch latch = new CountDownLatch(2);
        //preloadCodeDetectorOpen
        submit("tag_preload_code_detector_open", () -> labelPreloadCodeOpen(latch));
        // productDetectorOpen
        submit("tag_image_label_detector_open", () -> imageLabelOpen(latch));

        int code = 101;
        try {
            if (!latch.await(MAX_AWAIT_INTERVAL_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
                VisionLog.error(TAG, "labelDetectOpenTask wait timed out.");
                return 101;
            }
            code = imageLabelDetectorOpenCode != 0
                    ? 101 : 0;
        } catch (InterruptedException e) {
            VisionLog.error(TAG, "labelDetectOpenTask interruptedException: " + e);
        }
        VisionLog.info(TAG, "labelDetectOpenTask end.");
        return code;
    }

    private void textOpen(CountDownLatch latch) {
        final String KEY = "Time";
        final String CODE_KEY = "Result";
        final String APPERCEIVE_NAME = "textDetectOpen";
        final String TD_OPEN_NAME = APPERCEIVE_NAME + KEY;
        final String TD_OPEN_CODE_NAME = APPERCEIVE_NAME + CODE_KEY;
        long textStartTime = System.currentTimeMillis();
        if (textDetector == null) {
            VisionLog.info(TAG, "infoExtractOpenTask textDetector is null ");
            textDetectorOpenCode = 101;
            latch.countDown();
            return;
        }
        textDetectorOpenCode = textDetector.open();
        setValue(System.currentTimeMillis() - textStartTime, textDetectorOpenCode, TD_OPEN_NAME, TD_OPEN_CODE_NAME);
        latch.countDown();
    }

    private void preloadCodeOpen(CountDownLatch latch) {
        long preloadCodeStartTime = System.currentTimeMillis();
        if (preloadCodeDetector == null) {
            VisionLog.info(TAG, "infoExtractOpenTask preloadCodeDetector is null ");
            preloadCodeDetectorOpenCode = 101;
            latch.countDown();
            return;
        }
        preloadCodeDetectorOpenCode = preloadCodeDetector.open();
        setValue(System.currentTimeMillis() - preloadCodeStartTime, preloadCodeDetectorOpenCode,
                "extractPreloadCodeOpenTime", "extractPreloadCodeOpenResult");
        latch.countDown();
    }

    private void labelPreloadCodeOpen(CountDownLatch latch) {
        long preloadCodeStartTime = System.currentTimeMillis();
        if (preloadCodeDetector == null) {
            VisionLog.info(TAG, "labelDetectOpenTask preloadCodeDetector is null ");
            preloadCodeDetectorOpenCode = 101;
            latch.countDown();
            return;
        }
        preloadCodeDetectorOpenCode = preloadCodeDetector.open();
        setValue(System.currentTimeMillis() - preloadCodeStartTime, preloadCodeDetectorOpenCode,
                "labelPreloadCodeOpenTime", "labelPreloadCodeOpenResult");
        latch.countDown();
    }

    private void imageLabelOpen(CountDownLatch latch) {
        long nowTime = System.currentTimeMillis();
        if (imageLabelDetector == null) {
            VisionLog.info(TAG, "labelDetectOpenTask imageLabelDetector is null ");
            imageLabelDetectorOpenCode = 101;
            latch.countDown();
            return;
        }
        imageLabelDetectorOpenCode = imageLabelDetector.open();
        setValue(System.currentTimeMillis() - nowTime, imageLabelDetectorOpenCode,
                "imageLabelDetectOpenTime", "imageLabelDetectOpenResult");
        latch.countDown();
    }

    /**
     * Dispatches on which of the two payloads are null. Both null gives 200 with an empty
     * LabelResult.
     */
    private VisionResult<LabelResult> processLabelResult(long currentTimeForLabelDetect) {
        if (imageLabelResult.getResult() == null && preloadCodeDetectorResult.getResult() == null) {
            VisionLog.info(TAG, "imageLabelResult and preloadCodeDetectorResult is null.");
            setValueAndToCloud(System.currentTimeMillis() - currentTimeForLabelDetect, imageLabelResult.getResultCode(),
                    "labelDetectProcessTime", "labelDetectProcessResult",
                    "labelProcess");
            return new VisionResult<>(200, new LabelResult());
        } else if (imageLabelResult.getResult() == null && preloadCodeDetectorResult.getResult() != null) {
            VisionLog.info(TAG, "imageLabelResult is null.");
            List<PreLoadCodeInfo> preloadCodeInfos = preloadCodeDetectorResult.getResult().getPreloadCodeInfoArrayList();
            List<LabelDetectInfo> labelDetectInfoList = new ArrayList<>();
            LabelResult result = new LabelResult();
            result.setLabelContent(labelDetectInfoList);
            VisionResult<LabelResult> labelResult = new VisionResult<>(getLabelResultCode(), result);
            // Reads back the same list instance, so entries added below land in the returned
            // result.
            labelDetectInfoList = labelResult.getResult().getLabelContent();

            // Only codes with a non-empty decode string count. Type 0 adds 1336 and 1310; type 5
            // adds 1337 and 1310.
            if (preLoadeCodeResultIsContainsCode(preloadCodeInfos, 0)) {
                setQrCodeToLabelResult(labelDetectInfoList);
            }
            if (preLoadeCodeResultIsContainsCode(preloadCodeInfos, 5)) {
                setReserveCodeToLabelResult(labelDetectInfoList);
            }
            setValueAndToCloud(System.currentTimeMillis() - currentTimeForLabelDetect, imageLabelResult.getResultCode(),
                    "labelDetectProcessTime", "labelDetectProcessResult",
                    "labelProcess");
            return labelResult;
        } else if (imageLabelResult.getResult() != null && preloadCodeDetectorResult.getResult() == null) {
            VisionLog.info(TAG, "preloadCodeDetectorResult is null.");
            List<LabelDetectInfo> labelDetectInfoList = imageLabelResult.getResult().getLabelContent();
            // Zero recognized labels returns 200 with an empty result, and the report goes out
            // synchronously here.
            int labelResultProcessCode = labelResultProcess(labelDetectInfoList);
            if (labelResultProcessCode == 0) {
                setValue(System.currentTimeMillis() - currentTimeForLabelDetect, imageLabelResult.getResultCode(),
                        "labelDetectProcessTime", "labelDetectProcessResult");
                reportToCloud("labelProcess", false);
                return new VisionResult<>(200, new LabelResult());
            }
            duplicateResult(labelDetectInfoList);
            long costTime = System.currentTimeMillis() - currentTimeForLabelDetect;
            // The code is still combined with the preload code, even though that payload was null.
            imageLabelResult.setResultCode(getLabelResultCode());
            setValueAndToCloud(costTime, imageLabelResult.getResultCode(),
                    "labelDetectProcessTime", "labelDetectProcessResult", "labelProcess");
            return imageLabelResult;
        } else {
            VisionLog.info(TAG, "start labelDetect and preloadCodeDetect merge.");
            List<PreLoadCodeInfo> preloadCodeInfos = preloadCodeDetectorResult.getResult().getPreloadCodeInfoArrayList();
            List<LabelDetectInfo> labelDetectInfoList = imageLabelResult.getResult().getLabelContent();
            // Entries whose ids are not recognized are counted out by labelResultProcess but not
            // removed, so they stay in the list whenever at least one id is recognized. Only a
            // count of zero swaps in an empty list, which lets the preload codes alone produce
            // labels.
            int labelResultProcessCode = labelResultProcess(labelDetectInfoList);
            if (labelResultProcessCode == 0) {
                VisionLog.info(TAG, "labelDetect result is empty.");
                labelDetectInfoList = new ArrayList<>();
            }
            // Codes are reconciled before deduplicating, so the 1310 added for both a QR code and
            // a reserve code ends up once. For example, [1336, 1310, 1337, 1310] becomes [1336,
            // 1310, 1337].
            modifyLabelResult(preloadCodeInfos, labelDetectInfoList);
            duplicateResult(labelDetectInfoList);
            LabelResult result = new LabelResult();
            result.setLabelContent(labelDetectInfoList);
            // Replaces the payload of the shared field. labelDetect sends the report for this
            // branch.
            imageLabelResult.setResult(result);
            imageLabelResult.setResultCode(getLabelResultCode());
            return imageLabelResult;
        }
    }

    /**
     * Counts entries whose id is in the new-id list or is 1310, 1336 or 1337. It rewrites the
     * other new ids in place to their old ids, while 10006 and those three stay unchanged. A null
     * list counts 0.
     */
    private int labelResultProcess(List<LabelDetectInfo> labelDetectInfos) {
        if (labelDetectInfos == null) {
            return 0;
        }
        int size = 0;
        Iterator<LabelDetectInfo> it = labelDetectInfos.iterator();
        while (it.hasNext()) {
            LabelDetectInfo labelDetectInfo = it.next();
            if (InfoExtractConstants.NEW_LABEL_ID_LIST.contains(labelDetectInfo.getIdentification())
                    || labelDetectInfo.getIdentification() == 1310
                    || labelDetectInfo.getIdentification() == 1336
                    || labelDetectInfo.getIdentification() == 1337) {
                // ids that are kept as they are; every other new id is mapped back to its old id
                if ((labelDetectInfo.getIdentification() != 10006)
                        && (labelDetectInfo.getIdentification() != 1310)
                        && (labelDetectInfo.getIdentification() != 1336)
                        && (labelDetectInfo.getIdentification() != 1337)) {
                    // The list is changed in place, so the detector's result carries the old ids
                    // afterwards.
                    labelDetectInfo
                            .setIdentification(InfoExtractConstants.NEW_TO_OLD_LABEL_MAP
                                    .get(labelDetectInfo.getIdentification()));
                }
                size++;
            }
        }
        return size;
    }

    /**
     * Matches the code type only when the decode string is non-empty. A null list gives false,
     * null entries are skipped, and getDecodeStr must be non-null.
     */
    private boolean preLoadeCodeResultIsContainsCode(List<PreLoadCodeInfo>
 preloadCodeResultList, int codeId) {
        if (preloadCodeResultList == null) {
            return false;
        }
        return preloadCodeResultList.stream().anyMatch(info -> isPreLoadCodeMatch(codeId, info));
    }

    private boolean labelResultIsContainsCode(List<LabelDetectInfo> labelResultList, int labelId) {
        if (labelResultList == null) {
            return false;
        }
        return labelResultList.stream().anyMatch(info -> isLabelIdMatch(labelId, info));
    }

    private void setQrCodeToLabelResult(List<LabelDetectInfo> labelDetectInfoList) {
        if (labelDetectInfoList == null) {
            labelDetectInfoList = new ArrayList<>();
        }
        LabelDetectInfo qrCode = new LabelDetectInfo();
        qrCode.setIdentification(1336);
        labelDetectInfoList.add(qrCode);

        LabelDetectInfo characterQrCode = new LabelDetectInfo();
        characterQrCode.setIdentification(1310);
        labelDetectInfoList.add(characterQrCode);
    }

    private void setReserveCodeToLabelResult(List<LabelDetectInfo> labelDetectInfoList) {
        if (labelDetectInfoList == null) {
            labelDetectInfoList = new ArrayList<>();
        }
        LabelDetectInfo reserveCode = new LabelDetectInfo();
        reserveCode.setIdentification(1337);
        labelDetectInfoList.add(reserveCode);

        LabelDetectInfo characterReserveCode = new LabelDetectInfo();
        characterReserveCode.setIdentification(1310);
        labelDetectInfoList.add(characterReserveCode);
    }

    /**
     * Records into the session's report maps, where entries stay until the next report clears
     * them.
     */
    private void setValue(long time, int code, String costTimeName,
                          String resultTimeName) {
        synchronized (this.infoExtractReportContext) {
            this.infoExtractReportContext.getCostTimeMap().put(costTimeName, String
                    .valueOf(time));
            this.infoExtractReportContext.getResultMap().put(resultTimeName, String
                    .valueOf(code));
        }
    }

    /**
     * Runs later on the pool: the entries are recorded, the report is sent and the maps are
     * cleared after the caller has already returned. The report also carries anything setValue
     * recorded earlier. The tag is only logged.
     */
    private void setValueAndToCloud(long time, int code, String costTimeName,
                                    String resultTimeName, String type) {
        submit("tag_image_label_detector", () -> {
            synchronized (this.infoExtractReportContext) {
                setValue(time, code, costTimeName, resultTimeName);
                reportToCloud(type, true);
            }
        });
    }

    /**
     * Sends the entries recorded so far as a report of the given type and, if asked, clears them,
     * under the lock that setValue takes, so no entry is recorded in between.
     */
    private void reportToCloud(String type, boolean clear) {
        synchronized (this.infoExtractReportContext) {
            InfoExtractReport report = new InfoExtractReport(this.infoExtractReportContext.getBusinessName(),
                    this.infoExtractReportContext.getmContext().getPackageName(),
                    this.infoExtractReportContext.getSessionId(), type,
                    GsonUtil.toJson(this.infoExtractReportContext.getResultMap()),
                    GsonUtil.toJson(this.infoExtractReportContext.getCostTimeMap()));
            report.reportToCloud(this.infoExtractReportContext.getmContext(),
                    InfoExtractReportContext.getReportId());
            if (clear) {
                this.infoExtractReportContext.clearMap();
            }
        }
    }

    /**
     * Copies the text and turns every layout image rect into a GENERAL_IMAGE entry. The image list
     * must be non-null.
     */
    private void processLayoutEnhanceDetectResult(ExtractInfo extractInfo) {
        LayoutEnhance layoutEnhanceResult = layoutEnhanceDetectResult.getResult();
        extractInfo.setText(layoutEnhanceResult.getText());
        List<ImageInfo> imageInfoListFocusOcr = layoutEnhanceResult.getImageInfoList();
        if (imageInfoListFocusOcr.size() != 0) {
            VisionLog.info(TAG, "imageInfoListFocusOcr size" + imageInfoListFocusOcr.size());
            for (ImageInfo ocrInfo : imageInfoListFocusOcr) {
                ImageInfoForExtract extractFocusOcr = new ImageInfoForExtract();
                extractFocusOcr.setType(Type.GENERAL_IMAGE);
                extractFocusOcr.setImageRect(ocrInfo.getImageRect());
                extractInfo.getImageList().add(extractFocusOcr);
            }
        }
    }

    /**
     * Type 0 maps to QR_CODE, type 5 to BAR_CODE, and any other type leaves the entry's type
     * unset.
     */
    private void processPreloadCodeDetectorResult(ExtractInfo extractInfo) {
        PreLoadCodeResults preLoadCodeResult = preloadCodeDetectorResult.getResult();
        List<PreLoadCodeInfo> preLoadCodeInfos = preLoadCodeResult.getPreloadCodeInfoArrayList();
        if (preLoadCodeInfos != null && preLoadCodeInfos.size() != 0) {
            VisionLog.info(TAG, "preLoadCodeInfos size" + preLoadCodeInfos.size());
            for (PreLoadCodeInfo preLoadCodeInfo : preLoadCodeInfos) {
                if (!preLoadCodeInfo.getDecodeStr().isEmpty()) {
                    ImageInfoForExtract extractPreloadCode = new ImageInfoForExtract();
                    if (preLoadCodeInfo.getCodeType() == 0) {
                        extractPreloadCode.setType(Type.QR_CODE);
                    }
                    if (preLoadCodeInfo.getCodeType() == 5) {
                        extractPreloadCode.setType(Type.BAR_CODE);
                    }
                    Point mTopLeft = preLoadCodeInfo.getMTopLeft();
                    Point mTopRight = preLoadCodeInfo.getMTopRight();
                    Point mBottomLeft = preLoadCodeInfo.getMBottomLeft();
                    // The rect is axis-aligned, so any skew is dropped. For example, top-left
                    // (10,20), top-right (110,22) and bottom-left (12,140) give
                    // Rect(10,20,110,140).
                    Rect rect = new Rect(mTopLeft.x, mTopLeft.y, mTopRight.x, mBottomLeft.y);
                    extractPreloadCode.setImageRect(rect);
                    extractInfo.getImageList().add(extractPreloadCode);
                }
            }
        }
    }

    /**
     * Keeps the first entry for each id and preserves the order.
     */
    private void duplicateResult(List<LabelDetectInfo> list) {
        if (list == null) {
            return;
        }
        List<Integer> idList = new ArrayList<>();
        Iterator<LabelDetectInfo> it = list.iterator();

        while (it.hasNext()) {
            int id = it.next().getIdentification();
            if (idList.contains(id)) {
                it.remove();
            } else {
                idList.add(id);
            }
        }
    }

    /**
     * A code that is seen but has no label gets its labels added. A label whose code is not seen
     * is removed in every copy. 1310 is never removed here.
     */
    private void modifyLabelResult(List<PreLoadCodeInfo> preloadCodeInfos, List<LabelDetectInfo> labelDetectInfoList) {
        if (preLoadeCodeResultIsContainsCode(preloadCodeInfos, 0)
                && !labelResultIsContainsCode(labelDetectInfoList, 1336)) {
            setQrCodeToLabelResult(labelDetectInfoList);
        }

        if (preLoadeCodeResultIsContainsCode(preloadCodeInfos, 5)
                && !labelResultIsContainsCode(labelDetectInfoList, 1337)) {
            setReserveCodeToLabelResult(labelDetectInfoList);
        }

        if (!preLoadeCodeResultIsContainsCode(preloadCodeInfos, 0)
                && labelResultIsContainsCode(labelDetectInfoList, 1336)) {
            Iterator<LabelDetectInfo> it = labelDetectInfoList.iterator();
            while (it.hasNext()) {
                LabelDetectInfo labelDetectInfo = it.next();
                if (labelDetectInfo.getIdentification() == 1336) {
                    it.remove();
                }
            }
        }

        if (!preLoadeCodeResultIsContainsCode(preloadCodeInfos, 5)
                && labelResultIsContainsCode(labelDetectInfoList, 1337)) {
            Iterator<LabelDetectInfo> it = labelDetectInfoList.iterator();
            while (it.hasNext()) {
                LabelDetectInfo labelDetectInfo = it.next();
                if (labelDetectInfo.getIdentification() == 1337) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Compares thread ids with the main looper's thread.
     */
    private static boolean isMainThread() {
        long currentThreadId = Thread.currentThread().getId();
        long mainId = Looper.getMainLooper().getThread().getId();
        return mainId == currentThreadId;
    }

    private static boolean isLabelIdMatch(int labelId, LabelDetectInfo labelDetectInfo) {
        return labelDetectInfo != null && labelDetectInfo.getIdentification() == labelId;
    }

    private static boolean isPreLoadCodeMatch(int codeId, PreLoadCodeInfo preLoadCodeInfo) {
        return preLoadCodeInfo != null && preLoadCodeInfo.getCodeType() == codeId
                && !preLoadCodeInfo.getDecodeStr().isEmpty();
    }

    /**
     * The pool is created lazily and recreated if shut down. The future is only logged, so
     * exceptions thrown by a task are never observed.
     */
    private void submit(String methodTag, Runnable runnable) {
        if (mExecutorCacheService == null || mExecutorCacheService.isShutdown()) {
            mExecutorCacheService = Executors.newCachedThreadPool();
        }
        Future<?> future = mExecutorCacheService.submit(runnable);
        VisionLog.info(TAG, "methodTag=" + methodTag + " ,future=" + future);
    }
}

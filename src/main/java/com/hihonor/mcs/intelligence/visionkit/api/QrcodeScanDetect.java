package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.codescan.QrcodeScanResults;
import com.hihonor.mcs.intelligence.visionkit.data.codescan.ScanCodeInfo;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 条码、二维码检测器
 *
 */
public class QrcodeScanDetect extends VisionBinderClient {
    /**
     * The class sends barcode and QR-code scan requests to the "code_scan_engine" service. Only
     * NV21 byte input is accepted; bitmaps are not read.
     */
    private static final String TAG = "QrcodeScanDetect";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * These are the size limits checked in checkImageValid. Both bounds are inclusive.
     */
    private final int QRCODE_DETECT_IMG_MAXW = 4200;

    private final int QRCODE_DETECT_IMG_MAXH = 15210;

    private final int PREPARE_WAIT_TIME = 5 * 1000;

    /**
     * Detection waits up to 10 s, twice the prepare timeout.
     */
    private final int DETECT_WAIT_TIME = 10 * 1000;

    private static final String ENGINE_NAME = "code_scan_engine";

    private QrcodeScanDetect(Context context, int keepAliveTime, Map<Object, Object> paramsMap) {
        super(context, ENGINE_NAME, keepAliveTime, paramsMap);
        baseBundle.putString("resource_info", ENGINE_NAME + ";" + "");
        VisionLog.debug(TAG, "init CodeScanDetect");
    }

    /**
     * The image must have a non-empty byte array and metadata with non-zero width and height. The
     * size check passes 4200 x 15210 and rejects 4201 x 100; a size rejection writes no log line.
     */
    private boolean checkImageValid(VisionImage image) {
        if (image == null || image.getByteArray() == null || image.getByteArray().length == 0) {
            VisionLog.error(TAG, "Input image or byteArray or metadata is null");
            return false;
        }

        VisionImageMetadata metadata = image.getMetadata();
        if (metadata == null || metadata.getWidth() == 0 || metadata.getHeight() == 0) {
            VisionLog.error(TAG, "Input image metadata is null");
            return false;
        }

        int maxH = metadata.getHeight();
        int maxW = metadata.getWidth();
        if (maxW > QRCODE_DETECT_IMG_MAXW || maxH > QRCODE_DETECT_IMG_MAXH) {
            return false;
        }
        return true;
    }

    /**
     * 获取目标引擎支持的能力
     *
     * @param context context
     * @return FeatureAbility
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility res = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability,code = " + res);
        return res;
    }

    /**
     * getClient 如果需要预热引擎波调用 open 如果不波预热引擎可直接调用 detectQrcodeInfo
     *
     * @param context       context
     * @param keepAliveTime keepAliveTime
     * @param paramsMap     Map
     * @param businessName  businessName
     * @return QrcodeScanDetect QrcodeScanDetect
     */
    public static QrcodeScanDetect getClient(Context context, int keepAliveTime,
                                             String businessName, Map<Object, Object> paramsMap) {
        // getClient, open and close throw on the main thread before touching any argument.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // keepAliveTime is clamped to MAX_KEEP_ALIVE_TIME, so 90 becomes 60.
        int waitTime = keepAliveTime;
        if (waitTime > MAX_KEEP_ALIVE_TIME) {
            waitTime = MAX_KEEP_ALIVE_TIME;
        }
        // The caller's map gains businessName; a null map throws.
        paramsMap.put("businessName", businessName);
        return new QrcodeScanDetect(context, waitTime, paramsMap);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 预热检测引擎
     * 该接口为阻塞式调用，建议在非UI线程调用，最坏情况下会等待5s时间。
     *
     * @return 结果码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 释放检测引擎
     * 该接口为释放检测引擎资源调用，建议在检测引擎使用完成后进行注销
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * detectQrcodeInfo function
     *
     * @param image VisionImage
     * @return VisionResult of QrcodeScanResults
     */
    public VisionResult<QrcodeScanResults> detectQrcodeInfo(final VisionImage image) {
        VisionLog.info(TAG, "runMode qrcodeScanDtect PluginService");
        QrcodeScanResults txn = new QrcodeScanResults();
        // A rejected image returns code 200 with an empty QrcodeScanResults.
        if (!checkImageValid(image)) {
            return new VisionResult<>(200, txn);
        }

        final Bundle resultBundle = super.process(getQrscanBundle(image), DETECT_WAIT_TIME);
        // The service's resultCode is returned as is, even when no code list comes back.
        int resultCode = resultBundle.getInt("resultCode");
        VisionLog.info(TAG, "detectQrcodeInfo  ~~~ resultCode=" + resultCode);
        ArrayList<Parcelable> scanCodeInfoBundleList =
                resultBundle.getParcelableArrayList("scanCodeInfoBundleList");
        if (scanCodeInfoBundleList != null) {
            ArrayList<ScanCodeInfo> scanCodeInfoArrayList = new ArrayList<>();
            // An entry that is not a Bundle reaches fromBundle as null. Entries that fromBundle
            // returns null for are skipped.
            for (Parcelable parcelable : scanCodeInfoBundleList) {
                Bundle tempBundle = null;
                if (parcelable instanceof Bundle) {
                    tempBundle = (Bundle) parcelable;
                }
                ScanCodeInfo scanCodeInfo = ScanCodeInfo.fromBundle(tempBundle);
                if (scanCodeInfo == null) {
                    VisionLog.info(TAG, "scanCodeInfo == null");
                    continue;
                }
                // When fromBundle leaves the bitmap data unset, it is read directly from the
                // entry's "bitMapData" key.
                if (scanCodeInfo.getBitMapData() == null) {
                    byte[] bytesTmp = tempBundle.getByteArray("bitMapData");
                    if (bytesTmp != null) {
                        VisionLog.info(TAG, "scanCodeInfo.setBitMapData(bytesTmp)");
                        scanCodeInfo.setBitMapData(bytesTmp);
                    } else {
                        VisionLog.info(TAG, "bytesTmp == null");
                    }
                } else {
                    VisionLog.info(TAG, "scanCodeInfo.getBitMapData() != null");
                }
                // Only entries whose validate result equals 300 reach the caller. All others are
                // dropped without a log.
                if (scanCodeInfo.getValidateResult() == 300) {
                    scanCodeInfoArrayList.add(scanCodeInfo);
                }
            }
            // The list is set even when every entry was filtered out, so callers may get an empty
            // list.
            txn.setScanCodeInfoArrayList(scanCodeInfoArrayList);
        } else {
            VisionLog.info(TAG, "detectQrcodeInfo onResult blocks=null");
        }
        return new VisionResult<>(resultCode, txn);
    }

    /**
     * Width, height and bytes come straight from the image. This relies on checkImageValid having
     * ensured they are non-null and non-zero.
     */
    private Bundle getQrscanBundle(final VisionImage image) {
        Bundle inputBundle = new Bundle();
        inputBundle.putInt("key_qrcode_scan_func", 33);
        inputBundle.putInt("qrcodeScanDetectMode", 1);
        // The pixel bytes go through SharedMemoryUtil under this key, not through putByteArray.
        SharedMemoryUtil.putBytesToBundleWithShareMemoryKey(inputBundle, "qrcodeScanDetectByteArrayNv21", image.getByteArray());
        inputBundle.putInt("qrcodeScanDetectByteArrayWidth",
                image.getMetadata().getWidth());
        inputBundle.putInt("qrcodeScanDetectByteArrayHeight",
                image.getMetadata().getHeight());
        VisionLog.info(TAG, "target bitmap is " + image.getMetadata()
                .getWidth() + " * " + image.getMetadata().getHeight());
        return inputBundle;
    }
}

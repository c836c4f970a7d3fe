package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.CurationItemResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.CurationRequest;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.CurationSupportType;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.ImageCurationSharedMemoryTool;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.ImageData;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.PhotoCurationResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagecuration.PhotoData;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片整理客户端
 */
public class ImageCurationDetector extends VisionBinderClient {
    private static final String ENGINE_NAME = "image_curation_engine";

    private static final String DEFAULT_MODEL_VERSION = "";

    private static final String TAG = "ImageCurationDetector";

    /**
     * Shared memory of the latest curation request, kept so it can be released after the call.
     * releaseMemo sets it back to null, so later null checks skip a second release.
     */
    private SharedMemory globalSharedMemo;

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int DETECT_WAIT_TIME = 5000;

    protected ImageCurationDetector(@NonNull Context context, int outTime,
                                    @NonNull Map<Object, Object> params) {
        super(context, ENGINE_NAME, outTime, params);
        this.baseBundle.putParcelable("resource_info", EngineInfoUtil.getEngineModelFile(
                ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 根据当前设备支持的能力，获取能力可用信息。
     *
     * @param context 上下文
     * @return 能力可用信息
     */
    public static FeatureAbility getAvailability(@NonNull Context context) {
        FeatureAbility availability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + availability);
        return availability;
    }

    /**
     * 获取指定的版本的客户端执行类。
     *
     * @param context 上下文
     * @return ImageCurationDetector
     * @throws IllegalThreadStateException 主线程调用。
     */
    public static ImageCurationDetector getClient(@NonNull Context context, int keepAliveTime,
                                                  @NonNull String businessName,
                                                  @NonNull Map<Object,Object> params) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamps only from above: 90 becomes 60, while 30, 0 or a negative value pass through
        // unchanged.
        int inputKeepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME
                : keepAliveTime;
        // This writes into the caller's map, so the map passed in is changed.
        params.put("businessName", businessName);
        return new ImageCurationDetector(context, inputKeepAliveTime, params);
    }

    /**
     * 创建client并准备就绪
     *
     * @return 错误码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 开始同步整理
     *
     * @param request 整理请求
     * @return 同步整理结果
     */
    public VisionResult<List<CurationItemResult>> startCurate(@NonNull CurationRequest request) {
        VisionLog.info(TAG, "image curation start!");
        List<CurationItemResult> results = new ArrayList<>();
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Any value other than 210 means the request failed validation. It is reported as 200 with
        // an empty list.
        int checkResult = checkRequest(request);
        if (checkResult != 210) {
            return new VisionResult<>(200, results);
        }
        try {
            return getCurationResult(request);
        } catch (ErrnoException e) {
            VisionLog.error(TAG, "release memory errorno");
            return new VisionResult<>(-1, results);
        }
    }

    /**
     * Returns 210 when the request can be sent, 200 otherwise. The null checks come first so the
     * later checks can call getType and getItems without a NullPointerException.
     */
    private int checkRequest(CurationRequest request) {
        if (request == null || request.getType() == null || request.getItems() == null) {
            VisionLog.error(TAG, "input cannot be null");
            return 200;
        }
        if (!CurationSupportType.SUPPORT_TYPES.contains(request.getType())) {
            VisionLog.error(TAG, "type not support");
            return 200;
        }
        if (request.getItems().size() == 0) {
            VisionLog.error(TAG, "items is empty");
            return 200;
        }
        return 210;
    }

    /**
     * Sends the PhotoData items to the engine through shared memory and converts the reply. A
     * shared-memory or overflow failure releases the request memory and returns 200 with an empty
     * list.
     */
    private VisionResult<List<CurationItemResult>> getCurationResult(@NonNull CurationRequest
                                                                             request)
            throws ErrnoException {
        List<CurationItemResult> results = new ArrayList<>();
        Bundle inputBundle = new Bundle();
        List<PhotoData> items = new ArrayList<>();
        // Only PhotoData items are sent. Other ImageData types are dropped without notice.
        for (ImageData item : request.getItems()) {
            if (item instanceof PhotoData) {
                items.add((PhotoData) item);
            }
        }
        // A request whose items are all non-photo passes checkRequest but has nothing to send.
        if (items.size() == 0) {
            VisionLog.warn(TAG, "no support image data");
            return new VisionResult<>(200, results);
        }
        inputBundle.putString("type", request.getType());
        String inputBundleStr = new Gson().toJson(items);
        try {
            // A fixed region of 10485760 bytes (10 MiB). JSON that does not fit ends in the
            // BufferOverflowException branch.
            SharedMemory inputMemory = SharedMemory.create("ImageCurationRequestSharedMemory",
                    10485760);
            // Stored before writing so the catch blocks can still release the region if the write
            // fails.
            globalSharedMemo = inputMemory;
            ImageCurationSharedMemoryTool.writeToMemo(inputBundleStr, inputMemory);
            inputBundle.putParcelable("photos", inputMemory);
            VisionResult<List<CurationItemResult>> result = getResultFromBundle(
                    super.process(inputBundle, DETECT_WAIT_TIME));
            if (globalSharedMemo != null) {
                try {
                    releaseMemo();
                } catch (ErrnoException e) {
                    VisionLog.error(TAG, "release memory exception");
                }
            }
            return result;
        } catch (ErrnoException e) {
            VisionLog.error(TAG, "Failed to send curation, read reply memory error,"
                    + " errMsg: %s" + e.getMessage());
            if (globalSharedMemo != null) {
                releaseMemo();
            }
            return new VisionResult<>(200, new ArrayList<>());
        } catch (BufferOverflowException e) {
            VisionLog.error(TAG, "Failed to send curation, the data is out of memory,"
                    + " errMsg: %s" + e.getMessage());
            if (globalSharedMemo != null) {
                releaseMemo();
            }
            return new VisionResult<>(200, new ArrayList<>());
        }
    }

    /**
     * Maps the engine reply. A resultCode of 0 with a SharedMemory under "output" gives the parsed
     * items, and a missing or other output or a failed read gives 101. Any other code releases the
     * request memory and is returned as is with an empty list.
     */
    private VisionResult<List<CurationItemResult>> getResultFromBundle(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        if (resultCode == 0) {
            Parcelable curatedResult = bundle.getParcelable("output");
            if (curatedResult == null) {
                VisionLog.info(TAG, "shared memory is null");
                return new VisionResult<>(101, new ArrayList<>());
            } else {
                try {
                    if (curatedResult instanceof SharedMemory) {
                        VisionLog.info(TAG, "reading curation result from memo");
                        SharedMemory readMemory = (SharedMemory) curatedResult;
                        String readResult = ImageCurationSharedMemoryTool.readMemo(readMemory);
                        Gson gson = new Gson();
                        // Null, missing or empty results still return code 0, with an empty list.
                        PhotoCurationResult curationResult = gson.fromJson(readResult,
                                PhotoCurationResult.class);
                        if (curationResult != null && curationResult.getResults() != null
                                && curationResult.getResults().size() != 0) {
                            List<CurationItemResult> curationItemResults = new ArrayList<>();
                            curationItemResults.addAll(curationResult.getResults());
                            VisionLog.info(TAG, "read curation result from memo: "
                                    + curationResult.getResults().size());
                            return new VisionResult<>(resultCode, curationItemResults);
                        }
                        return new VisionResult<>(resultCode, new ArrayList<>());
                    }

                } catch (ErrnoException e) {
                    VisionLog.error(TAG, "read memo exception");
                    return new VisionResult<>(101, new ArrayList<>());
                }
            }
            // Output of any other Parcelable type gives code 101 and an empty list.
            return new VisionResult<>(101, new ArrayList<>());
        }
        VisionLog.debug(TAG, "onError");
        try {
            if (globalSharedMemo != null) {
                releaseMemo();
            } else {
                VisionLog.error(TAG, "global shared memo is null or api should great than 27");
            }
            return new VisionResult<>(resultCode, new ArrayList<>());
        } catch (ErrnoException e) {
            VisionLog.error(TAG, "release memory exception");
            return new VisionResult<>(resultCode, new ArrayList<>());
        }
    }

    /**
     * The field is set to null only after a successful release. If releaseMemory throws, it stays
     * set.
     */
    private void releaseMemo() throws ErrnoException {
        ImageCurationSharedMemoryTool.releaseMemory(globalSharedMemo);
        globalSharedMemo = null;
    }

    /**
     * close 释放资源
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException(
                    "don't call this method in main thread");
        }
        super.close(new Bundle());
    }
}

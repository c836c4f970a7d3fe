package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.posture.PostureResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * the class of PostureDetect
 */
public class PostureDetector extends VisionBinderClient {
    /**
     * Log Tag.
     */
    private static final String TAG = "PostureDetector";

    private static final String ENGINE_NAME = "posture_engine";

    /**
     * result validity.
     */
    private static final int RESULT_VALID = 1;

    /**
     * 存储输出结果向量长度
     */
    private static final int OUT_LEN = 6;

    /**
     * 存储判断结果的索引
     */
    private static final int JUDGE_INDEX = 5;

    /**
     * 检测成功代码
     */
    private static final int DETECT_SUCCESS = 1;

    /**
     * 未检测到人脸代码
     */
    private static final int DETECT_NO_HUMAN = 2;

    /**
     * 低头的索引
     */
    private static final int BOW_HEAD = 0;

    /**
     * 趴下玩机的索引
     */
    private static final int LIE_DOWN = 1;

    /**
     * 歪头的索引
     */
    private static final int TILT_HEAD = 2;

    /**
     * 划脸的索引
     */
    private static final int SLIDE_FACE = 3;

    /**
     * 斜肩的索引
     */
    private static final int SLOP_SHOULDER = 4;

    /**
     * 最长保持连接时间
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int DETECT_WAIT_TIME = 5000;

    private PostureDetector(Context context, int expiredTime, Map<Object, Object> extraParam) {
        super(context, ENGINE_NAME, expiredTime, extraParam);

        // Registers this engine name with an empty model version under resource_info in the
        // inherited baseBundle.
        Bundle resourceBundle = new Bundle();
        resourceBundle.putString(ENGINE_NAME, "");
        baseBundle.putParcelable("resource_info", resourceBundle);
    }

    /**
     * posture detector availability interface
     *
     * @param context application context
     * @return FeatureAbility
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility result = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.debug(TAG, "getAvailability,code = " + result);
        return result;
    }

    /**
     * get the instance of new PostureDetector
     *
     * @param context application context
     * @param expiredTime client life keep alive time
     * @return the instance of new PostureDetector
     */
    public static PostureDetector getClient(Context context, int expiredTime, String businessInfo,
            Map<Object, Object> extraParam) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Keep-alive is capped at 60, and smaller values are passed on unchanged.
        if (expiredTime > MAX_KEEP_ALIVE_TIME) {
            expiredTime = MAX_KEEP_ALIVE_TIME;
        }
        // This writes into the caller's map, which must be non-null and mutable.
        extraParam.put("businessName", businessInfo);
        return new PostureDetector(context, expiredTime, extraParam);
    }

    /**
     * Builds the plain detect bundle first, then adds the device placement angle under
     * posture_detection_bytes_angle.
     */
    private Bundle buildDetectBundle(byte[] imageData, int imgWidth, int imgHeight, int rotation,
            int imageAngle) {
        Bundle detectBundle = buildDetectBundle(imageData, imgWidth, imgHeight, rotation);
        detectBundle.putInt("posture_detection_bytes_angle", imageAngle);
        return detectBundle;
    }

    private Bundle buildDetectBundle(byte[] imageData, int imgWidth, int imgHeight, int rotation) {
        Bundle bundle = new Bundle();
        // chip_algorithm_detect_func selects the engine operation. It is 1 for posture detection
        // here, 0 in getVersion and 3 in isPostureReset.
        bundle.putInt("chip_algorithm_detect_func", 1);
        // imageData must be non-null. An empty array sends only the dimensions and rotation, with
        // no pixel data.
        if (imageData.length > 0) {
            SharedMemoryUtil.putBytesToBundle(bundle,
                    "posture_detection_bytes_yuv", imageData);
        } else {
            VisionLog.warn(TAG, "image byte array size is < 0");
        }
        bundle.putInt("posture_detection_bytes_height", imgHeight);
        bundle.putInt("posture_detection_bytes_width", imgWidth);
        bundle.putInt("posture_detection_bytes_rotation", rotation);
        return bundle;
    }

    /**
     * Expects exactly OUT_LEN (6) bytes: indices 0 to 4 are per-posture flags and index 5 holds
     * the status. Status 2 gives NO_HUMAN and status 1 evaluates the flags. Any other status, a
     * null array or a different length gives ERROR. The returned list always holds exactly one
     * entry.
     */
    private ArrayList<PostureResult> getPostDetectResult(byte[] byteResult) {
        ArrayList<PostureResult> postureResultsArr = new ArrayList<>();
        if ((null != byteResult) && (OUT_LEN == byteResult.length)) {
            if (DETECT_NO_HUMAN == byteResult[JUDGE_INDEX]) {
                postureResultsArr.add(PostureResult.NO_HUMAN);
            } else if (DETECT_SUCCESS == byteResult[JUDGE_INDEX]) {
                // A flag counts as set when it equals 1, the value of LIE_DOWN. Flags are checked
                // in the order lie down, bow head, tilt head, slide face, slope shoulder, and only
                // the first set flag is reported. For example, bytes {1,1,0,0,0,1} yield LIE_DOWN.
                if (LIE_DOWN == byteResult[LIE_DOWN]) {
                    postureResultsArr.add(PostureResult.LIE_DOWN);
                } else if (LIE_DOWN == byteResult[BOW_HEAD]) {
                    postureResultsArr.add(PostureResult.BOW_HEAD);
                } else if (LIE_DOWN == byteResult[TILT_HEAD]) {
                    postureResultsArr.add(PostureResult.TILT_HEAD);
                } else if (LIE_DOWN == byteResult[SLIDE_FACE]) {
                    postureResultsArr.add(PostureResult.SLIDE_FACE);
                } else if (LIE_DOWN == byteResult[SLOP_SHOULDER]) {
                    postureResultsArr.add(PostureResult.SLOP_SHOULDER);
                } else {
                    postureResultsArr.add(PostureResult.NORMAL);
                }
            } else {
                VisionLog.error(TAG, "posture detect fail.");
                postureResultsArr.add(PostureResult.ERROR);
            }
        } else {
            VisionLog.error(TAG, "posture detect unexpected err.");
            postureResultsArr.add(PostureResult.ERROR);
        }
        return postureResultsArr;
    }

    private VisionResult<ArrayList<PostureResult>> getPostureDetectResult(Bundle inputBundle) {
        Bundle outputBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        if (null == outputBundle) {
            VisionLog.error(TAG, "resultBundle is null.");
            // A null reply maps to code -1.
            return new VisionResult<>(-1, null);
        }

        // Bundle.getInt returns 0 when the key is absent, so a reply without resultCode is treated
        // as success.
        int errCode = outputBundle.getInt("resultCode");
        if (0 != errCode) {
            VisionLog.error(TAG, "resultCode is " + errCode);
            return new VisionResult<>(errCode, null);
        }

        byte[] byteResult = outputBundle.getByteArray("posture_detect_result");

        ArrayList<PostureResult> postureResultsArr = getPostDetectResult(byteResult);
        // errCode is always 0 here, so an ERROR entry in the list still comes with code 0.
        return new VisionResult<>(errCode, postureResultsArr);
    }

    private VisionResult<Boolean> getPostureResetRes(Bundle inputBundle) {
        Bundle callBackBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        if (null == callBackBundle) {
            VisionLog.error(TAG, "plugin version onResult callback bundle is null.");
            return new VisionResult<>(-1, null);
        }

        int errCode = callBackBundle.getInt("resultCode");
        if (0 != errCode) {
            VisionLog.error(TAG, "get isPostureReset Result fail, error:" + errCode);
            return new VisionResult<>(errCode, null);
        }

        // A value of 0, or a missing posture_detect_result key, counts as reset.
        int result = callBackBundle.getInt("posture_detect_result");

        boolean isPostureReset = result == 0;
        return new VisionResult<>(errCode, isPostureReset);
    }

    /**
     * posture detect including angle of device placement
     *
     * @param imageData YUV image data
     * @param imgWidth image width
     * @param imgHeight image height
     * @param rotation image rotation
     * @param imageAngle device placement angle
     * @return VisionResult(error code, result list)
     */
    public VisionResult<ArrayList<PostureResult>> postureDetect(byte[] imageData, int imgWidth,
            int imgHeight, int rotation, int imageAngle) {
        VisionLog.info(TAG, "start postureDetect have angle of device placement");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle bundle = buildDetectBundle(imageData, imgWidth, imgHeight, rotation, imageAngle);
        return getPostureDetectResult(bundle);
    }

    /**
     * posture detect not including angle of device placement
     *
     * @param imageData YUV image data
     * @param imgWidth image width
     * @param imgHeight image height
     * @param rotation image rotation
     * @return VisionResult(error code, result list)
     */
    public VisionResult<ArrayList<PostureResult>> postureDetect(byte[] imageData, int imgWidth,
            int imgHeight, int rotation) {
        VisionLog.info(TAG, "start postureDetect no angle of device placement");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle bundle = buildDetectBundle(imageData, imgWidth, imgHeight, rotation);
        return getPostureDetectResult(bundle);
    }

    /**
     * get posture version
     *
     * @return version infomation of posture plug in.
     */
    public VisionResult<String> getVersion() {
        VisionLog.info(TAG, "start getNativeVersion");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle bundle = new Bundle();
        // Function 0 requests the plugin version. The version string read from the reply is null
        // when posture_get_version is absent.
        bundle.putInt("chip_algorithm_detect_func", 0);

        Bundle callBackBundle = super.process(bundle, DETECT_WAIT_TIME);
        if (null == callBackBundle) {
            VisionLog.error(TAG, "plugin version onResult callback bundle is null.");
            return new VisionResult<>(-1, null);
        }

        int errCode = callBackBundle.getInt("resultCode");
        if (0 != errCode) {
            VisionLog.error(TAG, "get posture version fail, error:" + errCode);
            return new VisionResult<>(errCode, null);
        }

        String version = callBackBundle.getString("posture_get_version");
        VisionLog.debug(TAG, "version:" + version);
        return new VisionResult<>(errCode, version);
    }

    /**
     * check if posture is reset, not including angle of device placement
     *
     * @return VisionResult with whether the posture is reset
     */
    public VisionResult<Boolean> isPostureReset() {
        VisionLog.info(TAG, "start get isPostureReset have angle");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle bundle = new Bundle();
        // Function 3 queries the reset state, and the overload below adds the placement angle.
        bundle.putInt("chip_algorithm_detect_func", 3);

        return getPostureResetRes(bundle);
    }

    /**
     * check if posture is reset, including angle of device placement
     *
     * @param imageAngle device placement angle
     * @return VisionResult with whether the posture is reset
     */
    public VisionResult<Boolean> isPostureReset(int imageAngle) {
        VisionLog.info(TAG, "start get isPostureReset have angle");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle bundle = new Bundle();
        bundle.putInt("chip_algorithm_detect_func", 3);
        bundle.putInt("posture_detection_bytes_angle", imageAngle);
        return getPostureResetRes(bundle);
    }

    /**
     * close method used for disconnected
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * the method of establishing the link
     *
     * @return connection result
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}

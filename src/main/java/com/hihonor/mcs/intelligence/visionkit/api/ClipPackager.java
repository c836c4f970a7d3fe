package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.clippackager.ClipPackageParam;
import com.hihonor.mcs.intelligence.visionkit.data.clippackager.ClipPackageResult;
import com.hihonor.mcs.intelligence.visionkit.data.clippackager.ClipPackageTask;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 图像编码打包类
 */
@SuppressLint("RestrictedApi")
public class ClipPackager extends VisionBinderClient {
    private static final String TAG = "ClipPackager";

    private static final String ENGINE_NAME = "clip_package_engine";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    // 任务类型的key，value是任务类型对应的模型版本
    private static final String MAP_KEY = "clip_package_feature_model_map";

    private static final int DETECT_WAIT_TIME = 5000;

    private static final int PREPARE_WAIT_TIME = 5000;

    private final boolean isOnlyNeedClip;

    // 用于记录开过的任务类型
    private long openedFeature = 0;

    private ImageFeatureExtractor mImageFeatureExtractor;

    protected ClipPackager(Context context, int keepAliveTime, String businessKey,
        HashMap<ClipPackageTask, String> taskModelMap, Map<Object, Object> clientOptions) {
        super(context, ENGINE_NAME, keepAliveTime, clientOptions);
        // setOpenedFeature builds the task bit mask and must run before isOnlyNeedClip, which
        // reads it.
        setOpenedFeature(taskModelMap);
        VisionLog.info(TAG, "need opened feature is " + openedFeature);
        isOnlyNeedClip = isOnlyNeedClip(openedFeature);
        if (isOnlyNeedClip) {
            // The extractor gets the CLIP model version from the map, which is null when only
            // CLIP_FINE_TUNE was given, and a new empty option map rather than clientOptions.
            mImageFeatureExtractor = ImageFeatureExtractor.getClient(
                context, keepAliveTime, taskModelMap.get(ClipPackageTask.CLIP), businessKey,
                new HashMap<>());
        }
        baseBundle.putString("resource_info", "");
    }

    /**
     * 记录新开启的任务类型
     *
     * @param task ClipPackageTask
     */
    public static void addOpenedFeature(ClipPackager imageEncoder, ClipPackageTask task) {
        imageEncoder.recordOpenedFeature(task);
    }

    /**
     * 记录版本匹配的taskVersionList
     *
     * @param clipVersion     clipVersion
     * @param taskVersionList taskVersionList
     * @param currentVersion  currentVersion
     */
    public static void addMatchingVersion(String clipVersion, List<String> taskVersionList,
        String currentVersion) {
        // Only 9-character versions are matched, on their first 6 characters. Example: with
        // clipVersion 100200003, 100200105 is added and 100300105 is not. regionMatches returns
        // false rather than throwing when clipVersion is shorter than 6.
        if (currentVersion.length() == 9 && clipVersion.regionMatches(0, currentVersion, 0,
            6)) {
            // 当ClipLabel类型和Clip类型的前6位是相同的
            taskVersionList.add(currentVersion);
        }
    }

    private VisionResult<ClipPackageResult> featureExtract(ClipPackageParam packageInput,
        long feature) {
        // CLIP is tried first when both bits are set; its result, success or not, is returned
        // unless the extractor gives back a null VisionResult, in which case the fine-tune branch
        // runs.
        if (ClipPackageTask.isTaskNeeded(feature, ClipPackageTask.CLIP)
            && mImageFeatureExtractor != null) {
            VisionResult<ImageFeatureVector> extractRes = mImageFeatureExtractor
                .imageFeatureExtract(
                    packageInput.getImage());
            if (extractRes != null) {
                if (extractRes.getResult() != null) {
                    ArrayList<ImageFeatureVector> imageFeatureVectors = new ArrayList<>();
                    imageFeatureVectors.add(extractRes.getResult());
                    return new VisionResult<>(extractRes.getResultCode(),
                        new ClipPackageResult(imageFeatureVectors, null, null));
                }
                return new VisionResult<>(extractRes.getResultCode(), null);
            }
        }
        if (ClipPackageTask.isTaskNeeded(feature, ClipPackageTask.CLIP_FINE_TUNE)
            && mImageFeatureExtractor != null) {
            // Fine-tune needs a valid vector list; an invalid one returns 200 before the extractor
            // is called.
            if (!ClipPackageParam.isVectorValid(packageInput.getImageFeatureVectorList())) {
                return new VisionResult<>(200, null);
            }
            VisionResult<List<ImageFeatureVector>> updateRes = mImageFeatureExtractor
                .updateImageFeature(packageInput.getImageFeatureVectorList());
            if (updateRes != null) {
                if (updateRes.getResult() != null) {
                    ArrayList<ImageFeatureVector> imageFeatureVectors = new ArrayList<>();
                    imageFeatureVectors.addAll(updateRes.getResult());
                    return new VisionResult<>(updateRes.getResultCode(),
                        new ClipPackageResult(imageFeatureVectors, null, null));
                }
                return new VisionResult<>(updateRes.getResultCode(), null);
            }
        }
        // Reached when neither branch produced a result, such as when neither bit is set, the
        // extractor is null, or it returned null.
        return new VisionResult<>(101, null);
    }

    /**
     * 获取ClipPackager可用性
     *
     * @param context 上下文
     * @return 可用性
     */
    public static Map<ClipPackageTask, FeatureAbility> getAvailability(Context context) {
        FeatureAbility cliPackagerAbility = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        FeatureAbility clipAbility = EngineInfoUtil
            .getAvailability(context, "image_feature_extract_engine");
        FeatureAbility clipLabelAbility = EngineInfoUtil
            .getAvailability(context, "clip_label_detect_engine");
        VisionLog.info(TAG, "clipPackageAbility:" + cliPackagerAbility + "clipAbility:"
            + clipAbility + ",clipLabelAbility:" + clipLabelAbility);
        // CLIP_LABEL is reported unsupported unless the packager engine itself is supported; CLIP
        // ability passes through unchanged, and CLIP_FINE_TUNE gets no entry.
        if (clipLabelAbility == FeatureAbility.SUPPORT && cliPackagerAbility != FeatureAbility
            .SUPPORT) {
            // clipLabel依赖于ClipPackager的可用性
            clipLabelAbility = FeatureAbility.UN_SUPPORT;
        }
        HashMap<ClipPackageTask, FeatureAbility> ability = new HashMap<>();
        ability.put(ClipPackageTask.CLIP, clipAbility);
        ability.put(ClipPackageTask.CLIP_LABEL, clipLabelAbility);
        return ability;
    }

    /**
     * 获取ClipPackager对象
     *
     * @param context        上下文
     * @param keepAliveTime  存活时间
     * @param businessKey    业务key
     * @param taskModelMap   任务类型和模型版本的map
     * @param clientOptions  连接选项
     * @return ClipPackager
     */
    public static ClipPackager getClient(Context context, int keepAliveTime, String businessKey,
        HashMap<ClipPackageTask, String> taskModelMap, Map<Object, Object> clientOptions) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A null map or null options returns null; an empty map is accepted and yields an empty
        // mask.
        if (taskModelMap == null || clientOptions == null) {
            VisionLog.error(TAG, "clip package feature model map is null");
            return null;
        }
        int newKeepAlive = keepAliveTime > MAX_KEEP_ALIVE_TIME
            ? MAX_KEEP_ALIVE_TIME
            : keepAliveTime;
        clientOptions.put("serviceNameKey",
            ServiceManager.VisionSubService.VISION_FEATURE_EXTRACT_SERVICE);
        // The whole task-to-version map travels to the service inside the options under MAP_KEY.
        clientOptions.put(MAP_KEY, taskModelMap);
        clientOptions.put("businessName", businessKey);
        return new ClipPackager(context, newKeepAlive, businessKey, taskModelMap, clientOptions);
    }

    /**
     * 获取ClipPackager中所支持的所有模型版本
     *
     * @param context 上下文
     * @return 可用模型版本list
     */
    public static Map<ClipPackageTask, List<String>> getModelVersions(Context context) {
        List<String> clipVersionList = ImageFeatureExtractor.getModelVersion(context);
        List<String> clipLabelVersionList = ClipLabelDetector.getModelVersion(context);
        List<String> modelVersions = new ArrayList<>();
        if (clipVersionList != null && clipLabelVersionList != null &&
            !clipVersionList.isEmpty()) {
            // Sorting is by string order and reorders clipVersionList in place, and that same list
            // is returned under CLIP. The last element after sorting is taken as the latest.
            Collections.sort(clipVersionList);
            String latestClipVersion = clipVersionList.get(clipVersionList.size() - 1);
            if (latestClipVersion.length() == 9) {
                // 当clip和clipLabel版本是同一个位数的，并且前6位是一样才校验是否是匹配的
                clipLabelVersionList
                    .forEach(currentVersion -> addMatchingVersion(latestClipVersion, modelVersions,
                        currentVersion));
            }
        }
        Map<ClipPackageTask, List<String>> modelVersion = new HashMap<>();
        // CLIP may map to null when no list was returned; CLIP_LABEL always gets a list, which is
        // empty when no version matches.
        modelVersion.put(ClipPackageTask.CLIP, clipVersionList);
        modelVersion.put(ClipPackageTask.CLIP_LABEL, modelVersions);
        return modelVersion;
    }

    /**
     * 判断是否只需要Clip特征抽取
     *
     * @param feature 特征任务集合
     */
    private boolean isOnlyNeedClip(long feature) {
        // With CLIP alone, setOpenedFeature has already added CLIP_FINE_TUNE, so the third case
        // matches; any other task bit makes this false.
        if (feature == ClipPackageTask.CLIP.getFeature()
            || feature == ClipPackageTask.CLIP_FINE_TUNE.getFeature()
            || feature == (ClipPackageTask.CLIP.getFeature() | ClipPackageTask.CLIP_FINE_TUNE
            .getFeature())) {
            return true;
        }
        return false;
    }

    /**
     * 记录新开启的任务类型
     *
     * @param task 任务类型
     */
    private void recordOpenedFeature(ClipPackageTask task) {
        if (task != null) {
            openedFeature |= task.getFeature();
        }
    }

    /**
     * 设置已开启的任务类型
     *
     * @param taskModelMap 任务类型和模型版本的map
     */
    private void setOpenedFeature(HashMap<ClipPackageTask, String> taskModelMap) {
        taskModelMap.keySet().forEach(
            clipPackageTask -> ClipPackager.addOpenedFeature(this, clipPackageTask));
        // 开启CLIP时自动加上fineTune
        if (ClipPackageTask.isTaskNeeded(openedFeature, ClipPackageTask.CLIP)) {
            // Example: a map holding only CLIP yields the mask CLIP | CLIP_FINE_TUNE.
            openedFeature |= ClipPackageTask.CLIP_FINE_TUNE.getFeature();
        }
    }

    /**
     * ClipPackager业务入口
     *
     * @param packageInput 输入参数
     * @param taskFeature  任务类型
     * @return 编码打包结果
     */
    public VisionResult<ClipPackageResult> clipPackage(ClipPackageParam packageInput,
        long taskFeature) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        VisionLog.info(TAG, "opened feature is " + openedFeature +
            ", needed feature is " + taskFeature);
        // Zero and negative masks return 200.
        if (taskFeature <= 0) {
            return new VisionResult<>(200, null);
        }

        // Every requested bit must have been set in the constructor; otherwise 602 is returned
        // before the param is checked.
        if (!ClipPackageTask.isAllModelsOpenedBefore(openedFeature, taskFeature)) {
            // 传入的任务类型，部分或者全部没开启过
            return new VisionResult<>(602, null);
        }
        if (!ClipPackageParam.isParamValid(packageInput, taskFeature)) {
            VisionLog.error(TAG, "clip package param is not valid");
            return new VisionResult<>(200, null);
        }

        // In clip-only mode the bundle path below is never used.
        if (isOnlyNeedClip) {
            return featureExtract(packageInput, taskFeature);
        }

        Bundle imageInput = packageInput.convertToBundle();
        // The requested task mask is added to the converted param under input_detect_feature.
        imageInput.putLong("input_detect_feature", taskFeature);
        Bundle imageOutput = super.process(imageInput, DETECT_WAIT_TIME);
        if (imageOutput == null) {
            return new VisionResult<>(101, null);
        }
        return new ClipPackageResult().convertToVisionResult(imageOutput);
    }

    public void close() {
        if (isMainThread()) {
            VisionLog.error(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException("don't call this method in main thread");
        }
        // In clip-only mode only the extractor is closed and dropped; this client's own close is
        // skipped.
        if (isOnlyNeedClip && mImageFeatureExtractor != null) {
            mImageFeatureExtractor.close();
            mImageFeatureExtractor = null;
            return;
        }
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clip-only mode never opens this client's own connection; without an extractor it returns
        // 101.
        if (isOnlyNeedClip && mImageFeatureExtractor != null) {
            return mImageFeatureExtractor.open();
        } else if (isOnlyNeedClip) {
            VisionLog.info(TAG, "imageFeatureExtractor client is null.");
            return 101;
        } else {
            int code = super.open(new Bundle(), PREPARE_WAIT_TIME);
            VisionLog.info(TAG, "open cope is " + code);
            return code;
        }
    }
}

package com.hihonor.mcs.intelligence.visionkit.core;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;
import com.hihonor.mcs.intelligence.visionkit.data.PresetModelVersionInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.PluginMetaDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

/**
 * engine info util
 *
 */
public class EngineInfoUtil {
    /**
     * get clip-label model version method name
     */
    public static final String METHOD_GET_CLIP_LABEL_MODEL_VERSION = "getClipLabelModelVersion";
    
    /**
     * get image model version method name
     */
    public static final String METHOD_GET_IMAGE_MODEL_VERSION = "getImageModelVersion";
    
    /**
     * get text model version method name
     */
    public static final String METHOD_GET_TEXT_MODEL_VERSION = "getTextModelVersion";
    
    /**
     * default int value
     */
    public static final int DEFAULT_INT_VALUE = 0;
    
    /**
     * unknown int value
     */
    public static final int UNKNOWN_INT_VALUE = -1;
    
    /**
     * image model name
     */
    public static final String MODEL_NAME_IMAGE = "image";
    
    /**
     * text model name
     */
    public static final String MODEL_NAME_TEXT = "text";
    
    /**
     * feature model value length
     */
    private static final int FEATURE_MODEL_VALUE_LENGTH = 2;
    
    /**
     * feature model version min length
     */
    private static final int FEATURE_MODEL_VERSION_MIN_LENGTH = 3;
    
    /**
     * bundle result model version
     */
    public static final String BUNDLE_RESULT_MODEL_VERSION = "bundle_result_get_model_version";
    
    /**
     * key bundle model name
     */
    public static final String KEY_BUNDLE_MODEL_NAME = "modelName";
    
    /**
     * key bundle package name
     */
    private static final String KEY_PACKAGE_NAME = "packageName";
    
    /**
     * key bundle model version
     */
    private static final String KEY_MODEL_VERSION = "modelVersion";
    
    /**
     * key bundle business
     */
    private static final String KEY_BUSINESS = "user";
    
    /**
     * get feature model version content provider authorities uri str
     */
    private static final String FEATURE_EXTRACT_PROVIDER_URI = "content://com.hihonor.visionengine"
            + "/featureExtract/modelTable";

    /**
     * feature extract provider call uri
     */
    private static final String FEATURE_EXTRACT_PROVIDER_CALL_URI =
            "content://com.hihonor.visionengine/featureExtract/call";
    
    private static final String CHECK_PROVIDER_AUTHORITIES =
            "content://com.hihonor.vision.utils.CheckResourceProvider";

    private static final String METHOD_CHECK_PATH_EXIST = "checkPathExist";
    
    private static final String BUNDLE_EXTRA_MODEL_PATH = "bundle_extra_model_path";
    
    private static final String BUNDLE_RESULT_IS_MODEL_EXIST = "bundle_result_is_model_exist";
    
    private static final String BUNDLE_EXTRA_ENGINE_NAME = "bundle_extra_ENGINE_NAME";
    
    private static final String METHOD_CHECK_PRESET_MODEL_VERSION_INFO = "checkPresetModelVersionInfo";
    
    private static final String BUNDLE_PRESET_MODEL_RESOURCE_TYPE = "bundle_preset_model_resource_type";
    
    private static final String BUNDLE_RESULT_PRESET_MODEL_VERSION = "bundle_result_preset_model_full_version";
    
    private static final String BUNDLE_RESULT_PRESET_MODEL_BRANCH = "bundle_result_preset_model_branch";
    
    private static final String BUNDLE_RESULT_PRESET_MODEL_COMPATIBLE_VERSION = "bundle_result_preset_model_compatible_version";
    
    private static final int MAX_GET_ABILITY_AWAIT_TIME = 20 * 1000;
    
    private static final String TAG = "EngineInfoUtil";
    
    private static final int DEFAULT_GET_ABILITY_AWAIT_TIME = 1000;

    private EngineInfoUtil() {
    }
    
    /**
     * Callers on the main thread wait at most one second so the UI thread is never held long; any
     * other thread may wait up to twenty seconds.
     */
    private static int getAbilityWaiteTime() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return DEFAULT_GET_ABILITY_AWAIT_TIME;
        }
        return MAX_GET_ABILITY_AWAIT_TIME;
    }

    /**
     * get plugin engine availability
     *
     * @param context context
     * @param pluginEngineName plugin engine name
     * @return feature ability
     */
    public static FeatureAbility getAvailability(Context context, String pluginEngineName) {
        // Null context or an empty engine name counts as a failed query, not as unsupported.
        if (context == null || TextUtils.isEmpty(pluginEngineName)) {
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        // No plugin names at all means nothing can support the engine, so this is reported as
        // UN_SUPPORT before any metadata is read.
        String[] pluginNames = PluginMetaDataUtil.getAllPluginNames(context);
        if (pluginNames == null || pluginNames.length == 0) {
            VisionLog.warn(TAG, "plugin name list is empty");
            return FeatureAbility.UN_SUPPORT;
        }
        // Without an executor argument the work runs on the common ForkJoin pool. A timed-out get
        // does not cancel it, so the check may still finish in the background.
        CompletableFuture<FeatureAbility> completableFuture =
            CompletableFuture.supplyAsync(new Supplier<FeatureAbility>() {
            @Override
            public FeatureAbility get() {
                Bundle metaData = PluginMetaDataUtil.getMetaData(context);
                if (metaData == null) {
                    VisionLog.warn(TAG, "meta data is null");
                    return FeatureAbility.QUERY_ABILITY_FAILED;
                }
                EngineInfo engineInfo = new EngineInfo(metaData, pluginEngineName);
                FeatureAbility checkFeatureAbility = checkEngineSupport(context, engineInfo);
                return checkFeatureAbility;
            }
        });
        try {
            // Every failure path (task exception, interrupt or timeout) maps to
            // QUERY_ABILITY_FAILED, so callers see one failure value.
            return completableFuture.get(getAbilityWaiteTime(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            VisionLog.error("EngineInfoUtil", "Execution exception");
            return FeatureAbility.QUERY_ABILITY_FAILED;
        } catch (InterruptedException e) {
            VisionLog.error("EngineInfoUtil", "Interrupted exception");
            return FeatureAbility.QUERY_ABILITY_FAILED;
        } catch (TimeoutException e) {
            VisionLog.error("EngineInfoUtil", "timeOut exception");
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
    }

    /**
     * check engine support
     * @param context context
     * @param engineInfo engine information
     * @return feature ability
     */
    private static FeatureAbility checkEngineSupport(Context context, EngineInfo engineInfo) {
        // 版本号不存在，说明未配置该engine信息
        if (TextUtils.isEmpty(engineInfo.getVersionName())) {
            VisionLog.warn(TAG, "engine information not config");
            return FeatureAbility.UN_SUPPORT;
        }
        // An engine with a version name is supported only if its resource path, when given,
        // exists.
        return checkModelPath(context, engineInfo.getResourcePath(), engineInfo.getEngineName());
    }

    /**
     * check model path exit
     * @param context context
     * @param modelPath model path
     * @param engineName pluginName
     * @return feature ability
     */
    private static FeatureAbility checkModelPath(Context context, String modelPath, String engineName) {
        // 1. 不需要资源读取
        if (TextUtils.isEmpty(modelPath)) {
            // An empty resource path needs no provider round trip and is reported as supported
            // directly.
            return FeatureAbility.SUPPORT;
        }
        // 需要资源读取
        return getPluginModelExist(context, METHOD_CHECK_PATH_EXIST, modelPath, engineName);
    }
    
    private static FeatureAbility getPluginModelExist(
            Context context, String method, String path, String engineName) {
        // Any missing argument yields QUERY_ABILITY_FAILED rather than MODEL_UN_DOWNLOADED, so
        // "absent model" is reported only when the provider actually answered.
        if (context == null || TextUtils.isEmpty(method) || TextUtils.isEmpty(path)
            || TextUtils.isEmpty(engineName)) {
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        Uri checkProviderUri = Uri.parse(CHECK_PROVIDER_AUTHORITIES);
        Bundle params = new Bundle();
        params.putString(BUNDLE_EXTRA_MODEL_PATH, path);
        params.putString(BUNDLE_EXTRA_ENGINE_NAME, engineName);
        Bundle result = null;
        // The provider is called with this process's identity instead of the incoming binder
        // caller's. The finally block restores it on every path, including the early return.
        long identity = Binder.clearCallingIdentity();
        try {
            // The client is acquired only to probe that the provider is installed and is closed at
            // once. The real request then goes through the resolver.
            ContentProviderClient contentProviderClient =
                    context.getContentResolver().acquireUnstableContentProviderClient(checkProviderUri);
            // Provider可用性的检查逻辑
            if (contentProviderClient == null) {
                return FeatureAbility.QUERY_ABILITY_FAILED;
            }
            contentProviderClient.close();
            result = context.getContentResolver().call(checkProviderUri, method, "", params);
        } catch (IllegalArgumentException e) {
            VisionLog.error(TAG, "IllegalArgumentException : " + e.getLocalizedMessage());
        } catch (SecurityException e) {
            VisionLog.error(TAG, "securityException no permission");
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        
        // The result stays null when the provider threw or returned nothing; both count as a
        // failed query.
        if (result == null) {
            VisionLog.error(TAG, "plugin check resource exist failed");
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        // A missing result key reads as false and is therefore reported as MODEL_UN_DOWNLOADED.
        boolean isModelExist = result.getBoolean(BUNDLE_RESULT_IS_MODEL_EXIST);
        if (isModelExist) {
            VisionLog.info(TAG, "plugin resource files is exist");
            return FeatureAbility.SUPPORT;
        }
        VisionLog.error(TAG, "plugin resource is not exist");
        return FeatureAbility.MODEL_UN_DOWNLOADED;
    }

    /**
     * get multiple availability
     * @param context context
     * @param pluginEngineName pluginName
     * @return feature ability
     */
    public static HashMap<String, FeatureAbility> getMulAvailability(Context context, String pluginEngineName) {
        // Every failure returns an empty map, never null, so callers can iterate without a null
        // check.
        HashMap<String, FeatureAbility> featureAbilityHashMap = new HashMap<>();
        if (context == null || TextUtils.isEmpty(pluginEngineName)) {
            return featureAbilityHashMap;
        }
        String[] pluginNames = PluginMetaDataUtil.getAllPluginNames(context);
        if (pluginNames == null || pluginNames.length == 0) {
            VisionLog.warn(TAG, "plugin name list is empty");
            return featureAbilityHashMap;
        }
        CompletableFuture<Bundle> completableFuture = CompletableFuture.supplyAsync(() -> {
            return PluginMetaDataUtil.getMetaData(context);
        });
        Bundle metaData = null;
        try {
            // On exception or timeout metaData stays null and the empty map is returned below.
            metaData = completableFuture.get(getAbilityWaiteTime(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            VisionLog.error(TAG, "bundle exception exception; bundle is null");
        } catch (InterruptedException e) {
            VisionLog.error(TAG, "bundle interrupted exception; bundle is null");
        } catch (TimeoutException e) {
            VisionLog.error(TAG, "bundle timeOut exception; bundle is null");
        }
        if (metaData == null) {
            VisionLog.warn(TAG, "meta data bundle is null");
            return featureAbilityHashMap;
        }
        EngineInfo engineInfo = new EngineInfo(metaData, pluginEngineName);
        List<String> features = engineInfo.getFeatures();
        if (features == null || features.isEmpty()) {
            VisionLog.warn(TAG, "engine information not config");
            return featureAbilityHashMap;
        }
        // Each configured feature is marked SUPPORT without checking its model path, unlike
        // getAvailability.
        features.forEach((feature) -> {
            featureAbilityHashMap.put(feature, FeatureAbility.SUPPORT);
        });
        return featureAbilityHashMap;
    }

    /**
     * get model version info
     *
     * @param context context
     * @param appId app id
     * @return version info
     */
    private static Optional<String> getEngineInfoByConfig(Context context, String appId) {
        // An empty Optional covers a null context, missing metadata, an empty appId and an engine
        // without a version name.
        if (context == null) {
            VisionLog.warn(TAG, "context is null");
            return Optional.empty();
        }
        // 获取metaData信息
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        if (metaData == null) {
            VisionLog.warn(TAG, "get engine info meta data is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(appId)) {
            VisionLog.error(TAG, "plugin engine name info no config the appId: " + appId);
            return Optional.empty();
        }
        EngineInfo engineInfo = new EngineInfo(metaData, appId);
        return Optional.ofNullable(engineInfo.getVersionName());
    }

    /**
     * Parses a metadata string of the form "name:version|name:version" into name to version, with
     * the last three digits zeroed. For example, "a:1234567|b:12" gives {a=1234000}.
     */
    public static Map<String, String> getFeatureVersion(Context context, String key) {
        HashMap<String, String> featureMap = new HashMap<>();
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        if (metaData == null) {
            VisionLog.warn(TAG, "meta data is null");
            return featureMap;
        }
        String str = metaData.getString(key);
        if (TextUtils.isEmpty(str)) {
            return featureMap;
        }
        String[] versions = str.split("\\|");
        for (String version : versions) {
            // Entries without exactly one colon are skipped.
            String[] modelVal = version.split(":");
            if (modelVal.length != FEATURE_MODEL_VALUE_LENGTH) {
                continue;
            }
            String versionVal = modelVal[1];
            // Versions of three characters or fewer are skipped, because zeroing the last three
            // would leave nothing.
            if (TextUtils.isEmpty(versionVal) || versionVal.length() <= FEATURE_MODEL_VERSION_MIN_LENGTH) {
                continue;
            }
            // For example, "1234567" becomes "1234" + "000" = "1234000".
            String formatVersion = versionVal.substring(0, versionVal.length() - FEATURE_MODEL_VERSION_MIN_LENGTH)
                    + "000";
            featureMap.put(modelVal[0], formatVersion);
        }
        return featureMap;
    }

    /**
     * get feature model version
     *
     * @param context context
     * @param methodName feature model version method name
     * @return model version list
     */
    public static List<String> getModelVersion(Context context, String methodName) {
        // Returns an empty list, never null, for bad arguments, a missing provider or an empty
        // result.
        if (context == null || TextUtils.isEmpty(methodName)) {
            VisionLog.warn(TAG, "get model version param is error");
            return new ArrayList<>();
        }
        Uri fileUri = Uri.parse(FEATURE_EXTRACT_PROVIDER_CALL_URI);
        // Provider可用性的检查逻辑
        ContentProviderClient contentProviderClient = context.getContentResolver()
                .acquireContentProviderClient(fileUri);
        // The client is used only to test that the provider exists; it is closed before the call.
        if (contentProviderClient == null) {
            return new ArrayList<>();
        }
        contentProviderClient.close();
        // method：模型名称，调用能力
        Bundle result = context.getContentResolver().call(fileUri, methodName, "", new Bundle());
        if (result == null) {
            VisionLog.warn(TAG, "get model version bundle result is null");
            return new ArrayList<>();
        }
        // 模型版本号
        ArrayList<String> modelVersion = result.getStringArrayList(BUNDLE_RESULT_MODEL_VERSION);
        return modelVersion == null ? new ArrayList<>() : modelVersion;
    }

    /**
     * get model version from model name
     *
     * @param context context
     * @param modelName model name
     * @return model version
     */
    public static String getModelVersionFromModelName(Context context, String modelName) {
        // Bad arguments return "", while missing metadata or a missing or empty value returns
        // null; callers must handle both.
        if (context == null || TextUtils.isEmpty(modelName)) {
            VisionLog.warn(TAG, "get model version is error");
            return "";
        }
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        if (metaData == null) {
            VisionLog.warn(TAG, "meta data is null");
            return null;
        }
        String version = metaData.getString(modelName);
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        return version;
    }

    /**
     * get plugin engine version info
     *
     * @param context context
     * @param appId app id
     * @return version info
     */
    public static String getPluginEngineVersionInfo(Context context, String appId) {
        VisionLog.info(TAG, "get plugin engine info");
        Optional<String> versionInfo = getEngineInfoByConfig(context, appId);
        return versionInfo.orElse(null);
    }
    
    /**
     * Returns empty for a null context, an empty resource type or a failed provider call. Result
     * keys the provider omits become "".
     */
    public static Optional<PresetModelVersionInfo> getPresetModelVersionInfo(
            Context context, String pluginName, String resourceType) {
        if (context == null || TextUtils.isEmpty(resourceType)) {
            return Optional.empty();
        }
        VisionLog.debug(TAG, resourceType +",getPresetModelVersionInfo start...");
        Uri checkProviderUri = Uri.parse(CHECK_PROVIDER_AUTHORITIES);
        Bundle params = new Bundle();
        params.putString(BUNDLE_PRESET_MODEL_RESOURCE_TYPE, resourceType);
        params.putString(BUNDLE_EXTRA_ENGINE_NAME, pluginName);
        Bundle result = null;
        // The calling identity is cleared for the same reason as in getPluginModelExist and is
        // always restored in finally.
        long identity = Binder.clearCallingIdentity();
        try {
            result = context.getContentResolver()
                .call(checkProviderUri, METHOD_CHECK_PRESET_MODEL_VERSION_INFO, "", params);
        } catch (IllegalArgumentException e) {
            VisionLog.error(TAG, "IllegalArgumentException : " + e.getLocalizedMessage());
        } catch (SecurityException e) {
            VisionLog.error(TAG, "securityException no permission");
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        if (result == null) {
            VisionLog.error(TAG, resourceType +",getPresetModelVersionInfo failed");
            return Optional.empty();
        }
        String presetModelVersion = result.getString(BUNDLE_RESULT_PRESET_MODEL_VERSION, "");
        String presetModelBranch = result.getString(BUNDLE_RESULT_PRESET_MODEL_BRANCH, "");
        String presetModelCompatibleVersion = result.getString(BUNDLE_RESULT_PRESET_MODEL_COMPATIBLE_VERSION, "");
        PresetModelVersionInfo presetModelVersionInfo = new PresetModelVersionInfo(
                presetModelVersion, presetModelBranch, presetModelCompatibleVersion);
        VisionLog.debug(TAG, resourceType +",get preset model info: " + presetModelVersionInfo);
        return Optional.of(presetModelVersionInfo);
    }

    /**
     * Returns UNKNOWN_INT_VALUE (-1) for bad arguments, a missing package manager or an
     * uninstalled package. It returns DEFAULT_INT_VALUE (0) when split data is absent or no
     * matching plugin split is found.
     */
    public static int queryPluginVersion(final Context context, final String packageName, final String splitName) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(splitName)) {
            VisionLog.error(TAG, "queryPluginVersion, but params is empty");
            return UNKNOWN_INT_VALUE;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            VisionLog.error(TAG, "queryPluginVersion, packageManager is null");
            return UNKNOWN_INT_VALUE;
        }
        try {
            // MATCH_UNINSTALLED_PACKAGES also finds packages that are installed only in another
            // user.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                PackageManager.MATCH_UNINSTALLED_PACKAGES);
            int[] versionCodes = ApplicationInfoEx.getSplitVersionCodes(applicationInfo);
            int[] flags = ApplicationInfoEx.getHwSplitFlags(applicationInfo);
            if (versionCodes == null || flags == null) {
                return DEFAULT_INT_VALUE;
            }
            // A split is matched by name only if its flags have the 0x40000000 and 0x80000000 bits
            // set and the 0x20000000 bit clear. The checks run in that order.
            for (int i = 0; i < applicationInfo.splitNames.length; ++i) {
                // configuration split
                if ((flags[i] & 0x20000000) != 0) {
                    VisionLog.warn(TAG, "queryPluginVersion, configuration:" + applicationInfo.splitNames[i]);
                    continue;
                }
                if ((flags[i] & 0x40000000) == 0) {
                    VisionLog.warn(TAG, "queryPluginVersion, unknown split:" + applicationInfo.splitNames[i]);
                    continue;
                }
                // only plugin splits are matched, other splits are dynamic features
                if ((flags[i] & 0x80000000) == 0) {
                    VisionLog.warn(TAG, "queryPluginVersion, dynamic-feature:" + applicationInfo.splitNames[i]);
                    continue;
                }
                if (splitName.equals(applicationInfo.splitNames[i])) {
                    VisionLog.info(TAG,
                        "queryPluginVersion, plugin:" + applicationInfo.splitNames[i]
                            + ", version:" + versionCodes[i]);
                    return versionCodes[i];
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            VisionLog.error(TAG, "queryPluginVersion, app is not installed:" + packageName);
            return UNKNOWN_INT_VALUE;
        }
        return DEFAULT_INT_VALUE;
    }

    /**
     * Resource info naming the engine's model of the given version, sent as "resource_info".
     */
    public static ResourceInfo getEngineModelFile(String engineName, String modelVersion) {
        return new ResourceInfo(engineName, modelVersion == null ? "" : modelVersion);
    }
}

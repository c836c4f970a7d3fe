package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.BaseBundle;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imagecontentdescript.DescriptorMode;
import com.hihonor.mcs.intelligence.visionkit.data.imagecontentdescript.ImageContentInfo;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import com.hihonor.mcs.intelligence.visionkit.utils.BundleParamsUtil;

import java.util.Map;

/**
 * 图像内容理解相关类.
 *
 */
public class ImageContentDescriptor extends VisionBinderClient {
    /**
     * USER_IS_AUTHORIZATION.
     */
    public static final String USER_IS_AUTHORIZATION = "userIsAuthorization";
    private static final String ENGINE_NAME = "image_content_descript_engine";
    private static final String TAG = "ImageContentDescriptor";
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int DETECT_WAIT_TIME = 5000;
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final double ASPECT_RATION = 1.0 / 3;
    private static final int ERROR_RESULT_CODE = -1;
    /**
     * Compared with the byte length of the image data. The default is 307,200, so 307,200 bytes
     * go inline and a longer array goes by file descriptor.
     * getBundle replaces it with the engine's max_byte_size, and the new value stays for later
     * calls on this instance.
     */
    private int maxByteSize = 300 * 1024;

    /**
     * ImageContentDescriptor构造函数.
     *
     * @param context 入参，上下文对象
     * @param maxKeepAliveTime 能力保活时间
     * @param paramMap 自定义统计参数
     */
    protected ImageContentDescriptor(Context context, int maxKeepAliveTime, Map<Object, Object> paramMap) {
        super(context, ENGINE_NAME, maxKeepAliveTime, paramMap);
        boolean isAuthorization = false;
        // The flag is true only when the map holds a Boolean under this key. A missing key, a null
        // value or any other type yields false.
        if (paramMap != null && paramMap.containsKey(USER_IS_AUTHORIZATION)
                && paramMap.getOrDefault(USER_IS_AUTHORIZATION, false) instanceof Boolean) {
            isAuthorization = (Boolean) paramMap.getOrDefault(USER_IS_AUTHORIZATION, false);
        }
        baseBundle.putBoolean("isAuthorization", isAuthorization);
        // 设置资源服务调用信息
        baseBundle.putString("resource_info", ENGINE_NAME);
    }

    /**
     * 获取实例.
     *
     * @param context 上下文
     * @param maxKeepAliveTime 能力保活时间
     * @param businessName 业务名称
     * @param paramMap 自定义统计参数
     * @return ImageContentDescriptor实例
     */
    public static ImageContentDescriptor getClient(Context context, int maxKeepAliveTime,
                                                    String businessName, Map<Object, Object> paramMap) {
        ImageContentDescriptor client;
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int liveTime = maxKeepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : maxKeepAliveTime;
        // paramMap must be non-null: this put runs before the constructor's own null check, so a
        // null map throws here.
        paramMap.put("businessName", businessName);
        client = new ImageContentDescriptor(context, liveTime, paramMap);
        return client;
    }

    /**
     * 查询引擎能力.
     *
     * @param context 上下文
     * @return 引擎能力查询结果对象
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility availability = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + availability);
        return availability;
    }

    /**
     * 获取当前引擎版本号.
     *
     * @param context 上下文
     * @return 引擎版本号
     */
    public static String getEngineVersion(Context context) {
        String pluginEngineVersion = EngineInfoUtil.getPluginEngineVersionInfo(context, ENGINE_NAME);
        VisionLog.info(TAG, "get engine version: " + pluginEngineVersion);
        return pluginEngineVersion;
    }

    private boolean checkModeValid(DescriptorMode descriptorMode) {
        // Only the two modes that map to runModeType in imageContentDescript are accepted; null is
        // rejected with a log.
        if (descriptorMode == null || (descriptorMode != DescriptorMode.SIMPLE_MODE
                && descriptorMode != DescriptorMode.VERBOSE_MODE)) {
            VisionLog.error(TAG, "input modeType inValid!!!");
            return false;
        }
        return true;
    }

    private boolean checkImageValid(VisionImage visionImage) {
        if (visionImage == null) {
            return false;
        }
        int width;
        int height;
        // A non-empty byte array takes precedence over the bitmap. Its size comes from the
        // metadata and the bitmap is not consulted. A null or empty array falls back to the
        // bitmap.
        if (visionImage.getByteArray() == null || visionImage.getByteArray().length <= 0) {
            if (!BitmapUtils.checkImageValid(visionImage)) {
                VisionLog.warn(TAG, "checkImageValid fail");
                return false;
            }
            width =  visionImage.getBitmap().getWidth();
            height =  visionImage.getBitmap().getHeight();
            VisionLog.warn(TAG, "checkImageValid success");
        } else {
            boolean isSizeAvailable = VisionImageMetadata.checkMetadataSizeValid(
                    visionImage.getMetadata());
            VisionLog.info(TAG, "ImageContent detector detectImage using plugin interface, isSizeAvailable: "
                    + isSizeAvailable);
            if (!isSizeAvailable) {
                VisionLog.error(TAG, "input image inValid!!!");
                return false;
            }
            width =  visionImage.getMetadata().getWidth();
            height =  visionImage.getMetadata().getHeight();
        }
        return width > height ? (double) height / width > ASPECT_RATION : (double) width / height > ASPECT_RATION;
    }

    /**
     * Returns an empty bundle for a null image and null when no usable image data can be prepared. The
     * caller maps both to 200.
     */
    private Bundle getBundle(VisionImage visionImage) {
        Bundle bundle = new Bundle();
        if (visionImage == null) {
            VisionLog.info(TAG, "image is null");
            return bundle;
        }
        bundle.putString("input_function_key", "fun_value_aesthetics_score");
        // The byte path also needs a valid metadata format, which checkImageValid does not test.
        // Without one, a present bitmap is used instead.
        if (visionImage.getByteArray() != null && visionImage.getByteArray().length > 0
                && VisionImageMetadata.checkMetadataFormatValid(visionImage.getMetadata())) {
            VisionLog.info(TAG, "getByteArray in");
            byte[] data = visionImage.getByteArray();
            if (visionImage.getMetadata() != null) {
                bundle.putInt("origin_width", visionImage.getMetadata().getWidth());
                bundle.putInt("origin_height", visionImage.getMetadata().getHeight());
                // This key records the caller's format, so NV21 input is reported as NV21 even
                // though the bytes below are converted to NV12.
                bundle.putInt("bitmap_format", visionImage.getMetadata().getFormat());
                bundle.putInt("image_rotation", visionImage.getMetadata().getRotation());
                int inputFormat = visionImage.getMetadata().getFormat();
                if (inputFormat == ImageFormat.NV21) {
                    data = BundleParamsUtil.nv21ToNv12(visionImage.getByteArray());
                }
                // When available, the engine's advertised limit overrides the default for this
                // call and every later call on this instance.
                BaseBundle engineAbility = getEngineAbility();
                if (engineAbility != null) {
                    maxByteSize = engineAbility.getInt("max_byte_size", maxByteSize);
                }
                // Images above the threshold are written out and passed as a file descriptor
                // rather than inlined in the bundle.
                if (data.length > maxByteSize) {
                    bundle.putParcelable("parcel_file_descriptor",
                            BundleParamsUtil.getParcelFileDescriptor(appContext, data));
                } else {
                    bundle.putByteArray("input_image_byte_key", data);
                }
            }
        } else if (visionImage.getBitmap() != null) {
            VisionLog.info(TAG, "getBitmap in");
            Bitmap bitmap = getTargetBitmap(visionImage);
            if (bitmap == null) {
                VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
                return null;
            }
            bundle.putInt("origin_width", bitmap.getWidth());
            bundle.putInt("origin_height", bitmap.getHeight());
            bundle.putParcelable("input_image_key", bitmap);
        } else {
            VisionLog.info(TAG, "inputBitmap is null");
            return null;
        }
        return bundle;
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        return super.open(bundle, PREPARE_WAIT_TIME);
    }

    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        VisionLog.info(TAG, "close");
        super.close(bundle);
    }

    @Override
    protected String getTag() {
        return TAG;
    }


    /**
     * 图像内容理解接口.
     *
     * @param visionImage 输入图片
     * @param modeType 模式类型
     * @return 模型调用结果
     */
    public VisionResult<ImageContentInfo> imageContentDescript(VisionImage visionImage, DescriptorMode modeType) {
        Bundle bundle;
        VisionLog.info(TAG, "imageContentDescript in");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Image validity is checked before the mode. If either check fails, the result is 200 and
        // the engine is not called.
        if (checkImageValid(visionImage) && checkModeValid(modeType)) {
            Bundle inputBundle = getBundle(visionImage);
            if (!(inputBundle != null && !inputBundle.isEmpty())) {
                return new VisionResult<>(200, null);
            }
            // SIMPLE_MODE maps to 0 and VERBOSE_MODE to 1. checkModeValid guarantees one of these,
            // so the default branch is not reached.
            switch (modeType) {
                case SIMPLE_MODE:
                    inputBundle.putInt("runModeType", 0);
                    break;
                case VERBOSE_MODE:
                    inputBundle.putInt("runModeType", 1);
                    break;
                default:
                    break;
            }
            bundle = super.process(inputBundle, DETECT_WAIT_TIME);
        } else {
            return new VisionResult<>(200, null);
        }
        return new ImageContentInfo().convertToVisionResult(bundle);
    }
}

package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;

import java.lang.reflect.Method;

/**
 * Static probe for stylus engine support. Every check reads the shared mContext, so
 * isSupportStylusTool or setPenEngineContext must run first. Until then, each check logs and
 * returns false.
 */
public class HnEngineFactory {

    private static final String HIHONOR_PENKIT_FOR_READER_VIEW_CLASS_NAME =
            "com.hihonor.penkit.impl.adapter.HnStylusToolImpl";

    private static final String HIHONOR_PENKIT_RUNTIME_PACKAGE_NAME =
            "com.hihonor.featurelayer.sharedfeature.stylus";

    private static final String HIHONOR_PENKIT_SUNIA_PACKAGE_NAME =
            "com.hihonor.penkit.impl.paint.HnPenEngineImpl";

    private static final int NOTHING_SUPPORT = 0;

    private static final String OCR_RECOGNIZE_FEATURE_NAME = "PenKitOcrRecg";

    /**
     * Functions that are supported only by HnPenEngine(for stylus). 1 00 00.
     */
    private static final int PAINT_SUPPORT = 16;

    private static final String RECOGNIZE_FEATURE_NAME = "PenKitRecg";

    private static final int RECOGNIZE_SUPPORT = 1;

    private static final String TAG = "StylusSdk" + "-HnEngineFactory";

    /**
     * Shared by all callers and replaced on each isSupportStylusTool or setPenEngineContext call,
     * including with null.
     */
    private static Context mContext = null;

    private HnEngineFactory() {}

    /**
     * 接口作用:获取当前设备支持的能力
     * 接口返回值:NOTHING_SUPPORT：不支持任何功能 RECOGNIZE_SUPPORT：支持手写识别功能 PAINT_SUPPORT
     * ：支持绘制功能，可按位组合
     */

    public static int checkEngineCapabilities() {
        // Bit flags that can be combined: recognition alone gives 1, paint alone gives 16, and
        // both give 17 (1 | 16).
        int result = NOTHING_SUPPORT;
        if (checkRecognizeEngineAvailable()) {
            result |= RECOGNIZE_SUPPORT;
        }
        if (checkPaintEngineAvailable()) {
            result |= PAINT_SUPPORT;
        }
        return result;
    }

    /**
     * 判断指定的功能是否可用
     */

    public static boolean checkFuntionValidForNotePad(String modName, String funcName) {
        // Null names are rejected here, so Utils.checkFuntionValid only ever receives non-null
        // values.
        if (modName == null || funcName == null) {
            Log.e(TAG, "modName or funcName is null");
            return false;
        }
        return Utils.checkFuntionValid(modName, funcName);
    }

    /**
     * check if lasso select enabled
     */

    public static boolean checkLassoAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkLassoAvailable fail, context is null");
            return false;
        }
        // Uses the same test as checkPaintEngineAvailable, so lasso and paint are always reported
        // together.
        return isHnStylusFeatureExist();
    }

    /**
     * check if paint engine is available
     *
     */

    public static boolean checkPaintEngineAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkPaintEngineAvailable fail, context is null");
            return false;
        }
        return isHnStylusFeatureExist();
    }

    /**
     * recognize engine available
     *
     */

    public static boolean checkRecognizeEngineAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkRecognizeEngineAvailable fail, context is null");
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info;
        // Recognition needs the runtime package plus a split named exactly RECOGNIZE_FEATURE_NAME.
        // A missing package, null splitNames (no splits) or no matching name all give false.
        try {
            info =
                    pm.getPackageInfo(HIHONOR_PENKIT_RUNTIME_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo Exception" + e.getMessage());
            return false;
        }

        if (info != null) {
            // 遍历查找
            String[] splitsName = info.splitNames;
            if (splitsName != null) {
                for (String name : splitsName) {
                    Log.d(TAG, "splitName:" + name);
                    if (name.equals(RECOGNIZE_FEATURE_NAME)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * synchronized only guards the call. Each call builds a new instance, and nothing is cached.
     */
    public static synchronized GestureEngine getGestureEngine() {
        return new GestureEngine();
    }

    public static synchronized HnRecognizeEngine getHnRecognizeEngine() {
        // Captures mContext as it is now, which is null if no context has been set yet.
        return new HnRecognizeEngine(mContext);
    }

    public static boolean isHnStylusFeatureExist() {
        if (mContext == null) {
            Log.e(TAG, "isHnStylusFeatureExist fail, context is null");
            return false;
        }
        //判断HnStylusFeature服务是否存在
        try {
            PackageInfo info =
                    mContext.getPackageManager()
                            .getPackageInfo(HIHONOR_PENKIT_RUNTIME_PACKAGE_NAME, 0);
            if (info != null) {
                try {
                    Class.forName(HIHONOR_PENKIT_SUNIA_PACKAGE_NAME);
                    return true;
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "sunia PenEngine class not found.");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "HnStylusFeature is NOT installed on this device!");
        }
        return false;
    }

    /**
     * 接口作用:判断该设备是否支持手写板
     * 接口入参:context：上下文
     * 返回值:true:支持手写板 false:不支持手写板
     */

    public static boolean isSupportStylusTool(Context context) {
        // The context is stored before the null test, so a null argument also clears it for every
        // later check.
        mContext = context;
        if (mContext == null) {
            Log.e(TAG, "check isSupportHwReader fail, context is null.");
            return false;
        }
        //判断HnStylusFeature服务是否存在
        boolean flag = false;
        if (isHnStylusFeatureExist()) {
            // Support further requires HnStylusToolImpl to expose setPenType(int). If the class or
            // method is missing, the result is false.
            try {
                Class<?> cls = Class.forName(HIHONOR_PENKIT_FOR_READER_VIEW_CLASS_NAME);
                Method method = cls.getMethod("setPenType", int.class);
                if (method != null) {
                    Log.i(TAG, "is empty supported");
                    flag = true;
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "HnStylusToolImpl class not found.");
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "is empty not supported.");
            }
        } else {
            Log.i(TAG, "HnStylusFeature is NOT installed on this device!");
        }
        return flag;
    }

    public static void setPenEngineContext(Context context) {
        if (context == null) {
            Log.e(TAG, "setPenEngineContext fail, context is null");
        }
        // A null context is logged but still stored, which turns every check off until a non-null
        // context is set.
        mContext = context;
    }

}

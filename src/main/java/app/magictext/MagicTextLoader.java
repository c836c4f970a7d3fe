package app.magictext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.lasso.ocr.ResultConsumer;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Loads the engine class from a separately installed package and drives it only through
 * reflection. Each method is looked up by name and exact parameter types on every call.
 */
public final class MagicTextLoader {
    private static volatile PathClassLoader pluginClassLoader;

    private MagicTextLoader() {
    }

    /**
     * 创建功能引擎
     */
    public static Object createEngine(Context hostContext) {
        // The class lock keeps concurrent first calls from building two class loaders. The loader
        // is reused for the rest of the process, while each call still makes a new engine
        // instance.
        synchronized (MagicTextLoader.class) {
            Class<?> managerClass = null;
            try {
                if (pluginClassLoader == null) {
                    String pluginPkg = "com.hihonor.lens";
                    // When the check fails nothing is cached, so a later call repeats it. A
                    // package that is not installed throws NameNotFoundException inside the check,
                    // which ends in the catch below and returns null.
                    if (!isPluginPackageVerified(hostContext, pluginPkg)) {
                        GlobalWriteLog.warnTagged("MagicTextLoader", "plugin package signature not verified");
                        return null;
                    }
                    Context pluginContext = hostContext
                            .createPackageContext(pluginPkg,
                                              Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    String pluginApkPath = pluginContext.getPackageCodePath();
                    ClassLoader hostClassLoader = hostContext.getClassLoader();
                    // With the host loader as parent, a class the plugin shares with the host is
                    // resolved through the host's loader first, so the Class objects used in the
                    // lookups below are the same ones the plugin code uses.
                    pluginClassLoader = new PathClassLoader(pluginApkPath, hostClassLoader);
                }
                managerClass = pluginClassLoader.loadClass(
                        "com.hihonor.magictext.MagicTextEngine");
            }  catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
            }
            Object magicTextEngine = null;
            if (managerClass != null) {
                try {
                    // A public no-argument constructor is required. Any failure yields null, which
                    // leaves MagicTextAgent disabled.
                    Constructor<?> constructor = managerClass.getConstructor();
                    magicTextEngine = constructor.newInstance();
                } catch (NoSuchMethodException | IllegalAccessException
                        | InstantiationException | InvocationTargetException e) {
                    GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
                }
            }
            return magicTextEngine;
        }
    }

    /**
     * 初始化
     *
     * @param engine  Object
     * @param context Context
     */
    public static void initEngine(Object engine, Context context) {
        try {
            // engine must be non-null. MagicTextAgent calls this only after isEnabled has
            // confirmed that.
            Class<?> engineClass = engine.getClass();
            // getDeclaredMethod finds only methods declared on the engine class itself, not
            // inherited ones. invokeReflective makes non-public ones callable.
            Method initMethod = engineClass.getDeclaredMethod("init",
                Context.class, String.class);
            invokeReflective(engine, initMethod, context, "1.0");
        } catch (NoSuchMethodException | InvocationTargetException
                | IllegalAccessException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }

    /**
     * 释放
     * @param engine Object
     */
    public static void releaseEngine(Object engine) {
        try {
            Class<?> engineClass = engine.getClass();
            Method releaseMethod = engineClass.getDeclaredMethod("release");
            invokeReflective(engine, releaseMethod);
        } catch (NoSuchMethodException | SecurityException | InvocationTargetException
                | IllegalAccessException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }

    /**
     * 创建维格会话
     *
     * @param engine Object
     * @param layout Window布局
     * @return 维格会话ID
     */
    public static String createEngineSession(Object engine, ViewGroup layout) {
        try {
            Class<?> engineClass = engine.getClass();
            // The two flags are looked up as boolean.class, and invoke unboxes the true and false
            // passed below. The result is cast to String, and any caught failure returns an empty
            // string.
            Method createEngine = engineClass.getDeclaredMethod("createSession",
                    ViewGroup.class, boolean.class, boolean.class);
            return (String) invokeReflective(engine, createEngine, layout, true, false);
        } catch (NoSuchMethodException | InvocationTargetException |
                IllegalAccessException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
        return "";
    }

    /**
     * 销毁*
     *
     * @param engine    Object
     * @param sessionId 会话Id
     */
    public static void destroyEngineSession(Object engine, String sessionId) {
        try {
            Class<?> engineClass = engine.getClass();
            Method destroyMethod = engineClass.getDeclaredMethod(
                    "destroySession", String.class);
            invokeReflective(engine, destroyMethod, sessionId);
        } catch (NoSuchMethodException | InvocationTargetException
                | IllegalAccessException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }

    /**
     * 一站拉起*
     *
     * @param engine    Object
     * @param sessionId 会话ID
     * @param bitmap    选中page的bitmap
     */
    public static void detectWithUiOn(Object engine, String sessionId, Bitmap bitmap, String text,
                                      Function dataReadFunction, Consumer dataWriteFunction) {
        try {
            Class<?> engineClass = engine.getClass();
            Method detectWithUiMethod = engineClass.getDeclaredMethod(
                    "detectWithUi", String.class, Bitmap.class, String.class,
                    int.class, Function.class, Consumer.class, boolean.class);
            invokeReflective(engine, detectWithUiMethod, sessionId,
                             bitmap, text, 0, dataReadFunction, dataWriteFunction, true);
        }  catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }

    /**
     * 透传触摸事件
     *
     * @param engine      Object
     * @param sessionId   会话ID
     * @param motionEvent MotionEvent
     */
    public static void dispatchTouchEvent(Object engine, String sessionId, MotionEvent motionEvent) {
        try {
            Class<?> engineClass = engine.getClass();
            Method onTouchEventMethod = engineClass.getDeclaredMethod(
                    "handleOnTouchEvent", String.class, MotionEvent.class);
            invokeReflective(engine, onTouchEventMethod, sessionId, motionEvent);
        }  catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }

    /**
     * 外部触摸事件的拦截
     *
     * @param engine      Object
     * @param sessionId   会话ID
     * @param motionEvent MotionEvent
     * @return boolean If interception is required, set it to true
     */
    public static boolean isNeedInterruptionOn(Object engine, String sessionId, MotionEvent motionEvent) {
        try {
            Class<?> engineClass = engine.getClass();
            Method isNeedInterruptionMethod = engineClass.getDeclaredMethod("isNeedInterruption", String.class, MotionEvent.class);
            Object result = invokeReflective(engine, isNeedInterruptionMethod, sessionId, motionEvent);
            // A null or non-Boolean result counts as no interception.
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        }  catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", "NoSuchMethodException "
                    + "、IllegalAccessException、InvocationTargetException");
        }
        return false;
    }

    /**
     * Set configuration rules (externally configured operations related to text functions).
     *
     * @param engine        Object
     * @param enableFunction ConfigFunction
     */
    public static void bindEnableFunction(Object engine, Function enableFunction) {
        try {
            Class<?> engineClass = engine.getClass();
            Method bindFunction = engineClass.getDeclaredMethod("setBussinessEnableFunction", Function.class);
            invokeReflective(engine, bindFunction, enableFunction);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }


    /**
     * 设置点击外部区域的回调
     *
     * @param resultConsumer  ResultConsumer
     */
    public static void bindClickOutSideFunction(Object engine, ResultConsumer resultConsumer, String sessionId) {
        try {
            Class<?> engineClass = engine.getClass();
            Method setClickOutSideFunction = engineClass.getDeclaredMethod
                    ("setClickOutSideFunction", Consumer.class, String.class);
            invokeReflective(engine, setClickOutSideFunction, resultConsumer, sessionId);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }

    /**
     * Register the OCR result callback.
     *
     * @param ocrResultFunction ocrResultFunction
     */
    public static void bindOcrResultFunction(Object engine, Consumer<String> ocrResultFunction) {
        try {
            Class<?> engineClass = engine.getClass();
            Method setOcrResultFunction = engineClass.getDeclaredMethod("setOcrResultFunction", Consumer.class);
            invokeReflective(engine, setOcrResultFunction, ocrResultFunction);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }


    /**
     * 更新遮罩区域
     *
     * @param engine      Object
     * @param sessionId   会话ID
     * @param sourceRect  原始区域
     * @param targetRect  目标区域
     */
    public static void updateMaskRect(Object engine, String sessionId, Rect sourceRect, Rect targetRect) {
        try {
            Class<?> engineClass = engine.getClass();
            Method onUpdateMaskViewRectMethod = engineClass.getDeclaredMethod(
                "updateMaskViewRect", String.class, Rect.class, Rect.class);
            invokeReflective(engine, onUpdateMaskViewRectMethod, sessionId, sourceRect, targetRect);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }

    /**
     * ExtraText传递(部分)
     *
     * @param engine    Object
     * @param viewId    viewId
     * @param key       key
     * @param extraInfo extraInfo
     */
    public static void putExtraInfoOn(Object engine, String viewId, String key, String extraInfo) {
        try {
            Class<?> engineClass = engine.getClass();
            Method putExtraInfoMethod = engineClass.getDeclaredMethod("putExtraInfo", String.
                    class, String.class, Object.class);
            invokeReflective(engine, putExtraInfoMethod, viewId, key, extraInfo);
        }  catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            GlobalWriteLog.warnTagged("MagicTextLoader", e.getMessage());
        }
    }

    private static boolean isPluginPackageVerified(Context hostContext, String pluginPkg)
            throws PackageManager.NameNotFoundException {
        PackageManager packageManager = hostContext.getPackageManager();
        ApplicationInfo pluginInfo = packageManager.getApplicationInfo(pluginPkg, 0);
        // A package on the system image is accepted without comparing signatures.
        if ((pluginInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        // Otherwise the plugin and the host must be signed with matching certificates.
        return packageManager.checkSignatures(hostContext.getPackageName(), pluginPkg)
                == PackageManager.SIGNATURE_MATCH;
    }

    private static Object invokeReflective(Object object, Method method, Object... parameters)
            throws IllegalAccessException, InvocationTargetException {
        // getDeclaredMethod can return non-public methods, and invoke refuses those unless
        // accessibility is set first.
        method.setAccessible(true);
        // Exceptions thrown inside the engine arrive wrapped in InvocationTargetException. Every
        // caller catches that, passes it to GlobalWriteLog.warnTagged and returns its default.
        return method.invoke(object, parameters);
    }
}

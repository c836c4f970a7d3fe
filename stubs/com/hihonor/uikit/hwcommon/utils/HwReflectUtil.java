// Stand-in for the device UI kit's HwReflectUtil (not served by any registry): calls a method
// looked up by name through reflection.
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public final class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    /**
     * Calls the named method of the named class on the target (null for a static method).
     *
     * @param target     instance, or null for a static method
     * @param methodName method name
     * @param types      parameter types
     * @param args       arguments
     * @param className  class that declares the method
     * @return the method's result, or null when the class or method is missing or the call fails
     */
    public static Object callMethod(Object target, String methodName, Class<?>[] types, Object[] args,
            String className) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.w(TAG, "no method " + className + "." + methodName);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            Log.w(TAG, "call failed: " + className + "." + methodName);
        }
        return null;
    }
}

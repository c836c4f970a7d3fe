// Stand-in for the device UI kit's HwWidgetInstantiator (not served by any registry): picks and
// creates the device-type variant of a kit widget class.
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * Variant lookup. Type 1 is the phone variant, which lives in the kit's "phone" package tree
 * (com.hihonor.uikit.phone.*); any other type uses the class itself.
 */
public final class HwWidgetInstantiator {
    /**
     * The phone variant type.
     */
    private static final int TYPE_PHONE = 1;

    private static final String TAG = "HwWidgetInstantiator";

    private static final String KIT_PACKAGE = "com.hihonor.uikit.";

    private static final String PHONE_PACKAGE = "com.hihonor.uikit.phone.";

    private HwWidgetInstantiator() {
    }

    /**
     * The variant type to use: the requested one when it is known, otherwise the fallback.
     *
     * @param context  context
     * @param type     requested type
     * @param fallback type used when the requested one is not known
     * @return type
     */
    public static int getCurrentType(Context context, int type, int fallback) {
        return type == TYPE_PHONE ? type : fallback;
    }

    /**
     * Class name of the variant of the widget class for the type.
     *
     * @param context context
     * @param clazz   base widget class
     * @param type    variant type
     * @return class name
     */
    public static String getDeviceClassName(Context context, Class<?> clazz, int type) {
        String name = clazz.getName();
        if (type == TYPE_PHONE && name.startsWith(KIT_PACKAGE) && !name.startsWith(PHONE_PACKAGE)) {
            return PHONE_PACKAGE + name.substring(KIT_PACKAGE.length());
        }
        return name;
    }

    /**
     * Creates the named class through its (Context) constructor.
     *
     * @param context   context passed to the constructor
     * @param className class to create
     * @param clazz     type the result must have
     * @return the instance, or null when the class is missing, has another type or fails to build
     */
    public static Object instantiate(Context context, String className, Class<?> clazz) {
        try {
            Class<?> target = Class.forName(className);
            if (!clazz.isAssignableFrom(target)) {
                return null;
            }
            return target.getConstructor(Context.class).newInstance(context);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
                | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, "cannot instantiate " + className);
            return null;
        }
    }
}

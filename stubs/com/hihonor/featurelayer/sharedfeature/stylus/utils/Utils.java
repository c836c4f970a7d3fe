// Stand-in for the stylus runtime's feature query (not served by any registry): answers from the
// engine classes actually present.
package com.hihonor.featurelayer.sharedfeature.stylus.utils;

import java.lang.reflect.Method;

/**
 * Stylus runtime helpers.
 */
public class Utils {
    private Utils() {}

    /**
     * A function is valid when the module names a class that is present and has a public method
     * of that name.
     *
     * @param modName fully qualified class name of the module
     * @param funcName method name
     */
    public static boolean checkFuntionValid(String modName, String funcName) {
        try {
            for (Method method : Class.forName(modName).getMethods()) {
                if (method.getName().equals(funcName)) {
                    return true;
                }
            }
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
        return false;
    }
}

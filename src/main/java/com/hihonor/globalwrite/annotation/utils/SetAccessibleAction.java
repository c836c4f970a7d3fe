package com.hihonor.globalwrite.annotation.utils;

import java.lang.reflect.Field;
import java.security.PrivilegedAction;

/**
 * Makes a field reflectively accessible; the returned 0 carries no meaning, and the caller ignores
 * it.
 */
public final class SetAccessibleAction implements PrivilegedAction<Object> {
    private final Field field;

    public SetAccessibleAction(Field field) {
        this.field = field;
    }

    @Override
    public final Object run() {
        Field field = this.field;
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        return 0;
    }
}

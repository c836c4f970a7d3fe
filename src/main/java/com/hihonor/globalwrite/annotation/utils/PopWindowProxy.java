package com.hihonor.globalwrite.annotation.utils;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.annotation.view.adapter.WindowLayoutParamsFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessController;

/**
 * Sits between a PopupWindow and its real WindowManager, tagging the windows the popup adds and
 * forwarding every call.
 */
public final class PopWindowProxy implements InvocationHandler {
    public Object original;

    // Replaces the popup's window manager with a proxy that tags the views it adds.
    public final void proxyWindowManager(PopupWindow popupWindow) {
        if (popupWindow != null) {
            try {
                // This reads a private framework field; if the field is missing, the exception is
                // logged and the popup keeps its own manager.
                Field declaredField = PopupWindow.class.getDeclaredField("mWindowManager");
                AccessController.doPrivileged(new SetAccessibleAction(declaredField));
                this.original = declaredField.get(popupWindow);
                if (this.original != null) {
                    if (Handler.class.getClassLoader() == null) {
                        GlobalWriteLog.errorTagged("PopWindowProxy", "Handler.class is null or Handler.class.getClassLoader() is null");
                    } else {
                        // Only views added after this swap are tagged, so the swap must happen
                        // before the popup is shown.
                        declaredField.set(popupWindow, Proxy.newProxyInstance(Handler.class.getClassLoader(), new Class[]{WindowManager.class}, this));
                    }
                }
            } catch (IllegalAccessException | NoSuchFieldException e) {
                GlobalWriteLog.errorTagged("PopWindowProxy", "IllegalAccessException or NoSuchFieldException");
            }
        }
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Calls are forwarded to the real manager, including those without arguments.
        if (method == null) {
            return proxy;
        }
        // Only the two-argument addView(View, LayoutParams) is changed; its params are edited in
        // place before the real manager receives them.
        if ("addView".equals(method.getName()) && args.length == 2) {
            Object param = args[1];
            if (param instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) param;
                layoutParams.setTitle("GlobalWriteAnnotationView");
                WindowLayoutParamsFactory.applyHwFlags(layoutParams);
            }
        }
        return method.invoke(this.original, args);
    }
}

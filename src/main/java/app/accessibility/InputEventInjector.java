package app.accessibility;

import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.globalwrite.GlobalWriteApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Puts input back into the system for the windows below the app's overlays, and marks overlay
 * windows that fingers pass through.
 */
public final class InputEventInjector {
    private static final String TAG = "InputEventInjector";

    /**
     * Framework window flag: finger touches go to the window below, stylus touches stay.
     */
    private static final int HW_FLAG_STYLUS_ONLY = 0x04000000;

    /**
     * InputManager.INJECT_INPUT_EVENT_MODE_ASYNC: the caller does not wait for dispatch.
     */
    private static final int INJECT_MODE_ASYNC = 0;

    private InputEventInjector() {
    }

    /**
     * Windows that take finger touches keep their flags; the others get the stylus-only flag.
     */
    public static void setHwFlags(WindowManager.LayoutParams params, boolean enableFingerTouch) {
        if (params == null || enableFingerTouch) {
            return;
        }
        new WindowManagerEx.LayoutParamsEx(params).addHwFlags(HW_FLAG_STYLUS_ONLY);
    }

    /**
     * Injects a touch given in screen coordinates.
     */
    public static void invokeInjectInputEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        inject(event);
    }

    /**
     * Presses and releases the system's input method switch key, so the system moves on from this
     * input method to the user's default one.
     */
    public static void sendKeyEvents() {
        long now = SystemClock.uptimeMillis();
        inject(newKeyEvent(now, KeyEvent.ACTION_DOWN));
        inject(newKeyEvent(now, KeyEvent.ACTION_UP));
    }

    private static KeyEvent newKeyEvent(long time, int action) {
        return new KeyEvent(time, time, action, KeyEvent.KEYCODE_LANGUAGE_SWITCH, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM, InputDevice.SOURCE_KEYBOARD);
    }

    /**
     * InputManager.injectInputEvent is hidden from apps, so it is looked up by reflection.
     */
    private static void inject(InputEvent event) {
        GlobalWriteApplication context = GlobalWriteApplication.getInstance();
        InputManager inputManager = context == null ? null : context.getSystemService(InputManager.class);
        if (inputManager == null) {
            GlobalWriteLog.errorTagged(TAG, "inject no InputManager");
            return;
        }
        try {
            Method method = InputManager.class.getMethod("injectInputEvent", InputEvent.class, int.class);
            method.invoke(inputManager, event, INJECT_MODE_ASYNC);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            GlobalWriteLog.errorTagged(TAG, "inject failed:" + e.getClass());
        }
    }
}

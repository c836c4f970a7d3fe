package com.hihonor.globalwrite.annotation.utils;

import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import app.accessibility.GlobalWriteLog;

/**
 * On each ACTION_DOWN, sends the bound view a copy of the touch moved to its bottom edge: right
 * corner for left-to-right, left corner otherwise.
 */
public final class TouchPositionListener implements View.OnTouchListener {
    public final View view;
    public final Context context;

    public TouchPositionListener(final Context context, final View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (this.view == null) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            MotionEvent event = MotionEvent.obtain(motionEvent);

            // On a secondary display, unless the reflective mode check reports true, the copy
            // keeps the original coordinates.
            if (context != null && ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getDisplayId() != Display.DEFAULT_DISPLAY
                    && !isYourPhone(context)) {
                event.setLocation(motionEvent.getX(), motionEvent.getY());
            } else {
                String appLang = Locale.getDefault().getLanguage();
                // Language codes are matched by substring. "ar" and "fa" count as right-to-left,
                // and "ug", "ur" and "iw" also select the left edge.
                boolean isRTLLanguage = appLang.contains("ar") || appLang.contains("fa");
                boolean isTopDownLanguage = appLang.contains("ug") || appLang.contains("ur") || appLang.contains("iw");
                float mx;
                // The right edge is used only when no listed language matches and the view's
                // layout direction is not RTL.
                if ((!isRTLLanguage && !isTopDownLanguage && this.view.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL)) {
                    mx = this.view.getRight();
                } else {
                    mx = this.view.getLeft();
                }
                event.setLocation(mx, this.view.getBottom());
            }
            this.view.onTouchEvent(event);
            // Only the copy from obtain is recycled; the incoming event is left intact.
            event.recycle();
        }
        // Always returns false, so the touched view still handles the event itself.
        return false;
    }

    /**
     * judge phone is in your phone or not
     *
     * @param context Context
     */
    private static boolean isYourPhone(final Context context) {
        // call HwPCManagerEx to achieve the function
        try {
            if (context != null) {
                // A missing class or method, any thrown error, or a non-Boolean result yields
                // false, so the mode counts as off.
                ClassLoader classLoader = context.getClass().getClassLoader();
                if (classLoader == null) {
                    return false;
                }
                Class<?> mHwPcManagerEx = classLoader.loadClass("com.hihonor.android.pc.HwPCManagerEx");
                java.lang.reflect.Method methodIsYourPhoneMode = mHwPcManagerEx.getMethod("isYourPhoneMode");
                Object isMode = methodIsYourPhoneMode.invoke(mHwPcManagerEx);
                if (isMode instanceof Boolean) {
                    return (boolean) isMode;
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            GlobalWriteLog.errorTagged("AppUtils", "Class or Method may be not found");
        } catch (IllegalAccessException e) {
            GlobalWriteLog.errorTagged("AppUtils", "IllegalAccessException, Security permission exception");
        } catch (InvocationTargetException e) {
            GlobalWriteLog.errorTagged("AppUtils", "Connection State Changed InvocationTargetException");
        } catch (Exception e) {
            GlobalWriteLog.errorTagged("AppUtils", "isYourPhone Exception");
        }
        return false;
    }
}

package com.hihonor.globalwrite.annotation.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.uikit.hnbubble.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.accessibility.GlobalWriteLog;

/**
 * 批注画板主activity
 */
public class AnnotationMainActivity extends FragmentActivity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cutout mode is set before any content is attached, so the window may draw into the
        // short-edge cutout area from the start.
        WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
        layoutParam.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(layoutParam);

        // Each reflection failure is only logged. onCreate then goes on with the directly linked
        // window settings further down.
        try {
            // set layout through reflection
            Class<?> clazz = Class.forName("com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
            Object[] arg = new Object[1];
            // 获Window 的layoutParams
            layoutParam = getWindow().getAttributes();
            arg[0] = layoutParam;
            // The window's current LayoutParams is passed as the single argument of the first
            // declared constructor.
            Constructor<?> constructor = clazz.getDeclaredConstructors()[0];
            // 赋值给apiLayoutParamsEx
            Object apiLayoutParamsEx = constructor.newInstance(arg);
            // 反射对应的方法
            Method method = clazz.getDeclaredMethod("setDisplaySideMode", int.class);
            // 设置Mode属性到LayoutParams属性中
            method.invoke(apiLayoutParamsEx, 1);
            // 让状态栏和导航栏不空出，充满全屏
            DisplayUtils.setDisplayCutoutModeAlways(layoutParam);
        } catch (ClassNotFoundException classNotFoundException) {
            GlobalWriteLog.errorTagged("DisplayUtils", "setDisplaySideMode ClassNotFoundException"
            );
        } catch (NoSuchMethodException noSuchMethodException) {
            GlobalWriteLog.errorTagged("DisplayUtils", "setDisplaySideMode NoSuchMethodException"
            );
        } catch (IllegalAccessException illegalAccessException) {
            GlobalWriteLog.errorTagged("DisplayUtils", "setDisplaySideMode IllegalAccessException"
            );
        } catch (InvocationTargetException invocationTargetException) {
            GlobalWriteLog.errorTagged("DisplayUtils",
                    "setDisplaySideMode InvocationTargetException");
        } catch (InstantiationException instantiationException) {
            GlobalWriteLog.errorTagged("DisplayUtils", "setDisplaySideMode InstantiationException"
            );
        }
        // 设置状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局文件
        setContentView(2131492941);

        // The class name is the key for both this lookup and the add below. If something is found
        // under it, no second fragment is created.
        if (getSupportFragmentManager().findFragmentByTag(AnnotationMainFragment.class.getName()) == null) {
            final AnnotationMainFragment fragment = new AnnotationMainFragment();
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(android.R.id.content, fragment, AnnotationMainFragment.class.getName());
            trans.commitAllowingStateLoss();
        }

        // Zero for both arguments means no enter or exit animation.
        overridePendingTransition(0, 0);

        // This runs after the content view is set. The "always" cutout mode assigned here replaces
        // the short-edges mode set at the top.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.layoutInDisplayCutoutMode = WindowManagerEx.LayoutParamsEx
                .getLayoutInDisplayCutoutModeAlways();
        getWindow().setAttributes(attrs);
        final WindowManagerEx.LayoutParamsEx layoutParams = new WindowManagerEx.LayoutParamsEx(attrs);
        // Side mode 1 is the same value the reflected call passes above.
        layoutParams.setDisplaySideMode(1);
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // The navigation bar colour comes from the library's colour resource, drawn under the
        // translucent navigation flag.
        getWindow().setNavigationBarColor(getColor(R.color.magic_card_bg));
    }
}

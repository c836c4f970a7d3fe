package com.hihonor.globalwrite;

import android.app.Application;
import android.content.res.Configuration;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.business.GlobalDataManager;
import com.hihonor.globalwrite.business.StepBlackListManager;
import com.hihonor.globalwrite.business.WriteBlackListManager;
import com.hihonor.globalwrite.ui.InputInkViewHolderOversea;

import java.util.Locale;

public class GlobalWriteApplication extends Application {
    private static GlobalWriteApplication instance;

    private static Locale locale;
    /**
     * Captured only in onCreate; configuration changes do not update it.
     */
    private static float fontScale;

    /**
     * Process-wide flag, false until a caller sets it.
     */
    private static boolean fingerSwipeEnabled = false;

    private ConfigChangeListener configChangeListener;
    private InputInkViewHolderOversea overseaInkViewHolder;
    private ConfigChangeListener modeChangeListener;

    public static Locale getLocale() {
        return locale;
    }

    public static float getFontScale() {
        return fontScale;
    }

    public static GlobalWriteApplication getInstance() {
        return instance;
    }

    /**
     * The dimension comes from the "androidhnext" package. If it is missing, the lookup throws and
     * the height falls back to 0.
     */
    private int getMultiBarHeight() {
        try {
            int resId = getResources().getIdentifier(
                    "hw_multiwindow_height_of_drag_bar",
                    "dimen",
                    "androidhnext");
            return getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            GlobalWriteLog.warnTagged("GlobalWriteApplication", "getMultiBarHeight Exception ");
            return 0;
        }
    }

    public static boolean getFingerSwipeEnabled() {
        return fingerSwipeEnabled;
    }

    public static void setFingerSwipeEnabled(boolean enabled) {
        GlobalWriteApplication.fingerSwipeEnabled = enabled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The registered listeners run first. The bar height and locale are refreshed after them,
        // and the annotation operator is notified last.
        if (configChangeListener != null) {
            configChangeListener.onConfigChange(newConfig);
        }
        if (modeChangeListener != null) {
            modeChangeListener.onConfigChange(newConfig);
        }
        if (overseaInkViewHolder != null) {
            overseaInkViewHolder.onConfigChanged(newConfig);
        }
        // Recomputed on every change because the dimension can differ between configurations.
        GlobalDataManager.getInstance().setMultiBarHeight(getMultiBarHeight());

        // The channel name is reset only when the locale really differs from the last one seen.
        if (!newConfig.locale.equals(locale)) {
            locale = newConfig.locale;
            GlobalWriteLog.infoTagged("GlobalWriteApplication", "language is changed");
            GlobalWriteUtils.resetChannelName(this); // Reset channel name if language is changed
        }

        AnnotationOperator.getInstance().handleConfigChange(newConfig);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Statics are set before the stores and managers below are initialized. The preference
        // store is set up before the blacklists load.
        instance = this;
        locale = getResources().getConfiguration().locale;
        fontScale = getResources().getConfiguration().fontScale;
        PreferenceStore.getInstance().init(this);
        WriteBlackListManager.getInstance().loadBlackList();
        StepBlackListManager.getInstance().reload();
        GlobalDataManager.getInstance().setMultiBarHeight(getMultiBarHeight());
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        this.configChangeListener = listener;
    }

    public void setModeChangeListener(ConfigChangeListener listener) {
        this.modeChangeListener = listener;
    }

    public void setOverseaInkViewHolder(InputInkViewHolderOversea holder) {
        this.overseaInkViewHolder = holder;
    }

    public interface ConfigChangeListener {
        void onConfigChange(Configuration newConfig);
    }
}

package app.accessibility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide store for the app's settings, backed by one SharedPreferences file. Until init is
 * called every read returns its default and every write is dropped.
 */
public final class PreferenceStore {
    private static final String TAG = "PreferenceStore";

    private static final String PREFERENCE_NAME = "global_write_preferences";

    private static volatile PreferenceStore instance;

    private SharedPreferences preferences;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the preference file through the application context, so any context may be passed.
     */
    public void init(Context context) {
        if (context == null) {
            GlobalWriteLog.errorTagged(TAG, "init context is null");
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An unset key reads as false.
     */
    public boolean getBooleanPref(String key) {
        if (preferences == null) {
            GlobalWriteLog.warnTagged(TAG, "getBooleanPref before init, key:" + key);
            return false;
        }
        return preferences.getBoolean(key, false);
    }

    public void putBooleanPref(String key, boolean value) {
        if (preferences == null) {
            GlobalWriteLog.warnTagged(TAG, "putBooleanPref before init, key:" + key);
            return;
        }
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The default comes first and the key second.
     */
    public int getIntPref(int defaultValue, String key) {
        if (preferences == null) {
            GlobalWriteLog.warnTagged(TAG, "getIntPref before init, key:" + key);
            return defaultValue;
        }
        return preferences.getInt(key, defaultValue);
    }

    /**
     * The value comes first and the key second.
     */
    public void putIntPref(int value, String key) {
        if (preferences == null) {
            GlobalWriteLog.warnTagged(TAG, "putIntPref before init, key:" + key);
            return;
        }
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * An unset key reads as 0.
     */
    public float getFloatPref(String key) {
        if (preferences == null) {
            GlobalWriteLog.warnTagged(TAG, "getFloatPref before init, key:" + key);
            return 0.0f;
        }
        return preferences.getFloat(key, 0.0f);
    }

    public void putFloatPref(String key, float value) {
        if (preferences == null) {
            GlobalWriteLog.warnTagged(TAG, "putFloatPref before init, key:" + key);
            return;
        }
        preferences.edit().putFloat(key, value).apply();
    }
}

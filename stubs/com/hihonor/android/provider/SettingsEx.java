// Stand-in for the device framework's settings extension (not served by any registry): reads the
// platform's per-user secure settings.
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SettingsEx {
    private SettingsEx() {
    }

    public static final class Secure {
        private Secure() {
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.Secure.getIntForUser(resolver, name, def, userId);
        }
    }
}

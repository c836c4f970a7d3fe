// Stand-in for the device framework's user handle extension (not served by any registry): the
// platform's user handles.
package com.hihonor.android.os;

import android.os.UserHandle;

public final class UserHandleEx {
    public static final UserHandle CURRENT = UserHandle.CURRENT;

    private UserHandleEx() {
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}

// Stand-in for the vision engine app (not served by any registry): the contract of its per-engine handlers.
package com.hihonor.visionengine;

import android.content.Context;
import android.os.Bundle;

/**
 * Serves the requests of one or more engine names.
 */
interface EngineHandler {
    /**
     * Ability bundle sent with a successful open (max_width, max_height...); null for none.
     */
    default Bundle ability(String engineName) {
        return null;
    }

    /**
     * Answers one request of a client; the reply holds resultCode and the engine's result keys.
     */
    Bundle process(Context context, String clientId, String engineName, Bundle input);

    /**
     * A client's session of the engine ended.
     */
    default void close(String clientId) {
    }
}

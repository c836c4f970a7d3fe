package com.hihonor.mcs.intelligence.visionkit.api;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

/**
 * Error results and exceptions of the composition clients, logged where they arise.
 */
public final class CompositionErrorUtil {
    private CompositionErrorUtil() {
    }

    public static <T> VisionResult<T> getErrorResult(String tag, String message, int code, T data) {
        VisionLog.error(tag, message);
        return new VisionResult<>(code, data);
    }

    /**
     * IllegalThreadStateException, the exception of a call on the wrong thread.
     */
    public static RuntimeException createException(String tag, String message) {
        VisionLog.error(tag, message);
        return new IllegalThreadStateException(message);
    }
}

package com.hihonor.mcs.intelligence.visionkit.data.posture;

/**
 * Posture found in a frame.
 */
public enum PostureResult {
    NO_HUMAN,
    LIE_DOWN,
    BOW_HEAD,
    TILT_HEAD,
    SLIDE_FACE,
    SLOP_SHOULDER,
    NORMAL,
    ERROR
}

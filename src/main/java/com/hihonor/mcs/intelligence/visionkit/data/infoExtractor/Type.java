package com.hihonor.mcs.intelligence.visionkit.data.infoExtractor;

/**
 * Kind of an image area found by info extraction.
 */
public enum Type {
    GENERAL_IMAGE,
    QR_CODE,
    BAR_CODE
}

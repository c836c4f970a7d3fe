package com.hihonor.mcs.intelligence.visionkit.data.imagecontentdescript;

/**
 * Length of an image content description.
 */
public enum DescriptorMode {
    SIMPLE_MODE,
    VERBOSE_MODE
}

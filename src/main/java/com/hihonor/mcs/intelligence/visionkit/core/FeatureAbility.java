package com.hihonor.mcs.intelligence.visionkit.core;

/**
 * Availability of an engine feature on this device.
 */
public enum FeatureAbility {
    /**
     * the engine is installed, configured and its resources are present
     */
    SUPPORT,

    /**
     * the engine or its configuration is absent
     */
    UN_SUPPORT,

    /**
     * the ability could not be queried (no meta data, no provider, timeout)
     */
    QUERY_ABILITY_FAILED,

    /**
     * the engine is configured but its model resources are not downloaded yet
     */
    MODEL_UN_DOWNLOADED
}

package com.hihonor.globalwrite.annotation.view.handwriting;

/**
 * Marker interface.
 */
public interface HandwritingMarker {
}

// Stand-in for the stylus runtime's copied-selection data (not served by any registry).
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

/**
 * Opaque strokes copied from a lasso selection. HnStylusView hands it out through
 * IHnSelectionChangeListener.onPathCopied and takes it back through setSelectionData.
 */
public interface IHnSelectionData {
}

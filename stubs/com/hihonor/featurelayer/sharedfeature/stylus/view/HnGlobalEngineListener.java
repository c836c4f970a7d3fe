// Stand-in for the stylus runtime's engine-ready callback (not served by any registry).
package com.hihonor.featurelayer.sharedfeature.stylus.view;

/**
 * Called once the stylus engine behind a view is ready.
 */
public interface HnGlobalEngineListener {
    void onEngineInit();
}

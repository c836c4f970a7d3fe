// Stand-in for the stylus runtime's pen palette hook (not served by any registry).
package com.hihonor.featurelayer.sharedfeature.stylus.view;

/**
 * Implemented by a drawing view that supplies its own preset colours: HnStylusView asks it for the
 * ARGB colour of a preset index given to setPenColor.
 */
public interface IPenColor {
    int getPenColor(int index);
}

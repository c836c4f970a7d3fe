// Stand-in for the device UI kit's capsule interpolator (not served by any registry): the easing
// curve of the floating capsule's expand and collapse animations.
package interpolation;

import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

/**
 * Standard ease-in-out curve, cubic-bezier(0.2, 0, 0.2, 1).
 */
public class CapsuleInterpolator extends HwCubicBezierInterpolator {
    private static final float CONTROL_X1 = 0.2f;

    private static final float CONTROL_Y1 = 0f;

    private static final float CONTROL_X2 = 0.2f;

    private static final float CONTROL_Y2 = 1f;

    public CapsuleInterpolator() {
        super(CONTROL_X1, CONTROL_Y1, CONTROL_X2, CONTROL_Y2);
    }
}

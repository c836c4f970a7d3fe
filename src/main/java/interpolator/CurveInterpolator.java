package interpolator;

import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

/**
 * Curve of the ink that flies into the text field: starts fast and settles softly on the cursor.
 * The ink views subclass it to pin the scale pivot on every frame.
 */
public class CurveInterpolator extends HwCubicBezierInterpolator {
    public CurveInterpolator() {
        super(0.21f, 0.0f, 0.05f, 1.0f);
    }
}

// Stand-in for the device UI kit's HwCubicBezierInterpolator (not served by any registry): the
// cubic Bezier easing curve from (0,0) to (1,1) with two control points, solved in plain Java.
package com.hihonor.uikit.hwcommon.anim;

import android.view.animation.Interpolator;

/**
 * Easing curve through (0,0), (x1,y1), (x2,y2), (1,1), as a CSS cubic-bezier.
 */
public class HwCubicBezierInterpolator implements Interpolator {
    private static final int NEWTON_ITERATIONS = 8;

    private static final int BISECTION_ITERATIONS = 50;

    private static final double EPSILON = 1e-6;

    private final float x1;

    private final float y1;

    private final float x2;

    private final float y2;

    public HwCubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        return (float) bezier(solveT(input), y1, y2);
    }

    /**
     * One coordinate of the curve at parameter t, for control values p1 and p2.
     */
    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    private static double derivative(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * p1 + 6 * u * t * (p2 - p1) + 3 * t * t * (1 - p2);
    }

    /**
     * Finds t with x(t) = x: Newton steps first, bisection when they do not settle.
     */
    private double solveT(double x) {
        double t = x;
        for (int i = 0; i < NEWTON_ITERATIONS; i++) {
            double error = bezier(t, x1, x2) - x;
            if (Math.abs(error) < EPSILON) {
                return t;
            }
            double slope = derivative(t, x1, x2);
            if (Math.abs(slope) < EPSILON) {
                break;
            }
            t -= error / slope;
            if (t < 0 || t > 1) {
                break;
            }
        }
        double low = 0;
        double high = 1;
        t = x;
        for (int i = 0; i < BISECTION_ITERATIONS; i++) {
            double value = bezier(t, x1, x2);
            if (Math.abs(value - x) < EPSILON) {
                break;
            }
            if (value < x) {
                low = t;
            } else {
                high = t;
            }
            t = (low + high) / 2;
        }
        return t;
    }
}

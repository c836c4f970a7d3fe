// Stand-in for the stylus runtime's gesture engine (not served by any registry): classifies the
// shape of the stroke being written into the GestureResult types the editor understands.
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.hihonor.featurelayer.sharedfeature.stylus.custom.GestureResult;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IGestureGenerator;
import com.hihonor.penkit.impl.paint.StrokeGeometry;

import java.util.Arrays;

/**
 * Factory for gesture generators.
 *
 * <p>The generator classifies the points of the current stroke (everything fed since the last
 * ACTION_DOWN), in this order; strokes smaller than 24 dp on both sides are UNKNOWN:
 * <ul>
 * <li>closed loop: SELECT_RECT when it fills at least 88% of its bounds, else SELECT_CIRCLE;</li>
 * <li>zigzag with 3 or more left-right reversals, wider than tall: ERASER_RECT (path = bounds);</li>
 * <li>straight and flat (width at least 2.5 x height): SELECT_LINE;</li>
 * <li>straight and upright: INSERT_SPACE_LINE_DOWN when drawn downwards, else INSERT_SPACE_LINE_UP;
 * the centre point is the middle of the line;</li>
 * <li>two straight legs meeting at a low apex (a "v"): INSERT_TEXT_LINE_DOWN, at a high apex (a
 * caret): INSERT_TEXT_LINE_UP; a leg down then a leg to the left: KEY_ENTER; the centre point is
 * the corner;</li>
 * <li>anything else: UNKNOWN.</li>
 * </ul>
 * Except for ERASER_RECT and SELECT_RECT the path is the stroke itself.
 */
public class GestureEngine {
    public GestureEngine() {
    }

    public IGestureGenerator getGestureGenerator() {
        return new ShapeGestureGenerator();
    }

    private static final class ShapeGestureGenerator implements IGestureGenerator {
        private static final float MIN_SIZE_DP = 24f;

        private static final float FLAT_RATIO = 2.5f;

        private static final float RECT_FILL = 0.88f;

        private float density = 1f;

        private float[] xs = new float[64];

        private float[] ys = new float[64];

        private int count;

        @Override
        public void init(Context context) {
            if (context != null) {
                density = context.getResources().getDisplayMetrics().density;
            }
        }

        @Override
        public void destroy() {
            count = 0;
        }

        @Override
        public void onTouchMoveEvent(float x, float y, long eventTime, int action) {
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                count = 0;
            }
            if (count == xs.length) {
                xs = Arrays.copyOf(xs, count * 2);
                ys = Arrays.copyOf(ys, count * 2);
            }
            xs[count] = x;
            ys[count] = y;
            count++;
        }

        @Override
        public GestureResult getGestureResult() {
            if (count == 0) {
                return new GestureResult(GestureResult.GestureType.UNKNOWN, null, null, null);
            }
            float[] px = Arrays.copyOf(xs, count);
            float[] py = Arrays.copyOf(ys, count);
            Path path = new Path();
            path.moveTo(px[0], py[0]);
            for (int i = 1; i < count; i++) {
                path.lineTo(px[i], py[i]);
            }
            RectF box = StrokeGeometry.bounds(px, py);
            PointF center = new PointF(box.centerX(), box.centerY());
            float width = box.width();
            float height = box.height();
            float extent = Math.max(width, height);
            if (extent < MIN_SIZE_DP * density) {
                return new GestureResult(GestureResult.GestureType.UNKNOWN, center, path, null);
            }
            Path boxPath = new Path();
            boxPath.addRect(box, Path.Direction.CW);
            if (StrokeGeometry.isClosed(px, py)) {
                if (StrokeGeometry.area(px, py) >= RECT_FILL * width * height) {
                    return new GestureResult(GestureResult.GestureType.SELECT_RECT, center, boxPath, null);
                }
                return new GestureResult(GestureResult.GestureType.SELECT_CIRCLE, center, path, null);
            }
            if (width >= height && StrokeGeometry.reversals(px, extent / 4f) >= 3) {
                return new GestureResult(GestureResult.GestureType.ERASER_RECT, center, boxPath, null);
            }
            int last = count - 1;
            if (StrokeGeometry.isStraight(px, py)) {
                int type = GestureResult.GestureType.UNKNOWN;
                if (width >= FLAT_RATIO * height) {
                    type = GestureResult.GestureType.SELECT_LINE;
                } else if (height >= FLAT_RATIO * width) {
                    type = py[last] > py[0] ? GestureResult.GestureType.INSERT_SPACE_LINE_DOWN
                            : GestureResult.GestureType.INSERT_SPACE_LINE_UP;
                }
                return new GestureResult(type, center, path, null);
            }
            int corner = StrokeGeometry.farthestFromChord(px, py);
            if (corner > 0 && corner < last
                    && StrokeGeometry.isStraight(Arrays.copyOfRange(px, 0, corner + 1),
                            Arrays.copyOfRange(py, 0, corner + 1))
                    && StrokeGeometry.isStraight(Arrays.copyOfRange(px, corner, count),
                            Arrays.copyOfRange(py, corner, count))) {
                PointF apex = new PointF(px[corner], py[corner]);
                int type = classifyCorner(px[0], py[0], px[corner], py[corner], px[last], py[last], height);
                return new GestureResult(type, type == GestureResult.GestureType.UNKNOWN ? center : apex,
                        path, null);
            }
            return new GestureResult(GestureResult.GestureType.UNKNOWN, center, path, null);
        }

        private static int classifyCorner(float x0, float y0, float xc, float yc, float x1, float y1,
                float height) {
            boolean endsApart = (x0 < xc && xc < x1) || (x1 < xc && xc < x0);
            if (endsApart && yc - y0 >= height / 2 && yc - y1 >= height / 2) {
                return GestureResult.GestureType.INSERT_TEXT_LINE_DOWN;
            }
            if (endsApart && y0 - yc >= height / 2 && y1 - yc >= height / 2) {
                return GestureResult.GestureType.INSERT_TEXT_LINE_UP;
            }
            boolean firstDown = yc - y0 >= FLAT_RATIO * Math.abs(xc - x0);
            boolean thenLeft = x1 < xc && xc - x1 >= FLAT_RATIO * Math.abs(y1 - yc);
            if (firstDown && thenLeft) {
                return GestureResult.GestureType.KEY_ENTER;
            }
            return GestureResult.GestureType.UNKNOWN;
        }
    }
}

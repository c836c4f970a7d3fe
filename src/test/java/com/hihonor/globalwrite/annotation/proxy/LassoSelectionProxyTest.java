/*
 * Checks lasso cut and paste on a HnCommonWritingPaintView placed alone in a plain activity at 400
 * by 600 px. The test draws one pen stroke, draws a closed loop around it with another paint, taps
 * inside the loop to get the cut item and taps elsewhere to get paste, reading ink from a drawing
 * of the view after each step. Menu items are looked up among every window root, since they need
 * not be in the activity's own window.
 */
package com.hihonor.globalwrite.annotation.proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.view.adapter.HnCommonWritingPaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class LassoSelectionProxyTest {
    /** The stroke lasso: a tap inside the loop offers cut, a tap elsewhere pastes the cut strokes there. */
    @Test
    public void cutThenPasteMovesTheSelectedStroke() throws Exception {
        // Installed with only its package name set, before the view is created.
        PackageInfo stylus = new PackageInfo();
        stylus.packageName = "com.hihonor.featurelayer.sharedfeature.stylus";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(stylus);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HnCommonWritingPaintView view = new HnCommonWritingPaintView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 600));
        idle();
        view.setPaintColor(Color.BLACK);
        // The stroke drawn under paint 1 is the one that gets moved; the stroke drawn under paint
        // 5 is the loop around it.
        view.setPaint(1);
        stroke(view, 100, 100, 200, 150);
        view.setPaint(5);
        // The loop runs (60,60), (240,60), (240,190), (60,190) and stops at (60,62), two pixels
        // short of its start, around the first stroke from (100,100) to (200,150), whose midpoint
        // (150,125) is checked.
        stroke(view, 60, 60, 240, 60, 240, 190, 60, 190, 60, 62);
        assertTrue(inkAt(view, 150, 125));
        // A tap at (150,120), inside the loop.
        stroke(view, 150, 120);
        click(R.id.lasso_cut);
        assertFalse(inkAt(view, 150, 125));

        // A tap at (300,400), outside the loop, sets where the paste goes.
        stroke(view, 300, 400);
        click(R.id.lasso_paste);
        assertFalse(inkAt(view, 150, 125));
        assertTrue(inkAt(view, 300, 400));
    }

    /** Whether the board, drawn as the screen shows it, has ink within two pixels of x,y. */
    private static boolean inkAt(View view, int x, int y) {
        Bitmap board = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(board));
        // Any pixel with alpha above zero counts as ink; the 5 by 5 square around the point allows
        // for a stroke landing a pixel or two off.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                if (Color.alpha(board.getPixel(x + dx, y + dy)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches every window root, keeps the first view found with the id, then clicks it and
     * idles.
     */
    private static void click(int id) throws ReflectiveOperationException {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        View item = null;
        for (Object root : new ArrayList<>((List<?>) views.get(global.getMethod("getInstance").invoke(null)))) {
            item = item != null ? item : ((View) root).findViewById(id);
        }
        assertNotNull(item);
        item.performClick();
        idle();
    }

    /** A stylus stroke through the given x,y pairs, ten moves between each; one pair is a tap. */
    private static void stroke(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, down, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                send(view, MotionEvent.ACTION_MOVE, down, xy[i - 2] + (xy[i] - xy[i - 2]) * step / 10,
                        xy[i - 1] + (xy[i + 1] - xy[i - 1]) * step / 10);
            }
        }
        send(view, MotionEvent.ACTION_UP, down, xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    private static void send(View view, int action, long down, float x, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        props[0].toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        coords[0].pressure = 1f;
        // Each event carries the current uptime and the stylus source as well as the stylus tool
        // type.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 1, props, coords, 0, 0, 1, 1,
                0, 0, android.view.InputDevice.SOURCE_STYLUS, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        // Runs only the messages already due, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Builds a writing board in an activity, opens its colour palette popup and drives each way of
 * choosing a colour: tapping a grid cell, tapping the alpha slider, typing a channel value or hex
 * code, and picking a recent colour. After each step it reads the pen colour the board saved to
 * PreferenceStore, and finally reopens the palette to check the last pick stays selected.
 */
package com.hihonor.globalwrite.annotation.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import app.accessibility.PreferenceStore;

import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.ui.palette.palette.PaletteUtils;
import com.hihonor.globalwrite.ui.palette.palette.SquarePalette;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PalettePopupTest {
    private CommonWritingViewImpl board;

    private float dp;

    private View openPalette() {
        // Hides any open popup first so the latest popup window is the palette just shown.
        board.hidePopups();
        board.showToolPopup(R.layout.lit_popup_color_palette, board.getToolManager().getActiveContainer());
        // Runs pending main-thread work so the show has taken effect before the popup is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private void tap(View view, float xDp, float yDp) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point make a tap; dp values are scaled by density, so
        // 35dp at density 2 lands at 70 px.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xDp * dp, yDp * dp, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, xDp * dp, yDp * dp, 0));
    }

    /** The pen colour the board keeps for the pen brush. */
    private static int penColor() {
        return PreferenceStore.getInstance().getIntPref(0, "pen_color");
    }

    @Test
    public void pickedColourBecomesPenColourAndStaysSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dp = activity.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Saved before the board is built so the recent-colours strip starts with this colour,
        // which the tap at (14dp, 14dp) later picks.
        PaletteUtils.saveRecentColors(activity, new int[] {0xFF3366CC});
        board = new CommonWritingViewImpl(activity);
        root.addView(board.createPaintView(null, 0));
        board.createToolManager(root);
        board.initPaintView();

        View palette = openPalette();
        // Grid cells are 22dp from (24dp, 4dp): row 4, column 0 is the first swatch of that row.
        SquarePalette square = palette.findViewById(R.id.palette);
        tap(square, 24 + 11, 4 + 22 * 4 + 11);
        assertEquals(-382419, penColor());
        // Half way along the 150dp alpha track (starting at 40dp, 14dp thumb) gives alpha 127.
        tap(palette.findViewById(R.id.alpha_slider), 40 + 68 + 7, 22);
        assertEquals(0x7FFA2A2D, penColor());

        ((HwSubTabWidget) palette.findViewById(R.id.lit_palette_sub_tab)).getSubTabViewAt(2).performClick();
        ((EditText) palette.findViewById(R.id.secondary_text)).setText("200");
        // Sub tab 2's secondary field replaces only the green byte: 0x7FFA2A2D becomes alpha 0x7F,
        // red 0xFA, green 200, blue 0x2D.
        assertEquals(Color.argb(0x7F, 0xFA, 200, 0x2D), penColor());
        EditText hex = palette.findViewById(R.id.hex_color_text);
        // The field is expected to keep only a valid partial code: after the next input it shows
        // "# 12" and the pen colour stays unchanged.
        hex.setText("# 12345");
        hex.setText("XY12Q");
        assertEquals("# 12", hex.getText().toString());
        assertEquals(Color.argb(0x7F, 0xFA, 200, 0x2D), penColor());
        // A complete code replaces red, green and blue while the 0x7F alpha chosen earlier stays.
        hex.setText("# 00FF00");
        assertEquals(0x7F00FF00, penColor());

        tap(palette.findViewById(R.id.lit_recent_colors), 14, 14);
        assertEquals(0xFF3366CC, penColor());

        ((HwSubTabWidget) palette.findViewById(R.id.lit_palette_sub_tab)).getSubTabViewAt(0).performClick();
        // Centre of grid row 1, column 2: x = 24 + 44 + 11 = 79dp, y = 4 + 22 + 11 = 37dp.
        tap(square, 24 + 22 * 2 + 11, 4 + 22 + 11);
        assertEquals(-4559104, penColor());
        square = openPalette().findViewById(R.id.palette);
        assertEquals(-4559104, square.getColor());
    }
}

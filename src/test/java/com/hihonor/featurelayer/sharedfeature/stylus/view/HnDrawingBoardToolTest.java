/*
 * Drives a drawing board with touch events and checks three things. Strokes widen its content
 * range, undo and redo take the last stroke out and put it back, and save, clear and load restore
 * the same range.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HnDrawingBoardToolTest {
    @Test
    public void strokesUndoRedoAndSurviveSaveClearLoad() {
        Application app = RuntimeEnvironment.getApplication();
        HnDrawingBoardTool board = new HnDrawingBoardTool(app);
        View view = board.initView();
        // The view is given an 800 by 600 size before any touch, so both strokes fall inside it.
        view.layout(0, 0, 800, 600);
        stroke(view, 100, 100, 300, 120);
        stroke(view, 400, 300, 500, 450);
        Rect range = board.getContentRange();
        assertTrue(range.contains(100, 100) && range.contains(500, 450));
        board.undo();
        assertTrue(board.canRedo());
        assertFalse(board.getContentRange().contains(500, 450));
        board.redo();

        File file = new File(app.getFilesDir(), "board.ent");
        assertTrue(board.save(file.getPath()));
        assertTrue(file.length() > 0);
        board.clear();
        assertTrue(board.isEmpty());
        assertTrue(board.load(file.getPath()));
        // range was taken before the undo, so this equality shows that redo and reload together
        // brought back both strokes.
        assertEquals(range, board.getContentRange());
    }

    /**
     * Sends only a down event at the first point and an up event at the second, 10 ms apart, with
     * no move events between them.
     */
    private static void stroke(View view, int x0, int y0, int x1, int y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}

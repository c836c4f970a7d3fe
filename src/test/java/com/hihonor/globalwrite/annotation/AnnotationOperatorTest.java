/*
 * Drives a whole annotation session under Robolectric, from the outside start command to its end.
 * setUp puts a full-screen blue window on screen, points the EntranceManager singleton at this
 * test's application, and seeds region, consent, guide counters and media permissions so that
 * entering goes straight to the annotation service. enterAnnotation starts the entrance service
 * and then, by hand, the service it asked for. Tests then find the board and menu windows among
 * all windows, send stylus strokes, and read colours from a fresh drawing of the board. Each
 * session ends in assertSessionEnded and tearDown, which destroy the service controllers.
 */
package com.hihonor.globalwrite.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.accessibility.PreferenceStore;

import com.android.providers.media.MediaProvider;
import com.hihonor.collectcenter.CollectionProvider;
import com.hihonor.globalwrite.CollectCenterProvider;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.service.AnnotationService;
import com.hihonor.globalwrite.annotation.service.EntranceService;
import com.hihonor.globalwrite.annotation.service.MultiScreenShotService;
import com.hihonor.globalwrite.annotation.view.adapter.AnnotationMenuView;
import com.hihonor.globalwrite.annotation.view.adapter.HnCommonWritingView;
import com.hihonor.globalwrite.annotation.view.handwriting.HandWritingLayout;

import host.VendorInterpolators;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics make draw() produce real pixels, which pixel() and the saved image depend on;
 * the qualifiers fix the screen at 360 by 640 dp so board sizes stay the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = VendorInterpolators.class)
public class AnnotationOperatorTest {
    /**
     * Colour of the app window under the board; any pixel of another colour on the board or in the
     * saved image counts as ink.
     */
    private static final int APP_COLOR = Color.BLUE;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Kept so assertSessionEnded can check that the entrance service stopped itself and then
     * destroy it.
     */
    private ServiceController<EntranceService> entrance;

    /**
     * Set by enterAnnotation and cleared by assertSessionEnded once it has destroyed the service,
     * so tearDown destroys only a service still alive.
     */
    private ServiceController<AnnotationService> annotation;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The windows are drawn on their next frame, as the start command's host does.
        ShadowView.setUseRealDrawTraversals(true);
        // The private appContext field is written through reflection so the singleton uses this
        // test's application rather than one set earlier.
        Field appContext = EntranceManager.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(EntranceManager.getInstance(), app);
        // With region CN the entrance goes on to the annotation service; entranceStopsOutsideChina
        // shows it stopping itself for DE.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        // Consent given and both guides counted as seen once, so enterAnnotation can expect the
        // annotation service itself as the next started service.
        PreferenceStore.getInstance().putBooleanPref("agree_annotation_service_key", true);
        PreferenceStore.getInstance().putIntPref(1, "annotation_guide_times");
        PreferenceStore.getInstance().putIntPref(1, "annotation_guide_page_zoom_times");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaProvider so MediaStore inserts made by the save land in a provider the
        // first test can query afterwards.
        Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
        // The app on screen: a blue window that the session captures.
        View appWindow = new View(app);
        appWindow.setBackgroundColor(APP_COLOR);
        // This constructor gives a MATCH_PARENT window, so the blue fills the screen; no flags,
        // opaque format.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.OPAQUE);
        app.getSystemService(WindowManager.class).addView(appWindow, params);
        // One idle second lets the window be laid out and drawn before any session captures it.
        idle();
    }

    @After
    public void tearDown() {
        // Runs after each test, a failing one included; annotation is null here when
        // assertSessionEnded has already destroyed it.
        AnnotationOperator.getInstance().closeAnnotation();
        if (annotation != null) {
            annotation.destroy();
        }
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs every message due by then,
        // frames and delayed posts included; the time is simulated, not waited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the entrance service as an outside caller does, then the service it starts. */
    private void enterAnnotation() {
        // Flags 0 and start id 1. Robolectric only records the services a service starts, so the
        // recorded intent is taken from the queue and built here as the system would; the queue
        // must then hold the screenshot service, started by the annotation service.
        entrance = Robolectric.buildService(EntranceService.class,
                new Intent("com.hihonor.globalwrite.action.EnterAnnotation")).create().startCommand(0, 1);
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(AnnotationService.class.getName(), next.getComponent().getClassName());
        annotation = Robolectric.buildService(AnnotationService.class, next).create().startCommand(0, 1);
        assertEquals(MultiScreenShotService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        idle();
    }

    /**
     * Walks the private mViews list of WindowManagerGlobal, the root views of every window added
     * through WindowManager, and returns the first of the given type, or null when none is shown;
     * the list is copied before the loop.
     */
    private static <T extends View> T window(Class<T> type) throws ReflectiveOperationException {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (Object view : new ArrayList<>((List<?>) views.get(instance))) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static void stroke(View root, float x0, float y, float x1) {
        stroke(root, x0, y, x1, y);
    }

    /**
     * Sends eleven stylus events straight to the root view: DOWN at i=0, MOVE for i=1 to 9, UP at
     * i=10, each 10 ms after the last and evenly spaced on the line, so for x0=100 and x1=300 the
     * move at i=5 is at x=200. The final idle lets the stroke be drawn before pixels are read.
     */
    private static void stroke(View root, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        props[0].toolType = MotionEvent.TOOL_TYPE_STYLUS;
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
            coords[0].x = x0 + (x1 - x0) * i / 10;
            coords[0].y = y0 + (y1 - y0) * i / 10;
            coords[0].pressure = 1f;
            MotionEvent event =
                    MotionEvent.obtain(down, down + i * 10, action, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private static int pixel(View root, int x, int y) {
        // Draws the whole hierarchy into a new bitmap of the view's size on every call, so the
        // colour reflects the board as it is now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /**
     * Polls up to 100 times, each round one looper second plus 20 ms of real sleep for work on
     * other threads; on time out it returns quietly, so each caller asserts afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Checks the session is over: operator not running, neither window present, both services
     * stopped by themselves; then destroys both and clears the fields so tearDown and a later
     * enterAnnotation start clean.
     */
    private void assertSessionEnded() throws ReflectiveOperationException {
        assertFalse(AnnotationOperator.isRunning());
        assertNull(window(HnCommonWritingView.class));
        assertNull(window(AnnotationMenuView.class));
        assertTrue(shadowOf(annotation.get()).isStoppedBySelf());
        assertTrue(shadowOf(entrance.get()).isStoppedBySelf());
        // What the system does with stopped services.
        annotation.destroy();
        entrance.destroy();
        annotation = null;
        entrance = null;
    }

    @Test
    public void strokesUndoRedoAndSaveToAlbumAndCollectCenter() throws Exception {
        // Only this test registers the collect center provider, which the save writes into.
        Robolectric.setupContentProvider(CollectionProvider.class, CollectionProvider.AUTHORITY);
        enterAnnotation();
        HnCommonWritingView board = window(HnCommonWritingView.class);
        HandWritingLayout paint = board.getPaintView();
        int w = board.getWidth();
        int h = board.getHeight();
        // A row at 40 percent of the board's height, used as the stroke's line and for every pixel
        // check.
        int y = (int) (h * 0.4f);
        // The capture lies under the board once it is split, the stylus stroke shows over it.
        waitFor(() -> pixel(board, w / 2, y) == APP_COLOR);
        assertEquals(APP_COLOR, pixel(board, w / 2, y));
        stroke(board, w * 0.2f, y, w * 0.8f);
        assertTrue(paint.canUndo());
        // The stroke's colour is kept to check that redo and the eraser's undo bring back exactly
        // it.
        int ink = pixel(board, w / 2, y);
        assertNotEquals(APP_COLOR, ink);

        board.findViewById(R.id.lit_phone_undo).performClick();
        idle();
        assertEquals(APP_COLOR, pixel(board, w / 2, y));
        board.findViewById(R.id.lit_phone_redo).performClick();
        idle();
        assertEquals(ink, pixel(board, w / 2, y));

        // The eraser takes the stroke away where it crosses it; undo brings it back.
        board.findViewById(R.id.lit_phone_eraser).performClick();
        // A vertical eraser stroke from y-60 to y+60 crosses the pen stroke at w/2, the pixel
        // being checked.
        stroke(board, w / 2f, y - 60, w / 2f, y + 60);
        assertEquals(APP_COLOR, pixel(board, w / 2, y));
        board.findViewById(R.id.lit_phone_undo).performClick();
        idle();
        assertEquals(ink, pixel(board, w / 2, y));
        board.findViewById(R.id.lit_phone_pen).performClick();

        // Save: the annotated capture goes to the album, then to the collect center; the session ends.
        window(AnnotationMenuView.class).getMenuSave().performClick();
        // The save runs off the main thread; waitFor gives it about two seconds of real time.
        waitFor(() -> !AnnotationOperator.isRunning());
        Bitmap image;
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // IS_PENDING 0 means the album entry was published, not left pending.
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.IS_PENDING)));
            image = BitmapFactory.decodeFile(
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
        // The board shows the capture scaled down, so the stroke lies in the image where it lay on
        // the scaled capture: somewhere in the middle column, the only pixels that are not blue.
        int inked = 0;
        for (int row = 0; row < image.getHeight(); row++) {
            // Scans column w/2 of the saved image over every row.
            int color = image.getPixel(w / 2, row);
            if (color != APP_COLOR) {
                inked++;
                assertTrue(Color.red(color) > Color.blue(color));
            }
        }
        // At least one inked pixel but fewer than 30, a thin line rather than a band, and exactly
        // one item in the collect center.
        assertTrue(inked > 0 && inked < 30);
        assertEquals(1, CollectionProvider.getSavedItems().size());
        // The collected annotation keeps its image in the cache, where the annotations list reads it.
        File[] kept = new File(app.getCacheDir(), "annotations").listFiles(
                (dir, name) -> name.endsWith(".png") && !name.endsWith("_thumbnail.png"));
        assertEquals(1, kept.length);
        assertSessionEnded();
    }

    @Test
    public void cancelAndCollectCenterExitEndTheSession() throws Exception {
        enterAnnotation();
        window(AnnotationMenuView.class).getMenuCancel().performClick();
        idle();
        assertSessionEnded();

        // A second session in the same test; assertSessionEnded cleared the controllers, so
        // enterAnnotation fills them again.
        enterAnnotation();
        assertTrue(AnnotationOperator.isRunning());
        // The framework hands a call to the provider with its authority (ContentProvider.call with four
        // arguments), which the host's resolver skips, so the provider is called as the framework does.
        String authority = "com.hihonor.globalwrite.collectcenterprovider";
        Bundle result = Robolectric.setupContentProvider(CollectCenterProvider.class, authority)
                .call(authority, "annotation_exit", null, null);
        // The call answers with the string "true" under "result"; the session then ends on the
        // next idle.
        assertEquals("true", result.getString("result"));
        idle();
        assertSessionEnded();
    }

    @Test
    public void entranceStopsOutsideChina() {
        // Overrides the CN set in setUp.
        ShadowSystemProperties.override("ro.product.locale.region", "DE");
        entrance = Robolectric.buildService(EntranceService.class,
                new Intent("com.hihonor.globalwrite.action.EnterAnnotation")).create().startCommand(0, 1);
        // The entrance stops itself and starts no other service.
        assertTrue(shadowOf(entrance.get()).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedService());
    }
}

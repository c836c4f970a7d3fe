/*
 * Starts EntranceLassoService over a window of black text and checks that a rectangle lasso drawn
 * round it comes back as recognised text. Preferences and permissions are seeded and a system lens
 * package registered so the text engine can load; then the text window is added and the service's
 * own windows are found through the shadow window manager. Touches go to the lasso view while the
 * OCR HandlerThread is drained between main-looper idles. Cancel must stop the service and return
 * LassoOperator to idle, and destroy must remove its windows.
 */
package com.hihonor.globalwrite.lasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.accessibility.PreferenceStore;

import com.hihonor.globalwrite.lasso.ocr.OcrShowView;
import com.hihonor.globalwrite.lasso.view.LassoMenuView;
import com.hihonor.globalwrite.lasso.view.LassoViewContainer;
import com.hihonor.magictext.MagicTextEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class EntranceLassoServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final WindowManager windowManager = app.getSystemService(WindowManager.class);

    @Test
    public void rectangleAroundTextIsReadAndCancelStopsService() throws Exception {
        // Seeded before the service starts, so they are in place when it reads them.
        PreferenceStore.getInstance().putBooleanPref("agree_lasso_service_key", true);
        PreferenceStore.getInstance().putIntPref(1, "global_lasso_guide_times");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        installLens();
        TextView screenText = new TextView(app);
        screenText.setText("Kite Sketch 2024");
        screenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        screenText.setTextColor(Color.BLACK);
        screenText.setBackgroundColor(Color.WHITE);
        // A wrap-content window pinned at (40, 200) from the top-left, so the text's screen
        // position is known when drawing the rectangle.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 40;
        params.y = 200;
        windowManager.addView(screenText, params);
        idle();

        ServiceController<EntranceLassoService> service = Robolectric.buildService(EntranceLassoService.class,
                new Intent("com.hihonor.globalwrite.action.EnterLasso")).create().startCommand(0, 1);
        idle();
        LassoViewContainer container = window(LassoViewContainer.class);
        LassoMenuView menu = window(LassoMenuView.class);
        assertNotNull(container);
        assertNotNull(menu);
        assertFalse(LassoOperator.getInstance().isIdle());

        menu.getMenuRectangle().performClick();
        idle();
        View lassoView = container.getLassoView();
        // The rectangle runs from (30, 190) to 10 px past the text's right and bottom, a 10 px
        // margin all round: text 300 px wide gives right = 40 + 300 + 10 = 350.
        float right = 40 + screenText.getWidth() + 10;
        float bottom = 200 + screenText.getHeight() + 10;
        // Lets the OCR thread finish what is already queued before the gesture begins.
        drainOcrThread();
        touch(lassoView, MotionEvent.ACTION_DOWN, 30, 190);
        touch(lassoView, MotionEvent.ACTION_MOVE, right / 2, bottom / 2);
        touch(lassoView, MotionEvent.ACTION_UP, right, bottom);
        // Work can pass from the main thread to the OCR thread and back, so three rounds of idling
        // both give the result time to reach the OCR view.
        for (int i = 0; i < 3; i++) {
            idle();
            drainOcrThread();
        }
        idle();
        OcrShowView ocrView = window(OcrShowView.class);
        assertNotNull(ocrView);
        assertEquals(View.VISIBLE, ocrView.getVisibility());
        assertEquals(1, ocrView.getChildCount());
        assertEquals("Kite Sketch 2024", ((TextView) ocrView.getChildAt(0)).getText().toString());

        menu.getMenuCancel().performClick();
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(LassoOperator.getInstance().isIdle());
        // Stopping itself does not destroy a Robolectric service, so destroy is called before
        // checking that the windows are gone.
        service.destroy();
        idle();
        assertNull(window(LassoViewContainer.class));
        assertNull(window(OcrShowView.class));
    }

    /**
     * The lens app as a system package. Its code path can be any APK: the engine class is on the test
     * class path, which the plugin class loader asks first.
     */
    private void installLens() throws Exception {
        assertSame(app.getClassLoader(), MagicTextEngine.class.getClassLoader());
        Properties config = new Properties();
        // Written by the Robolectric Gradle integration; android_resource_apk names the app's
        // resource APK, used as the lens package's code path.
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        PackageInfo lens = new PackageInfo();
        lens.packageName = "com.hihonor.lens";
        lens.applicationInfo = new ApplicationInfo();
        lens.applicationInfo.packageName = lens.packageName;
        lens.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        lens.applicationInfo.sourceDir = config.getProperty("android_resource_apk");
        lens.applicationInfo.publicSourceDir = lens.applicationInfo.sourceDir;
        shadowOf(app.getPackageManager()).installPackage(lens);
    }

    private <T extends View> T window(Class<T> type) {
        // Returns the first view of the given type among the windows the shadow window manager
        // holds, or null once it was removed.
        ShadowWindowManagerImpl shadow = Shadow.extract(windowManager);
        for (View view : shadow.getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the OCR thread has run what was queued on it.
     */
    private static void drainOcrThread() throws InterruptedException {
        // Only a live HandlerThread named OCR_THREAD is waited on; if none exists the method
        // returns at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "OCR_THREAD".equals(thread.getName()) && thread.isAlive()) {
                CountDownLatch latch = new CountDownLatch(1);
                // The looper runs messages in order, so once this posted countDown runs,
                // everything queued before it has run; waiting past 10 seconds fails the test.
                new Handler(((HandlerThread) thread).getLooper()).post(latch::countDown);
                assertTrue(latch.await(10, TimeUnit.SECONDS));
            }
        }
    }
}

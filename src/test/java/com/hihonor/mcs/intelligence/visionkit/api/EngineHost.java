package com.hihonor.mcs.intelligence.visionkit.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.IBinder;

import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.visionengine.VisionEngineManifest;
import com.hihonor.visionengine.VisionEngineProvider;
import com.hihonor.visionengine.VisionEngineService;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Test host of the vision engine app and helpers for the vision client tests.
 */
final class EngineHost {
    private EngineHost() {
    }

    /**
     * Installs the engine app, its providers and, unless engine is given, its own service binder.
     */
    static void install(Application app, IBinder engine) {
        shadowOf(app.getPackageManager()).installPackage(VisionEngineManifest.packageInfo());
        Robolectric.setupContentProvider(VisionEngineProvider.class, VisionEngineManifest.PACKAGE_NAME);
        IBinder binder = engine != null ? engine
                : Robolectric.buildService(VisionEngineService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(ServiceManager.ENGINE_PACKAGE_NAME, ServiceManager.ENGINE_SERVICE_NAME), binder);
    }

    /**
     * Runs the call on a worker thread, as the clients require.
     */
    static <T> T onWorker(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get(1, TimeUnit.MINUTES);
        } finally {
            worker.shutdown();
        }
    }

    static Bitmap circle(int width, int height, float centerX, float centerY, float radius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xfff4f4f4);
        Paint paint = new Paint();
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(centerX, centerY, radius, paint);
        return bitmap;
    }
}

package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Robolectric host of the start command: creates the application from the manifest, runs the
 * component named by {@link #args}, follows what it starts, and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    static String[] args = new String[0];

    private final Map<String, Long> filesBefore = new TreeMap<>();
    private final List<Object> started = new ArrayList<>();
    private File outDir;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        outDir = new File(System.getProperty("host.out", "target/host-out"));
        outDir.mkdirs();
        say("application " + app.getClass().getName() + " created");
        int i = 0;
        while (i < args.length && args[i].startsWith("--")) {
            String opt = args[i++];
            String value = args[i++];
            setUp(app, opt, value);
        }
        snapshotFiles(app);
        if (i < args.length) {
            String kind = args[i++];
            String target = i < args.length ? args[i++] : "";
            Map<String, String> extras = new HashMap<>();
            String action = null;
            for (; i < args.length; i++) {
                String[] kv = args[i].split("=", 2);
                if ("action".equals(kv[0])) {
                    action = kv[1];
                } else {
                    extras.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
            Intent intent = new Intent(action);
            putExtras(intent, extras);
            launch(app, kind, target, intent, extras);
        }
        settle(app);
        report(app);
    }

    /** Options before the command: --setting global:name=value, --prop name=value, --pref file:key=value. */
    private void setUp(Application app, String opt, String value) {
        String[] kv = value.split("=", 2);
        switch (opt) {
            case "--setting": {
                String[] scope = kv[0].split(":", 2);
                if ("global".equals(scope[0])) {
                    Settings.Global.putString(app.getContentResolver(), scope[1], kv[1]);
                } else if ("secure".equals(scope[0])) {
                    Settings.Secure.putString(app.getContentResolver(), scope[1], kv[1]);
                } else {
                    Settings.System.putString(app.getContentResolver(), scope[1], kv[1]);
                }
                break;
            }
            case "--prop":
                ShadowSystemProperties.override(kv[0], kv[1]);
                break;
            case "--pref": {
                String[] fileKey = kv[0].split(":", 2);
                app.getSharedPreferences(fileKey[0], Context.MODE_PRIVATE).edit().putString(fileKey[1], kv[1]).commit();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown option " + opt);
        }
        say("set " + opt.substring(2) + " " + value);
    }

    private static void putExtras(Intent intent, Map<String, String> extras) {
        for (Map.Entry<String, String> e : extras.entrySet()) {
            String key = e.getKey();
            String v = e.getValue();
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(v));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(v));
            } else {
                intent.putExtra(key, v);
            }
        }
    }

    private void launch(Application app, String kind, String target, Intent intent, Map<String, String> extras)
            throws Exception {
        String cls = target.startsWith(".") ? app.getPackageName() + target : target;
        switch (kind) {
            case "activity":
                intent.setClassName(app, cls);
                startActivity(intent);
                break;
            case "service":
                intent.setClassName(app, cls);
                startService(intent);
                break;
            case "bind": {
                intent.setClassName(app, cls);
                ServiceController<? extends Service> controller = Robolectric.buildService(
                        Class.forName(cls).asSubclass(Service.class), intent).create();
                IBinder binder = controller.get().onBind(intent);
                started.add(controller.get());
                say("bound " + cls + " -> " + binder);
                break;
            }
            case "call": {
                Uri uri = Uri.parse("content://" + target);
                String method = extras.remove("method");
                Bundle result = app.getContentResolver().call(uri, method, extras.remove("arg"), null);
                say("provider call " + method + " -> " + result);
                break;
            }
            case "broadcast":
                intent.setAction(target);
                sendBroadcast(app, intent);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + kind);
        }
    }

    private void sendBroadcast(Application app, Intent intent) throws Exception {
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(app, intent);
            say("broadcast " + intent.getAction() + " -> " + info.activityInfo.name);
        }
        app.sendBroadcast(intent);
    }

    private void startActivity(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        started.add(activity);
        say("activity " + cls.getName() + " started");
    }

    private void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
        started.add(controller.get());
        say("service " + cls.getName() + " created");
        controller.startCommand(0, 1);
    }

    /** Runs the loopers and starts whatever the app asked to start, until nothing is left. */
    private void settle(Application app) throws Exception {
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent() != null) {
                say("app started service " + next.getComponent().getClassName() + " " + next.getAction());
                startService(next);
                continue;
            }
            Intent activity = shadowOf(app).getNextStartedActivity();
            if (activity != null) {
                say("app started activity " + activity);
                if (activity.getComponent() != null
                        && app.getPackageName().equals(activity.getComponent().getPackageName())) {
                    startActivity(activity);
                }
                continue;
            }
            Intent stopped = shadowOf(app).getNextStoppedService();
            if (stopped != null) {
                say("app stopped service " + stopped.getComponent());
                continue;
            }
            break;
        }
    }

    private void report(Application app) throws Exception {
        for (Object o : started) {
            if (o instanceof Service) {
                say("service " + o.getClass().getSimpleName() + (shadowOf((Service) o).isStoppedBySelf()
                        ? " stopped itself" : " running"));
            }
        }
        int n = 0;
        for (View root : windowViews()) {
            n++;
            say("window " + n + ": " + root.getClass().getName() + " " + root.getWidth() + "x" + root.getHeight());
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(outDir, "window-" + n + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                say("  saved " + png.getPath());
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            say("toasts shown: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            say("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        Map<String, Long> now = new TreeMap<>();
        listFiles(app.getDataDir(), now);
        listFiles(app.getExternalFilesDir(null).getParentFile(), now);
        for (Map.Entry<String, Long> e : now.entrySet()) {
            if (!e.getValue().equals(filesBefore.get(e.getKey()))) {
                say("file written: " + e.getKey() + " (" + e.getValue() + " bytes)");
            }
        }
    }

    @SuppressWarnings("unchecked")
    static List<View> windowViews() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private void snapshotFiles(Application app) {
        listFiles(app.getDataDir(), filesBefore);
        listFiles(app.getExternalFilesDir(null).getParentFile(), filesBefore);
    }

    private static void listFiles(File dir, Map<String, Long> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                listFiles(f, out);
            } else {
                out.put(f.getPath(), f.length());
            }
        }
    }

    static void say(String line) {
        System.out.println("[host] " + line);
    }
}

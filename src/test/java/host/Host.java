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
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Robolectric host of the start command: creates the application from the manifest, runs the
 * component named by {@link #args}, follows what it starts, and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = VendorInterpolators.class)
public class Host {
    static String[] args = new String[0];

    private final Map<String, Long> filesBefore = new TreeMap<>();
    private final List<Object> started = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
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
            Map<String, String> extras = new LinkedHashMap<>();
            String action = null;
            for (; i < args.length; i++) {
                String[] kv = args[i].split("=", 2);
                if ("send".equals(kv[0])) {
                    kv[0] = "send" + i;
                }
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
                // FILE:KEY=VALUE, KEY ending in :int or :bool for those types
                String[] fileKey = kv[0].split(":", 3);
                android.content.SharedPreferences.Editor editor =
                        app.getSharedPreferences(fileKey[0], Context.MODE_PRIVATE).edit();
                if (fileKey.length < 3) {
                    editor.putString(fileKey[1], kv[1]);
                } else if ("int".equals(fileKey[2])) {
                    editor.putInt(fileKey[1], Integer.parseInt(kv[1]));
                } else {
                    editor.putBoolean(fileKey[1], Boolean.parseBoolean(kv[1]));
                }
                editor.commit();
                break;
            }
            case "--grant":
                shadowOf(app).grantPermissions(value.split(","));
                break;
            case "--answer":
                // how the user answers dialogs (positive, negative) and permission requests (grant, deny), in order
                answers.addAll(Arrays.asList(value.split(",")));
                break;
            case "--caller": {
                // PKG:UID:FILE, FILE holding the caller's signing certificate (DER, or Base64 of it)
                String[] parts = value.split(":", 3);
                PackageInfo info = new PackageInfo();
                info.packageName = parts[0];
                info.signatures = new Signature[] {new Signature(readCertificate(parts[2]))};
                shadowOf(app.getPackageManager()).installPackage(info);
                shadowOf(app.getPackageManager()).setNameForUid(Integer.parseInt(parts[1]), parts[0]);
                break;
            }
            case "--whitelist":
                loadAsset(app, "honorColorPickerWhiteList.properties", value);
                break;
            case "--screen":
                showScreen(value.split(","));
                break;
            default:
                throw new IllegalArgumentException("unknown option " + opt);
        }
        say("set " + opt.substring(2) + " " + value);
    }

    private static byte[] readCertificate(String path) {
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            try {
                return Base64.getMimeDecoder().decode(new String(data, StandardCharsets.US_ASCII).trim());
            } catch (IllegalArgumentException notBase64) {
                return data;
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    /** Loads FILE as the app's asset NAME for this run only, through a split and a ResourcesLoader. */
    private static void loadAsset(Application app, String name, String file) {
        try {
            File apk = File.createTempFile("host-assets", ".apk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(Files.readAllBytes(new File(file).toPath()));
            }
            app.getApplicationInfo().splitNames = new String[] {"host"};
            app.getApplicationInfo().splitSourceDirs = new String[] {apk.getPath()};
            ResourcesLoader loader = new ResourcesLoader();
            loader.addProvider(ResourcesProvider.loadFromSplit(app, "host"));
            app.getResources().addLoaders(loader);
        } catch (IOException e) {
            throw new IllegalArgumentException(file, e);
        }
    }

    /** Shows an activity of side-by-side colour blocks (names or #RRGGBB) as the screen behind the app. */
    private void showScreen(String[] colours) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        for (String colour : colours) {
            View block = new View(activity);
            block.setBackgroundColor(Color.parseColor(colour));
            screen.addView(block, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        activity.setContentView(screen);
        ShadowLooper.idleMainLooper();
    }

    /** Sends Message WHAT from the caller UID (with an optional location X,Y) and prints the reply. */
    private static void send(IBinder binder, String spec) throws Exception {
        String[] parts = spec.split(":");
        List<Message> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        ShadowBinder.setCallingUid(Integer.parseInt(parts[0]));
        Message msg = Message.obtain(null, Integer.parseInt(parts[1]));
        msg.replyTo = client;
        if (parts.length > 2) {
            String[] xy = parts[2].split(",");
            msg.getData().putIntArray("location", new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])});
        }
        new Messenger(binder).send(msg);
        ShadowLooper.idleMainLooper();
        if (replies.isEmpty()) {
            say("send " + spec + " -> no reply");
        }
        for (Message reply : replies) {
            Bundle data = reply.getData();
            say("send " + spec + " -> what=" + reply.what + " size=" + Arrays.toString(data.getIntArray("size"))
                    + " colors=" + Arrays.toString(data.getIntArray("colors")));
        }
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
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    if (e.getKey().startsWith("send")) {
                        send(binder, e.getValue());
                    }
                }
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
            if (answer()) {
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

    /** Answers the showing dialog or the latest permission request with the next answer given. */
    private boolean answer() {
        if (answers.isEmpty()) {
            return false;
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
            String choice = answers.remove(0);
            say("dialog answered " + choice);
            ((android.app.AlertDialog) dialog).getButton("positive".equals(choice)
                    ? android.content.DialogInterface.BUTTON_POSITIVE
                    : android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            return true;
        }
        for (int k = started.size() - 1; k >= 0; k--) {
            if (started.get(k) instanceof Activity) {
                Activity activity = (Activity) started.get(k);
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                        shadowOf(activity).getLastRequestedPermission();
                if (request == null || activity.isFinishing() || !answered.add(request)) {
                    return false;
                }
                String choice = answers.remove(0);
                boolean grant = "grant".equals(choice);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, grant ? 0 : -1);
                if (grant) {
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                }
                say("permission request " + Arrays.toString(request.requestedPermissions) + " answered " + choice);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return true;
            }
        }
        return false;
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

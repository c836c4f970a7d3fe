/*
 * Drives an Android app under Robolectric from a newline-separated argument list and prints what
 * happens, each line prefixed "[host] ". run passes leading --options to setUp, launches the
 * optional command, then runs the key=value input steps. After the command and after each step,
 * settle loops the main looper and calls startNext, which acts as the system one action per call:
 * starting queued services and activities, returning results, answering dialogs and permission
 * requests, destroying finished components and connecting accessibility services named in
 * settings. The started, services, destroyed, callers and connected fields carry that shared state
 * until report prints the outcome.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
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
@org.robolectric.annotation.Config(shadows = {VendorInterpolators.class, PdfDocumentShadow.class,
        DispatchingInputManager.class, CapturePolicy.class, MediaScanner.class, DragAndDrop.class})
public class Host {
    /** The system property that carries the start command's arguments into Robolectric's class loader. */
    static final String ARGS = "host.args";

    /** Keys after the command that are input steps, run in order once the component has settled. */
    private static final List<String> STEPS = Arrays.asList("send", "activity", "stylus", "touch", "click", "text",
            "wait", "call", "broadcast", "setting", "drop");

    // Path to byte length of every file under the parent of the app's data folder, taken after the
    // options ran; report lists paths that are new or whose length differs.
    private final Map<String, Long> filesBefore = new TreeMap<>();
    // Every activity and service the host created, in creation order: startActivity takes the last
    // unfinished activity as the caller, answer searches from the end for the newest activity, and
    // report reads the services' final state here.
    private final List<Object> started = new ArrayList<>();
    // Controllers of every service created, so a stop request or a self-stop can be turned into
    // the controller's destroy.
    private final List<ServiceController<?>> services = new ArrayList<>();
    // Activities and services already torn down, by identity; add returning false is what keeps
    // each one from being destroyed twice.
    private final java.util.Set<Object> destroyed =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    // Answers from --answer, consumed from the front, one per dialog or permission request.
    private final List<String> answers = new ArrayList<>();
    // Maps an activity started for a result to the activity that asked for it, by identity;
    // deliverResults removes the entry once the result is handed back.
    private final Map<Activity, Activity> callers = new java.util.IdentityHashMap<>();
    private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> activities =
            new ArrayList<>();
    // Snack bars already reported, by identity, so each is printed and saved once; the set's size
    // numbers the snackbar PNG files.
    private final java.util.Set<View> snackBars =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    // Permission requests already answered; getLastRequestedPermission keeps returning the same
    // request, so without this one request would take every remaining answer.
    private final java.util.Set<Object> answered =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The accessibility services connected, by class name; those the settings enabled have a controller. */
    private final Map<String, ServiceController<?>> connected = new java.util.HashMap<>();
    private final Input input = new Input();
    private File outDir;
    // The activity shown by --screen, or null; --file with source screen and --ime read its decor
    // view, so they need --screen earlier in the options.
    private Activity screen;
    // Binder that onBind returned for the bind command; send steps post their messages to it.
    private IBinder bound;

    @Test
    public void run() throws Exception {
        // All arguments arrive as one property value, one per line, so values may contain spaces;
        // an unset or empty property gives no arguments, and the run only creates the app, settles
        // and reports.
        String line = System.getProperty(ARGS, "");
        String[] args = line.isEmpty() ? new String[0] : line.split("\n");
        // The system gives each window a surface and draws it on its next frame, as a device does.
        org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true);
        Application app = RuntimeEnvironment.getApplication();
        outDir = new File(System.getProperty("host.out", "target/host-out"));
        outDir.mkdirs();
        // Files from an earlier run are removed so the folder's images and copies come from this
        // run.
        for (File old : outDir.listFiles()) {
            old.delete();
        }
        say("application " + app.getClass().getName() + " created");
        int i = 0;
        // Options come as pairs, the option then its value; for example --grant,
        // android.permission.CAMERA, activity, .Main runs setUp once and leaves i at 2, on the
        // command.
        while (i < args.length && args[i].startsWith("--")) {
            String opt = args[i++];
            String value = args[i++];
            setUp(app, opt, value);
        }
        // The snapshot follows the options, so preferences and files they wrote are not reported
        // as written by the app.
        snapshotFiles(app);
        // The command is the next argument unless it holds '='; activity, .Main gives kind
        // activity and target .Main, while touch=... right after the options means no command and
        // an empty target.
        String kind = i < args.length && !args[i].contains("=") ? args[i++] : null;
        String target = kind != null && i < args.length ? args[i++] : "";
        List<String[]> steps = new ArrayList<>();
        Map<String, String> extras = new LinkedHashMap<>();
        String action = null;
        for (; i < args.length; i++) {
            // Split at the first '=' only, so a value may contain '='; STEPS keys keep their order
            // as steps, action sets the intent action, and any other key becomes an extra, empty
            // when it has no '='.
            String[] kv = args[i].split("=", 2);
            if (STEPS.contains(kv[0])) {
                steps.add(kv);
            } else if ("action".equals(kv[0])) {
                action = kv[1];
            } else {
                extras.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        if (kind != null) {
            Intent intent = new Intent(action);
            putExtras(intent, extras);
            launch(app, kind, target, intent, extras);
        }
        // The launched component and what it starts settle before the first step, so steps meet a
        // steady screen.
        settle(app);
        // Each step gets its own settle, so its effects, such as a started activity or an answered
        // dialog, are done before the next step.
        for (String[] step : steps) {
            step(app, step[0], step[1]);
            settle(app);
            String text = input.fieldChange();
            if (text != null) {
                say("text field now \"" + text + "\"");
            }
        }
        report(app);
    }

    /** Options before the command (README "Start command"). */
    private void setUp(Application app, String opt, String value) throws Exception {
        // Split at the first '='; --prop, --pref and --file read both parts, the other options use
        // the value whole.
        String[] kv = value.split("=", 2);
        switch (opt) {
            case "--setting":
                putSetting(app, value);
                break;
            case "--prop":
                ShadowSystemProperties.override(kv[0], kv[1]);
                break;
            case "--pref": {
                // FILE:KEY=VALUE, KEY ending in :int or :bool for those types
                String[] fileKey = kv[0].split(":", 3);
                android.content.SharedPreferences.Editor editor =
                        app.getSharedPreferences(fileKey[0], Context.MODE_PRIVATE).edit();
                // settings:name=Ann stores the string Ann, settings:count:int=3 the int 3; any
                // other third part stores Boolean.parseBoolean of the value, false for anything
                // but true.
                if (fileKey.length < 3) {
                    editor.putString(fileKey[1], kv[1]);
                } else if ("int".equals(fileKey[2])) {
                    editor.putInt(fileKey[1], Integer.parseInt(kv[1]));
                } else {
                    editor.putBoolean(fileKey[1], Boolean.parseBoolean(kv[1]));
                }
                // commit writes synchronously, so the value is on disk before snapshotFiles runs.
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
                // The split stops after two colons so FILE may contain ':'; the package gets the
                // certificate as its one signature and the UID maps to its name, so a calling UID
                // such as send sets resolves to this package and signature.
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
                screen = Screens.show(value);
                break;
            case "--qualifiers":
                RuntimeEnvironment.setQualifiers(value);
                break;
            case "--app":
                for (String name : value.split(",")) {
                    OtherApps.install(app, name);
                }
                break;
            // Any value other than no-capture lifts the ban; CapturePolicy keeps one flag for all
            // admins, so the admin name here does not matter.
            case "--policy":
                // no-capture: an admin bans screen capture
                app.getSystemService(DevicePolicyManager.class).setScreenCaptureDisabled(
                        new ComponentName(app, "Admin"), "no-capture".equals(value));
                break;
            case "--file": {
                // PATH=SRC: SRC copied to PATH under the app's data folder; SRC "screen" is a PNG of the screen
                File to = new File(app.getDataDir(), kv[0]);
                to.getParentFile().mkdirs();
                if ("screen".equals(kv[1])) {
                    // Draws the --screen activity's decor view, at its current size, into a PNG at
                    // PATH.
                    View decor = screen.getWindow().getDecorView();
                    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                    decor.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(to)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } else {
                    // Any other SRC is a host file path, copied over PATH.
                    Files.copy(new File(kv[1]).toPath(), to.toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                break;
            }
            // A class name starting with '.' is taken as relative to the app's package.
            case "--ime":
                // the input method started on the screen's focused field
                input.startInputMethod(screen.getWindow().getDecorView(), Class.forName(className(app, value))
                        .asSubclass(InputMethodService.class));
                break;
            default:
                throw new IllegalArgumentException("unknown option " + opt);
        }
        say("set " + opt.substring(2) + " " + value);
    }

    /** SCOPE:NAME=VALUE, SCOPE global, secure or system; observers of the setting are told. */
    private static void putSetting(Application app, String value) {
        // secure:enabled_accessibility_services=com.app/.Shot stores that value under the secure
        // name enabled_accessibility_services; a scope other than global or secure falls through
        // to system.
        String[] kv = value.split("=", 2);
        String[] scope = kv[0].split(":", 2);
        Uri uri;
        if ("global".equals(scope[0])) {
            Settings.Global.putString(app.getContentResolver(), scope[1], kv[1]);
            uri = Settings.Global.getUriFor(scope[1]);
        } else if ("secure".equals(scope[0])) {
            Settings.Secure.putString(app.getContentResolver(), scope[1], kv[1]);
            uri = Settings.Secure.getUriFor(scope[1]);
        } else {
            Settings.System.putString(app.getContentResolver(), scope[1], kv[1]);
            uri = Settings.System.getUriFor(scope[1]);
        }
        // ContentObservers registered on the setting's uri hear the change; settings naming
        // accessibility services are read again by startNext on the next settle.
        app.getContentResolver().notifyChange(uri, null);
    }

    // Text that decodes as Base64, line breaks allowed by the MIME decoder, is returned decoded;
    // when decoding throws, the raw bytes are taken as DER. A read failure throws
    // IllegalArgumentException carrying the path.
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
            // A temporary zip with the single entry assets/NAME serves as the split's file.
            File apk = File.createTempFile("host-assets", ".apk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(Files.readAllBytes(new File(file).toPath()));
            }
            // Registering it as split host is what lets loadFromSplit find the file by that name;
            // these assignments replace any split names and paths already set.
            app.getApplicationInfo().splitNames = new String[] {"host"};
            app.getApplicationInfo().splitSourceDirs = new String[] {apk.getPath()};
            ResourcesLoader loader = new ResourcesLoader();
            loader.addProvider(ResourcesProvider.loadFromSplit(app, "host"));
            app.getResources().addLoaders(loader);
        } catch (IOException e) {
            throw new IllegalArgumentException(file, e);
        }
    }

    /** Sends Message WHAT from the caller UID (with an optional location X,Y) and prints the reply. */
    private static void send(IBinder binder, String spec) throws Exception {
        // UID:WHAT[:X,Y]; 10123:7:40,60 sends what 7 from UID 10123 with the int array location
        // [40, 60].
        String[] parts = spec.split(":");
        List<Message> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the delivered message once handleMessage
                // returns.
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
        // Idling lets the service handle the message and its replies reach the client handler
        // before they are read; replies posted with a delay past this are not printed.
        ShadowLooper.idleMainLooper();
        if (replies.isEmpty()) {
            say("send " + spec + " -> no reply");
        }
        for (Message reply : replies) {
            Bundle data = reply.getData();
            say("send " + spec + " -> what=" + reply.what + " size=" + Arrays.toString(data.getIntArray("size"))
                    + " colors=" + runs(data.getIntArray("colors")));
        }
    }

    /** Colours as runs, e.g. [36 x #FFFF0000, 45 x #FF0000FF]. */
    private static String runs(int[] colors) {
        if (colors == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("[");
        // The inner loop counts the values equal to colors[i], and the outer loop jumps i past
        // them: red, red, blue gives [2 x #FFFF0000, 1 x #FF0000FF]; an empty array gives [].
        for (int i = 0, n; i < colors.length; i += n) {
            for (n = 1; i + n < colors.length && colors[i + n] == colors[i]; n++) {
                continue;
            }
            out.append(i == 0 ? "" : ", ").append(n).append(" x #").append(String.format("%08X", colors[i]));
        }
        return out.append("]").toString();
    }

    private static void putExtras(Intent intent, Map<String, String> extras) {
        for (Map.Entry<String, String> e : extras.entrySet()) {
            String key = e.getKey();
            String v = e.getValue();
            // The suffix picks the type and is cut from the name: count:int=3 puts the int 3 under
            // count, and flag:bool=yes puts false under flag.
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(v));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(v));
            } else {
                intent.putExtra(key, v);
            }
        }
    }

    private static String className(Application app, String name) {
        return name.startsWith(".") ? app.getPackageName() + name : name;
    }

    private void launch(Application app, String kind, String target, Intent intent, Map<String, String> extras)
            throws Exception {
        // target is a class name for activity, service and bind, an authority for call and an
        // action for broadcast.
        String cls = className(app, target);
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
                // The service is created and onBind called directly; the binder serves later send
                // steps and the controller lets a stop destroy it.
                ServiceController<? extends Service> controller = Robolectric.buildService(
                        Class.forName(cls).asSubclass(Service.class), intent).create();
                bound = controller.get().onBind(intent);
                started.add(controller.get());
                services.add(controller);
                say("bound " + cls + " -> " + bound);
                break;
            }
            case "call":
                // method and arg are taken out of the extras; a missing one is passed as null.
                call(target, extras.remove("method"), extras.remove("arg"));
                break;
            case "broadcast":
                // The target becomes the action, replacing any action= item.
                intent.setAction(target);
                sendBroadcast(app, intent);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + kind);
        }
    }

    /** The framework hands a provider call to the provider with its authority (the four-argument call). */
    private static void call(String authority, String method, String arg) {
        android.content.ContentProvider provider =
                ShadowContentResolver.getProvider(Uri.parse("content://" + authority));
        // The result prints through the bundle's toString, or null.
        Bundle result = provider.call(authority, method, arg, null);
        say("provider call " + method + " -> " + result);
    }

    /** An input step after the command (README "Start command"). */
    private void step(Application app, String key, String value) throws Exception {
        switch (key) {
            case "send":
                send(bound, value);
                break;
            case "stylus":
                // The pen hovers over the screen before it touches it.
                for (Object o : started) {
                    // Each live accessibility service gets a hover enter event, if its service
                    // info takes that type.
                    if (o instanceof AccessibilityService && !destroyed.contains(o)) {
                        accessibilityEvent((AccessibilityService) o, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    }
                }
                // The services react before the strokes start.
                settle(app);
                input.strokes(value, MotionEvent.TOOL_TYPE_STYLUS);
                break;
            case "touch":
                input.strokes(value, MotionEvent.TOOL_TYPE_FINGER);
                break;
            case "click":
                say("click " + value + (input.click(app, value) ? "" : ": no such view shown"));
                break;
            case "setting":
                putSetting(app, value);
                // The settle after the step connects or drops accessibility services this setting
                // names.
                say("setting " + value);
                break;
            case "text": {
                // TEXT follows the first ':' after the view id, so it may contain ':'.
                String[] idText = value.split(":", 2);
                say("text " + value + (Input.type(app, idText[0], idText[1]) ? "" : ": no such text field shown"));
                break;
            }
            case "activity": {
                Intent intent = new Intent().setClassName(app,
                        value.startsWith(".") ? app.getPackageName() + value : value);
                // The activity is created directly here, not through the app's queue of started
                // activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case "drop": {
                String[] xy = value.split(",");
                DragAndDrop.drop(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                break;
            }
            case "wait":
                // Real milliseconds: wait=500 runs the main looper's due work about every 10 ms
                // for half a second while the app's threads run.
                long end = System.currentTimeMillis() + Long.parseLong(value);
                while (System.currentTimeMillis() < end) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(10);
                }
                break;
            case "call": {
                // AUTHORITY:METHOD[:ARG], split at most twice so ARG may contain ':'; without ARG
                // it is null.
                String[] parts = value.split(":", 3);
                call(parts[0], parts[1], parts.length > 2 ? parts[2] : null);
                break;
            }
            // Only broadcast reaches here, the one STEPS key without a case;
            // com.app.GO:mode=dark,n=2 adds the string extras mode and n, each needing '='.
            default: {
                // broadcast=ACTION[:key=value,...]
                String[] parts = value.split(":", 2);
                Intent intent = new Intent(parts[0]);
                if (parts.length > 1) {
                    for (String extra : parts[1].split(",")) {
                        String[] kv = extra.split("=", 2);
                        intent.putExtra(kv[0], kv[1]);
                    }
                }
                say("broadcast " + value);
                sendBroadcast(app, intent);
            }
        }
    }

    /** Sends the broadcast; Robolectric delivers it to the receivers the manifest declares for it. */
    private void sendBroadcast(Application app, Intent intent) {
        // Receivers are printed from what the package manager resolves for the intent, before it
        // is sent.
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            say("broadcast " + intent.getAction() + " -> " + info.activityInfo.name);
        }
        app.sendBroadcast(intent);
    }

    private void startActivity(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity caller = null;
        // The caller is the last created activity that isn't finishing.
        for (Object o : started) {
            if (o instanceof Activity && !((Activity) o).isFinishing()) {
                caller = (Activity) o;
            }
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult request =
                caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
        // The start counts as for a result when the caller's next recorded startActivityForResult
        // has a code of zero or more and an equal intent filter (action, data, type, component,
        // categories; extras aren't compared).
        boolean forResult = request != null && request.requestCode >= 0 && request.intent.filterEquals(intent);
        if (forResult) {
            // Taken off the caller's queue so a later start can't match the same request.
            shadowOf(caller).getNextStartedActivityForResult();
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        started.add(activity);
        activities.add(controller);
        if (forResult) {
            // Lets deliverResults hand this activity's result to the caller once it finishes.
            callers.put(activity, caller);
        }
        say("activity " + cls.getName() + " started");
    }

    /** A finished activity's result goes back to the activity that started it for a result; true if one did. */
    private boolean deliverResults() {
        // At most one result per call: returning right after the removal ends the iteration over
        // the changed map, and settle calls again until none is left.
        for (Map.Entry<Activity, Activity> e : callers.entrySet()) {
            Activity child = e.getKey();
            Activity caller = e.getValue();
            if (child.isFinishing()) {
                callers.remove(child);
                shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                        shadowOf(child).getResultIntent());
                say("result " + shadowOf(child).getResultCode() + " " + shadowOf(child).getResultIntent()
                        + " to " + caller.getClass().getSimpleName());
                return true;
            }
        }
        return false;
    }

    private void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
        started.add(controller.get());
        services.add(controller);
        say("service " + cls.getName() + " created");
        // An accessibility service connects without a controller, as no setting enabled it, so no
        // settings change disconnects it; any other service gets onStartCommand with flags 0 and
        // start id 1.
        if (controller.get() instanceof AccessibilityService) {
            connect((AccessibilityService) controller.get(), null);
        } else {
            controller.startCommand(0, 1);
        }
    }

    /**
     * The accessibility framework connects the service and shows it the screen: the active window's
     * root (its nodes read from the views in this process) and a window change.
     */
    private void connect(AccessibilityService service, ServiceController<?> controller) {
        // Recorded before the self-stop check, so a service that stopped itself in onCreate still
        // counts as connected and the settings loop doesn't create it again.
        connected.put(service.getClass().getName(), controller);
        if (shadowOf(service).isStoppedBySelf()) {
            return;
        }
        if (screen != null) {
            View decor = screen.getWindow().getDecorView();
            AccessibilityNodeInfo root = decor.createAccessibilityNodeInfo();
            root.setQueryFromAppProcessEnabled(decor, true);
            shadowOf(service).setRootInActiveWindow(root);
        }
        // onServiceConnected is protected, so it is called through reflection.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        say("accessibility service " + service.getClass().getName() + " connected");
        accessibilityEvent(service, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /** Sends the event about the screen to the service if its service info asks for events of that type. */
    private void accessibilityEvent(AccessibilityService service, int type) {
        android.accessibilityservice.AccessibilityServiceInfo info = service.getServiceInfo();
        // No screen means no event; a service without service info takes every type, otherwise its
        // eventTypes mask must hold the type, so a mask of only TYPE_WINDOW_STATE_CHANGED drops
        // hover enter.
        if (screen == null || (info != null && (info.eventTypes & type) == 0)) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(screen.getPackageName());
        event.setClassName(screen.getClass().getName());
        service.onAccessibilityEvent(event);
    }

    /**
     * Runs the loopers, with real time for the app's own threads, and starts whatever the app asked
     * to start, until no other thread works and the main looper has nothing due within 3 s, or has
     * only repeating work (a cursor blink) for 3 s.
     */
    private void settle(Application app) throws Exception {
        // A limit of 120 s of real time.
        long end = System.currentTimeMillis() + 120_000;
        String busy = null;
        // quiet counts passes in a row with no start and no busy thread; the loop ends when it
        // reaches enough.
        for (int quiet = 0, enough = 10; quiet < enough && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            snackBars();
            // A start resets the count and loops at once, without sleeping, to idle what the start
            // posted.
            if (startNext(app)) {
                quiet = 0;
                continue;
            }
            Thread.sleep(20);
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            // With work due within 3 s of looper uptime, the clock moves 100 ms a pass and 30
            // quiet passes are needed: a cursor blinking every 500 ms keeps soon true, so the loop
            // ends after 3 s of looper time. With nothing due, 10 passes of about 20 ms suffice.
            boolean soon = next != 0 && next - android.os.SystemClock.uptimeMillis() < 3000;
            if (soon) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            busy = busyThread();
            quiet = busy != null ? 0 : quiet + 1;
            enough = soon ? 30 : 10;
        }
        // busy holds the thread found working on the last pass, null if none was.
        if (System.currentTimeMillis() >= end) {
            say("still busy after 120 s: " + busy);
        }
    }

    /** The app's thread that is busy (another looper with work due, or a running thread), or null. */
    private static String busyThread() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The settling thread and daemon threads never count.
            if (thread == Thread.currentThread() || thread.isDaemon()) {
                continue;
            }
            // A HandlerThread counts while its queue has a message due now; any other runnable
            // thread counts too.
            if (thread instanceof android.os.HandlerThread && ((android.os.HandlerThread) thread).getLooper() != null
                    && !((android.os.HandlerThread) thread).getLooper().getQueue().isIdle()) {
                return thread.getName();
            }
            if (thread.getState() == Thread.State.RUNNABLE) {
                return thread.getName();
            }
        }
        return null;
    }

    /** Starts the next service, activity or accessibility service the app asked for; false if none. */
    private boolean startNext(Application app) throws Exception {
        // The checks run in priority order and each returns true after one action, so settle idles
        // the main looper between actions.
        Intent next = shadowOf(app).getNextStartedService();
        // An intent without a component is taken off the queue and the checks go on; another
        // package's service is only printed.
        if (next != null && next.getComponent() != null) {
            say("app started or bound service " + next.getComponent().flattenToShortString() + " " + next.getAction());
            if (app.getPackageName().equals(next.getComponent().getPackageName())) {
                startService(next);
            }
            return true;
        }
        // The first of these that acts ends the chain.
        if (deliverResults() || answer() || input.syncInput(app) || Input.keepOnScreen(app)) {
            return true;
        }
        Intent activity = shadowOf(app).getNextStartedActivity();
        if (activity != null) {
            say("app started activity " + activity);
            ResolveInfo info = app.getPackageManager().resolveActivity(activity, 0);
            // An implicit intent takes the component the package manager resolves.
            if (activity.getComponent() == null && info != null && info.activityInfo != null) {
                activity.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            String packageName = activity.getComponent() == null ? null : activity.getComponent().getPackageName();
            // Only this app's activities and those of packages the package manager knows, as
            // installed by --app or --caller, start; any other is only printed.
            if (packageName != null && (app.getPackageName().equals(packageName) || installed(app, packageName))) {
                startActivity(activity);
            }
            return true;
        }
        Intent stopped = shadowOf(app).getNextStoppedService();
        if (stopped != null) {
            say("app stopped service " + stopped.getComponent().flattenToShortString());
            // Every controller of the stopped class is destroyed; destroy skips those already torn
            // down.
            for (ServiceController<?> controller : services) {
                if (controller.get().getClass().getName().equals(stopped.getComponent().getClassName())) {
                    destroy(controller);
                }
            }
            return true;
        }
        // What the system does with finished activities and with services that stopped themselves.
        for (org.robolectric.android.controller.ActivityController<? extends Activity> controller : activities) {
            // destroyed.add makes each finished activity go through pause, stop and destroy once.
            if (controller.get().isFinishing() && destroyed.add(controller.get())) {
                controller.pause().stop().destroy();
                say("system destroyed activity " + controller.get().getClass().getSimpleName());
                return true;
            }
        }
        for (ServiceController<?> controller : services) {
            if (shadowOf((Service) controller.get()).isStoppedBySelf() && destroy(controller)) {
                return true;
            }
        }
        // The settings that name the accessibility services the system connects.
        List<String> enabled = new ArrayList<>();
        // Both settings list colon-separated flattened names such as com.app/.Shot, which
        // unflattenFromString expands to the class com.app.Shot.
        for (String key : new String[] {"enabled_accessibility_services", "accessibility_multiscreenshot_enabled"}) {
            String names = Settings.Secure.getString(app.getContentResolver(), key);
            enabled.addAll(Arrays.asList(names == null ? new String[0] : names.split(":")));
        }
        for (String name : enabled) {
            ComponentName component = ComponentName.unflattenFromString(name);
            // Only this app's services not yet connected; each is created without an intent and
            // connected with its controller.
            if (component != null && app.getPackageName().equals(component.getPackageName())
                    && !connected.containsKey(component.getClassName())) {
                say("settings enable accessibility service " + component.getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(
                        Class.forName(component.getClassName()).asSubclass(Service.class)).create();
                started.add(controller.get());
                services.add(controller);
                connect((AccessibilityService) controller.get(), controller);
                return true;
            }
        }
        for (Map.Entry<String, ServiceController<?>> e : connected.entrySet()) {
            // Only services connected through settings have a controller; when PACKAGE/CLASS, with
            // the full class name, appears in neither setting, they are destroyed and dropped.
            if (e.getValue() != null && !enabled.contains(app.getPackageName() + "/" + e.getKey())) {
                say("settings disable accessibility service " + e.getKey());
                destroy(e.getValue());
                connected.remove(e.getKey());
                return true;
            }
        }
        return false;
    }

    private boolean destroy(ServiceController<?> controller) {
        // false when already destroyed, which callers read as no action taken.
        if (!destroyed.add(controller.get())) {
            return false;
        }
        // Read before destroy; 0 means the service never ran in the foreground.
        int id = shadowOf((Service) controller.get()).getLastForegroundNotificationId();
        controller.destroy();
        // The system takes a destroyed service's foreground notification away.
        if (id != 0) {
            controller.get().getSystemService(NotificationManager.class).cancel(id);
        }
        say("system destroyed service " + controller.get().getClass().getSimpleName());
        return true;
    }

    private static boolean installed(Application app, String packageName) {
        try {
            app.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Answers the showing dialog or the latest permission request with the next answer given. */
    private boolean answer() {
        // With no answers left, dialogs and permission requests stay unanswered.
        if (answers.isEmpty()) {
            return false;
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // a progress dialog has nothing to answer
        if (dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog)
                && dialog.isShowing()) {
            // Only a showing AlertDialog takes an answer; ProgressDialog extends AlertDialog,
            // hence its exclusion.
            String choice = answers.remove(0);
            say("dialog answered " + choice);
            android.app.AlertDialog alert = (android.app.AlertDialog) dialog;
            // A number picks a list item: 2 clicks the view the adapter makes for position 2, with
            // position and id 2; positive clicks the positive button, any other word the negative
            // one.
            if (choice.matches("\\d+")) {
                // an item of the dialog's list
                int item = Integer.parseInt(choice);
                alert.getListView().performItemClick(alert.getListView().getAdapter().getView(item, null,
                        alert.getListView()), item, item);
            } else {
                alert.getButton("positive".equals(choice) ? android.content.DialogInterface.BUTTON_POSITIVE
                        : android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            // A click that finishes an activity has its result returned at once.
            deliverResults();
            return true;
        }
        // Only the newest activity is checked; it ends the search either way.
        for (int k = started.size() - 1; k >= 0; k--) {
            if (started.get(k) instanceof Activity) {
                Activity activity = (Activity) started.get(k);
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                        shadowOf(activity).getLastRequestedPermission();
                // No request, a finishing activity or a request already answered leaves the answer
                // unused.
                if (request == null || activity.isFinishing() || !answered.add(request)) {
                    return false;
                }
                String choice = answers.remove(0);
                boolean grant = "grant".equals(choice);
                int[] results = new int[request.requestedPermissions.length];
                // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, one per requested
                // permission.
                java.util.Arrays.fill(results, grant ? 0 : -1);
                if (grant) {
                    // A grant also makes later permission checks pass.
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
                say("service " + o.getClass().getSimpleName() + (destroyed.contains(o) ? " destroyed"
                        : shadowOf((Service) o).isStoppedBySelf() ? " stopped itself" : " running"));
            }
        }
        List<View> views = new ArrayList<>();
        List<WindowManager.LayoutParams> params = new ArrayList<>();
        // Fills root views and their layout params index for index.
        Input.windows(views, params);
        Rect screenRect = Input.screen(app);
        Bitmap composite = Bitmap.createBitmap(screenRect.width(), screenRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composite);
        List<Integer> order = new ArrayList<>();
        Rect frame = new Rect();
        for (int n = 0; n < views.size(); n++) {
            View root = views.get(n);
            Input.frame(root, frame);
            // Windows are numbered from 1 in list order, with the frame's top-left, hidden for a
            // non-visible window, and their shown texts.
            say("window " + (n + 1) + ": " + root.getClass().getName() + " " + root.getWidth() + "x" + root.getHeight()
                    + " at " + frame.left + "," + frame.top + (root.getVisibility() == View.VISIBLE ? "" : " hidden")
                    + texts(root, new StringBuilder()));
            // A window of zero width or height is neither saved nor drawn into the composite.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                save(bitmap, new File(outDir, "window-" + (n + 1) + ".png"));
                order.add(n);
            }
        }
        // The screen as a person sees it: the windows in their layers, at their frames.
        order.sort(java.util.Comparator.comparingDouble(n -> Input.layer(views, params, n)));
        for (int n : order) {
            if (views.get(n).getVisibility() == View.VISIBLE) {
                Input.frame(views.get(n), frame);
                // save and restore keep one window's translation from adding to the next.
                canvas.save();
                canvas.translate(frame.left, frame.top);
                views.get(n).draw(canvas);
                canvas.restore();
            }
        }
        save(composite, new File(outDir, "screen.png"));
        if (ShadowToast.shownToastCount() > 0) {
            say("toasts shown: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
        }
        // Every intent passed to the application's sendBroadcast, including those the host sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            say("broadcast sent: " + intent.getAction() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        }
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            say("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        Map<String, Long> now = new TreeMap<>();
        listFiles(app.getDataDir().getParentFile(), now);
        for (Map.Entry<String, Long> e : now.entrySet()) {
            // A path missing from the snapshot gives null, which equals no length, so new files
            // are listed as well as resized ones.
            if (!e.getValue().equals(filesBefore.get(e.getKey()))) {
                say("file written: " + e.getKey() + " (" + e.getValue() + " bytes)" + describe(new File(e.getKey())));
            }
        }
        OtherApps.report();
    }

    /** Reports a snack bar once it stands whole in its window, and saves that window, as the bar leaves again. */
    private void snackBars() throws Exception {
        List<View> views = new ArrayList<>();
        Input.windows(views, new ArrayList<>());
        for (View root : views) {
            List<View> bars = new ArrayList<>();
            find(root, "SnackbarBaseLayout", bars);
            for (View bar : bars) {
                // Alpha 1 and scaleY 1 mark the bar as whole; the set counts each bar once and its
                // size numbers the file, snackbar-1.png first.
                if (bar.isShown() && bar.getAlpha() == 1f && bar.getScaleY() == 1f && snackBars.add(bar)) {
                    say("snack bar shown:" + texts(bar, new StringBuilder()));
                    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    save(bitmap, new File(outDir, "snackbar-" + snackBars.size() + ".png"));
                }
            }
        }
    }

    private static void find(View view, String simpleName, List<View> out) {
        // Depth first, the view itself before its children.
        if (view.getClass().getSimpleName().equals(simpleName)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), simpleName, out);
            }
        }
    }

    /** The visible texts under view, as " [a | b]". */
    private static String texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            // The first text opens with " [", later ones join with " | ": TextViews OK and Cancel
            // give " [OK | Cancel]".
            out.append(out.length() == 0 ? " [" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // Each recursion level returns a closed string, but only the outer call's is used; past
        // 200 characters the buffer is cut and marked " ...", and with no text the result is
        // empty.
        return out.length() == 0 ? "" : (out.length() > 200 ? out.substring(0, 200) + " ..." : out) + "]";
    }

    private void save(Bitmap bitmap, File png) throws IOException {
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("  saved " + png.getPath());
    }

    /** An image's size, or a PDF's page count; images and PDFs are copied to the output folder. */
    private String describe(File file) throws IOException {
        String name = file.getName().toLowerCase(java.util.Locale.ROOT);
        File copy = new File(outDir, "file-" + file.getName());
        if (name.endsWith(".pdf")) {
            Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            // ISO-8859-1 maps each byte to one char, so binary content can't break the search.
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            // \b skips /Type /Pages, the page tree; split with -1 keeps trailing parts, so three
            // /Type /Page objects give four parts and the count 3.
            return ", PDF of " + (text.split("/Type /Page\\b", -1).length - 1) + " pages, copied to " + copy;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A file that isn't a readable image leaves outWidth at 0 or -1 and gets no description or
        // copy.
        if (options.outWidth <= 0) {
            return "";
        }
        Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return ", image " + options.outWidth + "x" + options.outHeight + ", copied to " + copy;
    }

    private void snapshotFiles(Application app) {
        listFiles(app.getDataDir().getParentFile(), filesBefore);
    }

    private static void listFiles(File dir, Map<String, Long> out) {
        // A null folder or one that can't be listed adds nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                listFiles(f, out);
            } else {
                // Files only, keyed by full path; folders are walked, not listed.
                out.put(f.getPath(), f.length());
            }
        }
    }

    static void say(String line) {
        System.out.println("[host] " + line);
    }
}

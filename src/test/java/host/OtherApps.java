package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.android.providers.media.MediaProvider;
import com.hihonor.brain.BrainService;
import com.hihonor.collectcenter.CollectionProvider;
import com.hihonor.fileservice.filemanager.GeneralFileManagerProvider;
import com.hihonor.notepad.ExportDataActivity;
import com.hihonor.visionengine.VisionEngineManifest;
import com.hihonor.visionengine.VisionEngineProvider;
import com.hihonor.visionengine.VisionEngineService;
import com.yozo.DispatchActivity;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.Properties;

/**
 * The other apps of the device (--app NAME), each from its stand-in in stubs/: installed in the
 * package manager, with its providers, bound services and activities registered as the system
 * would find them; report() prints what they received.
 */
final class OtherApps {
    private OtherApps() {
    }

    static void install(Application app, String name) throws Exception {
        // Each case sets up only what that app needs. A name not listed throws
        // IllegalArgumentException, so a mistyped --app stops the run instead of silently leaving
        // the app out.
        switch (name) {
            case "media":
                // Only the provider is registered here, with no package entry, so package lookups
                // for this app find nothing.
                Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
                break;
            case "collectcenter":
                installPackage(app, "com.hihonor.collectcenter", false, null);
                Robolectric.setupContentProvider(CollectionProvider.class, CollectionProvider.AUTHORITY);
                break;
            case "brain": {
                ComponentName brain = new ComponentName("com.hihonor.brain", BrainService.class.getName());
                // The intent carries the action, package and component, and the binder is
                // registered for this intent.
                Intent bind = new Intent("com.hihonor.brain.action.BIND_BRAIN_SERVICE")
                        .setPackage(brain.getPackageName()).setComponent(brain);
                // The service is created once here, and its onBind result is the binder handed to
                // binds matching this intent, so every such bind shares that one service instance.
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, brain,
                        Robolectric.buildService(BrainService.class).create().get().onBind(bind));
                break;
            }
            case "visionengine": {
                shadowOf(app.getPackageManager()).installPackage(VisionEngineManifest.packageInfo());
                Intent bind = new Intent();
                // Here onBind gets an empty intent, and the binder is registered by component name
                // rather than by intent. The provider's authority is the package name itself.
                IBinder binder = Robolectric.buildService(VisionEngineService.class).create().get().onBind(bind);
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
                        VisionEngineManifest.PACKAGE_NAME, VisionEngineService.class.getName()), binder);
                Robolectric.setupContentProvider(VisionEngineProvider.class, VisionEngineManifest.PACKAGE_NAME);
                break;
            }
            case "lens": {
                // Its code path can be any APK: the engine class is on the class path, asked first.
                Properties config = new Properties();
                // The class-path resource's android_resource_apk property becomes the package's
                // source path. If the key is absent, getProperty gives null and the path stays
                // null.
                String path = "/com/android/tools/test_config.properties";
                try (InputStream in = OtherApps.class.getResourceAsStream(path)) {
                    config.load(in);
                }
                installPackage(app, "com.hihonor.lens", true, config.getProperty("android_resource_apk"));
                break;
            }
            case "filemanager":
                // Entered as a system app. Its provider's authority is the provider's full class
                // name.
                installPackage(app, "com.hihonor.filemanager", true, null);
                Robolectric.setupContentProvider(GeneralFileManagerProvider.class,
                        "com.hihonor.fileservice.filemanager.GeneralFileManagerProvider");
                break;
            case "office":
                installPackage(app, "com.hihonor.hnoffice", false, null);
                // The component is added so that an explicit intent naming this activity resolves.
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                        new ComponentName("com.hihonor.hnoffice", DispatchActivity.class.getName()));
                break;
            case "notepad": {
                installPackage(app, "com.hihonor.notepad", false, null);
                ComponentName export = new ComponentName("com.hihonor.notepad", ExportDataActivity.class.getName());
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(export);
                IntentFilter filter = new IntentFilter("com.hihonor.collectcenter.ACTION_EXPORT_DATA");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                filter.addDataType("*/*");
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(export, filter);
                break;
            }
            case "stylus":
                // Only a system package entry. It has no components, for code that checks the app
                // is present.
                installPackage(app, "com.hihonor.featurelayer.sharedfeature.stylus", true, null);
                break;
            default:
                throw new IllegalArgumentException("unknown app " + name);
        }
    }

    /**
     * The system flag sets FLAG_SYSTEM and nothing else. A null apk leaves both source paths null.
     */
    private static void installPackage(Application app, String packageName, boolean system, String apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.sourceDir = apk;
        info.applicationInfo.publicSourceDir = apk;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** What the stand-ins were handed. */
    static void report() {
        // Output is grouped by app in a fixed order: collect center, brain, office, notepad. It is
        // not interleaved by arrival.
        for (Object item : CollectionProvider.getSavedItems()) {
            Host.say("collect center kept: " + item);
        }
        for (Object params : BrainService.getReceived()) {
            Host.say("brain received: " + params);
        }
        for (Intent intent : DispatchActivity.RECEIVED) {
            Host.say("office received: " + intent + " exportType=" + intent.getStringExtra("exportType"));
        }
        for (Intent intent : ExportDataActivity.RECEIVED) {
            Host.say("notepad received: " + intent + " exportContent=" + intent.getStringExtra("exportContent"));
        }
    }
}

/*
 * Exercises ScreenShotService through its Messenger: each request carries a what code, an optional
 * location and a reply Messenger, with the calling uid set per request. Callers are installed with
 * a certificate and uid, and a whitelist asset pairing packages with certificate fingerprints is
 * loaded from a temporary split APK. Every reply lands in the replies list on the main looper. The
 * tests cover the 9x9 colour block around a point, resampling the earlier capture, the what = 3
 * reply and a resample with no capture behind it.
 */
package com.hihonor.globalwrite.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.android.app.ActivityManagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotServiceTest {
    // A caller's self-signed certificate made with keytool, and the SHA-256 fingerprint keytool prints for it.
    private static final String CERT =
            "MIIBOzCB4aADAgECAghMyBm1+mP83DAKBggqhkjOPQQDAjARMQ8wDQYDVQQDEwZjYWxsZXIwIBcNMjYx"
            + "MjE2MDYzMTMxWhgPMjEyNjExMjIwNjMxMzFaMBExDzANBgNVBAMTBmNhbGxlcjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABIPAtgNN"
            + "VqI8hVu6rIzMBU5C93rJcgpbV8kq6wiv6irgv6giHoFoOGP0HGJ12uXuf5N2KMwR2oUo1XuAgn7t4c+jITAfMB0GA1UdDgQWBBQ7tIQI"
            + "rGggBHgIhpYUphcF2DuLTDAKBggqhkjOPQQDAgNJADBGAiEAz5plrJKZYLwHUsxw7r+RrI/uFFDHsEqvEpQGGn00ql8CIQDFnUWzkUd7"
            + "92oVeHmnMDxTGhgoo3yMCWOUrO/OGf9nng==";
    private static final String FINGERPRINT =
            "87:31:71:87:14:8A:AA:1E:8F:E0:5D:7C:35:09:58:64:CD:FB:9A:83:D8:1C:83:1A:43:EE:7B:81:7D:F3:11:A9";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replies in arrival order; send clears it before each request.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles the message once handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    });

    /**
     * Installs a package signed with CERT and maps the uid to it, so a calling uid leads to a
     * package and its signing certificate.
     */
    private void installCaller(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[] {new Signature(Base64.getDecoder().decode(CERT))};
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setNameForUid(uid, pkg);
    }

    /** The host installs a split carrying this run's whitelist asset and loads it over the app's own assets. */
    private void useWhitelist(String entry) throws Exception {
        // A zip holding only the whitelist asset; splitNames and splitSourceDirs let loadFromSplit
        // find it by the name "whitelist", and the added loader makes its assets visible through
        // the app's resources.
        File apk = File.createTempFile("whitelist", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/honorColorPickerWhiteList.properties"));
            zip.write(entry.getBytes("UTF-8"));
        }
        app.getApplicationInfo().splitNames = new String[] {"whitelist"};
        app.getApplicationInfo().splitSourceDirs = new String[] {apk.getPath()};
        ResourcesLoader loader = new ResourcesLoader();
        loader.addProvider(ResourcesProvider.loadFromSplit(app, "whitelist"));
        app.getResources().addLoaders(loader);
    }

    private Message send(Messenger service, int uid, int what, int... location) throws Exception {
        // Makes Binder.getCallingUid report this uid while the service handles the message.
        ShadowBinder.setCallingUid(uid);
        Message msg = Message.obtain(null, what);
        msg.replyTo = client;
        // Without arguments no location key is put at all.
        if (location.length > 0) {
            msg.getData().putIntArray("location", location);
        }
        replies.clear();
        service.send(msg);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the service sent nothing back, otherwise the last reply.
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    @Test
    public void trustedCallerGetsColoursAroundLocation() throws Exception {
        installCaller("caller.app", 10101);
        installCaller("other.app", 10102);
        useWhitelist("caller.app=" + FINGERPRINT + "\n");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        View left = new View(activity);
        View right = new View(activity);
        left.setBackgroundColor(Color.RED);
        right.setBackgroundColor(Color.BLUE);
        screen.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        screen.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        int[] onScreen = new int[2];
        right.getLocationOnScreen(onScreen);
        int x = onScreen[0];
        // x is the blue view's left edge, y its vertical middle.
        int y = onScreen[1] + right.getHeight() / 2;
        // Column i of the 9x9 block is x - 4 + i: four red columns, then five blue ones.
        int[] expected = new int[81];
        // Nine entries per column: k = 35 is column 3, still red; k = 36 starts column 4, the
        // first blue one.
        for (int k = 0; k < 81; k++) {
            expected[k] = k / 9 < 4 ? Color.RED : Color.BLUE;
        }
        Point display = new Point();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(display);
        Messenger service = new Messenger(Robolectric.setupService(ScreenShotService.class).onBind(new Intent()));

        // other.app is installed but not whitelisted, so it gets no reply.
        assertNull(send(service, 10102, 0, x, y));
        Message shot = send(service, 10101, 0, x, y);
        assertEquals(0, shot.what);
        assertArrayEquals(new int[] {display.x, display.y}, shot.getData().getIntArray("size"));
        assertArrayEquals(expected, shot.getData().getIntArray("colors"));
        // what=1 samples the same capture again, not the screen as it is now.
        left.setBackgroundColor(Color.GREEN);
        right.setBackgroundColor(Color.GREEN);
        shadowOf(Looper.getMainLooper()).idle();
        Message again = send(service, 10101, 1, x, y);
        assertEquals(1, again.what);
        assertArrayEquals(expected, again.getData().getIntArray("colors"));

        // Code 2 is answered with what = 3, here for other.app as well.
        assertEquals(3, send(service, 10102, 2).what);
        replies.clear();
        // A windowing-mode change reported through ActivityManagerEx also sends a what = 3 message
        // to the client with no request before it.
        ActivityManagerEx.dispatchHwActivityNotifier("windowingModeChange", new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, replies.get(0).what);
    }

    @Test
    public void resampleBeforeAnyScreenshotRepliesWithoutColours() throws Exception {
        installCaller("caller.app", 10101);
        useWhitelist("caller.app=" + FINGERPRINT + "\n");
        Messenger service = new Messenger(Robolectric.setupService(ScreenShotService.class).onBind(new Intent()));

        // No location is sent and no capture exists yet, yet the reply still comes back with what
        // = 1.
        Message again = send(service, 10101, 1);
        assertEquals(1, again.what);
        assertNull(again.getData().getIntArray("colors"));
    }
}

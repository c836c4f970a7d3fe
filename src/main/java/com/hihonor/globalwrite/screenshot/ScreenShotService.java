package com.hihonor.globalwrite.screenshot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;

import app.accessibility.GlobalWriteLog;

/**
 * 颜色采样服务
 */
public class ScreenShotService extends Service {
    /**
     * Request codes: what 0 takes a new screenshot and replies 0 with its size and 81 sampled
     * colors, or replies 2 when capture fails. What 1 resamples the last screenshot and replies 1.
     * What 2 is answered with 3. For 0 and 1, callers whose certificate fingerprint does not match
     * the whitelist get no reply.
     */
    private final Messenger messenger = new Messenger(new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                    "what = " + msg.what);
            // Resolves the sending uid to a package name and checks its certificate fingerprint
            // against the whitelist asset.
            boolean invalidCaller = !isCallerTrusted(
                    getApplicationContext().getPackageManager().getNameForUid(msg.sendingUid));
            Message reply = new Message();
            Bundle bundle = msg.getData();
            // The latest sender's replyTo is kept, so later change notifications go to that
            // client.
            replyMessenger = msg.replyTo;
            Bundle data = new Bundle();
            switch (msg.what) {
                case 1:
                    if (invalidCaller) {
                        return;
                    }
                    // Expects at least two entries, x then y in screenshot pixels. When absent,
                    // the centre of the screenshot is used.
                    int[] location = bundle.getIntArray("location");
                    if (location != null) {
                        colors = sampleColors(location[0], location[1]);
                    } else {
                        // Without a screenshot from an earlier what 0 request, colors is null.
                        colors = screenshot == null ? null
                                : sampleColors(screenshot.getWidth() / 2, screenshot.getHeight() / 2);
                    }
                    reply.what = 1;
                    data.putIntArray("colors", colors);
                    reply.setData(data);
                    break;
                case 0:
                    if (invalidCaller) {
                        return;
                    }
                    // Recorded here so onConfigurationChanged can detect a later ui mode change.
                    uiMode = getResources().getConfiguration().uiMode;
                    getScreenShot(context);
                    if (screenshot != null) {
                        int[] point = bundle.getIntArray("location");
                        reply.what = 0;
                        data.putIntArray("size", new int[]{screenshot.getWidth(), screenshot.getHeight()});
                        if (point != null) {
                            colors = sampleColors(point[0], point[1]);
                        } else {
                            colors = sampleColors(screenshot.getWidth() / 2, screenshot.getHeight() / 2);
                        }
                        data.putIntArray("colors", colors);
                        reply.setData(data);
                    } else {
                        // 此处表示截图失败
                        reply.what = 2;
                        reply.setData(data);
                    }
                    break;
                // The service also posts what 2 to itself on fold, window, activity and ui mode
                // changes, so each such change is relayed to the last client as 3.
                case 2:
                    reply.what = 3;
                    break;
                default:
                    break;
            }
            try {
                if (replyMessenger != null) {
                    replyMessenger.send(reply);
                }
            } catch (RemoteException e) {
                GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                        "RemoteException");
            }
            super.handleMessage(msg);
        }
    });
    private Bitmap screenshot;
    private Messenger replyMessenger;
    private int[] colors;
    private Context context;
    private int uiMode;
    private IHwActivityNotifierEx lifeNotifier;
    private IHwActivityNotifierEx windowingNotifier;

    private final HwFoldScreenManagerEx.FoldDisplayModeListener foldListener
            = new HwFoldScreenManagerEx.FoldDisplayModeListener() {
        @Override
        public final void onScreenDisplayModeChange(int displayMode) {
            // 折叠屏显示模式切换时回调
            if (context != null) {
                Message msg = new Message();
                msg.what = 2;
                sendToClient(msg);
            }
        }
    };

    /**
     * A package counts as trusted only when its name is non-empty, its fingerprint was obtained,
     * and that fingerprint equals the whitelist entry for the package.
     */
    private boolean isCallerTrusted(String callerPkg) {
        String fingerPrint = SignatureUtils.getCertificateSha256(context, callerPkg);
        return !TextUtils.isEmpty(fingerPrint) && !TextUtils.isEmpty(callerPkg)
                ? SignatureUtils.verifySignature(context, fingerPrint, callerPkg) : false;
    }

    private static void registerFoldDisplayMode(HwFoldScreenManagerEx.FoldDisplayModeListener foldDisplayModeListener) {
        if (foldDisplayModeListener != null) {
            HwFoldScreenManagerEx.registerFoldDisplayMode(foldDisplayModeListener);
        }
    }

    private static void unregisterFoldDisplayMode(HwFoldScreenManagerEx.FoldDisplayModeListener foldDisplayModeListener) {
        if (foldDisplayModeListener != null) {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldDisplayModeListener);
        }
    }

    /**
     * Posts to this service's own handler with the last client's replyTo. The case 2 branch then
     * sends a what 3 reply to that client.
     */
    private void sendToClient(Message msg) {
        if (messenger != null) {
            try {
                msg.replyTo = replyMessenger;
                messenger.send(msg);
            } catch (RemoteException e) {
                GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                        "RemoteException");
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Notifiers and the fold listener are registered on each bind and removed in onUnbind.
        windowingNotifier = new ActivityNotifier("windowingModeChange");
        lifeNotifier = new ActivityNotifier("activityLifeState");
        ActivityManagerEx.registerHwActivityNotifier(windowingNotifier, "windowingModeChange");
        ActivityManagerEx.registerHwActivityNotifier(lifeNotifier, "activityLifeState");
        registerFoldDisplayMode(foldListener);
        GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                "onBind");
        return messenger.getBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                "onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sends the same what 2 notification as the notifiers, then remembers the new mode.
        if (uiMode != newConfig.uiMode) { // ui发生变化
            GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                    "mUiMode is changed : " + uiMode);
            uiMode = newConfig.uiMode;
            Message msg = new Message();
            msg.what = 2;
            if (messenger != null) {
                try {
                    msg.replyTo = replyMessenger;
                    messenger.send(msg);
                } catch (RemoteException e) {
                    GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                            "RemoteException");
                }
            }
        }
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                "onUnbind");
        if (windowingNotifier != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(windowingNotifier);
        }
        if (lifeNotifier != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(lifeNotifier);
        }
        unregisterFoldDisplayMode(foldListener);
        return super.onUnbind(intent);
    }

    /**
     * Captures the whole display at its real size and current rotation. On failure screenshot is
     * left null.
     */
    private void getScreenShot(Context context) {
        Rect mSourceCrop = new Rect();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int realWidth = DisplayUtils.getRealWidth(context, dm.widthPixels);
        int realHeight = DisplayUtils.getRealHeight(context, dm.heightPixels);
        int[] dims = {realWidth, realHeight};
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        screenshot = SurfaceControlEx.screenshot(mSourceCrop, dims[0], dims[1],
                0, Integer.MAX_VALUE, false, rotation);
        if (screenshot == null) {
            return;
        }
        GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                "bitmap != null " + (screenshot != null));
        // The copy is a mutable ARGB_8888 bitmap, so getPixel reads it in a known format.
        screenshot = screenshot.copy(Bitmap.Config.ARGB_8888, true);
        screenshot.prepareToDraw();
    }

    /**
     * Returns 81 colors from the 9x9 block around the centre, ordered column by column: index = i
     * * 9 + j, with x offset i - 4 and y offset j - 4. For example, centre (10, 20) covers x 6..14
     * and y 16..24. Pixels outside 1..width-1 or 1..height-1 become white. Returns null when there
     * is no screenshot.
     */
    private int[] sampleColors(int centerX, int centerY) {
        if (screenshot != null) {
            int[] sampleColor = new int[81];
            int loc = 0;
            int startX = centerX - 4;
            int startY = centerY - 4;
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 9; j++) {
                    if (startX + i > 0 && startX + i < screenshot.getWidth()
                            && startY + j > 0 && startY + j < screenshot.getHeight()) {
                        sampleColor[loc] = screenshot.getPixel(startX + i, startY + j);
                    } else {
                        sampleColor[loc] = Color.WHITE;
                    }
                    loc++;
                }
            }
            return sampleColor;
        }
        return null;
    }

    /**
     * Either registered tag makes call post a what 2 message to the service.
     */
    private final class ActivityNotifier extends IHwActivityNotifierEx {
        private final String tag;

        public ActivityNotifier(String tag) {
            this.tag = tag;
        }

        /**
         * call
         *
         * @param bundle bundle
         */
        @Override
        public final void call(Bundle bundle) {
            super.call(bundle);
            if (tag.equals("windowingModeChange")
                    || tag.equals("activityLifeState")) {
                GlobalWriteLog.infoTagged(ScreenShotService.class.getSimpleName(),
                        "reason: " + tag);
                Message msg = new Message();
                msg.what = 2;
                sendToClient(msg);
            }
        }
    }
}

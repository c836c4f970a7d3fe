package com.hihonor.mcs.intelligence.visionkit.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;

import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base of every vision client. It binds the engine through ServiceManager, opens an engine session
 * for its engine name, and turns the engine's callbacks into blocking calls with a timeout. An idle
 * session is closed when the keep-alive time runs out and is opened again by the next process call.
 */
public abstract class VisionBinderClient implements KeepAliveTimer.TimeUpListener {
    /**
     * reply key of the engine's result code; 0 is success
     */
    private static final String KEY_RESULT_CODE = "resultCode";

    /**
     * reply key of the engine ability bundle sent with a successful open
     */
    private static final String KEY_ENGINE_ABILITY = "engine_ability";

    /**
     * base bundle key of the engine name the engine routes on
     */
    private static final String KEY_ENGINE_NAME = "engine_name";

    /**
     * base bundle key of the client's configuration values
     */
    private static final String KEY_OPTIONS = "options";

    private static final String TAG = "VisionBinderClient";

    private static final String KEY_CLIENT_INFO = "client_info";

    private static final String KEY_BUSINESS_NAME = "businessName";

    private static final String KEY_SERVICE_NAME = "serviceNameKey";

    private static final int ERROR_CODE = 101;

    private static final int REOPEN_WAIT_TIME = 5000;

    /**
     * sent with every call; subclasses add their own entries such as resource_info
     */
    protected Bundle baseBundle;

    protected Context appContext;

    private final String engineName;

    private final ServiceManager.VisionSubService subService;

    private final ConnCallBack connCallBack;

    private final KeepAliveTimer keepAliveTimer;

    private final Object sessionLock = new Object();

    private volatile IVisionEngine engine;

    private BinderDeathRecipient deathRecipient;

    private volatile boolean isOpened;

    private int activeRequests;

    private Bundle openInput = new Bundle();

    private volatile Bundle engineAbility;

    protected VisionBinderClient(Context context, String engineName, int keepAliveTime,
            Map<Object, Object> configInfo) {
        this(context, engineName, keepAliveTime, null, configInfo);
    }

    /**
     * keepAliveTime is in seconds; zero or less keeps the session until close.
     */
    protected VisionBinderClient(Context context, String engineName, int keepAliveTime, ConnCallBack connCallBack,
            Map<Object, Object> configInfo) {
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext != null ? applicationContext : context;
        this.engineName = engineName == null ? "" : engineName;
        this.connCallBack = connCallBack;
        Object serviceName = configInfo == null ? null : configInfo.get(KEY_SERVICE_NAME);
        this.subService = serviceName instanceof ServiceManager.VisionSubService
                ? (ServiceManager.VisionSubService) serviceName : ServiceManager.VisionSubService.VISION_SERVICE;
        this.keepAliveTimer = keepAliveTime > 0 ? new KeepAliveTimer(this, keepAliveTime) : null;
        baseBundle = new Bundle();
        baseBundle.putParcelable(KEY_CLIENT_INFO,
                new ClientInfo(UUID.randomUUID().toString(), appContext.getPackageName()));
        baseBundle.putString(KEY_ENGINE_NAME, this.engineName);
        Object businessName = configInfo == null ? null : configInfo.get(KEY_BUSINESS_NAME);
        if (businessName != null) {
            baseBundle.putString(KEY_BUSINESS_NAME, businessName.toString());
        }
        baseBundle.putBundle(KEY_OPTIONS, toOptions(configInfo));
    }

    /**
     * subclass log tag
     */
    protected abstract String getTag();

    /**
     * Compares the calling thread with the main looper's thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Opens an engine session, binding the engine first when needed. Returns the engine's code,
     * 0 on success, or 101 when the engine can't be reached within waitMillis.
     */
    protected int open(Bundle input, int waitMillis) {
        synchronized (sessionLock) {
            openInput = input == null ? new Bundle() : new Bundle(input);
            return openSession(waitMillis);
        }
    }

    /**
     * Runs one request. A session closed by the keep-alive timer, or never opened, is opened
     * first. Never returns null: when the engine gives no answer within waitMillis the reply only
     * holds resultCode 101.
     */
    protected Bundle process(Bundle input, int waitMillis) {
        IVisionEngine remote;
        synchronized (sessionLock) {
            if (!isOpened) {
                int code = openSession(REOPEN_WAIT_TIME);
                if (code != 0) {
                    return resultBundle(code);
                }
            }
            remote = engine;
            activeRequests++;
        }
        resetKeepAlive();
        Bundle reply;
        try {
            reply = call(remote, false, input, waitMillis);
        } finally {
            synchronized (sessionLock) {
                activeRequests--;
            }
        }
        resetKeepAlive();
        return reply;
    }

    /**
     * Asks the engine to stop this client's running requests; 101 when no session is open.
     */
    protected int cancel(Bundle input) {
        IVisionEngine remote = engine;
        if (remote == null || !isOpened) {
            return ERROR_CODE;
        }
        try {
            return remote.cancel(new Bundle(baseBundle), input == null ? new Bundle() : input);
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "cancel failed: " + e.getMessage());
            return ERROR_CODE;
        }
    }

    /**
     * Closes the engine session and releases the binding.
     */
    protected void close(Bundle input) {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
        }
        synchronized (sessionLock) {
            closeSession(input);
        }
    }

    /**
     * Bitmap in the form engines take: ARGB_8888, scaled down to the engine's max_width and
     * max_height when it reports them. Null for an invalid image.
     */
    protected Bitmap getTargetBitmap(VisionImage image) {
        if (!BitmapUtils.checkImageValid(image)) {
            return null;
        }
        Bitmap bitmap = image.getBitmap();
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (bitmap == null) {
                VisionLog.error(getTag(), "copy to ARGB_8888 failed");
                return null;
            }
        }
        Bundle ability = engineAbility;
        int maxWidth = ability == null ? 0 : ability.getInt("max_width");
        int maxHeight = ability == null ? 0 : ability.getInt("max_height");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            return getResizedBitmap(bitmap, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)));
        }
        return bitmap;
    }

    /**
     * Scaled copy with filtering; null for an invalid bitmap or size.
     */
    protected Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        if (!BitmapUtils.checkImageValid(bitmap) || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Ability the engine reported when the session opened; null before that.
     */
    protected BaseBundle getEngineAbility() {
        return engineAbility;
    }

    /**
     * Keep-alive expiry, run on the timer's worker thread: the idle session is closed.
     */
    @Override
    public void onFinish() {
        synchronized (sessionLock) {
            if (isOpened && activeRequests == 0) {
                VisionLog.info(getTag(), "keep alive time up, close idle session");
                closeSession(new Bundle());
            }
        }
    }

    static void handleBinderDied(VisionBinderClient client) {
        VisionLog.warn(client.getTag(), "engine binder died");
        if (client.keepAliveTimer != null) {
            client.keepAliveTimer.cancel();
        }
        IVisionEngine dead;
        synchronized (client.sessionLock) {
            dead = client.engine;
            client.engine = null;
            client.deathRecipient = null;
            client.isOpened = false;
        }
        if (dead != null) {
            ServiceManager.getInstance().onBinderDied(client.subService, dead.asBinder());
        }
    }

    void onServiceConnected() {
        if (connCallBack != null) {
            connCallBack.onServiceConnect();
        }
    }

    void onServiceDisconnected() {
        isOpened = false;
        engine = null;
        if (connCallBack != null) {
            connCallBack.onServiceDisconnect();
        }
    }

    private int openSession(int waitMillis) {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(waitMillis);
        IVisionEngine remote = connect(waitMillis);
        if (remote == null) {
            VisionLog.error(getTag(), "engine not connected");
            return ERROR_CODE;
        }
        int remaining = (int) Math.max(0L, TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime()));
        Bundle reply = call(remote, true, openInput, remaining);
        int code = reply.getInt(KEY_RESULT_CODE, ERROR_CODE);
        if (code == 0) {
            isOpened = true;
            engineAbility = reply.getBundle(KEY_ENGINE_ABILITY);
            resetKeepAlive();
        }
        VisionLog.info(getTag(), "open " + engineName + " code " + code);
        return code;
    }

    private IVisionEngine connect(int waitMillis) {
        IVisionEngine remote = engine;
        if (remote != null && remote.asBinder().isBinderAlive()) {
            return remote;
        }
        remote = ServiceManager.getInstance().acquire(appContext, subService, this, waitMillis);
        if (remote == null) {
            return null;
        }
        BinderDeathRecipient recipient = new BinderDeathRecipient(this, subService.ordinal());
        try {
            remote.asBinder().linkToDeath(recipient, 0);
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "engine died while connecting");
            return null;
        }
        deathRecipient = recipient;
        engine = remote;
        return remote;
    }

    private void closeSession(Bundle input) {
        IVisionEngine remote = engine;
        if (isOpened && remote != null) {
            try {
                remote.close(new Bundle(baseBundle), input == null ? new Bundle() : input);
            } catch (RemoteException e) {
                VisionLog.error(getTag(), "close failed: " + e.getMessage());
            }
        }
        isOpened = false;
        if (remote != null && deathRecipient != null) {
            remote.asBinder().unlinkToDeath(deathRecipient, 0);
        }
        engine = null;
        deathRecipient = null;
        ServiceManager.getInstance().release(subService, this);
    }

    private Bundle call(IVisionEngine remote, boolean isOpen, Bundle input, int waitMillis) {
        if (remote == null) {
            return resultBundle(ERROR_CODE);
        }
        ResultCallback callback = new ResultCallback();
        Bundle request = input == null ? new Bundle() : input;
        try {
            if (isOpen) {
                remote.open(new Bundle(baseBundle), request, callback);
            } else {
                remote.process(new Bundle(baseBundle), request, callback);
            }
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "engine call failed: " + e.getMessage());
            return resultBundle(ERROR_CODE);
        }
        Bundle reply = callback.await(waitMillis);
        if (reply == null) {
            VisionLog.error(getTag(), "no engine reply within " + waitMillis + " ms");
            return resultBundle(ERROR_CODE);
        }
        return reply;
    }

    private void resetKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.reset();
        }
    }

    private static Bundle resultBundle(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RESULT_CODE, code);
        return bundle;
    }

    /**
     * Configuration values that can travel to the engine: Parcelable and Serializable ones
     * (strings, boxed numbers, enums, maps...). Others are left out.
     */
    private static Bundle toOptions(Map<Object, Object> configInfo) {
        Bundle options = new Bundle();
        if (configInfo == null) {
            return options;
        }
        for (Map.Entry<Object, Object> entry : configInfo.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Parcelable) {
                options.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                options.putSerializable(key, (Serializable) value);
            } else if (value != null) {
                VisionLog.warn(TAG, "option " + key + " can't be sent to the engine");
            }
        }
        return options;
    }

    private static final class ResultCallback extends IVisionCallback.Stub {
        private final CountDownLatch latch = new CountDownLatch(1);

        private volatile Bundle result;

        @Override
        public void onResult(Bundle bundle) {
            if (bundle == null) {
                VisionLog.error(TAG, "onResult callback bundle is null");
            }
            result = bundle;
            latch.countDown();
        }

        Bundle await(int waitMillis) {
            try {
                latch.await(Math.max(waitMillis, 0), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return result;
        }
    }
}

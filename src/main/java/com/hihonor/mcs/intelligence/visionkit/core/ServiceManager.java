package com.hihonor.mcs.intelligence.visionkit.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Owns the bindings to the vision engine. One binding is kept per sub-service and shared by every
 * client that uses it; it is unbound when the last of them releases it or when the engine dies.
 * Connection callbacks run on a library thread, so binding never depends on the main looper.
 */
public final class ServiceManager {
    /**
     * package of the vision engine app
     */
    public static final String ENGINE_PACKAGE_NAME = "com.hihonor.visionengine";

    /**
     * the engine's bindable service
     */
    public static final String ENGINE_SERVICE_NAME = "com.hihonor.visionengine.VisionEngineService";

    private static final String TAG = "ServiceManager";

    private static final ServiceManager INSTANCE = new ServiceManager();

    /**
     * The engine's sub-services. Each is bound with its own action on the engine service, so the
     * engine can host it apart from the default one.
     */
    public enum VisionSubService {
        VISION_SERVICE("com.hihonor.visionengine.action.VISION_SERVICE"),
        VISION_FOCUS_OCR_SERVICE("com.hihonor.visionengine.action.FOCUS_OCR_SERVICE"),
        VISION_FEATURE_EXTRACT_SERVICE("com.hihonor.visionengine.action.FEATURE_EXTRACT_SERVICE"),
        VISION_FACE_ENHANCE_SERVICE("com.hihonor.visionengine.action.FACE_ENHANCE_SERVICE"),
        VISION_FACE_FRAUD_SERVICE("com.hihonor.visionengine.action.FACE_FRAUD_SERVICE"),
        VISION_MULTI_OBJECTS_DETECT_SERVICE("com.hihonor.visionengine.action.MULTI_OBJECTS_DETECT_SERVICE");

        private final String action;

        VisionSubService(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        /**
         * explicit intent that binds this sub-service
         */
        public Intent getBindIntent() {
            Intent intent = new Intent(action);
            intent.setComponent(new ComponentName(ENGINE_PACKAGE_NAME, ENGINE_SERVICE_NAME));
            return intent;
        }
    }

    private final Map<VisionSubService, Connection> connections = new EnumMap<>(VisionSubService.class);

    private final ThreadPoolExecutor connectionExecutor = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    private ServiceManager() {
    }

    static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the sub-service if no client holds it yet and waits up to waitMillis for the
     * connection. Returns null when the engine can't be bound or does not answer in time; the
     * client then stays registered and must call release.
     */
    IVisionEngine acquire(Context context, VisionSubService subService, VisionBinderClient client, int waitMillis) {
        Connection connection;
        synchronized (this) {
            connection = connections.get(subService);
            if (connection == null) {
                connection = new Connection(subService, context);
                boolean isBound;
                try {
                    isBound = context.bindService(subService.getBindIntent(), Context.BIND_AUTO_CREATE,
                            connectionExecutor, connection);
                } catch (SecurityException e) {
                    VisionLog.error(TAG, "bind " + subService + " denied: " + e.getMessage());
                    isBound = false;
                }
                if (!isBound) {
                    VisionLog.error(TAG, "bind " + subService + " failed");
                    unbind(connection);
                    return null;
                }
                connections.put(subService, connection);
            }
            connection.clients.add(client);
        }
        try {
            if (!connection.connected.await(Math.max(waitMillis, 0), TimeUnit.MILLISECONDS)) {
                VisionLog.error(TAG, "connect " + subService + " timed out");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            VisionLog.error(TAG, "connect " + subService + " interrupted");
        }
        return connection.engine;
    }

    /**
     * Drops the client from the sub-service; the last one unbinds it.
     */
    void release(VisionSubService subService, VisionBinderClient client) {
        Connection connection;
        synchronized (this) {
            connection = connections.get(subService);
            if (connection == null || !connection.clients.remove(client) || !connection.clients.isEmpty()) {
                return;
            }
            connections.remove(subService);
        }
        unbind(connection);
    }

    /**
     * Forgets a dead engine binding so the next acquire binds it anew.
     */
    void onBinderDied(VisionSubService subService, IBinder deadBinder) {
        Connection connection;
        synchronized (this) {
            connection = connections.get(subService);
            if (connection == null || connection.engine == null || connection.engine.asBinder() != deadBinder) {
                return;
            }
            connections.remove(subService);
        }
        unbind(connection);
    }

    private void unbind(Connection connection) {
        try {
            connection.context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            VisionLog.warn(TAG, "unbind " + connection.subService + ": " + e.getMessage());
        }
        VisionLog.info(TAG, "unbind " + connection.subService);
    }

    private static final class Connection implements ServiceConnection {
        final VisionSubService subService;

        final Set<VisionBinderClient> clients = new HashSet<>();

        final CountDownLatch connected = new CountDownLatch(1);

        volatile IVisionEngine engine;

        final Context context;

        Connection(VisionSubService subService, Context context) {
            this.subService = subService;
            this.context = context;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            engine = IVisionEngine.Stub.asInterface(service);
            VisionLog.info(TAG, subService + " connected, engine " + (engine != null));
            connected.countDown();
            if (engine != null) {
                for (VisionBinderClient client : snapshot()) {
                    client.onServiceConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VisionLog.warn(TAG, subService + " disconnected");
            engine = null;
            for (VisionBinderClient client : snapshot()) {
                client.onServiceDisconnected();
            }
        }

        @Override
        public void onNullBinding(ComponentName name) {
            VisionLog.error(TAG, subService + " returned no binder");
            connected.countDown();
        }

        private Set<VisionBinderClient> snapshot() {
            synchronized (INSTANCE) {
                return new HashSet<>(clients);
            }
        }
    }
}

package com.hihonor.brain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.util.ArrayMap;
import android.util.Log;

import com.hihonor.globalwrite.annotation.utils.DecisionRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.accessibility.GlobalWriteLog;

/**
 * client for brain service.
 */
public final class BrainClient {
    private static final String TAG = "BrainClient";
    private final Object lock = new Object();
    private Context context;
    private Handler handler = null;
    private volatile IBrain brainApi = null;
    private String packageName;
    /**
     * Set from the bindService result before onServiceConnected supplies brainApi, so isConnected
     * checks both.
     */
    private volatile boolean connected;
    private ConcurrentHashMap<String, BrainCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Stored by connect and executed by onServiceConnected, which then unbinds again.
     */
    private DecisionRequest pendingRequest;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            GlobalWriteLog.infoTagged(TAG, "connected.");
            connected = true;
            IBrain api;
            if (service == null) {
                api = null;
            } else {
                // A binder from the same process yields the local IBrain; otherwise calls go
                // through the Proxy.
                IInterface local = service.queryLocalInterface(IBrain.Stub.IBRAIN_INTERFACE_NAME);
                api = local instanceof IBrain ? (IBrain) local : new IBrain.Stub.Proxy(service);
            }
            brainApi = api;
            if (pendingRequest != null) {
                // Run the pending trigger once, then release the connection again
                DecisionRequest request = pendingRequest;
                BrainClient client = request.brain;
                String category = request.action;
                GlobalWriteLog.info("HoDecisionUtil", category + " trigger status "
                        + client.executeTrigger(category, request.extraData, request.infoMap, request.callback, request.timeout));
                client.disconnect();
                GlobalWriteLog.info("HoDecisionUtil", "connect status: " + client.isConnected());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            GlobalWriteLog.infoTagged(TAG, "disconnect.");
            brainApi = null;
            connected = false;
        }
    };


    /**
     * The main constructor for {@code BrainClient}.
     *
     * @param context: the context used to bind the brain service
     */
    public BrainClient(Context context) {
        // With a null context the client stays unusable: connect and disconnect return early and
        // no handler exists.
        if (context == null) {
            GlobalWriteLog.error("context is null in construct method");
            return;
        }
        this.context = context;
        this.packageName = context.getPackageName();
        // Timeout tasks are posted to this handler, so they run on the main thread.
        this.handler = new Handler(context.getMainLooper());
        GlobalWriteLog.infoTagged(TAG, "version is 1.1.0");
    }

    private void logCall(String methodName) {
        Log.d(TAG, "BrainClient: "
                + String.format(Locale.ENGLISH, "call %s, caller is %s", methodName, this.packageName));
    }

    /**
     * Connect to brain service asynchronously.
     */
    public final void connect(DecisionRequest request) {
        logCall("connect");
        // If an API is already present or a binding is in place, the request is neither stored nor
        // executed.
        if (this.context == null || this.brainApi != null) {
            GlobalWriteLog.error("context is null or brainApi is not null");
            return;
        }
        synchronized (lock) {
            if (connected) {
                GlobalWriteLog.error("Brain service has been bound, no need to rebind");
                return;
            }
            pendingRequest = request;
            Intent intent = new Intent();
            intent.setPackage("com.hihonor.brain");
            intent.setAction("com.hihonor.brain.action.BIND_BRAIN_SERVICE");
            intent.setComponent(new ComponentName("com.hihonor.brain", "com.hihonor.brain.BrainService"));
            try {
                // A failed bind leaves connected false. A SecurityException leaves it unchanged.
                connected = this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                GlobalWriteLog.infoTagged(TAG, "ret = " + connected);
            } catch (SecurityException e) {
                GlobalWriteLog.errorTagged(TAG, "SecurityException in bindService");
            }


        }
    }

    /**
     * Disconnect from brain service.
     */
    public final void disconnect() {
        logCall("disconnect");
        if (this.context == null) {
            GlobalWriteLog.error("context is null");
            return;
        }

        synchronized (lock) {
            if (connected) {
                try {
                    // unbindService does not invoke onServiceDisconnected, so the state is cleared
                    // here.
                    this.context.unbindService(connection);
                    connected = false;
                    brainApi = null;
                    return;
                } catch (IllegalArgumentException e) {
                    GlobalWriteLog.errorTagged(TAG, "IllegalArgumentException in disconnect");
                    return;
                }
            }
            GlobalWriteLog.error("Brain service is not connecting with the current process in disconnect");
        }
    }

    /**
     * is the BrainClient is connected success.
     *
     * @return true if success, false otherwise.
     */
    public final boolean isConnected() {
        return brainApi != null && connected;
    }

    /**
     * @param id:              the category, sent only when it differs from {@code triggerData}
     * @param triggerData:     the trigger id
     * @param params:          extra parameters sent with the trigger
     * @param callback:        receives the result, may be null
     * @param timeoutInterval: delay in milliseconds after which the callback is dropped, none if not positive
     * @return whether the trigger was sent
     */
    public final boolean executeTrigger(String id, String triggerData, Map<String, Object> params,
                                        BrainCallback callback, long timeoutInterval) {
        logCall("executeTrigger");
        // Stays false until onServiceConnected has set brainApi.
        if (this.brainApi == null) {
            return false;
        }

        // The caller's map is copied, and the reserved keys "id" and "category" overwrite any
        // caller values with those names.
        ArrayMap paramMap = new ArrayMap();
        if (params != null) {
            paramMap.putAll(params);
        }

        // Example: id "a" with triggerData "b" sends id=b and category=a. If the two are equal,
        // only id=b is sent.
        paramMap.put("id", triggerData == null ? "" : triggerData);
        if (id != null && !id.equals(triggerData)) {
            paramMap.put("category", id);
        }

        final String requestId;
        // Without a callback nothing is tracked and no timeout is posted.
        if (callback == null) {
            try {
                this.brainApi.execute(paramMap, null);
                return true;
            } catch (Exception e) {
                GlobalWriteLog.errorTagged(TAG, "Exception in execute trigger");
                return false;
            }
        }
        requestId = UUID.randomUUID().toString();
        // On a result the wrapper drops the pending entry and forwards only while resultCallback
        // is still set.
        BrainCallback wrapper = new BrainCallback() {
            @Override
            public void onResult(HashMap result) {
                callbacks.remove(requestId);
                BrainCallback target = resultCallback;
                if (target != null) {
                    target.onResult(result);
                }
            }
        };
        wrapper.setResultCallback(callback);
        // A non-positive timeout posts no timeout task and adds no entry, so the result is
        // forwarded whenever it arrives.
        if (timeoutInterval > 0) {
            // The map holds the caller's callback, while the timeout task gets the wrapper whose
            // forwarding it cuts off.
            callbacks.put(requestId, callback);
            handler.postDelayed(new DispatchRunnable(this, wrapper, requestId, 0), timeoutInterval);
        }

        try {
            this.brainApi.execute(paramMap, wrapper);
            return true;
        } catch (Exception e) {
            GlobalWriteLog.errorTagged(TAG, "Exception in execute trigger");
            return false;
        }
    }

    /**
     * Drops the result callback of a request whose result did not arrive in time.
     */
    public static void handleTimeout(BrainClient brainClient, BrainCallback callback, String requestId) {
        callback.resultCallback = null;
        if (brainClient.callbacks.remove(requestId) != null) {
            GlobalWriteLog.errorTagged("BrainCallback", "onTimeout");
        }
    }

}

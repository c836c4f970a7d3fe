// Stand-in for the vision engine app (not served by any registry): its bindable service, which opens
// per-client sessions, routes each request by engine name and answers through the client's callback.
package com.hihonor.visionengine;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.mcs.intelligence.visionkit.core.IVisionCallback;
import com.hihonor.mcs.intelligence.visionkit.core.IVisionEngine;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The vision engine service. Every action of the engine's sub-services binds the same engine.
 */
public class VisionEngineService extends Service {
    /**
     * engine names this app serves and their handlers
     */
    static final Map<String, EngineHandler> ENGINES;

    private static final String TAG = "VisionEngineService";

    private static final int RESULT_OK = 0;

    private static final int RESULT_FAILED = 101;

    static {
        Map<String, EngineHandler> engines = new LinkedHashMap<>();
        engines.put("image_segment_solution_engine", new SegmentHandler());
        engines.put("image_composition_engine", new CompositionHandler());
        TextLayoutHandler textLayout = new TextLayoutHandler();
        for (String engine : new String[] {"focus_ocr_engine", "screen_shot_ocr_engine", "focus_ocr_cloud_engine",
                "block_detect_engine", "vision_layout_engine", "layout_analysis_engine", "image_label_detect_engine"}) {
            engines.put(engine, textLayout);
        }
        CodeHandler code = new CodeHandler();
        for (String engine : new String[] {"code_scan_engine", "preload_code_engine", "code_scan_route_engine"}) {
            engines.put(engine, code);
        }
        engines.put("doc_scan_engine", new DocHandler());
        CompositionSolutionHandler solution = new CompositionSolutionHandler();
        for (String engine : new String[] {"image_composition_solution_engine", "title_composition_engine",
                "aesthetics_image_engine", "image_segment_engine"}) {
            engines.put(engine, solution);
        }
        FaceHandler face = new FaceHandler();
        for (String engine : new String[] {"face_enhance_solution_engine", "face_quality_detect_engine",
                "face_detect_engine", "face_enhance_engine", "face_fraud_engine"}) {
            engines.put(engine, face);
        }
        CurationHandler curation = new CurationHandler();
        engines.put("image_curation_engine", curation);
        engines.put("image_smart_picker_solution_engine", curation);
        FeatureHandler feature = new FeatureHandler();
        for (String engine : new String[] {"image_feature_extract_engine", "text_feature_extract_engine",
                "clip_label_detect_engine", "clip_package_engine", "image_feature_engine", "order_classify_engine"}) {
            engines.put(engine, feature);
        }
        ImageEditHandler edit = new ImageEditHandler();
        engines.put("image_extend_engine", edit);
        engines.put("image_style_engine", edit);
        ImageScoreHandler score = new ImageScoreHandler();
        engines.put("image_content_descript_engine", score);
        engines.put("quality_inspect_engine", score);
        ObjectHandler object = new ObjectHandler();
        for (String engine : new String[] {"multi_objects_detect_engine", "posture_engine",
                "camera_algo_wrap_engine"}) {
            engines.put(engine, object);
        }
        engines.put("social_analysis_engine", new SocialHandler());
        engines.put("sensitive_detect_engine", new SensitiveHandler());
        ENGINES = Collections.unmodifiableMap(engines);
    }

    private EngineBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new EngineBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "bind " + (intent == null ? null : intent.getAction()));
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.workers.shutdownNow();
        super.onDestroy();
    }

    private static Bundle resultBundle(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", code);
        return bundle;
    }

    private static String clientId(Bundle base) {
        ClientInfo clientInfo = base == null ? null : base.getParcelable("client_info");
        return clientInfo == null ? null : clientInfo.getClientId();
    }

    private static void answer(IVisionCallback callback, Bundle reply) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(reply);
        } catch (RemoteException e) {
            Log.w(TAG, "client gone: " + e.getMessage());
        }
    }

    /**
     * A client's open engine and its running requests.
     */
    private static final class Session {
        final String engineName;

        final Set<Task> tasks = ConcurrentHashMap.newKeySet();

        Session(String engineName) {
            this.engineName = engineName;
        }
    }

    /**
     * One request; the callback is answered exactly once, by the work or by a cancel.
     */
    private static final class Task {
        final IVisionCallback callback;

        final AtomicBoolean answered = new AtomicBoolean();

        volatile Future<?> future;

        Task(IVisionCallback callback) {
            this.callback = callback;
        }

        void finish(Bundle reply) {
            if (answered.compareAndSet(false, true)) {
                answer(callback, reply);
            }
        }
    }

    private final class EngineBinder extends IVisionEngine.Stub {
        final ExecutorService workers = Executors.newFixedThreadPool(2);

        private final Map<String, Session> sessions = new ConcurrentHashMap<>();

        @Override
        public void open(Bundle base, Bundle input, IVisionCallback callback) {
            String engineName = base == null ? null : base.getString("engine_name");
            String clientId = clientId(base);
            EngineHandler handler = engineName == null ? null : ENGINES.get(engineName);
            if (handler == null || clientId == null) {
                Log.e(TAG, "open: engine " + engineName + " is not served");
                answer(callback, resultBundle(RESULT_FAILED));
                return;
            }
            sessions.put(clientId, new Session(engineName));
            Bundle reply = resultBundle(RESULT_OK);
            Bundle ability = handler.ability(engineName);
            if (ability != null) {
                reply.putBundle("engine_ability", ability);
            }
            answer(callback, reply);
        }

        @Override
        public void process(Bundle base, Bundle input, IVisionCallback callback) {
            String clientId = String.valueOf(clientId(base));
            Session session = sessions.get(clientId);
            if (session == null) {
                Log.e(TAG, "process without an open session");
                answer(callback, resultBundle(RESULT_FAILED));
                return;
            }
            EngineHandler handler = ENGINES.get(session.engineName);
            Task task = new Task(callback);
            session.tasks.add(task);
            task.future = workers.submit(() -> {
                Bundle reply;
                try {
                    reply = handler.process(VisionEngineService.this, clientId, session.engineName,
                            input == null ? new Bundle() : input);
                } catch (RuntimeException e) {
                    Log.e(TAG, session.engineName + " failed", e);
                    reply = resultBundle(RESULT_FAILED);
                }
                session.tasks.remove(task);
                task.finish(reply);
            });
        }

        @Override
        public int cancel(Bundle base, Bundle input) {
            Session session = sessions.get(String.valueOf(clientId(base)));
            if (session == null) {
                return RESULT_FAILED;
            }
            cancelTasks(session);
            return RESULT_OK;
        }

        @Override
        public void close(Bundle base, Bundle input) {
            String clientId = clientId(base);
            Session session = clientId == null ? null : sessions.remove(clientId);
            if (session != null) {
                cancelTasks(session);
                ENGINES.get(session.engineName).close(clientId);
            }
        }

        private void cancelTasks(Session session) {
            for (Task task : session.tasks) {
                session.tasks.remove(task);
                Future<?> future = task.future;
                if (future != null) {
                    future.cancel(true);
                }
                task.finish(resultBundle(RESULT_FAILED));
            }
        }
    }
}

package com.hihonor.globalwrite.business;

import android.graphics.PointF;

import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnRecognizeEngine;
import com.hihonor.globalwrite.GlobalWriteApplication;

import app.accessibility.GlobalWriteLog;
import app.task.RecognizeTask;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;

/**
 * recognize manager
 */
public final class RecognizeManager {
    private static final String TAG = "RecognizeManager";
    private static final long RECOGNIZE_TIMEOUT = 5000;
    private static volatile RecognizeManager instance;
    private volatile HnRecognizeEngine engine;
    private RecognizeTask recognizeTask;
    private boolean recognizing;
    private long startTime;
    /**
     * Point lists waiting while a recognition is running, in arrival order. Created on the first
     * wait and set back to null by release().
     */
    private ArrayDeque<List<List<PointF>>> pendingQueue;

    /**
     * constructor
     */
    private RecognizeManager() {
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static RecognizeManager getInstance() {
        if (instance == null) {
            synchronized (RecognizeManager.class) {
                if (instance == null) {
                    instance = new RecognizeManager();
                }
            }
        }
        return instance;
    }

    /**
     * start recognize
     *
     * @param pointList point list
     */
    private void startRecognize(List<List<PointF>> pointList) {
        recognizing = true;
        // recognize() compares this stamp with RECOGNIZE_TIMEOUT to decide whether the running
        // recognition is stuck.
        startTime = System.currentTimeMillis();
        // The engine is created on demand, so a null engine after a failure, a timeout or
        // release() gets a fresh init. The language tag is language_country, e.g. "en_US", or
        // "en_" when the locale has no country.
        if (engine == null) {
            engine = HnEngineFactory.getHnRecognizeEngine();
            String lan = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            engine.init(GlobalWriteApplication.getInstance(), lan);
            GlobalWriteLog.infoTagged(TAG, "initRecognizeEngine init lan:" + lan);
        }
        recognizeTask = new RecognizeTask(engine, pointList);
        GlobalWriteLog.infoTagged(TAG, "recognize task execute.");
        TaskExecutor.execute(recognizeTask);
    }

    /**
     * on recognize completed
     *
     * @param task the task that finished; one that a timeout replaced reports nothing
     * @param resultString result string
     */
    public void onRecognizeCompleted(RecognizeTask task, String resultString) {
        if (task != recognizeTask) {
            return;
        }
        // A null result destroys the engine so the next start initializes a new one. An empty
        // string is only logged and not passed on.
        if (resultString == null) {
            GlobalWriteLog.infoTagged(TAG, "onRecognizeCompleted: text null");
            if (engine != null) {
                engine.destory();
            }
            engine = null;
        } else if (resultString.equals("")) {
            GlobalWriteLog.infoTagged(TAG, "onRecognizeCompleted: empty string");
        } else {
            GlobalWriteLog.infoTagged(TAG, "onRecognizeCompleted: success");
            GlobalDataManager.getInstance().onRecognizeCompleted(resultString);
        }
        // The next queued list starts before recognizing is cleared, so recognizing stays true
        // until the queue is drained.
        if (pendingQueue != null && pendingQueue.size() > 0) {
            GlobalWriteLog.infoTagged(TAG, "onRecognizeCompleted: queue has child");
            startRecognize(pendingQueue.poll());
        } else {
            GlobalWriteLog.infoTagged(TAG, "onRecognizeCompleted: queue is empty");
            recognizing = false;
        }
    }

    /**
     * recognize
     *
     * @param pointList point list
     */
    public void recognize(List<List<PointF>> pointList) {
        if (recognizing) {
            // After more than 5000 ms busy, the engine is torn down and recognition restarts.
            // TaskExecutor.remove only drops a task still waiting in the executor queue.
            if (System.currentTimeMillis() - startTime > RECOGNIZE_TIMEOUT) {
                if (recognizeTask != null && recognizeTask.isRunning()) {
                    GlobalWriteLog.infoTagged(TAG, "recognize time out, task is running.");
                    TaskExecutor.remove(recognizeTask);
                    recognizeTask = null;
                }
                if (engine != null) {
                    engine.destory();
                    engine = null;
                }
                recognizing = false;
                GlobalWriteLog.infoTagged(TAG, "recognize time out");
                // The new list goes behind the pending ones, so the oldest pending list is started
                // first.
                if (pendingQueue != null && pendingQueue.size() > 0) {
                    pendingQueue.offer(pointList);
                    startRecognize(pendingQueue.poll());
                } else {
                    startRecognize(pointList);
                }
            } else {
                if (pendingQueue == null) {
                    pendingQueue = new ArrayDeque<>();
                }
                pendingQueue.offer(pointList);
                GlobalWriteLog.infoTagged(TAG, "recognize queue offer");
            }
        } else {
            startRecognize(pointList);
        }
    }

    /**
     * release all resources
     */
    public void release() {
        GlobalWriteLog.infoTagged(TAG, "release resource.");
        if (recognizeTask != null) {
            TaskExecutor.remove(recognizeTask);
            recognizeTask = null;
        }
        if (engine != null) {
            engine.destory();
            engine = null;
        }
        recognizing = false;
        if (pendingQueue != null) {
            pendingQueue.clear();
            pendingQueue = null;
        }
    }
}

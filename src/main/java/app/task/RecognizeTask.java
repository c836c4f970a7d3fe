package app.task;

import android.graphics.PointF;

import app.accessibility.GlobalWriteLog;

import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnRecognizeEngine;
import com.hihonor.globalwrite.business.RecognizeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flattens handwriting strokes into parallel x, y and point-type arrays, runs the engine, and
 * reports the recognized label to RecognizeManager.
 */
public final class RecognizeTask implements Runnable {
    private HnRecognizeEngine engine;
    /**
     * True while run is executing; it is set at the start and cleared only after the completion
     * callback returns.
     */
    private boolean running;
    private List<List<PointF>> strokes;

    public final boolean isRunning() {
        return this.running;
    }

    public final void run() {
        String result;
        this.running = true;
        String emptyText = "";
        try {
            GlobalWriteLog.infoTagged("RecognizeTask", "doRecognizeText start.");
            // A missing engine reports null, while empty or unusable input reports an empty
            // string, so callers can tell the two apart.
            if (this.engine == null) {
                GlobalWriteLog.infoTagged("RecognizeTask", "recognizeEngine is null.");
                result = null;
            } else {
                List<List<PointF>> strokes = this.strokes;
                if (strokes == null || strokes.size() == 0) {
                    GlobalWriteLog.infoTagged("RecognizeTask", "list null or size zero");
                    result = emptyText;
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    ArrayList points = new ArrayList();
                    ArrayList pointTypes = new ArrayList();
                    Iterator it = strokes.iterator();
                    while (it.hasNext()) {
                        List<PointF> list = (List) it.next();
                        // Strokes with fewer than 3 points are skipped entirely. For example,
                        // strokes of 2, 5 and 4 points give 9 points with types 0,2,2,2,1,0,2,2,1.
                        if (list != null && list.size() >= 3) {
                            for (int i = 0; i < list.size(); i++) {
                                points.add(list.get(i));
                                // 0 = first point of a stroke, 1 = last point, 2 = any point in between
                                pointTypes.add(Integer.valueOf(i == 0 ? 0 : i == list.size() - 1 ? 1 : 2));
                            }
                        }
                    }
                    // This is reached when every stroke was null or too short.
                    if (points.size() == 0) {
                        GlobalWriteLog.infoTagged("RecognizeTask", "recognize point size zero");
                        result = emptyText;
                    } else {
                        float[] xs = new float[points.size()];
                        float[] ys = new float[points.size()];
                        // pointTypes always has exactly one entry per point, so all three arrays
                        // share the same length and index.
                        int[] types = new int[pointTypes.size()];
                        int index = 0;
                        while (index < points.size()) {
                            xs[index] = ((PointF) points.get(index)).x;
                            ys[index] = ((PointF) points.get(index)).y;
                            types[index] = ((Integer) pointTypes.get(index)).intValue();
                            index++;
                        }
                        String recognize = this.engine.recognize(xs, ys, types);
                        // A null from the engine reports null, but a JSON reply without "label"
                        // reports an empty string.
                        if (recognize != null) {
                            JSONObject jsonObject = new JSONObject(recognize);
                            if (jsonObject.has("label")) {
                                String label = jsonObject.getString("label");
                                GlobalWriteLog.infoTagged("RecognizeTask", " time：" + (System.currentTimeMillis() - currentTimeMillis));
                                result = label;
                            } else {
                                result = emptyText;
                            }
                        } else {
                            GlobalWriteLog.infoTagged("RecognizeTask", "recognize text null");
                            result = null;
                        }
                    }
                }
            }
        } catch (JSONException | IndexOutOfBoundsException e) {
            result = emptyText;
            GlobalWriteLog.errorTagged("RecognizeTask", e.getMessage());
        }
        // Only the length of the result is logged, never the text itself; a null result is logged
        // as "null".
        GlobalWriteLog.infoTagged("RecognizeTask", new StringBuilder("recognize text result:").append(result == null ? result : Integer.valueOf(result.length())).toString());
        // This is reached on every path except an uncaught exception, including a null engine and
        // empty input.
        RecognizeManager.getInstance().onRecognizeCompleted(this, result);
        this.running = false;
    }

    public RecognizeTask(HnRecognizeEngine hnRecognizeEngine, List<List<PointF>> list) {
        this.running = false;
        this.engine = hnRecognizeEngine;
        this.strokes = list;
    }
}

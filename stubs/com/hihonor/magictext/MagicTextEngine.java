// Stand-in for the text recognition engine of the lens app (not served by any registry): reads the
// text in the image of a session (TextFinder) and lays it out in the session's layout.
package com.hihonor.magictext;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The host drives the engine by reflection, from its own thread. A session belongs to one layout;
 * detectWithUi reads the session's image on the main thread, within the mask rectangle when one
 * has been given, puts one TextView per text line at the line's place in the layout, and hands the
 * text (lines joined by newlines) to the OCR result function. A result that arrives before that
 * function is set is handed over when it is set.
 *
 * <p>Touches: while a session shows text the engine claims them (isNeedInterruption). A tap outside
 * every line reports true to the click-outside function, a tap on a line false; a long press on a
 * line drags its text out as plain text.
 */
public class MagicTextEngine {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private final AtomicInteger nextId = new AtomicInteger();

    private volatile Consumer<String> ocrResultFunction;

    private volatile String pendingResult;

    private volatile Function<String, Object> enableFunction;

    private static final class Session {
        final String id;

        final ViewGroup layout;

        final List<TextView> lineViews = new ArrayList<>();

        final Map<String, Object> extras = new ConcurrentHashMap<>();

        volatile Bitmap bitmap;

        volatile Rect mask;

        volatile boolean detected;

        volatile Consumer<Boolean> clickOutside;

        Consumer<String> dataWriteFunction;

        float downX;

        float downY;

        Runnable longPress;

        Session(String id, ViewGroup layout) {
            this.id = id;
            this.layout = layout;
        }
    }

    public MagicTextEngine() {
    }

    /**
     * Nothing to load: the recognizer draws its glyph templates on first use.
     */
    public void init(Context context, String version) {
    }

    public void release() {
        for (String id : new ArrayList<>(sessions.keySet())) {
            destroySession(id);
        }
        ocrResultFunction = null;
        pendingResult = null;
        enableFunction = null;
    }

    public String createSession(ViewGroup layout, boolean showUi, boolean keepLayout) {
        String id = "session-" + nextId.incrementAndGet();
        sessions.put(id, new Session(id, layout));
        return id;
    }

    public void destroySession(String sessionId) {
        Session session = sessionId == null ? null : sessions.remove(sessionId);
        if (session != null) {
            mainHandler.post(() -> removeLines(session));
        }
    }

    @SuppressWarnings("unchecked")
    public void detectWithUi(String sessionId, Bitmap bitmap, String trackId, int mode,
            Function dataReadFunction, Consumer dataWriteFunction, boolean showUi) {
        Session session = sessions.get(sessionId);
        if (session == null || bitmap == null) {
            return;
        }
        session.bitmap = bitmap;
        session.dataWriteFunction = dataWriteFunction;
        session.extras.put("trackId", trackId);
        mainHandler.post(() -> detect(session));
    }

    public void handleOnTouchEvent(String sessionId, MotionEvent event) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null || event == null) {
            return;
        }
        int slop = ViewConfiguration.get(session.layout.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                session.downX = event.getX();
                session.downY = event.getY();
                TextView line = lineAt(session, event.getX(), event.getY());
                if (line != null) {
                    session.longPress = () -> line.startDragAndDrop(
                            ClipData.newPlainText("text", line.getText()), new View.DragShadowBuilder(line),
                            null, View.DRAG_FLAG_GLOBAL);
                    mainHandler.postDelayed(session.longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - session.downX, event.getY() - session.downY) > slop) {
                    cancelLongPress(session);
                }
                break;
            case MotionEvent.ACTION_UP:
                cancelLongPress(session);
                Consumer<Boolean> clickOutside = session.clickOutside;
                if (clickOutside != null
                        && Math.hypot(event.getX() - session.downX, event.getY() - session.downY) <= slop) {
                    clickOutside.accept(lineAt(session, event.getX(), event.getY()) == null);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelLongPress(session);
                break;
            default:
                break;
        }
    }

    public boolean isNeedInterruption(String sessionId, MotionEvent event) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        return session != null && !session.lineViews.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public void setBussinessEnableFunction(Function function) {
        enableFunction = function;
    }

    @SuppressWarnings("unchecked")
    public void setClickOutSideFunction(Consumer consumer, String sessionId) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session != null) {
            session.clickOutside = consumer;
        }
    }

    @SuppressWarnings("unchecked")
    public void setOcrResultFunction(Consumer consumer) {
        ocrResultFunction = consumer;
        String result = pendingResult;
        if (consumer != null && result != null) {
            pendingResult = null;
            consumer.accept(result);
        }
    }

    /**
     * A new mask after the text was read makes the engine read it again within the mask.
     */
    public void updateMaskViewRect(String sessionId, Rect sourceRect, Rect targetRect) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null || sourceRect == null || sourceRect.equals(session.mask)) {
            return;
        }
        session.mask = new Rect(sourceRect);
        if (session.detected) {
            mainHandler.post(() -> detect(session));
        }
    }

    public void putExtraInfo(String sessionId, String key, Object extraInfo) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session != null && key != null && extraInfo != null) {
            session.extras.put(key, extraInfo);
        }
    }

    private void detect(Session session) {
        Function<String, Object> enable = enableFunction;
        if (sessions.get(session.id) != session
                || (enable != null && !Boolean.TRUE.equals(enable.apply("")))) {
            return;
        }
        Bitmap bitmap = session.bitmap;
        Rect mask = session.mask;
        List<TextFinder.Line> lines = TextFinder.find(bitmap,
                mask != null ? mask : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        removeLines(session);
        StringBuilder text = new StringBuilder();
        for (TextFinder.Line line : lines) {
            TextView view = new TextView(session.layout.getContext());
            view.setText(line.text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, line.textSize);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(0x663F8CFF);
            view.setIncludeFontPadding(false);
            view.setPadding(0, 0, 0, 0);
            view.setX(line.box.left);
            view.setY(line.box.top);
            session.layout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            session.lineViews.add(view);
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line.text);
        }
        session.detected = true;
        String result = text.toString();
        if (session.dataWriteFunction != null) {
            session.dataWriteFunction.accept(result);
        }
        Consumer<String> consumer = ocrResultFunction;
        if (consumer != null) {
            consumer.accept(result);
        } else {
            pendingResult = result;
        }
    }

    private static TextView lineAt(Session session, float x, float y) {
        for (TextView view : session.lineViews) {
            if (x >= view.getX() && x < view.getX() + view.getWidth()
                    && y >= view.getY() && y < view.getY() + view.getHeight()) {
                return view;
            }
        }
        return null;
    }

    private void cancelLongPress(Session session) {
        if (session.longPress != null) {
            mainHandler.removeCallbacks(session.longPress);
            session.longPress = null;
        }
    }

    private void removeLines(Session session) {
        cancelLongPress(session);
        for (TextView view : session.lineViews) {
            session.layout.removeView(view);
        }
        session.lineViews.clear();
    }
}

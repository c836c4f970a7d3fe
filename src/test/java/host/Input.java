package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The system's input side: the input method started on the focused field (--ime), and pointer
 * strokes (stylus=, touch=) delivered to the top-most window under their first point, or, for a
 * stylus over a text field, to the input method's stylus handwriting when it takes it.
 */
public final class Input {
    /** The id of the text field of Screens' edittext screen. */
    static final int FIELD_ID = 1;

    private InputMethodService ime;
    private boolean handwriting;
    private boolean inputViewShown;
    private boolean inputViewCreated;
    private EditText field;
    private final int[] selection = new int[2];
    private String lastText = "";

    /** Starts the input method on the screen's text field, as the framework does. */
    void startInputMethod(View root, Class<? extends InputMethodService> cls) {
        field = root.findFocus() instanceof EditText ? (EditText) root.findFocus() : root.findViewById(FIELD_ID);
        ime = startInput(field, cls);
        selection[0] = field.getSelectionStart();
        selection[1] = field.getSelectionEnd();
    }

    /**
     * The input method hears of the editor's new selection (onUpdateSelection), and its view
     * follows the editor's requests to show or hide the soft input (onCreateInputView the first
     * time, onStartInputView, onFinishInputView); true if something was reported.
     */
    boolean syncInput(Context context) {
        if (ime != null && (field.getSelectionStart() != selection[0] || field.getSelectionEnd() != selection[1])) {
            // The editor reports its new selection to the input method.
            android.text.Editable text = field.getText();
            ime.onUpdateSelection(selection[0], selection[1], field.getSelectionStart(), field.getSelectionEnd(),
                    android.view.inputmethod.BaseInputConnection.getComposingSpanStart(text),
                    android.view.inputmethod.BaseInputConnection.getComposingSpanEnd(text));
            selection[0] = field.getSelectionStart();
            selection[1] = field.getSelectionEnd();
            return true;
        }
        boolean visible = ime != null && shadowOf(context.getSystemService(
                android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible();
        if (ime == null || visible == inputViewShown) {
            return false;
        }
        inputViewShown = visible;
        if (visible && !inputViewCreated) {
            inputViewCreated = true;
            View view = ime.onCreateInputView();
            if (view != null) {
                ime.setInputView(view);
            }
        }
        if (visible) {
            ime.onStartInputView(ime.getCurrentInputEditorInfo(), false);
        } else {
            ime.onFinishInputView(false);
        }
        Host.say("input method view " + (visible ? "shown" : "hidden"));
        return true;
    }

    /** The text field's text when it changed since the last call, else null. */
    String fieldChange() {
        String text = field == null ? null : field.getText().toString();
        if (text == null || text.equals(lastText)) {
            return null;
        }
        lastText = text;
        return text;
    }

    /** The framework starts input on the field: the service gets its editor and connection. */
    public static <T extends InputMethodService> T startInput(EditText editText, Class<T> cls) {
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = editorConnection(editText.onCreateInputConnection(editorInfo));
        T ime = Robolectric.buildService(cls).create().get();
        ReflectionHelpers.setField(InputMethodService.class, ime, "mStartedInputConnection", connection);
        ReflectionHelpers.setField(InputMethodService.class, ime, "mInputEditorInfo", editorInfo);
        ime.onStartInput(editorInfo, false);
        return ime;
    }

    /**
     * The editor's connection as the framework hands it to an input method: calls from other
     * threads run on the editor's thread.
     */
    private static InputConnection editorConnection(InputConnection target) {
        Handler main = new Handler(Looper.getMainLooper());
        return (InputConnection) Proxy.newProxyInstance(InputConnection.class.getClassLoader(),
                new Class<?>[] {InputConnection.class}, (proxy, method, args) -> {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        return method.invoke(target, args);
                    }
                    FutureTask<Object> call = new FutureTask<>(() -> method.invoke(target, args));
                    main.post(call);
                    return call.get(5, TimeUnit.SECONDS);
                });
    }

    /**
     * Strokes "x,y;x,y;.../x,y;..." in screen pixels, '/' between strokes; points 10 ms apart, lines
     * between the given points filled in every 10 px.
     */
    void strokes(String spec, int toolType) throws Exception {
        for (String stroke : spec.split("/")) {
            List<float[]> points = new ArrayList<>();
            float[] last = null;
            for (String xy : stroke.split(";")) {
                // X,Y+MS: the pointer is held there MS ms (a long press)
                String[] p = xy.split("[,+]");
                float[] next = {Float.parseFloat(p[0]), Float.parseFloat(p[1]),
                    p.length > 2 ? Float.parseFloat(p[2]) : 0};
                if (last != null) {
                    int steps = Math.max(1, (int) (Math.hypot(next[0] - last[0], next[1] - last[1]) / 10));
                    for (int k = 1; k < steps; k++) {
                        points.add(new float[] {last[0] + (next[0] - last[0]) * k / steps,
                            last[1] + (next[1] - last[1]) * k / steps, 0});
                    }
                }
                points.add(next);
                last = next;
            }
            if (points.size() == 1) {
                points.add(new float[] {points.get(0)[0], points.get(0)[1], 0});
            }
            deliver(points, toolType);
        }
    }

    private void deliver(List<float[]> points, int toolType) throws Exception {
        Rect frame = new Rect();
        View window = windowAt(points.get(0)[0], points.get(0)[1], frame);
        boolean toIme = false;
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && ime != null && window != null
                && viewAt(window, points.get(0)[0] - frame.left, points.get(0)[1] - frame.top) instanceof EditText) {
            handwriting = handwriting || ime.onStartStylusHandwriting();
            toIme = handwriting;
        }
        Host.say((toolType == MotionEvent.TOOL_TYPE_STYLUS ? "stylus" : "touch") + " stroke of " + points.size()
                + " points from " + (int) points.get(0)[0] + "," + (int) points.get(0)[1] + " to "
                + (toIme ? ime.getClass().getSimpleName() + " stylus handwriting"
                : window == null ? "no window" : window.getClass().getName()));
        if (window == null && !toIme) {
            return;
        }
        long down = SystemClock.uptimeMillis();
        outside(window, points.get(0), down);
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].toolType = toolType;
        for (int i = 0; i < points.size(); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
            coords[0].x = points.get(i)[0];
            coords[0].y = points.get(i)[1];
            coords[0].pressure = 1f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 1, properties, coords,
                    0, 0, 1f, 1f, 0, 0, toolType == MotionEvent.TOOL_TYPE_STYLUS ? 0x4002 : 0x1002, 0);
            if (toIme) {
                ime.onStylusHandwritingMotionEvent(event);
            } else {
                event.offsetLocation(-frame.left, -frame.top);
                window.dispatchTouchEvent(event);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 + (long) points.get(i)[2]));
        }
    }

    /** Windows above the touched one that watch outside touches get ACTION_OUTSIDE, as popups do. */
    private static void outside(View touched, float[] point, long time) throws ReflectiveOperationException {
        List<View> views = new ArrayList<>();
        List<WindowManager.LayoutParams> params = new ArrayList<>();
        windows(views, params);
        int index = views.indexOf(touched);
        for (int i = 0; i < views.size(); i++) {
            if (i != index && (params.get(i).flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0
                    && (index < 0 || layer(views, params, i) > layer(views, params, index))) {
                MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_OUTSIDE, point[0], point[1], 0);
                views.get(i).dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    /** The top-most visible, touchable window whose frame holds the point; frame gets its frame. */
    static View windowAt(float x, float y, Rect frame) throws ReflectiveOperationException {
        List<View> views = new ArrayList<>();
        List<WindowManager.LayoutParams> params = new ArrayList<>();
        windows(views, params);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            order.add(i);
        }
        order.sort(Comparator.comparingDouble(i -> layer(views, params, i)));
        for (int k = order.size() - 1; k >= 0; k--) {
            View view = views.get(order.get(k));
            WindowManager.LayoutParams lp = params.get(order.get(k));
            if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0
                    || (lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                continue;
            }
            frame(view, frame);
            if (frame.contains((int) x, (int) y)) {
                return view;
            }
        }
        return null;
    }

    /**
     * The window manager's layers by window type for a system app (the rest share the application
     * layer, 2): a system alert lies above the application overlays, the input method and
     * accessibility overlays above both.
     */
    private static final int[][] LAYERS = {{WindowManager.LayoutParams.TYPE_WALLPAPER, 1},
            {WindowManager.LayoutParams.TYPE_PHONE, 3}, {WindowManager.LayoutParams.TYPE_TOAST, 8},
            {WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 12},
            {WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 13}, {WindowManager.LayoutParams.TYPE_INPUT_METHOD, 15},
            {WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG, 16},
            {WindowManager.LayoutParams.TYPE_STATUS_BAR, 17}, {WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, 27},
            {WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, 31}};

    /** The window's layer: its type's, or, for a sub-window (a popup), just above its parent window. */
    static double layer(List<View> views, List<WindowManager.LayoutParams> params, int i) {
        int type = params.get(i).type;
        if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
            for (int k = 0; k < views.size(); k++) {
                if (k != i && params.get(i).token != null && params.get(i).token == views.get(k).getWindowToken()) {
                    return layer(views, params, k) + 0.5;
                }
            }
        }
        for (int[] layer : LAYERS) {
            if (layer[0] == type) {
                return layer[1];
            }
        }
        return 2;
    }

    /** The window's frame on the screen, where the window manager placed it. */
    static void frame(View root, Rect frame) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        frame.set(at[0], at[1], at[0] + root.getWidth(), at[1] + root.getHeight());
    }

    /**
     * Moves a window that lies partly off the screen but fits on it inside the screen, as the
     * window manager does unless the window may lie beyond it (FLAG_LAYOUT_NO_LIMITS); true if one moved.
     */
    static boolean keepOnScreen(Context context) throws ReflectiveOperationException {
        List<View> views = new ArrayList<>();
        List<WindowManager.LayoutParams> params = new ArrayList<>();
        windows(views, params);
        Rect screen = screen(context);
        Rect frame = new Rect();
        for (int i = 0; i < views.size(); i++) {
            WindowManager.LayoutParams lp = params.get(i);
            frame(views.get(i), frame);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0 || frame.isEmpty()
                    || frame.width() > screen.width() || frame.height() > screen.height() || screen.contains(frame)) {
                continue;
            }
            int dx = Math.max(0, screen.left - frame.left) - Math.max(0, frame.right - screen.right);
            int dy = Math.max(0, screen.top - frame.top) - Math.max(0, frame.bottom - screen.bottom);
            int horizontal = Gravity.getAbsoluteGravity(lp.gravity, views.get(i).getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK;
            lp.x += horizontal == Gravity.RIGHT ? -dx : dx;
            lp.y += (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? -dy : dy;
            context.getSystemService(WindowManager.class).updateViewLayout(views.get(i), lp);
            Host.say("window " + views.get(i).getClass().getName() + " moved inside the screen");
            return true;
        }
        return false;
    }

    /** The deepest visible view of root at the point (root's coordinates). */
    static View viewAt(View root, float x, float y) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    return viewAt(child, x - child.getLeft() + child.getScrollX(),
                            y - child.getTop() + child.getScrollY());
                }
            }
        }
        return root;
    }

    static Rect screen(Context context) {
        Point size = new Point();
        if (context != null) {
            context.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(size);
        }
        return new Rect(0, 0, size.x, size.y);
    }

    @SuppressWarnings("unchecked")
    static void windows(List<View> views, List<WindowManager.LayoutParams> params) throws ReflectiveOperationException {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field viewsField = global.getDeclaredField("mViews");
        Field paramsField = global.getDeclaredField("mParams");
        viewsField.setAccessible(true);
        paramsField.setAccessible(true);
        views.addAll((List<View>) viewsField.get(instance));
        params.addAll((List<WindowManager.LayoutParams>) paramsField.get(instance));
    }

    /** Sets the text of the shown text field with this resource id name, as typing does; false if none. */
    static boolean type(Context app, String idName, String text) throws ReflectiveOperationException {
        View view = find(app, idName);
        if (!(view instanceof android.widget.TextView)) {
            return false;
        }
        ((android.widget.TextView) view).setText(text);
        return true;
    }

    /** Clicks the shown view with this resource id name; false if there is none. */
    boolean click(Context app, String idName) throws Exception {
        View view = find(app, idName);
        if (view == null) {
            return false;
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
            return true;
        }
        // A view that reads its touches itself gets a finger tap at its centre on the screen.
        List<View> views = new ArrayList<>();
        List<WindowManager.LayoutParams> params = new ArrayList<>();
        windows(views, params);
        int window = views.indexOf(view.getRootView());
        Rect frame = new Rect();
        frame(views.get(window), frame);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float[] centre = {frame.left + at[0] + view.getWidth() / 2f, frame.top + at[1] + view.getHeight() / 2f};
        strokes(centre[0] + "," + centre[1], MotionEvent.TOOL_TYPE_FINGER);
        return true;
    }

    /** The shown view with this resource id name, searching the windows from the last added. */
    private static View find(Context app, String idName) throws ReflectiveOperationException {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> views = new ArrayList<>();
        windows(views, new ArrayList<>());
        for (int k = views.size() - 1; k >= 0 && id != 0; k--) {
            View view = views.get(k).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}

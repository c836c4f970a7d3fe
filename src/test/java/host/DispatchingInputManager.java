package host;

import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowUiAutomation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The system's input dispatch: an injected event reaches the window under it, on the main thread.
 * A pointer event goes to the top-most application window (an activity's) under it: the long
 * screenshot injects its swipes through the device's injectInputEventEx, which passes the
 * annotation's overlay windows and which the host's framework does not have.
 */
@Implements(InputManager.class)
public class DispatchingInputManager extends ShadowInputManager {
    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        FutureTask<Boolean> dispatch = new FutureTask<>(() -> event instanceof MotionEvent
                ? toApplication((MotionEvent) event) : ShadowUiAutomation.injectInputEvent(event));
        new Handler(Looper.getMainLooper()).post(dispatch);
        try {
            return dispatch.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean toApplication(MotionEvent event) throws ReflectiveOperationException {
        List<View> views = new ArrayList<>();
        List<WindowManager.LayoutParams> params = new ArrayList<>();
        Input.windows(views, params);
        Rect frame = new Rect();
        for (int i = views.size() - 1; i >= 0; i--) {
            int type = params.get(i).type;
            Input.frame(views.get(i), frame);
            if (type >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW
                    && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
                    && views.get(i).getVisibility() == View.VISIBLE
                    && frame.contains((int) event.getRawX(), (int) event.getRawY())) {
                event.offsetLocation(-frame.left, -frame.top);
                views.get(i).dispatchTouchEvent(event);
                event.offsetLocation(frame.left, frame.top);
                return true;
            }
        }
        return ShadowUiAutomation.injectInputEvent(event);
    }
}

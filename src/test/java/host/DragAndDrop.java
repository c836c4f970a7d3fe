package host;

import android.content.ClipData;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.android.internal.view.IDragAndDropPermissions;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's drag and drop, which Robolectric only records: a drag that a view starts
 * (View.startDragAndDrop) is announced to every window with ACTION_DRAG_STARTED; drop(x, y) drops it
 * on the top-most window there, whose views say whether they take it, with read access to the
 * drag's uris (DragAndDropPermissions) when the drag grants it; then every window hears
 * ACTION_DRAG_ENDED with that result.
 */
@Implements(value = WindowManagerGlobal.class, isInAndroidSdk = false)
public class DragAndDrop extends ShadowWindowManagerGlobal {
    private static ClipData clip;
    private static int flags;

    @Override
    protected WindowSessionDelegate createWindowSessionDelegate() {
        return new WindowSessionDelegate() {
            @Override
            public Object performDrag(Object[] args) {
                // IWindowSession.performDrag(window, flags, surface, ..., data)
                clip = (ClipData) args[args.length - 1];
                flags = (Integer) args[1];
                new Handler(Looper.getMainLooper()).post(() -> {
                    Host.say("drag started: " + clip.getDescription() + " " + clip.getItemAt(0));
                    dispatch(DragEvent.ACTION_DRAG_STARTED, false);
                });
                return super.performDrag(args);
            }
        };
    }

    /** The user lifts the drag at X,Y (screen pixels). */
    static void drop(float x, float y) throws ReflectiveOperationException {
        if (clip == null) {
            Host.say("drop at " + (int) x + "," + (int) y + ": no drag");
            return;
        }
        Rect frame = new Rect();
        View window = Input.windowAt(x, y, frame);
        // The system's grant, which the drop target takes through DragAndDropPermissions.
        IDragAndDropPermissions grant = (flags & View.DRAG_FLAG_GLOBAL_URI_READ) == 0 ? null
                : (IDragAndDropPermissions) Proxy.newProxyInstance(IDragAndDropPermissions.class.getClassLoader(),
                        new Class<?>[] {IDragAndDropPermissions.class}, (proxy, method, args) -> null);
        boolean taken = false;
        for (int action : new int[] {DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP}) {
            taken = window != null && window.dispatchDragEvent(DragEvent.obtain(action, x - frame.left, y - frame.top,
                    0, 0, flags, null, clip.getDescription(), action == DragEvent.ACTION_DROP ? clip : null, null,
                    grant, false));
        }
        Host.say("drop at " + (int) x + "," + (int) y + " on " + (window == null ? "no window"
                : window.getClass().getName()) + (taken ? ": taken" : ": not taken"));
        dispatch(DragEvent.ACTION_DRAG_ENDED, taken);
        clip = null;
    }

    private static void dispatch(int action, boolean result) {
        List<View> views = new ArrayList<>();
        try {
            Input.windows(views, new ArrayList<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (View root : views) {
            if (root.isAttachedToWindow()) {
                root.dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, flags, null, clip.getDescription(), null,
                        null, null, result));
            }
        }
    }
}

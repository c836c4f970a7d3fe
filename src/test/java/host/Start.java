package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app under Robolectric, its host, as Android would.
 * Arguments (see README): a component to start and the intent for it, e.g.
 * {@code service .annotation.service.EntranceService action=com.hihonor.globalwrite.action.EnterAnnotation}.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        // Host runs in Robolectric's class loader, with its own copy of this package's classes.
        System.setProperty(Host.ARGS, String.join("\n", args));
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

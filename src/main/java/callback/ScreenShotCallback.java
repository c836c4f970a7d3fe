package callback;

/**
 * Receives the result of a view analysis started for a scrolling screenshot.
 */
public interface ScreenShotCallback {
    /**
     * @param shouldSwipe whether the analyzed screen can be scrolled
     */
    void handleStartSwipeAndCompose(boolean shouldSwipe);
}

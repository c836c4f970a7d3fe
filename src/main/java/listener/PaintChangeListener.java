package listener;

/**
 * Listener of a drawing view's undo/redo steps. The views cast it to CommonWritingViewImpl.
 */
public interface PaintChangeListener {
}

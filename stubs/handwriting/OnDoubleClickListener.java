// Stand-in for the stylus runtime's note-pad double-click listener (not served by any registry):
// only the type is used.
package handwriting;

/**
 * Listener type accepted by HandWritingApi.setDoubleClickListener.
 */
public interface OnDoubleClickListener {
}

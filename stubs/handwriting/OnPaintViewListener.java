// Stand-in for the stylus runtime's note-pad view listener (not served by any registry): only the
// type is used.
package handwriting;

/**
 * Listener type accepted by HandWritingApi.setPaintViewListener.
 */
public interface OnPaintViewListener {
}

// Stand-in for the stylus runtime's note-pad handwriting API (not served by any registry): the
// members HnDrawingBoardTool calls, with the arguments it passes (the setters take none).
package handwriting;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * A handwriting page: a drawing view, an optional tool box, undo/redo and storage in a file. Setters
 * take no arguments, so each applies the engine default.
 */
public interface HandWritingApi {
    boolean canRedo();

    boolean canUndo();

    void clear();

    /** A bitmap of the written content, or null when there is none. */
    Bitmap createThumbnail();

    View createToolBox();

    View createToolBoxWithAttributes();

    View createToolBoxWithStyle();

    View createView();

    View createViewWithAttributes();

    View createViewWithStyle();

    Rect getContentRange();

    Rect getVisibleRange();

    void init();

    /** True when the content changed since it was last saved or loaded. */
    boolean isChanged();

    boolean isEmpty();

    boolean load();

    boolean loadFromPath(String path);

    void redo();

    boolean saveToPath(String path);

    void setActionMode();

    void setDoubleClickListener(OnDoubleClickListener listener);

    void setMaxPages();

    void setPaintScrollable();

    void setPaintViewListener(OnPaintViewListener listener);

    void setPenWidthScale();

    void setSupportFinger();

    void setToolType();

    void undo();
}

// Stand-in for the stylus runtime's note-pad handwriting implementation (not served by any
// registry): one HnStylusView page with an undo/redo tool box, stored in the file it is given.
package com.hihonor.penkit.impl.kitpaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;

import java.io.File;
import java.io.IOException;

import handwriting.HandWritingApi;
import handwriting.OnDoubleClickListener;
import handwriting.OnPaintViewListener;

/**
 * HandWritingApi over a single HnStylusView page, created on first use. The argument-less
 * setters restore the defaults: writing tool, pen type 1, pen width 3. saveToPath and
 * loadFromPath write and read the strokes in the engine's file format (see HnPenEngineImpl).
 */
public class HnHandWritingImpl implements HandWritingApi {
    private static final int TOOL_WRITING = 1;

    private static final int DEFAULT_PEN_TYPE = 1;

    private static final float DEFAULT_PEN_WIDTH = 3f;

    private final Context context;

    private HnStylusView page;

    private boolean changed;

    public HnHandWritingImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean canRedo() {
        return page != null && page.canRedo();
    }

    @Override
    public boolean canUndo() {
        return page != null && page.canUndo();
    }

    @Override
    public void clear() {
        if (page != null) {
            page.clearAll();
        }
    }

    @Override
    public Bitmap createThumbnail() {
        Rect range = getContentRange();
        if (range.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(range.width(), range.height(), Bitmap.Config.ARGB_8888);
        page.getThumbnail(bitmap, new RectF(range));
        return bitmap;
    }

    @Override
    public View createToolBox() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        Button undo = new Button(context);
        undo.setText("\u21B6");
        undo.setOnClickListener(v -> undo());
        Button redo = new Button(context);
        redo.setText("\u21B7");
        redo.setOnClickListener(v -> redo());
        box.addView(undo);
        box.addView(redo);
        return box;
    }

    @Override
    public View createToolBoxWithAttributes() {
        return createToolBox();
    }

    @Override
    public View createToolBoxWithStyle() {
        return createToolBox();
    }

    @Override
    public View createView() {
        return page();
    }

    @Override
    public View createViewWithAttributes() {
        return page();
    }

    @Override
    public View createViewWithStyle() {
        return page();
    }

    @Override
    public Rect getContentRange() {
        return page != null ? page.getContentRange() : new Rect();
    }

    @Override
    public Rect getVisibleRange() {
        Rect visible = new Rect();
        if (page == null || !page.getLocalVisibleRect(visible)) {
            visible.setEmpty();
        }
        return visible;
    }

    @Override
    public void init() {
        page();
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public boolean isEmpty() {
        return page == null || page.isNoteEmpty();
    }

    @Override
    public boolean load() {
        return page().load();
    }

    @Override
    public boolean loadFromPath(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try {
            page().loadPathInfoFromEnt(file.getPath());
        } catch (IOException e) {
            return false;
        }
        changed = false;
        return true;
    }

    @Override
    public void redo() {
        if (canRedo()) {
            page.redo();
            changed = true;
        }
    }

    @Override
    public boolean saveToPath(String path) {
        try {
            page().savePathInfoToEnt(path);
        } catch (IOException e) {
            return false;
        }
        changed = false;
        return true;
    }

    @Override
    public void setActionMode() {
        page().setToolAction(TOOL_WRITING);
    }

    /** The listener type declares no callback, so there is nothing to call. */
    @Override
    public void setDoubleClickListener(OnDoubleClickListener listener) {
    }

    /** The page is a single page. */
    @Override
    public void setMaxPages() {
    }

    /** The page does not scroll itself; its parent may. */
    @Override
    public void setPaintScrollable() {
    }

    /** The listener type declares no callback, so there is nothing to call. */
    @Override
    public void setPaintViewListener(OnPaintViewListener listener) {
    }

    @Override
    public void setPenWidthScale() {
        page().setPenWidth(DEFAULT_PEN_WIDTH);
    }

    /** The page draws every touch it is given, finger or stylus. */
    @Override
    public void setSupportFinger() {
    }

    @Override
    public void setToolType() {
        page().setPenType(DEFAULT_PEN_TYPE);
        page().setToolAction(TOOL_WRITING);
    }

    @Override
    public void undo() {
        if (canUndo()) {
            page.undo();
            changed = true;
        }
    }

    private HnStylusView page() {
        if (page == null) {
            page = new HnStylusView(context);
            page.setPenViewListener(new IHnPenViewListener() {
                @Override
                public void onLoaded() {
                }

                @Override
                public void onOperationDone(int operation) {
                }

                @Override
                public void onRefreshWindow(RectF dirty) {
                }

                @Override
                public void onStepChanged(int step) {
                    changed = true;
                }
            });
            page.setEngineFactory();
        }
        return page;
    }
}

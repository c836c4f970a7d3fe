package com.hihonor.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hihonor.penkit.impl.kitpaint.HnHandWritingImpl;

import handwriting.OnDoubleClickListener;
import handwriting.HandWritingApi;
import handwriting.OnPaintViewListener;

/**
 * Wrapper over HandWritingApi. If the constructor got a null context, no implementation is
 * created, and every method then does nothing and returns false or null.
 */
public class HnDrawingBoardTool {

    private static final String TAG = HnDrawingBoardTool.class.getSimpleName();

    private HandWritingApi mHandWritingImpl;


    public HnDrawingBoardTool(Context context) {
        // The field is always null inside the constructor, so only the context test decides
        // whether the wrapper is live.
        if (mHandWritingImpl == null && context != null) {
            Log.d(TAG, "IHnHandWritingImpl");
            mHandWritingImpl = new HnHandWritingImpl(context);
        }
    }

    /**
     * canRedo
     *
     * @return boolean
     */

    public boolean canRedo() {
        // Without an implementation this reports false, so redo looks unavailable.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "canRedo");
            return mHandWritingImpl.canRedo();
        } else {
            return false;
        }
    }



    /**
     * canUndo
     *
     * @return boolean
     */

    public boolean canUndo() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "canUndo");
            return mHandWritingImpl.canUndo();
        } else {
            return false;
        }
    }

    /**
     * clear
     */

    public void clear() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "clear");
            mHandWritingImpl.clear();
        }
    }

    /**
     * getContentRange
     *
     * @return Rect
     */

    public Rect getContentRange() {
        // Returns null when there is no implementation; callers must check before reading bounds.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "getContentRange");
            return mHandWritingImpl.getContentRange();
        } else {
            return null;
        }
    }

    /**
     * getThumbnail
     */

    public void getThumbnail(Bitmap bitmap, RectF digest) {
        // The thumbnail is produced by the implementation's createThumbnail, and nothing is
        // returned to the caller.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "getThumbnail");
            mHandWritingImpl.createThumbnail();
        }
    }

    /**
     * Same null rule as getContentRange.
     */
    public Rect getVisibleRange() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "getVisibleRange");
            Rect temp = mHandWritingImpl.getVisibleRange();
            return temp;
        }
        return null;
    }

    /**
     * init
     */

    public void init() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "init");
            mHandWritingImpl.init();
        }
    }

    /**
     * initToolBox
     *
     * @return View
     */

    public View initToolBox() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initToolBox");
            return mHandWritingImpl.createToolBox();
        } else {
            return null;
        }
    }

    /**
     * initView
     *
     * @return View
     */

    public View initView() {
        // Returns null without an implementation, so callers adding the result to a layout must
        // handle null.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initView");
            return mHandWritingImpl.createView();
        } else {
            return null;
        }
    }

    /**
     * isChanged
     *
     * @return boolean
     */

    public boolean isChanged() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "isChanged");
            return mHandWritingImpl.isChanged();
        } else {
            return false;
        }
    }

    /**
     * isEmpty
     *
     * @return boolean
     */

    public boolean isEmpty() {
        // Without an implementation this returns false, not true, so "not empty" does not prove
        // any content exists.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "isEmpty");
            return mHandWritingImpl.isEmpty();
        } else {
            return false;
        }
    }


    /**
     * load
     *
     * @return Boolean
     */

    public boolean load() {
        // false also covers the no-implementation case, so it does not by itself mean the load
        // failed.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "load");
            return mHandWritingImpl.load();
        } else {
            return false;
        }
    }

    /**
     * redo
     */

    public void redo() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "redo");
            mHandWritingImpl.redo();
        }
    }

    /**
     * save
     *
     * @return Boolean
     */

    public boolean save(String path) {
        // false also covers the no-implementation case, so it does not by itself mean the write
        // failed.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "save with path");
            return mHandWritingImpl.saveToPath(path);
        } else {
            return false;
        }
    }

    /**
     * load with file path
     *
     * @return Boolean
     */

    public boolean load(String filePath) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "load with path");
            return mHandWritingImpl.loadFromPath(filePath);
        } else {
            return false;
        }
    }

    /**
     * setActionMode
     */

    public void setActionMode(int actionMode) {
        // Without an implementation, setter calls like this one are dropped, and nothing holds
        // them for later.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setActionMode");
            mHandWritingImpl.setActionMode();
        }
    }

    /**
     * setDoubleClickListener
     */

    public void setDoubleClickListener(OnDoubleClickListener l) {
        // Without an implementation the listener is never registered and will never be called.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setDoubleClickListener");
            mHandWritingImpl.setDoubleClickListener(l);
        }
    }

    /**
     * setMaxPages
     */

    public void setMaxPages(int maxPage) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setMaxPages");
            mHandWritingImpl.setMaxPages();
        }
    }

    /**
     * setPaintScrollable
     */

    public void setPaintScrollable(boolean scroll) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setPaintScrollable");
            mHandWritingImpl.setPaintScrollable();
        }
    }

    /**
     * setPaintViewListener
     *
     * @param l listener
     */

    public void setPaintViewListener(OnPaintViewListener l) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setPaintViewListener");
            mHandWritingImpl.setPaintViewListener(l);
        }
    }

    /**
     * setPenWidthScale
     */

    public void setPenWidthScale(float scale) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setPenWidthScale");
            mHandWritingImpl.setPenWidthScale();
        }
    }

    /**
     * setSupportFinger
     */

    public void setSupportFinger(boolean support) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setSupportFinger");
            mHandWritingImpl.setSupportFinger();
        }
    }

    /**
     * setToolType
     */

    public void setToolType(int toolType, int penType, int colorLevel) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setToolType");
            mHandWritingImpl.setToolType();
        }
    }

    /**
     * undo
     */

    public void undo() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "undo");
            mHandWritingImpl.undo();
        }
    }

    /**
     * initToolBox with attribute set
     */

    public View initToolBox(AttributeSet attrs) {
        // Each initToolBox and initView overload maps to its own implementation call (plain,
        // WithAttributes, WithStyle), so the overload chosen picks the construction path.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initToolBox with sets");
            return mHandWritingImpl.createToolBoxWithAttributes();
        } else {
            return null;
        }
    }



    /**
     * initView with attribute set
     */

    public View initView(AttributeSet attrs) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initView with sets");
            return mHandWritingImpl.createViewWithAttributes();
        } else {
            return null;
        }
    }

    /**
     * initToolBox with attribute set and style
     */

    public View initToolBox(AttributeSet attrs, int defStyle) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initToolBox with sets and style");
            return mHandWritingImpl.createToolBoxWithStyle();
        } else {
            return null;
        }
    }



    /**
     * initView with attribute set and style
     */

    public View initView(AttributeSet attrs, int defStyle) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initVieww with sets and style");
            return mHandWritingImpl.createViewWithStyle();
        } else {
            return null;
        }
    }


}

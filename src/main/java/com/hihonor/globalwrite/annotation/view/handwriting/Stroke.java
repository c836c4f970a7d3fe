package com.hihonor.globalwrite.annotation.view.handwriting;

import paint.StrokeData;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stroke类.
 */

public final class Stroke {
    /**
     * index of the stroke
     * int
     * */
    public int index = -1;

    /*
     * 绘制or擦除线，true:绘制线 ， false:擦除线
     */
    public boolean paintOrErase = true;

    /*
     * 绘制线的时候 存储子笔画，擦除线的时候 存储被擦除的笔画
     */
    public Set<Stroke> children = new HashSet<>();

    /*
     * 绘制线的时候 说明该线是否被擦除了
     */
    public boolean erased = false;

    /**
     * the path of the stroke.
     */
    private StrokeData path = null;

    /**
     * @param pOrE paintOrErase
     * @param toErase children
     * @param erased erased
     * @param path path
     */
    public Stroke(boolean pOrE, LinkedHashSet toErase, boolean erased, StrokeData path) {
        // A non-null set is kept as the same object, not copied. Otherwise children stays an empty
        // set.
        paintOrErase = pOrE;
        if (toErase != null) {
            children = toErase;
        }
        this.erased = erased;
        this.path = path;
    }

    public StrokeData getPath() {
        // Erase strokes always report a null path, even when one was stored.
        if (!paintOrErase) {
            return null;
        }
        return path;
    }

    /**
     * 是否为可绘制的笔画.
     *
     * @return 绘制线、未被擦除且有路径时为 true
     */
    public boolean isDrawable() {
        // When this returns true, getPath() is non-null.
        return paintOrErase && !erased && path != null;
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder("path.size: ");

        if (path != null && path.points != null) {
            res.append(path.points.size());
        }
        res.append(" ")
          .append("--paintOrErase: ").append(paintOrErase).append(" ")
          .append("--mErased: ").append(erased);

        return res.toString();
    }

}

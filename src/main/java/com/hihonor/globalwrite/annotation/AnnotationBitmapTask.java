package com.hihonor.globalwrite.annotation;

import android.graphics.Bitmap;

/**
 * Operation 0 saves the bitmap to MediaStore. Any other value, including unknown ones, imports it
 * as the background.
 */
public final class AnnotationBitmapTask implements Runnable {
    /**
     * 操作类型: 0=保存到MediaStore, 其他=导入背景图
     */
    public final int operation;

    /**
     * AnnotationOperator实例引用
     */
    public final AnnotationOperator operator;

    /**
     * 待处理的Bitmap
     */
    public final Bitmap bitmap;

    public AnnotationBitmapTask(AnnotationOperator operator, Bitmap bitmap, int operation) {
        this.operation = operation;
        this.operator = operator;
        this.bitmap = bitmap;

    }

    @Override
    public final void run() {
        int type = this.operation;
        Bitmap bitmap = this.bitmap;
        AnnotationOperator operator = this.operator;
        switch (type) {
            case 0:
                AnnotationOperator.saveToMediaStore(operator, bitmap);
                return;
            default:
                AnnotationOperator.importBackground(operator, bitmap);
                return;
        }
    }
}

package com.hihonor.globalwrite.annotation;

/**
 * Operation 0 saves and 1 saves the bitmap. Every other value shows the icon.
 */
public final class AnnotationOperatorTask implements Runnable {
    /**
     * 操作类型: 0=doSaveOperation, 1=saveBitmap, 其他=doShowIconOperation
     */
    public final int operation;

    /**
     * AnnotationOperator实例引用
     */
    public final AnnotationOperator operator;

    public AnnotationOperatorTask(AnnotationOperator operator, int operation) {
        this.operation = operation;
        this.operator = operator;
    }

    @Override
    public final void run() {
        int type = this.operation;
        AnnotationOperator operator = this.operator;
        switch (type) {
            case 0:
                AnnotationOperator.doSaveOperation(operator);
                return;
            case 1:
                AnnotationOperator.saveBitmap(operator);
                return;
            default:
                AnnotationOperator.doShowIconOperation(operator);
                return;
        }
    }
}

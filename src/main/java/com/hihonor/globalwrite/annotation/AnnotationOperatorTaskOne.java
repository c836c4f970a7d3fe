package com.hihonor.globalwrite.annotation;

/**
 * Binds one operator so its abortSave call can run as a Runnable.
 */
final class AnnotationOperatorTaskOne implements Runnable {
    final AnnotationOperator operator;

    AnnotationOperatorTaskOne(AnnotationOperator operator) {
        this.operator = operator;
    }

    @Override
    public final void run() {
        AnnotationOperator.abortSave(operator);
    }
}

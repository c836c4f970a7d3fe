package com.hihonor.globalwrite.annotation;

/**
 * Binds one operator so its abortSave call can run as a Runnable.
 */
final class AbortSaveTask implements Runnable {
    final AnnotationOperator operator;

    AbortSaveTask(AnnotationOperator operator) {
        this.operator = operator;
    }

    @Override
    public final void run() {
        AnnotationOperator.abortSave(operator);
    }
}

package com.hihonor.globalwrite.annotation;

/**
 * Binds one operator so its _access$3900 call can run as a Runnable.
 */
final class AnnotationOperatorTaskOne implements Runnable {
    final AnnotationOperator operator;

    AnnotationOperatorTaskOne(AnnotationOperator operator) {
        this.operator = operator;
    }

    @Override
    public final void run() {
        AnnotationOperator._access$3900(operator);
    }
}

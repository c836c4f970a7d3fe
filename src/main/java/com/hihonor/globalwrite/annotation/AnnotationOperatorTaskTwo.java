package com.hihonor.globalwrite.annotation;

/**
 * Binds one operator so its _access$3800 call can run as a Runnable.
 */
final class AnnotationOperatorTaskTwo implements Runnable {
    final AnnotationOperator operator;

    AnnotationOperatorTaskTwo(AnnotationOperator operator) {
        this.operator = operator;
    }

    @Override
    public final void run() {
        AnnotationOperator._access$3800(operator);
    }
}

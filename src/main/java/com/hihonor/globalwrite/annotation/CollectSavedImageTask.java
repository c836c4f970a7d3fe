package com.hihonor.globalwrite.annotation;

/**
 * Binds one operator so its collectSavedImage call can run as a Runnable.
 */
final class CollectSavedImageTask implements Runnable {
    final AnnotationOperator operator;

    CollectSavedImageTask(AnnotationOperator operator) {
        this.operator = operator;
    }

    @Override
    public final void run() {
        AnnotationOperator.collectSavedImage(operator);
    }
}

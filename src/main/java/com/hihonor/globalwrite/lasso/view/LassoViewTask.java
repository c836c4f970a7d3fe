package com.hihonor.globalwrite.lasso.view;

/**
 * 用于在Lasso视图上执行特定任务的类。
 */
public final class LassoViewTask implements Runnable {

    // 类型字段，用于标识执行的具体操作类型。
    public final int type;

    // Lasso视图的引用，用于执行具体的操作。
    public final LassoView lassoView;

    /**
     * 构造函数，初始化LassoViewTask实例。
     *
     * @param lassoView Lasso视图对象，用于执行具体操作。
     * @param type 任务类型，用于确定具体执行哪个操作。
     */
    public LassoViewTask(LassoView lassoView, int type) {
        this.type = type;
        this.lassoView = lassoView;
    }

    /**
     * 实现Runnable的run方法，根据不同的类型执行相应的操作。
     */
    @Override
    public final void run() {
        // Types 0–5 show the menu, hide the menu, clear the path, refresh the lasso, update the
        // menu and remove the view. Any other value only invalidates the view.
        switch (type) {

            case 0:
                LassoView.onShowMenu(lassoView);
                break;
            case 1:
                LassoView.onHideMenu(lassoView);
                break;
            case 2:
                LassoView.onClearPath(lassoView);
                break;
            case 3:
                lassoView.refreshLasso();
                break;
            case 4:
                LassoView.onUpdateMenu(lassoView);
                break;
            case 5:
                LassoView.onRemoveView(lassoView);
                break;
            default:
                lassoView.invalidate();
                break;
        }
    }
}

package undo;

import com.hihonor.globalwrite.annotation.view.handwriting.HandWritingLayout;

/**
 * One recorded step of a drawing layout.
 */
public final class UndoTask {
    private final HandWritingLayout layout;

    public UndoTask(HandWritingLayout layout) {
        this.layout = layout;
    }

    public HandWritingLayout getLayout() {
        return layout;
    }
}

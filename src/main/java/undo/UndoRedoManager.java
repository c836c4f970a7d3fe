package undo;

import java.util.ArrayList;

/**
 * Records the steps of the drawing layouts of a session. Tasks added with addUndoTask count as
 * steps once process() has run.
 */
public final class UndoRedoManager {
    private final ArrayList<UndoTask> pendingTasks = new ArrayList<>();

    private final ArrayList<UndoTask> steps = new ArrayList<>();

    public synchronized void addUndoTask(UndoTask task) {
        if (task != null) {
            pendingTasks.add(task);
        }
    }

    public synchronized void process() {
        steps.addAll(pendingTasks);
        pendingTasks.clear();
    }

    public synchronized int getStepCount() {
        return steps.size();
    }

    public synchronized void clear() {
        pendingTasks.clear();
        steps.clear();
    }
}

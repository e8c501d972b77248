package app.tasks;

import util.ListUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * A task queue allowing removal of tasks by name before execution.
 */
public class NamedTaskQueue {

    /**
     * Kept in insertion order; runAll executes tasks in that order.
     */
    private final List tasks = new LinkedList();

    /**
     * Removes all tasks with the given name.
     *
     * @param name the task name
     */
    public void removeByName(final String name) {
        ListUtil.removeIf(tasks, new ListUtil.Filter() {
            @Override
            public boolean accept(Object item) {
                // Every item is cast to NamedTask, so only NamedTask instances may be added.
                return matches((NamedTask) item);
            }

            public boolean matches(NamedTask task) {
                // A null task name throws here when a removal by name runs.
                return name.equals(task.getName());
            }
        });
    }

    /**
     * Adds a task to the queue.
     *
     * @param task the task to add
     * @param removeExisting whether to remove existing tasks with the same name
     */
    public void add(NamedTask task, boolean removeExisting) {
        if (removeExisting) {
            // With removeExisting, the new task replaces all earlier ones of the same name and
            // goes to the end of the queue.
            removeByName(task.getName());
        }
        tasks.add(task);
    }

    /**
     * Clears all tasks in the queue.
     */
    public void clear() {
        tasks.clear();
    }

    /**
     * Removes and runs the tasks in order until the queue is empty.
     */
    public void runAll() {
        // Tasks are removed before running, so a task that adds tasks gets them run in this same
        // loop.
        while (!tasks.isEmpty()) {
            ((NamedTask) tasks.remove(0)).run();
        }
    }

    public static abstract class NamedTask implements Runnable {

        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

/*
 * Lazily created singleton pool that runs Runnables wrapped in RunnableTask, with up to five
 * workers of its own; execute is the public entry and goes through submit to enqueue. The
 * constructor registers the pool with TaskRegistry.
 */
package unnamed;

import java.util.LinkedList;

public final class ParallelTaskPool extends TaskPool {
    private LinkedList queue;
    private static ParallelTaskPool instance;

    private ParallelTaskPool() {
        queue = new LinkedList();
        TaskRegistry.register(this);
    }

    @Override
    protected final boolean offerTask(Task task) {
        boolean added = false;

        // Anything but a RunnableTask is refused, and enqueue then starts no worker.
        if (task instanceof RunnableTask) {
            synchronized (queue) {
                added = queue.add((RunnableTask) task);
            }
        }

        return added;
    }

    @Override
    public final Task pollTask() {
        Task task = null;
        synchronized (queue) {
            // FIFO order; null on an empty queue, which makes a bound worker release its slot.
            task = (Task) queue.poll();
        }
        return task;
    }

    @Override
    public final int getMaxWorkers() {
        // TaskPool reads this in its own constructor to size the slot array, giving ten slots
        // here.
        return 5;
    }

    @Override
    public final boolean isFreeWorkerAllowed() {
        return true;
    }

    private static synchronized ParallelTaskPool getInstance() {
        if (instance == null) {
            instance = new ParallelTaskPool();
        }

        return instance;
    }

    public static synchronized void execute(final Runnable runnable) {
        submit(runnable, null);
    }

    private static synchronized void submit(final Runnable runnable, final TaskCallback callback) {
        ParallelTaskPool.getInstance().enqueue(new RunnableTask(runnable, null));
    }
}

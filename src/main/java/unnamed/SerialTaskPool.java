/*
 * Lazily created singleton pool for Runnables wrapped in SerialRunnableTask, registered with
 * TaskRegistry on creation. It reports zero workers of its own, so enqueue never binds a worker to
 * it and only starts a free worker, one per enqueue while the global count is below nine.
 */
package unnamed;

import java.util.LinkedList;

public final class SerialTaskPool extends TaskPool {
    private LinkedList queue;
    private static SerialTaskPool instance;

    private SerialTaskPool() {
        queue = new LinkedList();
        TaskRegistry.register(this);
    }

    @Override
    protected final boolean offerTask(Task task) {
        boolean added = false;
        synchronized (queue) {
            // Accepts any Task type, unlike the parallel pool.
            added = queue.add(task);
        }

        return added;
    }

    @Override
    public final Task pollTask() {
        Task task = null;
        synchronized (queue) {
            task = (Task) queue.poll();
        }

        return task;
    }

    @Override
    public final int getMaxWorkers() {
        // Zero also makes TaskPool's slot array empty, so spawnWorker could never find a slot
        // here.
        return 0;
    }

    @Override
    public final boolean isFreeWorkerAllowed() {
        return true;
    }

    private static synchronized SerialTaskPool getInstance() {
        if (instance == null) {
            instance = new SerialTaskPool();
        }
        return instance;
    }

    public static synchronized void execute(final Runnable runnable) {
        submit(runnable, null);
    }

    private static synchronized void submit(final Runnable runnable, final TaskCallback callback) {
        SerialTaskPool.getInstance().enqueue(new SerialRunnableTask(runnable, null));
    }
}

/*
 * Base of the worker pools: subclasses supply the queue through offerTask and pollTask and set the
 * limits. enqueue stores a task, then starts either a worker bound to a slot of this pool or a
 * free worker counted only in TaskRegistry. Locking workers guards the slots and the local
 * counters; TaskRegistry.class guards the global count.
 */
package unnamed;

public abstract class TaskPool {
    /**
     * Twice getMaxWorkers long; since the constructor calls getMaxWorkers before subclass fields
     * are set, its result must not depend on them.
     */
    private final TaskWorker[] workers;
    private Integer workerCount;
    /**
     * Lowest slot that may be empty: spawnWorker scans forward from it, and releaseWorker lowers
     * it. E.g. with slots 0 to 2 taken it is 3, and releasing slot 1 sets it to 1.
     */
    private int nextFreeSlot;

    public TaskPool() {
        workers = new TaskWorker[getMaxWorkers() * 2];
        workerCount = 0;
        nextFreeSlot = 0;
    }

    public abstract int getMaxWorkers();

    public abstract boolean isFreeWorkerAllowed();

    protected abstract boolean offerTask(Task task);

    public boolean isBusy(Object arg) {
        return false;
    }

    /**
     * Looks only at tasks that workers are running now, not at queued ones; with all false, the
     * first match stops the scan.
     */
    public boolean cancelTasks(boolean all, final Object... param) {
        boolean canceled = false;
        for (TaskWorker worker : workers) {
            if (worker != null) {
                Task task = worker.getCurrentTask();
                if ((task != null) && (task.matches(param))) {
                    task.cancel();

                    canceled = true;
                    if (!all) {
                        break;
                    }
                }
            }
        }
        return canceled;
    }

    public abstract Task pollTask();

    public final boolean enqueue(Task task) {
        boolean added = offerTask(task);
        if (added) {
            // 1: start a worker of this pool, 2: start a free worker
            int strategy = 0;
            synchronized (workers) {
                // Example with a limit of 5: a sixth enqueue while five bound workers exist starts
                // a free worker if fewer than nine workers exist globally. Otherwise no thread
                // starts, and the task waits for a running worker.
                if ((workerCount < getMaxWorkers()) && (!isBusy(task.result))) {
                    workerCount += 1;
                    synchronized (TaskRegistry.class) {
                        TaskRegistry.workerCount += 1;
                    }
                    strategy = 1;
                    Logger.debug("+ worker(" + TaskRegistry.workerCount + ") in " + this + "(" + workerCount + ")");
                } else {
                    if (isFreeWorkerAllowed()) {
                        synchronized (TaskRegistry.class) {
                            if (TaskRegistry.workerCount < 9) {
                                TaskRegistry.workerCount += 1;
                                strategy = 2;
                                Logger.debug("+ worker(" + TaskRegistry.workerCount + ") in FREE");
                            }
                        }
                    }

                }
            }

            switch (strategy) {
            case 1:
                spawnWorker();
                break;

            case 2:
                new TaskWorker(null, -1, 10).start();
                break;
            }
        }
        return added;
    }

    private boolean spawnWorker() {
        TaskWorker worker = null;
        synchronized (workers) {
            if (nextFreeSlot < workers.length) {
                // The worker keeps its slot index so it can later release exactly that slot.
                worker = new TaskWorker(this, nextFreeSlot, 10);
                workers[nextFreeSlot] = worker;

                while ((++nextFreeSlot < workers.length) && (workers[nextFreeSlot] != null)) {
                }
            }
        }
        if (worker != null) {
            worker.start();
        }

        return worker != null;
    }

    boolean releaseWorker(final int slot) {
        boolean released = false;
        synchronized (workers) {
            if ((slot < workers.length) && (workers[slot] != null)) {
                workers[slot] = null;
                nextFreeSlot = Math.min(nextFreeSlot, slot);
                --workerCount;
                released = true;
                Logger.debug("  worker " + slot + " turn FREE");
            }
        }

        return released;
    }
}

/*
 * Thread that runs tasks. While bound to a pool it polls that pool, sleeping 500 ms whenever its
 * priority is above TaskRegistry.allowedPriority. When the pool is empty it releases its slot for
 * good and takes tasks from any registered pool through stealTask. An idle worker sleeps once for
 * 500 ms before exiting, and the exit decrements the global count raised in TaskPool.enqueue.
 */
package unnamed;

import android.os.Process;

final class TaskWorker extends Thread {
    private TaskPool queue = null;
    private final int slot;
    private Task currentTask = null;
    private int priority;

    public TaskWorker(final TaskPool queue, final int slot, final int currentPriority) {
        this.queue = queue;
        this.slot = slot;
        this.priority = currentPriority;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        boolean needsSteal = false;
        boolean retry = true;
        while (true) {
            if (queue != null) {
                // Only bound workers are throttled here; stealTask does its own check for free
                // workers.
                if (priority > TaskRegistry.allowedPriority) {
                    try {
                        sleep(500);
                        continue;
                    } catch (InterruptedException e) {
                        Logger.logException(e);
                        continue;
                    }
                }
                currentTask = queue.pollTask();
                if (currentTask == null) {
                    // Unbinding cannot be undone: with queue set to null, the worker never polls
                    // its pool directly again.
                    queue.releaseWorker(slot);
                    queue = null;
                    needsSteal = true;
                } else {
                    needsSteal = false;
                }
            } else {
                needsSteal = true;
            }

            // without an own pool, take work from any registered pool
            if (needsSteal) {
                if (TaskRegistry.shouldStopWorker()) {
                    break;
                }
                currentTask = stealTask();
            }

            if (currentTask != null) {
                // Cancelled tasks are dropped without calling execute, so their onCancelled hook
                // is not run.
                if (currentTask.isCancelled()) {
                    retry = true;
                    continue;
                }
                currentTask.execute();
                retry = true;

            } else {
                // retry grants one 500 ms grace sleep; a second empty round with no task between
                // them ends the thread.
                if (retry) {
                    try {
                        sleep(500);

                    } catch (InterruptedException e) {
                        Logger.logException(e);
                    }
                    retry = false;
                    continue;
                }
                break;
            }
        }

        synchronized (TaskRegistry.class) {
            TaskRegistry.workerCount = TaskRegistry.workerCount - 1;
            Logger.debug("- worker(" + TaskRegistry.workerCount + ")");
        }
    }

    private static Task stealTask() {
        Task task = null;
        try {
            int i = 0;
            while (i < TaskRegistry.pools.size()) {
                TaskPool pool = (TaskPool) TaskRegistry.pools.get(i);
                // Compares the constant 10, not this worker's priority; below 10, no pool is
                // polled and null comes back.
                if (10 <= TaskRegistry.allowedPriority) {
                    task = pool.pollTask();
                    if (task != null) {
                        break;
                    }
                }
                i += 1;
            }
            return task;
        } catch (IndexOutOfBoundsException e) {
            Logger.logException(e);
        }
        return task;
    }

    public final Task getCurrentTask() {
        return currentTask;
    }
}

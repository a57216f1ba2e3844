/*
 * Keeps one shared download task queue. Tasks wait in a FIFO list, and pollTask moves the head
 * into a running list. submit and cancel later drop entries from either list, and isBusy looks up
 * an app id in both lists. Both lists are guarded by the lock on waitingTasks, while the static
 * submit and cancel also hold the class lock. The instance registers itself with TaskRegistry when
 * getInstance first builds it.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Description: 下载任务队列
 * 
 */
public final class DownloadTaskQueue extends TaskPool {

    private static DownloadTaskQueue instance;

    /**
     * Pending tasks in arrival order. Its monitor also guards runningTasks, so any access to
     * either list must hold it.
     */
    private LinkedList waitingTasks = new LinkedList<DownloadTask>();

    /**
     * Tasks handed out by pollTask. Each stays here until submit finds it cancelled or finished,
     * or a cancel matches it.
     */
    private LinkedList runningTasks = new LinkedList<DownloadTask>();

    private DownloadTaskQueue() {
        TaskRegistry.register(this);
    }

    public static synchronized DownloadTaskQueue getInstance() {
        if (instance == null) {
            instance = new DownloadTaskQueue();
        }
        return instance;
    }

    /**
     * Queues the task and drops cancelled or finished tasks from the
     * running list.
     * 
     * @param task
     */
    public static synchronized void submit(DownloadTask task) {
        // The task is queued first through the inherited enqueue. The purge below runs only here,
        // so a finished task stays in runningTasks until the next submit or a matching cancel.
        getInstance().enqueue(task);
        DownloadTaskQueue tq = getInstance();
        synchronized (tq.waitingTasks) {
            Iterator<DownloadTask> it = tq.runningTasks.iterator();
            while (it.hasNext()) {
                DownloadTask o = it.next();
                if (o.state == Status.CANCELLED
                        || o.state == Status.FINISHED) {
                    o.unlockSelf();
                    tq.runningTasks.remove(o);
                    // The iterator restarts from the head after each removal. Removing through the
                    // list while iterating would make the next call to next() throw
                    // ConcurrentModificationException.
                    it = tq.runningTasks.iterator();
                }
            }
            return;
        }
    }

    /**
     * Removes the waiting and running tasks with the given download id.
     */
    public static synchronized boolean cancel(long sliceId) {
        return getInstance().removeQueuedTask(sliceId);
    }

    /**
     * Every waiting task with the id is removed, but only the first matching running task is
     * finished. cancelTasks is called before the || is evaluated, so it always runs.
     */
    private boolean removeQueuedTask(long sliceId) {
        synchronized (this.waitingTasks) {
            boolean flag = false;
            Iterator<DownloadTask> it = this.waitingTasks.iterator();
            DownloadTask t;
            while (it.hasNext()) {
                t = it.next();
                if (t.getAppId() == sliceId) {
                    this.waitingTasks.remove(t);
                    Logger.debug("remove task from TaskQueue");
                    it = this.waitingTasks.iterator();
                    flag = true;
                }
            }

            flag = cancelTasks(true, sliceId) || flag;
            return flag;
        }
    }

    /**
     * The pool is given a limit of one worker, and isFreeWorkerAllowed adds no extra worker beyond
     * it.
     */
    @Override
    public final int getMaxWorkers() {
        return 1;
    }

    @Override
    public final boolean isFreeWorkerAllowed() {
        return false;
    }

    @Override
    protected final boolean offerTask(Task task) {
        boolean isSuccess;
        // Any task that is not a DownloadTask is refused with false and never reaches the queue.
        if (!(task instanceof DownloadTask)) {
            isSuccess = false;
        } else {
            synchronized (this.waitingTasks) {
                isSuccess = this.waitingTasks.add((DownloadTask) task);
            }
        }

        return isSuccess;
    }

    @Override
    public final Task pollTask() {
        DownloadTask task;
        synchronized (this.waitingTasks) {
            // poll takes the head, or returns null when the queue is empty. A polled task is added
            // to runningTasks in the same locked step, so isBusy never finds a task missing from
            // both lists.
            task = (DownloadTask) this.waitingTasks.poll();
            if (task != null) {
                this.runningTasks.add(task);
            }
        }

        return task;
    }

    @Override
    public final boolean cancelTasks(boolean success, Object... match) {
        synchronized (this.waitingTasks) {
            boolean hasMatch = false;
            Iterator<DownloadTask> iter = this.runningTasks.iterator();
            // Only the first running task whose matches accepts the arguments is cancelled and
            // removed. The break right after remove stops the loop before the iterator is used on
            // the changed list.
            for (Iterator<DownloadTask> downloadTaskIterator = iter; downloadTaskIterator
                    .hasNext();) {
                DownloadTask task = downloadTaskIterator.next();
                hasMatch = task.matches(match);
                if (hasMatch) {
                    task.cancel();
                    this.runningTasks.remove(task);
                    hasMatch = true;
                    break;
                }
            }
            return hasMatch;
        }
    }

    @Override
    public final boolean isBusy(Object anObject) {
        synchronized (this.waitingTasks) {
        if (this.runningTasks != null) {
            for (Iterator<DownloadTask> downloadTaskIterator = this.runningTasks
                    .iterator(); downloadTaskIterator.hasNext();) {
                DownloadTask task = downloadTaskIterator.next();
                // Only a Long id can match. isBusy(5) passes an Integer and returns false, while
                // isBusy(5L) returns true if app 5 is running or waiting.
                if ((anObject instanceof Long)
                        && task.getAppId() == ((Long) anObject).longValue()) {
                    return true;
                }
            }
        }

        if (this.waitingTasks != null) {
            for (Iterator<DownloadTask> downloadTaskIterator = this.waitingTasks
                    .iterator(); downloadTaskIterator.hasNext();) {
                DownloadTask task = downloadTaskIterator.next();
                if ((anObject instanceof Long)
                        && task.getAppId() == ((Long) anObject).longValue()) {
                    return true;
                }
            }
        }
        return false;
        }
    }
}

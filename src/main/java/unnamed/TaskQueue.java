package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * the task queue.
 */
public final class TaskQueue extends TaskPool {
	/**
	 * Single-worker pool of DownloadThread2 with pending and running lists. Both lists are guarded
	 * by the monitor of pending.
	 */
	private static TaskQueue instance;

	// the pending queue.
	private LinkedList pending;
	{
		pending = new LinkedList();
	}

	// the running queue.
	private LinkedList running;
	{
		running = new LinkedList();
	}

	private TaskQueue() {
		TaskRegistry.register(this);
	}

	/**
	 * get a instance.
	 *
	 * @return
	 */
	private synchronized static TaskQueue spawnWorker() {
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}

	/**
	 * submit a new task for execution.
	 *
	 * @param task
	 */
	public synchronized static void submit(DownloadThread2 task) {
		// The thread is queued first. The running list is pruned afterwards.
		spawnWorker().enqueue(task);

        // drop cancelled or finished tasks from the running list.
        TaskQueue tq = spawnWorker();
        // Locking pending also guards running, matching pollTask and cancelTasks.
        synchronized (tq.pending) {
            Iterator iterator = tq.running.iterator();
            while (iterator.hasNext()) {
                DownloadThread2 dt = (DownloadThread2) iterator.next();
                // Cancelled or finished threads are unlocked and dropped from the running list.
                if (dt.state == Status.CANCELLED || dt.state == Status.FINISHED) {
                    dt.unlockSelf();
                    tq.running.remove(dt);
                    // Removing through the list invalidates the iterator, so the scan restarts
                    // from the head after each removal.
                    iterator = tq.running.iterator();
                }
            }
        }

	}

	/**
	 * cancel an existed task.
	 *
	 * @param id
	 * @return
	 */
	public synchronized static boolean cancel(long id) {
		return spawnWorker().removeById(id);
	}

	/**
	 * remove the task by task id. if removed, return true;
	 *
	 * @param id
	 */
	private boolean removeById(long id) {
		// first remove from pending list.
		synchronized (pending) {
			boolean isRemoved = false;
			for (Iterator it = pending.iterator(); it.hasNext();) {
				DownloadThread2 dt = (DownloadThread2) it.next();
				// ordinalMap() is the task id compared against.
				if (dt.ordinalMap() == id) {
					pending.remove(dt);
					Logger.verbose("remove task from TaskQueue");
					isRemoved = true;
					// The iterator is restarted after list removal, so every pending thread with
					// this id is removed.
					it = pending.iterator();
				}
			}
			// Runs even after a pending removal, so a running thread with the same id is cancelled
			// too. Returns true if either step acted.
			return cancelTasks(true, Long.valueOf(id)) || isRemoved;
		}
	}

	/**
	 * get the capability of this executor. for task queue, must be single
	 * worker.
	 */
	@Override
	public final int getMaxWorkers() {
		// One worker, so download threads are taken from pending one at a time.
		return 1;
	}

	/**
	 * check whether free worker is allowed.
	 */
	@Override
	public final boolean isFreeWorkerAllowed() {
		return false;
	}

	@Override
	protected final boolean offerTask(Task task) {
		if (!(task instanceof DownloadThread2)) {
			return false;
		}
		synchronized (pending) {
			return pending.add((DownloadThread2) task);
		}
	}

	@Override
	public final Task pollTask() {
		synchronized (pending) {
			// A polled thread moves into running before it is returned, so isBusy keeps reporting
			// it.
			DownloadThread2 task = ((DownloadThread2) pending.poll());
			if (task != null) {
				running.add(task);
			}
			return task;
		}
	}

	@Override
	public final boolean cancelTasks(boolean mayInterruptIfRunning,
			Object... mayInterruptIfRunningArray) {
		synchronized (pending) {
			for (Iterator it = running.iterator(); it.hasNext();) {
				DownloadThread2 dt = (DownloadThread2) it.next();
				// Only the first matching running thread is cancelled and removed.
				if (dt.matches(mayInterruptIfRunningArray)) {
					dt.cancel();
					running.remove(dt);
					return true;
				}
			}
		}
		return false;
	}

    @Override
    public final boolean isBusy(Object id) {
        if (running != null) {
            for (Iterator it = running.iterator(); it.hasNext();) {
                DownloadThread2 dt = (DownloadThread2) it.next();
                // Only a Long id can match. Any other type always yields false.
                if (id instanceof Long && dt.ordinalMap() == ((Long) id).longValue()) {
                    return true;
                }
            }
        }

        if (pending != null) {
            for (Iterator iterator = pending.iterator(); iterator.hasNext();) {
                DownloadThread2 dt = (DownloadThread2) iterator.next();
                if (id instanceof Long && dt.ordinalMap() == ((Long) id).longValue()) {
                    return true;
                }
            }
        }
        return false;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Single-worker executor for runnables keyed by a long id. The parameter named milliseconds is
 * that id, not a delay.
 */
public final class DelayedTaskExecutor extends TaskPool {
	private static DelayedTaskExecutor instance;

	// the ids of the tasks that are queued or running.
	List pendingIds = Collections.synchronizedList(new ArrayList());

	private LinkedList queue;
	{
		queue = new LinkedList();
	}

	/**
	 * this delegator private construct used to init the task registry.
	 */
	private DelayedTaskExecutor() {
		TaskRegistry.register(this);
	}

	/**
	 * only allows the instance when be called. (make sure single instance only)
	 * 
	 * @return the unique instanse object. never be null.
	 */
	synchronized static DelayedTaskExecutor spawnWorker() {
		if (instance == null) {
			instance = new DelayedTaskExecutor();
		}
		return instance;
	}

	/**
	 * submit a task for execution.
	 * 
	 * @param task
	 *            the task. MUST NOT BE NULL.
	 * @param milliseconds
	 *            the id of the task, used to cancel it or check whether it is
	 *            busy.
	 */
	public synchronized static void schedule(Runnable task, long milliseconds) {
		scheduleInternal(task, milliseconds, null);
	}

	/**
	 * submit a task for execution. the callback is not passed to the task.
	 * 
	 * @param task
	 *            the task. MUST NOT BE NULL.
	 * @param milliseconds
	 *            the id of the task.
	 * @param tcb
	 *            the callback.
	 */
	private synchronized static void scheduleInternal(Runnable task,
			long milliseconds, TaskCallback tcb) {
		// The task is queued before its id is recorded, as enqueue starts no worker for a busy id.
		// A worker that finishes first waits on this class's lock before it drops the id.
		spawnWorker().enqueue(new DelayedRunnableTask(task, null, milliseconds));
		// The id is boxed to Long. Duplicates are recorded once, and id 0 is never recorded, so
		// isBusy(0L) is always false.
		if (!spawnWorker().pendingIds.contains(milliseconds)
				&& (milliseconds != 0)) {
			spawnWorker().pendingIds.add(milliseconds);
		}
	}

	/**
	 * get the capability of this executor. this executor runs a single worker.
	 */
	@Override
	public final int getMaxWorkers() {
		// One worker, so scheduled runnables run one at a time in submission order.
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
		if (task instanceof DelayedRunnableTask) {
			synchronized (queue) {
				return queue.add((DelayedRunnableTask) task);
			}
		} else {
			return false;
		}
	}

	@Override
	public final Task pollTask() {
		synchronized (queue) {
			return (Task) queue.poll();
		}
	}

	/**
	 * cancel an existed Task.if this task not exist do nothing and return
	 * false.
	 * 
	 * @param id
	 * @return boolean true if this task already cancelled.false mean this task
	 *         maybe running or not exist,this task cancel fail.
	 */
	public synchronized static boolean cancel(long id) {
		// Any removal goes through the shared instance, so the first cancel call also creates and
		// registers it.
		return spawnWorker().removeById(id);
	}

	private boolean removeById(long id) {
		synchronized (queue) {
			for (Iterator iterator = queue.iterator(); iterator.hasNext();) {
				DelayedRunnableTask item = (DelayedRunnableTask) iterator.next();
				// result holds the id as a Long, stored by the DelayedRunnableTask constructor.
				if (((Long) item.result).longValue() == id) {
					queue.remove(item);
					// Removal uses the same Long object that DelayedRunnableTask keeps, so the
					// matching entry in pendingIds is dropped.
					spawnWorker().pendingIds.remove(item.result);
					return true;
				}
			}
			return cancelTasks(false, new Object[] { null });
		}
	}

	@Override
	public final boolean isBusy(Object id) {
		// True from scheduling until onPostExecute removes the id. Callers must pass a Long,
		// because an Integer never equals a stored id.
		return pendingIds.contains(id);
	}
}

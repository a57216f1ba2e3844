package unnamed;

import java.util.LinkedList;

/**
 * the task executor used for running plain runnables, up to five at a time.
 */
public final class SerialTaskExecutor extends TaskPool {
	private static SerialTaskExecutor instance;

	// the task queue.
	private LinkedList queue;
	{
		queue = new LinkedList();
	}

	private SerialTaskExecutor() {
		TaskRegistry.register(this);
	}

	/**
	 * get the unique instance of this executor.
	 *
	 * @return
	 */
	private synchronized static SerialTaskExecutor spawnWorker() {
		// The synchronized factory creates one instance, so the executor registers with
		// TaskRegistry only once.
		if (instance == null) {
			instance = new SerialTaskExecutor();
		}
		return instance;
	}

	/**
	 * create task for execution(without callback).
	 *
	 * @param runnable
	 */
	public synchronized static void execute(Runnable runnable) {
		executeWithCallback(runnable, null);
	}

	/**
	 * create task for execution. the callback is not passed to the task.
	 *
	 * @param runnable
	 * @param tcb
	 */
	private synchronized static void executeWithCallback(Runnable runnable,
			TaskCallback tcb) {
		// A null callback is always passed, so tasks from this executor never carry one.
		spawnWorker().enqueue(new RunnableTask2(runnable, null));
	}

	/**
	 * get the capability of this executor.
	 */
	@Override
	public final int getMaxWorkers() {
		// Up to five RunnableTask2 instances may run at once, unlike the single worker in
		// DelayedTaskExecutor and TaskQueue.
		return 5;
	}

	/**
	 * check whether free worker is allowed.
	 */
	@Override
	public final boolean isFreeWorkerAllowed() {
		return true;
	}

	@Override
	protected final boolean offerTask(Task task) {
		// Only RunnableTask2 is accepted. Any other task type is refused with false.
		if (task instanceof RunnableTask2) {
			synchronized (queue) {
				return queue.add((RunnableTask2) task);
			}
		} else {
			return false;
		}
	}

	@Override
	public final Task pollTask() {
		synchronized (queue) {
			// FIFO order. Returns null when the queue is empty.
			return (Task) queue.poll();
		}
	}
}

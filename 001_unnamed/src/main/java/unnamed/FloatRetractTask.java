package unnamed;

/**
 * File  : FloatRetractTask.java
 * Desc: 退回任务
 */
final class FloatRetractTask
	implements Runnable {

	/**
	 * Window whose retract() runs when the 3 second timer fires.
	 */
	final FloatWindow owner;

	FloatRetractTask(FloatWindow floatWindow) {
		owner = floatWindow;
	}

	@Override
	public final void run() {
		owner.retract();
	}
}

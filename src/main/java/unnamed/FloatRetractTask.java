package unnamed;

/**
 * File  : FloatRetractTask.java
 * Desc: 退回任务
 */
final class FloatRetractTask
	implements Runnable {

	/**
	 * Ball whose retract() runs when the 3 second timer fires.
	 */
	final FloatBall owner;

	FloatRetractTask(FloatBall floatBall) {
		owner = floatBall;
	}

	@Override
	public final void run() {
		FloatBall.retract(owner);
	}
}

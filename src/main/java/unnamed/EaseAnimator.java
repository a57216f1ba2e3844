/*
 * Drives an int from a start value to an end value with quadratic ease-out, posting itself as a
 * Runnable to the view (or to the handler when there is no view) and reporting each step to
 * onUpdate. Each run reposts itself while running. Once the duration has passed, it snaps to the
 * end value and reports isfinished as true.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

public abstract class EaseAnimator implements Runnable {

	protected long duration;
	protected long startTime;
	protected Handler handler;
	protected View view;
	protected int startValue;
	protected int delta;
	protected int currentValue;
	
	private boolean running;

	public EaseAnimator(View view) {
		this.view = view;
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public void start(int from, int to) {
		start(from, to, 300);
	}

	public void start(int from, int to, long duration) {
		running = true;
		startValue = from;
		currentValue = from;
		delta = to - from;
		// A negative duration becomes 0. The first run then takes the final branch, so
		// computeOffset never divides by zero.
		this.duration = duration < 0 ? 0 : duration;
		startTime = SystemClock.uptimeMillis();
		cancelPending();
		// Equal endpoints post nothing and never call onUpdate.
		if (delta == 0) {
			running = false;
		} else {
			scheduleNext();
		}
	}

	public void stop() {
		if (running) {
			running = false;
			cancelPending();
		}
	}

	// Quadratic ease-out: offset = delta * (2t/d - t^2/d^2)
	protected int computeOffset(int time) {
		// Longs keep delta*t*t from overflowing. Example: delta 100, duration 300, t 150 gives 100
		// - 25 = 75.
		return (int) (2 * (long) delta * (long) time / duration - (long) delta * (long) time * (long) time / ((long) duration * (long) duration));
	}

	@Override
	public void run() {
		long currentTime = SystemClock.uptimeMillis() - startTime;
		if (currentTime < duration) {
			int oldValue = currentValue;
			currentValue = startValue + computeOffset((int) currentTime);
			onUpdate(currentTime, currentValue - oldValue, currentValue, startValue, startValue + delta, false);
			if (running) {
				scheduleNext();
			}
		} else {
			running = false;
			cancelPending();
			int oldValue = currentValue;
			currentValue = startValue + delta;
			onUpdate(duration, currentValue - oldValue, currentValue, startValue, currentValue, true);
		}
	}

	public abstract void onUpdate(long currentTime, int deltaFromLast, int currentValue, int startValue, int stopValue, boolean isfinished);

	private void scheduleNext() {
		if (view != null) {
			view.post(this);
		} else if (handler != null) {
			handler.post(this);
		}
	}

	private void cancelPending() {
		if (view != null) {
			view.removeCallbacks(this);
		} else if (handler != null) {
			handler.removeCallbacks(this);
		}
	}
}

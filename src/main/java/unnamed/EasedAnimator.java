/*
 * Animates an integer from a start value to a target over 300 ms with quadratic ease-out, using
 * itself as the Runnable that computes each frame. start resets the state, cancels any pending
 * frame and posts the first one. Each run reports the value to the subclass through onValueChanged
 * and reposts itself until the duration passes; the last call passes the exact target with
 * finished set. stop clears the running flag and cancels the pending frame.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

public abstract class EasedAnimator implements Runnable {
    protected long startTime;
    protected long duration;
    protected int startValue;
    protected int delta;
    protected int currentValue;
    protected View view;
    protected Handler handler;
    private boolean running;

    public EasedAnimator(View view) {
        this.view = view;
        this.running = false;
    }

    public abstract void onValueChanged(int value, boolean finished);

    public final boolean isRunning() {
        return this.running;
    }

    public final void start(int startValue, int nextValue) {
        this.running = true;
        this.startValue = startValue;
        this.currentValue = startValue;
        this.delta = nextValue - startValue;

        long time = 300;
        long clampedTime = time >= 0L ? time : 0L;
        this.duration = clampedTime;
        this.startTime = SystemClock.uptimeMillis();
        // Cancelling first keeps a restart from leaving two frames queued.
        this.removeFrame();
        // With no change to animate, nothing is posted and onValueChanged is never called.
        if(this.delta == 0) {
            this.running = false;
        } else {
            this.postFrame();
        }
    }

    public final void stop() {
        if(this.running) {
            this.running = false;
            this.removeFrame();
        }
    }

    public void run() {
        long elapsed = SystemClock.uptimeMillis() - this.startTime;
        if(elapsed < this.duration) {
            int base = this.startValue;
            // Quadratic ease-out: the step shrinks as elapsed approaches duration
            this.currentValue = (int) (base + (2L * (long) this.delta * elapsed / this.duration - ((long) this.delta * elapsed * elapsed) / ((this.duration) * (this.duration))));
            this.onValueChanged(this.currentValue, false);
            // A stop() call made inside onValueChanged clears running, so no further frame is
            // posted.
            if(this.running) {
                this.postFrame();
            }
        } else {
            this.running = false;
            this.removeFrame();
            // The target is assigned directly, since the truncated formula can fall short of it.
            this.currentValue = this.startValue + this.delta;
            this.onValueChanged(this.currentValue, true);
        }

    }

    /**
     * The view's queue takes precedence over the handler; with neither set, nothing is posted.
     */
    private void postFrame() {
        if(this.view != null) {
            this.view.post(this);
        } else if(this.handler != null) {
            this.handler.post(this);
        }

    }

    private void removeFrame() {
        if(this.view != null) {
            this.view.removeCallbacks(this);
        } else if(this.handler != null) {
            this.handler.removeCallbacks(this);
        }

    }
}

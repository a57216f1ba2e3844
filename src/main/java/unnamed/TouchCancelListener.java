/*
 * Lets SwipeInterceptLayout ask whether to cancel its gesture and consume the touch.
 */
package unnamed;

public interface TouchCancelListener {

    public abstract boolean shouldCancel();
}

/*
 * Callback that receives a push result as an integer type and a message.
 */
package unnamed;

public abstract interface PushCallback {
	public abstract void onResult(int type, String msg);
}

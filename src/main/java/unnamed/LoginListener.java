/*
 * Callback interface that receives a single integer event code.
 */
package unnamed;

public interface LoginListener {
    void onEvent(int i);
}

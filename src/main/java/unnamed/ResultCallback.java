/*
 * Callback that receives one int and one string as a result.
 */
package unnamed;

public interface ResultCallback {
    void onResult(int i, String str);
}

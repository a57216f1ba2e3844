/*
 * Runnable that posts message 1 to the CheckTelPage, carrying the Integer type it was built with.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.CheckTelPage;

public final class CheckTelRetry implements Runnable {
    final CheckTelPage page;
    private final Integer type;

    public CheckTelRetry(CheckTelPage checktelpage, Integer integer) {
        page = checktelpage;
        type = integer;
    }

    public final void run() {
        page.postMessage(1, type);
    }
}

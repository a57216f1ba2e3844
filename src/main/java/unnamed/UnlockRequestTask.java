/*
 * Sends the unlock request for the row's ticket, using its description as the request argument. On
 * HTTP 200 it posts UnlockResultHandler; any other code leaves the dialog open.
 */
package unnamed;

import org.apache.http.HttpStatus;

final class UnlockRequestTask implements Runnable {
    final UnlockConfirmListener holder;

    UnlockRequestTask(UnlockConfirmListener holder) {
        this.holder = holder;
    }

    public final void run() {
        // The ticket is read when the task runs, so a row rebound in between sends the newer
        // ticket's description.
        CouponUnlockRequest request = new CouponUnlockRequest(
                holder.holder.owner.proxy, holder.holder.ticket.description);
        int code = request.execute();
        if (code == HttpStatus.SC_OK) {
            holder.holder.owner.proxy.post(new UnlockResultHandler(this, request));
        }
    }
}

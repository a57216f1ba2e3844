/*
 * Unlock button handler: when the row has a ticket, it hands an UnlockRequestTask to
 * ParallelTaskPool rather than calling the server inside the click.
 */
package unnamed;

import android.view.View;

final class UnlockConfirmListener implements View.OnClickListener {
    final CertificateViewHolder holder;

    UnlockConfirmListener(CertificateViewHolder holder) {
        this.holder = holder;
    }

    public final void onClick(View v) {
        if (holder.ticket != null) {
            ParallelTaskPool.execute(new UnlockRequestTask(this));
        }
    }
}

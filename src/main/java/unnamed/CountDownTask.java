/*
 * Timer task that, on each tick, asks its view holder to post a countdown refresh.
 */
package unnamed;

import java.util.TimerTask;

final class CountDownTask extends TimerTask {
    final CertificateViewHolder holder;

    CountDownTask(CertificateViewHolder holder) {
        this.holder = holder;
    }

    public final void run() {
        holder.updateCountDown();
    }
}

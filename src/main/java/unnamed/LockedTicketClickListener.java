/*
 * Tap handler for the unlock text before manual unlock is possible; it only shows a toast and
 * leaves the ticket unchanged.
 */
package unnamed;

import android.view.View;

final class LockedTicketClickListener implements View.OnClickListener {
    final CertificateViewHolder holder;

    LockedTicketClickListener(CertificateViewHolder holder) {
        this.holder = holder;
    }

    public final void onClick(View view) {
        holder.owner.proxy.showToastSafe("该礼券已被锁定，倒计时结束后可手动解锁", 0);
    }
}

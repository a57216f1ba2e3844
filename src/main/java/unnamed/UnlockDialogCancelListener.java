/*
 * Cancel button handler: closes the unlock dialog without changing the ticket or the selection.
 */
package unnamed;

import android.view.View;

final class UnlockDialogCancelListener implements View.OnClickListener {
    final CertificateViewHolder holder;

    UnlockDialogCancelListener(CertificateViewHolder holder) {
        this.holder = holder;
    }

    public final void onClick(View v) {
        holder.unlockDialog.dismiss();
    }
}

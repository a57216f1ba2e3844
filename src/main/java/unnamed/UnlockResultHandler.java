/*
 * Applies an unlock answer. When result.code is 1, path holds the unlocked ticket ids separated by
 * commas, such as "12,34". Each ticket with a matching downloadCount gets versionCode 1 and lowers
 * lockedCount by one, then the list is redrawn and the dialog closed. Any other code changes
 * nothing and keeps the dialog open.
 */
package unnamed;

import java.util.Iterator;

final class UnlockResultHandler implements Runnable {
    final UnlockRequestTask holder;
    private final CouponUnlockRequest request;

    UnlockResultHandler(UnlockRequestTask holder, CouponUnlockRequest request) {
        this.holder = holder;
        this.request = request;
    }

    public final void run() {
        FileEntry result = (FileEntry) request.getResult();
        if (result.code == 1) {
        	//以逗号分隔的礼券id转为Long数组
            String[] ids = result.path.split(",");
            Long[] gids = new Long[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // A piece that is not a whole number makes Long.valueOf throw before any ticket
                // changes.
                gids[i] = Long.valueOf(ids[i]);
            }
            for (Iterator itr = holder.holder.holder.tickets.iterator(); itr.hasNext();) {
                CertificateInfo certificate = (CertificateInfo) itr.next();
                for (int i = 0; i < gids.length; i++) {
                    if (certificate.downloadCount == gids[i].longValue()) {
                        certificate.versionCode = 1;
                        // Lowered once per matching id, whatever versionCode the ticket had
                        // before.
                        holder.holder.holder.owner.lockedCount -= 1;
                    }
                }
            }
            holder.holder.holder.owner.notifyDataSetChanged();
            holder.holder.holder.unlockDialog.dismiss();
        }
    }
}

/*
 * Refreshes one row's unlock countdown on each call, treating ticket.fileSize as a clock that each
 * call advances by 1000. Before endTime, it counts down to manual unlock. From endTime on, it sets
 * hasGift, makes the unlock text open the unlock dialog, and counts down to startTime instead,
 * showing zero once that passes.
 */
package unnamed;

import android.text.Html;

final class CountDownUpdater implements Runnable {
    final CertificateViewHolder holder;

    CountDownUpdater(CertificateViewHolder holder) {
        this.holder = holder;
    }

    public final void run() {
        if (holder.ticket != null) {
            // Every call advances the clock, including the one bind makes, so rebinding a row also
            // moves it forward 1000. Example: endTime 5000 and fileSize 3000 become 5000 and 4000,
            // leaving 1000 until manual unlock; the next call reaches 0 and takes the unlock
            // branch.
            holder.ticket.fileSize += 1000;
            String content;
            if (holder.ticket.endTime - holder.ticket.fileSize <= 0) {
                if (holder.openLockText != null) {
                    holder.openLockText.setTextColor(0xffff903f);
                    holder.ticket.hasGift = true;
                    // The listener is replaced on every tick from here on, so each later tap opens
                    // the dialog.
                    holder.openLockText.setOnClickListener(new ShowUnlockDialogListener(this));
                    if (holder.ticket != null && holder.ticket.startTime - holder.ticket.fileSize <= 0) {
                        content = String.format("距自动解锁:<font color=\"#ff903f\">%s</font>分"
                                + "<font color=\"#ff903f\">%s</font>秒", Integer.valueOf(0), Integer.valueOf(0));
                        holder.countDownText.setText(Html.fromHtml(content));
                    } else {
                        // toHourMinSec returns hours, minutes and seconds; the hours part is left
                        // out when it is zero.
                        int[] time = SystemInfo.toHourMinSec(
                                holder.ticket.startTime - holder.ticket.fileSize);
                        if (time[0] == 0) {
                            content = String.format("距自动解锁:<font color=\"#ff903f\">%s</font>分"
                                    + "<font color=\"#ff903f\">%s</font>秒", Integer.valueOf(time[1]),
                                     Integer.valueOf(time[2]));
                        } else {
                            content = String.format("距自动解锁 :<font color=\"#ff903f\">%s</font>小时"
                                    + "<font color=\"#ff903f\">%s</font>分<font color=\"#ff903f\">%s</font>秒",
                                     Integer.valueOf(time[0]), Integer.valueOf(time[1]), Integer.valueOf(time[2]));
                        }
                        holder.countDownText.setText(Html.fromHtml(content));
                    }
                }
            } else {
                int[] time = SystemInfo.toHourMinSec(
                        holder.ticket.endTime - holder.ticket.fileSize);
                if (time[0] == 0) {
                    content = String.format("距手动解锁:"
                            + "<font color=\"#ff903f\">%s</font>分<font color=\"#ff903f\">%s</font>秒",
                             Integer.valueOf(time[1]), Integer.valueOf(time[2]));
                } else {
                    content = String.format("距手动解锁 :"
                            + "<font color=\"#ff903f\">%s</font>小时<font color=\"#ff903f\">"
                            + "%s</font>分<font color=\"#ff903f\">%s</font>秒",
                             Integer.valueOf(time[0]), 
                            Integer.valueOf(time[1]), Integer.valueOf(time[2]));
                }
                holder.countDownText.setText(Html.fromHtml(content));
            }
        }
    }
}

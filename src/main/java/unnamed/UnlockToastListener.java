/*
 * Click listener that only shows a short toast saying the coupon is locked and can be unlocked
 * manually after the countdown.
 */
package unnamed;

import android.view.View;

final class UnlockToastListener implements View.OnClickListener {
	final CertificateViewHolder holder;

	UnlockToastListener(CertificateViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		holder.adapter.proxy.showToastSafe("该礼券已被锁定，倒计时结束后可手动解锁", android.widget.Toast.LENGTH_SHORT);
	}
}

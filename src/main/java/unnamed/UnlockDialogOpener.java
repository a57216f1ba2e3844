/*
 * Builds and shows an unlock confirmation dialog when clicked. It reaches the certificate holder
 * through the countdown updater and inflates the dialog layout. The cancel and confirm buttons and
 * the dialog itself are stored on that holder. The buttons are styled for the current page,
 * labelled, and wired to listeners that also get the holder.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.priravan.usercenter.plugin.R;

final class UnlockDialogOpener implements View.OnClickListener {
	final CountDownUpdater updater;

	UnlockDialogOpener(CountDownUpdater updater) {
		this.updater = updater;

	}

	@Override
	public final void onClick(View v) {
		View dialogView = updater.holder.adapter.proxy.inflate(R.layout.unlock_certificate_layout);
		updater.holder.unlockCancelButton = (Button) dialogView.findViewById(R.id.btn_unlock_cancle);
		updater.holder.unlockConfirmButton = (Button) dialogView.findViewById(R.id.btn_unlock_continue);

		TextStyles.applyBlueButton(updater.holder.unlockCancelButton, updater.holder.adapter.proxy.getCurrentPage());
		TextStyles.applyGreenButton(updater.holder.unlockConfirmButton, updater.holder.adapter.proxy.getCurrentPage());
		updater.holder.unlockCancelButton.setText("取消");
		updater.holder.unlockConfirmButton.setText("解锁");
		updater.holder.unlockCancelButton.setOnClickListener(new UnlockDialogCancelListener(updater.holder));
		updater.holder.unlockConfirmButton.setOnClickListener(new UnlockConfirmListener(updater.holder));
		// The dialog is kept on the holder so code outside this click can dismiss it later.
		updater.holder.unlockDialog = new CustomDialog(updater.holder.adapter.context, "温馨提示", dialogView);
		updater.holder.unlockDialog.setShowCloseButton(false);
		// With the close button hidden and outside taps ignored, neither can close the dialog; the
		// two buttons remain.
		updater.holder.unlockDialog.setCanceledOnTouchOutside(false);
		try{
			// Any exception from show is swallowed, so a failed show leaves the click with no
			// visible result.
			updater.holder.unlockDialog.show();
		} catch( Exception e ){}
	}
}

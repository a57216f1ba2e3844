/*
 * Flips a message's read flag on each ACTION_DOWN (code 0) and sets the row checkbox to match.
 * Returning true for every event consumes the touch, so the CheckBox never toggles itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.priravan.usercenter.sdk.item.MessageInfo;

final class MessageTouchListener implements View.OnTouchListener {
	final MessageHolder holder;
	private final MessageInfo info;

	MessageTouchListener(MessageHolder paramMessageHolder,
			MessageInfo paramMessageInfo) {
		this.holder = paramMessageHolder;
		this.info = paramMessageInfo;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		default:
			break;
		case 0:
			this.info.setRead(!this.info.isRead());
			this.holder.deleteCheckBox.setChecked(this.info.isRead());
		}
		return true;
	}
}

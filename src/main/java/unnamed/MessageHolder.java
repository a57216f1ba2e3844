/*
 * Builds and fills one row of the message list. The constructor inflates the row, finds its views
 * by tag and styles the selection checkbox once. bind rewrites every view from a MessageInfo each
 * time the row is reused, so it resets visibility and compound drawables before setting them.
 * Checked-state changes on the checkbox are reported to the owning adapter, while touches on it go
 * to a MessageTouchListener created on each bind.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.MessageInfo;

final class MessageHolder implements ViewHolder {
	final MessageListAdapter owner;
	View view;
	private ImageView serviceIcon;
	private TextView titleView;
	private TextView contentView;
	private TextView dateView;
	private TextView sourceView;
	CheckBox deleteCheckBox;

	public MessageHolder(MessageListAdapter paramMessageListAdapter) {
		this.owner = paramMessageListAdapter;
		this.view = this.owner.proxy.inflate(R.layout.azuc_message_item);

		this.serviceIcon = (ImageView) this.view
				.findViewWithTag("azplg_azuc_message_item_iv_service_change");
		this.titleView = ((TextView) this.view
				.findViewWithTag("azplg_azuc_message_item_tv_message_title"));
		this.titleView.setCompoundDrawablePadding(12);
		this.contentView = ((TextView) this.view
				.findViewWithTag("azplg_azuc_message_item_tv_message_content"));
		this.dateView = ((TextView) this.view
				.findViewWithTag("azplg_azuc_message_item_tv_message_date"));
		this.sourceView = ((TextView) this.view
				.findViewWithTag("azplg_azuc_message_item_tv_message_sources"));

		this.deleteCheckBox = ((CheckBox) this.view
				.findViewWithTag("azplg_azuc_message_item_cb_is_del"));
		// The default check mark is removed, and checkbox_bg is shown as a right-side compound
		// drawable instead. setCompoundDrawables uses the drawable's bounds, so these are set to
		// its minimum size first.
		this.deleteCheckBox.setButtonDrawable(null);
		Drawable localDrawable = this.owner.proxy
				.getDrawable(R.drawable.checkbox_bg);
		localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
				localDrawable.getMinimumHeight());
		this.deleteCheckBox.setCompoundDrawables(null, null, localDrawable,
				null);
		this.deleteCheckBox
				.setBackgroundDrawable(new ColorDrawable(16777215));
		// Keeping the checkbox unfocusable lets the ListView still deliver item clicks for the
		// row.
		this.deleteCheckBox.setFocusable(false);
		this.deleteCheckBox.setOnCheckedChangeListener(this.owner);

	}

	@Override
	public final View getView() {
		return this.view;
	}

	@Override
	public final void onAttach() {
	}

	public final void bind(boolean paramBoolean,
			MessageInfo paramMessageInfo) {
		// The icon defaults to ic_service_indictor02 and is replaced only when the status is 0.
		this.serviceIcon.setBackgroundDrawable(this.owner.proxy
				.getDrawable(R.drawable.ic_service_indictor02));

		if (paramMessageInfo.getStatus() == 0) {
			this.serviceIcon.setBackgroundDrawable(this.owner.proxy
					.getDrawable(R.drawable.ic_service_change01));
		}
		// A non-empty getExtra() is parsed as the title color. Color.parseColor throws
		// IllegalArgumentException when the string cannot be parsed.
		if (TextUtils.isEmpty(paramMessageInfo.getExtra())) {
			this.titleView.setTextColor(-11974327);
		} else {
			this.titleView.setTextColor(Color.parseColor(paramMessageInfo
					.getExtra()));
		}
		this.titleView.setText(paramMessageInfo.getTitle());

		// The summary is preferred; the full content is shown only when the summary is null or
		// empty.
		if (TextUtils.isEmpty(paramMessageInfo.getSummary()))
			this.contentView.setText(paramMessageInfo.getContent());
		else
			this.contentView.setText(paramMessageInfo.getSummary());

		this.dateView
				.setText(SystemInfo.formatDateTime(paramMessageInfo.getCreateTime()));
		// The source view is hidden first, so a reused row does not keep an earlier sender.
		this.sourceView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(paramMessageInfo.getSender())) {
			this.sourceView.setVisibility(View.VISIBLE);
			this.sourceView.setText("来源：" + paramMessageInfo.getSender());
		}
		// Rebinding the touch listener ties taps to the message now shown, and the checked state
		// then mirrors isRead().
		this.deleteCheckBox
				.setOnTouchListener(new MessageTouchListener(this,
						paramMessageInfo));
		this.deleteCheckBox.setChecked(paramMessageInfo.isRead());
		// The checkbox is shown only when the boolean argument is true and the message type is not
		// 1.
		if ((paramBoolean) && (paramMessageInfo.getType() != 1))
			this.deleteCheckBox.setVisibility(View.VISIBLE);
		else
			this.deleteCheckBox.setVisibility(View.GONE);
		// Cleared first; then type 1 gets ic_top_message, and otherwise category 2 gets
		// ic_activity_message, so type 1 wins when both apply.
		this.titleView.setCompoundDrawables(null, null, null, null);
		if (paramMessageInfo.getType() == 1) {
			Drawable localDrawable = this.owner.proxy
					.getDrawable(R.drawable.ic_top_message);
			localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
					localDrawable.getMinimumHeight());
			this.titleView.setCompoundDrawables(null, null, localDrawable,
					null);
		} else if (paramMessageInfo.getCategory() == 2) {
			Drawable localDrawable = this.owner.proxy
					.getDrawable(R.drawable.ic_activity_message);
			localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
					localDrawable.getMinimumHeight());
			this.titleView.setCompoundDrawables(null, null, localDrawable,
					null);
		}
	}

	@Override
	public final void onDetach() {
	}
}

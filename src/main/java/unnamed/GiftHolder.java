/*
 * Builds and fills one row of the gift list and fetches its icon asynchronously. The constructor
 * inflates the row layout once and resolves the child views by tag. bind then writes a gift's
 * fields into them, and it can run many times as the row is recycled. onAttach asks the adapter's
 * shared ImageLoader for the icon keyed by getGiftTag(), passing this holder as the listener. Both
 * image callbacks compare that key with the icon view's tag, which bind sets. bind must therefore
 * run before onAttach, since gift is null until then.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftHolder implements ImageLoadListener, ViewHolder {
	/**
	 * Holds the gift currently shown; bind sets it, and the click listener overwrites it with the
	 * list entry at its captured position.
	 */
	GiftbagInfo gift;
	final GiftListAdapter2 owner;
	View view;
	ImageView iconView;
	private TextView titleView;
	private TextView validTimeView;
	private WrappingTextView codeView;
	private TextView getTimeView;
	private TextView fromView;
	private Button stateButton;
	private ImageView tagView;

	public GiftHolder(GiftListAdapter2 paramGiftListAdapter) {
		this.owner = paramGiftListAdapter;

		this.view = this.owner.proxy.inflate(R.layout.mygiftlist_item);
		this.view.setBackgroundDrawable(this.owner.proxy
				.getDrawable(R.drawable.bg_grid_item));
		// 礼包图标
		this.iconView = ((ImageView)this.view.findViewWithTag("azplg_mygiftlist_item_iv_icon"));
		Drawable localDrawable = this.owner.proxy
				.getDrawable(R.drawable.ic_launcher);
		this.iconView.setBackgroundDrawable(localDrawable);

		// 标题
		this.titleView = ((TextView)this.view.findViewWithTag("azplg_mygiftlist_item_tv_giftname"));

		// 有效期、激活码
		this.validTimeView = ((TextView) this.view
				.findViewWithTag("azplg_mygiftlist_item_tv_validtime"));
		RelativeLayout localRelativeLayout = ((RelativeLayout) this.view
				.findViewWithTag("azplg_mygiftlist_item_rl_activekey"));

		// The code line is a WrappingTextView built here instead of from the layout. It uses 12
		// dip text (unit 1) and is added to the activekey container at match-parent width and
		// wrap-content height (-1, -2).
		this.codeView = new WrappingTextView(this.owner.proxy.getActivity());
		this.codeView.setCalLine(0);
		this.codeView.setSingleLine();
		this.codeView.setTextSize(1, 12.0F);
		this.codeView.setTextColor(-5855578);
		localRelativeLayout.addView(this.codeView, new RelativeLayout.LayoutParams(-1, -2));

		// 时间
		this.getTimeView = ((TextView)this.view.findViewWithTag("azplg_mygiftlist_item_tv_gettime"));

		// 来自
		this.fromView = ((TextView)this.view.findViewWithTag("azplg_mygiftlist_item_tv_giftfrom"));

		// 按钮
		this.stateButton = ((Button)this.view.findViewWithTag("azplg_mygiftlist_item_gift_state"));

		this.stateButton.setBackgroundDrawable(this.owner.proxy
				.getDrawable(R.drawable.bg_btn_reserve));
		this.stateButton.setTextColor(this.owner.proxy.getColorStateList(R.drawable.status_btn_blue));

		this.tagView = ((ImageView)this.view.findViewWithTag("azplg_mygiftlist_item_iv_taohao"));
	}

	@Override
	public final View getView() {
		return this.view;
	}

	public final void bind(GiftbagInfo paramGiftInfo, int paramInt) {
		this.gift = paramGiftInfo;
		// The icon view's tag doubles as the key of the pending image load. Both load callbacks
		// drop any drawable whose key no longer equals this tag.
		this.iconView.setTag(this.gift.getGiftTag());
		this.titleView.setText(this.gift.getGiftIcon());
		String str = "激活码：" + this.gift.getGiftDetail();
		this.codeView.setText(str);
		this.validTimeView.setText("有效期至：" + this.gift.getGiftCode());
		// getValidTime() is multiplied by 1000 before formatting, so a value of 60 is passed on as
		// 60000.
		this.getTimeView
				.setText(SystemInfo.formatDateTime(1000L * this.gift.getValidTime()));

		TextView localTextView = this.fromView;
		str = "来自：" + GiftListAdapter2.getTypeName(this.gift.getVersionCodeOrRank());

		localTextView.setText(str);
		// Every branch sets the tag view's visibility, so a recycled row never keeps a previous
		// gift's badge. Rank 5 and rank 8 get different badges, and any other value hides the
		// badge.
		if (paramGiftInfo.getVersionCodeOrRank() == 5) {
			this.tagView.setVisibility(View.VISIBLE);
			this.tagView.setImageDrawable(this.owner.proxy
					.getDrawable(R.drawable.ic_taonum));
		} else if (paramGiftInfo.getVersionCodeOrRank() == 8) {
			this.tagView.setVisibility(View.VISIBLE);
			this.tagView.setImageDrawable(this.owner.proxy
					.getDrawable(R.drawable.ic_vipnum));
		} else {
			this.tagView.setVisibility(View.GONE);
		}
		// A new listener is attached on each bind, so a click resolves the position this row was
		// last bound to.
		this.stateButton.setOnClickListener(new GiftClickListener2(this,
				paramInt));
	}

	@Override
	public final void onAttach() {
		this.owner.imageLoader.load(this.gift.getGiftTag(), this, false);
	}

	@Override
	public final void onDetach() {
	}

	@Override
	public final void onImageDisplayed(Drawable paramDrawable, String paramString) {
		// Drops results for a URL that no longer matches this row, as happens when the row is
		// rebound during loading. The drawable is applied through proxy.post.
		if ((this.iconView.getTag() != null)
				&& (this.iconView.getTag().equals(paramString)))
			this.owner.proxy.post(new IconLoadedRunnable(this, paramDrawable));
	}

	@Override
	public final void onImageLoaded(Drawable paramDrawable, String paramString) {
		// Unlike onImageDisplayed, this callback applies the drawable directly without posting. It
		// also skips a null drawable and fixes the bounds to a 48 dp square.
		if ((this.iconView.getTag() != null)
				&& (this.iconView.getTag().equals(paramString))
				&& (paramDrawable != null)) {
			paramDrawable.setBounds(0, 0, SystemInfo.dipToPx(this.owner.proxy.getApplicationContext(), 48.0F),
					SystemInfo.dipToPx(this.owner.proxy.getApplicationContext(), 48.0F));
			this.iconView.setBackgroundDrawable(paramDrawable);
		}
	}
}

/*
 * Builds and fills one gift row. The constructor inflates the row layout once and finds its child
 * views by tag. bind fills those views from a GiftbagInfo each time the row is reused and installs
 * a fresh click listener. onAttach asks the adapter's gift manager to load the icon keyed by the
 * gift's notice value. Both image callbacks apply a result only while the icon view's tag still
 * equals that key, so a recycled row does not show another gift's icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftItemHolder
  implements ImageLoadListener, ViewHolder
{
  private TextView numView;
  private TextView nameView;
  private Button stateButton;
  private TextView reserveView;
  private TextView deadlineView;
  private ProgressBar progressBar;
  private LinearLayout progressLayout;
  ImageView iconView;
  GiftbagInfo gift;
  View itemView;
  final GiftListAdapter adapter;

  public GiftItemHolder(GiftListAdapter paramGiftListAdapter)
  {
    this.adapter = paramGiftListAdapter;
    this.itemView = paramGiftListAdapter.proxy.inflate(R.layout.azuc_gift_item);
    this.iconView = ((ImageView)this.itemView.findViewWithTag("azplg_gift_iv_icon"));
    this.nameView = ((TextView)this.itemView.findViewWithTag("azplg_gift_tv_giftname"));
    this.deadlineView = ((TextView)this.itemView.findViewWithTag("azplg_gift_tv_deadline"));
    this.progressBar = ((ProgressBar)this.itemView.findViewWithTag("azplg_gift_gift_bar"));
    this.progressBar.setProgressDrawable(paramGiftListAdapter.proxy.getDrawable(R.drawable.my_progress_bar));
    this.numView = ((TextView)this.itemView.findViewWithTag("azplg_gift_gift_num"));
    this.reserveView = ((TextView)this.itemView.findViewWithTag("azplg_gift_tv_reserve_count"));
    this.progressLayout = ((LinearLayout)this.itemView.findViewWithTag("azplg_gift_ll_progressbar"));
    this.stateButton = ((Button)this.itemView.findViewWithTag("azplg_gift_gift_state"));
  }

  @Override
  public final View getView()
  {
    return this.itemView;
  }

  @Override
  public final void onDetach()
  {
  }

  public final void bind(GiftbagInfo paramGiftbagInfo, int paramInt)
  {
    this.gift = paramGiftbagInfo;
    // The default icon goes in first, so a reused row does not keep the previous gift's image
    // until the load finishes.
    Drawable d = this.adapter.proxy.getDrawable(R.drawable.ic_app_default);
    this.iconView.setBackgroundDrawable(d);

    this.nameView.setText(gift.getCode());
    this.deadlineView.setText( "截止时间："+gift.getBannerUrl());
    // Types 2 and 3 show a release time and a reservation count from getLimit instead of the
    // progress bar.
    if ((paramGiftbagInfo.getGiftType() == 2) || (paramGiftbagInfo.getGiftType() == 3))
    {
      this.deadlineView.setText("发放时间：" + gift.getIconUrl2());
      this.progressLayout.setVisibility(8);
      this.reserveView.setVisibility(0);
      this.reserveView.setText(Html.fromHtml(String.format("当前已有<font color=\"#ff3f4e\">%s</font>人预订", new Object[] { Integer.valueOf(gift.getLimit()) })));
    }
    else
    {
      this.progressLayout.setVisibility(0);
      this.reserveView.setVisibility(8);
      // The float cast avoids integer division: a total of 30 and a used count of 120 give
      // 30/120*100 = 25.
      this.progressBar.setProgress(Math.round((float)gift.getTotalCount() / gift.getUsedCount() * 100.0F));
      this.numView.setText(Html.fromHtml(String.format("剩余：<font color=\"#1ebaff\">%s</font>/<font color=\"#a6a6a6\">%s</font>", new Object[] { Integer.valueOf(gift.getTotalCount()), Integer.valueOf(gift.getUsedCount()) })));
    }
    // Type 5 gets the orange button style, and every other type gets blue.
    if (gift.getGiftType()==5)
    {
      this.stateButton.setBackgroundDrawable(this.adapter.proxy.getDrawable(R.drawable.bg_btn_taohao));
      this.stateButton.setTextColor(this.adapter.proxy.getColorStateList(R.drawable.status_btn_orange));
    }
    else
    {
      this.stateButton.setBackgroundDrawable(this.adapter.proxy.getDrawable(R.drawable.bg_btn_reserve));
      this.stateButton.setTextColor(this.adapter.proxy.getColorStateList(R.drawable.status_btn_blue));
    }
    // This tag is the key the image callbacks compare against, so they can drop results meant for
    // an earlier gift.
    this.iconView.setTag(paramGiftbagInfo.getNotice());
 if (gift.getGiftType() == 2){
      this.stateButton.setText("预订礼包");
    } else{
      this.stateButton.setText(gift.getGiftName());
    }
    // The button is re-enabled on every bind because a reused holder may have been disabled for a
    // type-0 gift.
    this.stateButton.setEnabled(true);
    this.stateButton.setOnClickListener(new GiftClickListener(this,gift, paramInt));
    // Type-0 gifts keep their label but cannot be tapped.
    if (gift.getGiftType() == 0)
    	this.stateButton.setEnabled(false);
  }

  @Override
  public final void onAttach()
  {
    this.adapter.giftManager.load(this.gift.getNotice(), this, false);
  }

  @Override
  public final void onImageDisplayed(Drawable paramDrawable, String paramString)
  {
    // Displayed images are posted through the proxy as an ImageRunnable rather than set here.
    if ((this.iconView.getTag() != null) && (this.iconView.getTag().equals(paramString)))
      this.adapter.proxy.post(new ImageRunnable(this, paramDrawable));
  }

  @Override
  public final void onImageLoaded(Drawable paramDrawable, String paramString)
  {
    if ((this.iconView.getTag() != null) && (this.iconView.getTag().equals(paramString)))
    {
      if (paramDrawable != null)
      {
        // Icons are sized to a 48 dp square before being set.
        paramDrawable.setBounds(0, 0, SystemInfo.dipToPx(this.adapter.proxy.getApplicationContext(), 48.0F), 
          SystemInfo.dipToPx(this.adapter.proxy.getApplicationContext(), 48.0F));
        this.iconView.setBackgroundDrawable(paramDrawable);
      }
    }
  }
}

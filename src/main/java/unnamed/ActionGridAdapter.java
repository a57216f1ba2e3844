/*
 * Backs a paged grid of CertificateInfo items. fetchPage pulls each page through
 * ActivityListRequest using the listType given at construction, and createHolder builds or reuses
 * an ActionItemHolder per cell. onItemClick sends a tap either to PayMemberpage or to
 * ActionWebViewPage. Each holder starts its own one-second Timer, which posts updateCountdown to
 * the proxy to redraw the deadline label and moves an item's type from 1 to 2 to 3 as its times
 * reach getAmount(). Every Timer is recorded in countdownTimers so createFooter can cancel them
 * all at once.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionWebViewPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PayMemberpage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 活动列表的适配器
 */
public class ActionGridAdapter extends BaseListAdapter<CertificateInfo> implements AdapterView.OnItemClickListener {

	/**
	 * Passed unchanged to ActivityListRequest on every page fetch; the constructor argument
	 * replaces this default.
	 */
	private int listType = 1;
	/**
	 * 图片加载者
	 */
	private ImageLoader imageLoader;
	/**
	 * 控制倒计时
	 */
	private List<Timer> countdownTimers = new ArrayList<Timer>();

	public ActionGridAdapter(MainActivityProxy proxy, List<CertificateInfo> data, AbsListView hostView,int listType) {
		super(proxy, data, hostView);
		imageLoader = ImageLoader.getInstance(proxy.getActivity());
		this.listType = listType;
	}

	@Override
	public ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
		// The item is read fresh on each call, so a reused holder is rebound to whatever item now
		// sits at this position.
		CertificateInfo item = (CertificateInfo) getData().get(position);
		ActionItemHolder holder = null;
		// A convertView whose tag is not an ActionItemHolder is not reused; a new holder, with its
		// own Timer, is built and tagged so later calls can reuse it.
		if ((convertView != null) && (convertView.getTag() instanceof ActionItemHolder)) {
			holder = (ActionItemHolder) convertView.getTag();
		} else {
			holder = new ActionItemHolder(item);
			holder.getView().setTag(holder);
		}
		// Hidden before bind because bind only ever turns the badge on, for status 2 or 3; without
		// this a recycled cell would keep its previous item's badge.
		holder.badgeView.setVisibility(View.GONE);
		holder.bind(item);
		if(item.getType()!=3){
			holder.surfaceView.setVisibility(View.VISIBLE);
		}else{
			holder.surfaceView.setVisibility(View.GONE);
		}

		holder.titleView.setText(item.getTitle());

		// This overwrites the subtitle in the shared data list, not just the view, so type 1 and
		// type 3 items keep an empty description from here on.
		if(item.getType()==3||item.getType()==1){
			item.setSubtitle("");
		}
		holder.descriptionView.setText(item.getSubtitle());

		return holder;
	}

	@Override
	public boolean hasLoadMore() {
		return true;
	}

	@Override
	public int fetchPage(List<CertificateInfo> data, int pageIndex, int pageSize) {
		// Runs the request synchronously on the calling thread.
		ActivityListRequest request = new ActivityListRequest(proxy, pageIndex, pageSize,listType);
		int responseCode = request.execute();
		// Only a 200 appends results; any other code leaves data untouched but is still returned
		// to the caller.
		if (responseCode == 200) {
			data.addAll((Collection) request.getResult());
		}
		return responseCode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CertificateInfo minfo = (CertificateInfo) getData().get(position);
		if (minfo != null) {

			// 会员专享 但尚未开通会员时 跳转到会员充值页面
			if (minfo.getStatus()==2
					&& SdkPreferences.getInstance(proxy.getApplicationContext()).getUserInfo().getBindCount() == 0
					&& minfo.getCount() == 1) {
				// Status 2, a bindCount of 0 and a count of 1 together open the payment page with
				// no extras.
				proxy.startPage(PayMemberpage.class);
			}
			else if (minfo.getStatus()==3
					&& SdkPreferences.getInstance(proxy.getApplicationContext()).getUserInfo().getLevel() == 0
					&& minfo.getCount() == 1) {
				// Status 3, level 0 and count 1 open the same page with an extra; every other
				// case, including status 2 for a user whose bindCount is not zero, falls through
				// to the web page.
				Intent intent = new Intent();
				intent.putExtra("", 2);
				proxy.startPage(PayMemberpage.class, intent);
			}

			else {
				// The web page receives the item's code, startTime, link and title under these
				// keys, along with SOURCE_TYPE 5.
				Intent i = new Intent();
				i.putExtra("SOURCE_TYPE", 5);
				i.putExtra("EXTRA_URL", minfo.getCode());
				i.putExtra("EXTRA_AID", minfo.getStartTime());
				i.putExtra("EXTRA_AC", minfo.getLink());
				i.putExtra("EXTRA_TITLE", minfo.getTitle());
				proxy.startPage(ActionWebViewPage.class, i);
			}
		}
	}

	/**
	 * Cancels every Timer the holders have started, including those whose holder has already
	 * cleared its own field; after this no countdown ticks until new holders are built.
	 */
	public void createFooter() {
		//取消已有的倒计时任务
		for (int i = 0; i < countdownTimers.size(); i++) {
			Timer t = countdownTimers.get(i);
			if (t != null)
				t.cancel();
		}
		countdownTimers.clear();
	}

	/**
	 * Holds one grid cell's views and the item currently bound to it; as an ImageLoadListener it
	 * receives the icon keyed by that item's description.
	 */
	class ActionItemHolder implements ViewHolder, ImageLoadListener {

		private View itemView;
		private TextView titleView;
		private TextView descriptionView;
		private ImageView surfaceView;
		private ImageView iconView;
		private ImageView badgeView;
		private TextView deadlineView;

		private CertificateInfo item;
		/**
		 * One Timer per holder, kept across rebinds, so the countdown always works on whichever
		 * item was bound last.
		 */
		private Timer countdownTimer;

		ActionItemHolder(CertificateInfo item) {
			this.item = item;
			// Child views are found by tag strings in the inflated layout, so a tag renamed in the
			// layout breaks these lookups.
			itemView = proxy.inflate(R.layout.azuc_action_item);
			itemView.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_grid_item));

			titleView = (TextView) itemView.findViewWithTag("azplg_azuc_action_item_tv_title");
			iconView = (ImageView) itemView.findViewWithTag("azplg_azuc_action_item_iv_icon");
			badgeView = (ImageView) itemView.findViewWithTag("azplg_azuc_action_item_iv_icon_menber");
			badgeView.setVisibility(View.GONE);

			iconView.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_subject_thumbnail));//图的背景
			iconView.setImageDrawable(proxy.getDrawable(R.drawable.ic_app_default));			//中间的图标
			iconView.setScaleType(ImageView.ScaleType.CENTER);									//中间图标的样式

			surfaceView = (ImageView) itemView.findViewWithTag("azplg_azuc_action_item_iv_surface");		//倒计时 角标
			surfaceView.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_time));

			deadlineView = (TextView) itemView.findViewWithTag("azplg_azuc_action_item_tv_deadline");         //倒计时标题
			descriptionView = (TextView) itemView.findViewWithTag("azplg_azuc_action_item_tv_description");     //下面的时间栏

			// The Timer is tied to the holder for its lifetime; each tick posts work that reads
			// item only at the moment it runs.
			startCountdown();
		}

		/**
		 * 填充数据 并重绘界面
		 * @param item
		 */
		public void bind(CertificateInfo item) {
			// Rebinding swaps the item the running Timer counts down; the Timer is not restarted.
			this.item = item;
			
			if(item.getStatus()==2){
				badgeView.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_exclusive));
				badgeView.setVisibility(View.VISIBLE);
			}
			if(item.getStatus()==3){
				badgeView.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_exclusive));
				badgeView.setVisibility(View.VISIBLE);
			}
			
			// false redraws the label from the item's current times without taking a second off.
			updateCountdown(false);
		}

		private void startCountdown() {
			// The null check keeps a holder from scheduling a second Timer.
			if (countdownTimer == null) {
				countdownTimer = new Timer();
				countdownTimers.add(countdownTimer);
				// Zero delay and a 1000 ms period, running on the Timer's own thread, which is why
				// updateCountdown hands its work to proxy.post.
				countdownTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						updateCountdown(true);
					}
				}, 0, 1000);
			}
		}

		@Override
		public void onAttach() {
			//默认图标
			iconView.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_subject_thumbnail));
			// Defaults are restored before the load so a reused cell does not show the previous
			// item's icon while the new one loads.
			iconView.setImageDrawable(proxy.getDrawable(R.drawable.ic_app_default));

			//真图标
			imageLoader.load(item.getDescription(), this, true);
		}

		@Override
		public void onDetach() {
			imageLoader.cancel(item.getDescription(), this);
		}

		@Override
		public View getView() {
			return itemView;
		}

		@Override
		public void onImageDisplayed(final Drawable remote, String key) {
			// The key check drops images for an item this holder no longer shows, since a recycled
			// holder may have been rebound before the load finished.
			if (item.getDescription().equals(key)) {
				proxy.post(new Runnable() {

					@Override
					public void run() {
						iconView.setImageDrawable(null);
						iconView.setBackgroundDrawable(remote);
					}
				});
			}
		}

		@Override
		public void onImageLoaded(final Drawable remote, String key) {
			if (item.getDescription().equals(key)) {
				// The default foreground icon is cleared so it does not cover the remote drawable
				// set as background.
				iconView.setImageDrawable(null);
				iconView.setBackgroundDrawable(remote);
			}
		}

		/**
		 * Only the timer's tick takes a second off the item's times; a bind redraws them as they are.
		 */
		private void updateCountdown(final boolean tick) {
			
			// All reads and writes of item and the views happen inside this posted task, both for
			// timer ticks and for binds.
			proxy.post(new Runnable() {
				
				@Override
				public void run() {

				// 进行中且已到结束时间
				if ((item.getType() == 2) && ((item.getValidTime()-item.getAmount()) <= 0)) {
				// Remaining time is validTime minus amount; at zero or less the item becomes type
				// 3 and the adapter redraws. Clearing countdownTimer does not cancel the Timer,
				// which keeps ticking until createFooter.
				item.setType(3);
				countdownTimer = null;
				notifyDataSetChanged();
			}
			// 未开始且已到开始时间
			if ((item.getType() == 1) && ((item.getEndTime() -item.getAmount()) <= 0)) {
				// Checked after the type-2 test, so an item that turns from 1 to 2 here is not
				// tested against its end time until the next run. Example: endTime 61000 and
				// amount 60000; a tick brings endTime to 60000, shown as zero, and the next run
				// moves the item to type 2.
				item.setType(2);
				countdownTimer = null;
				notifyDataSetChanged();
			}
			
			String time = "";
			if (item.getType() == 2) {
				if (tick) {
					// Only timer ticks subtract 1000 ms, so a bind in between does not speed up
					// the countdown.
					item.setValidTime(item.getValidTime()-1000);
				}
				
				// Math.abs keeps the shown time non-negative; e.g. a tick takes validTime from
				// 125000 to 124000 with amount 60000, and 64000 ms goes to toHourMinSec for the
				// hour, minute and second slots.
				int[] hmsTime = SystemInfo.toHourMinSec(Math.abs(item.getValidTime()-item.getAmount()));
				time = String.format("距结束  <font color=\"#ff903f\">%s</font> 小时 <font color=\"#ff903f\">%s</font> 分 <font color=\"#ff903f\">%s</font> 秒",
						hmsTime[0], hmsTime[1], hmsTime[2]);
			}
			
			//结束期间
			
			if (item.getType() == 3) {
				
				time ="";
			}
			// 未开始
			if (item.getType() == 1) {
				
				if (tick) {
					item.setEndTime(item.getEndTime()-1000);
				}
				
				int[] hmsTime = SystemInfo.toHourMinSec(Math.abs(item.getEndTime()-item.getAmount()));
				time = String.format("距开始  <font color=\"#ff903f\">%s</font> 小时 <font color=\"#ff903f\">%s</font> 分 <font color=\"#ff903f\">%s</font> 秒",
						hmsTime[0], hmsTime[1], hmsTime[2]);
			}

			// The font tags colour the three numbers; an empty string clears the label.
			deadlineView.setText(Html.fromHtml(time));
				}
			});
		}

	}

}

package unnamed;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.priravan.usercenter.sdk.activity.ActionListPage;
import com.priravan.usercenter.sdk.activity.BerVipWebPage;
import com.priravan.usercenter.sdk.activity.LoadUrlWebPage;
import com.priravan.usercenter.sdk.activity.MemBerGiftPage;
import com.priravan.usercenter.sdk.activity.MemberPage;
import com.priravan.usercenter.sdk.activity.PayMemberpage;
import com.priravan.usercenter.sdk.activity.VIPGiftCertificateListPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mirrors SilverCardSection for the member section requested with MemberInfoRequest type 1 and
 * gift code 64. load or onShow fill berInfo and cardList, onBindData binds the views and starts
 * loadGifts, onGiftsLoaded builds or refreshes the gift adapter, and GiftManager changes post a
 * refresh between construction and onRelease. It differs by judging membership from
 * berInfo.getIndex() rather than the stored level in onBindData and the certificate tap. It also
 * shows cardLayout only to non-members, refuses user type 3 instead of 5, and opens the payment
 * and gift pages without extras.
 */
public class VipCardSection extends MemberCardView implements GiftManager.GiftChangeListener{

	/**
	 * 加载权益卡数据
	 */
	public boolean loadMemberCards() {
		// Blocks on request.execute() and reports success for any 200, even when the shop JSON
		// fails to parse and cardList keeps its old value.
		boolean loadSuccess = false;

		MemberInfoRequest request = new MemberInfoRequest(page.getMainActivityProxy(), 1);
		int responseCode = request.execute();
		if (responseCode == 200) {

			berInfo = (CertificateExtraInfo) request.getData();
			try {
				List<GiftCard> list = new ArrayList<GiftCard>();
				// Elements are read as strings and parsed again as objects; missing keys become
				// empty strings through optString.
				JSONArray array = new JSONArray(berInfo.getShop());
				if (array != null) {
					if (array.length() > 0) {
						GiftCard giftCard;
						for (int i = 0; i < array.length(); i++) {
							JSONObject jb = new JSONObject(array.getString(i));
							giftCard = new GiftCard();
							giftCard.setCardName(jb.optString("cardName"));
							giftCard.setPayAmount(jb.optString("payAmount"));
							giftCard.setCardDesc(jb.optString("cardDesc"));
							list.add(giftCard);

						}
					}
				}
				cardList = list;

			} catch (JSONException e) {
				e.printStackTrace();
			}

			loadSuccess = true;
		}

		return loadSuccess;
	}

	public VipCardSection(MemberPage page) {
		super(page);

		// Paired with removeListener in onRelease.
		GiftManager.getInstance().addListener(this);
	}

	@Override
	public void onGiftChanged(GiftbagInfo gbi) {

		// Nothing is refreshed until onGiftsLoaded has created presenter.
		if (presenter != null)
			post(new Runnable() {

				@Override
				public void run() {
					presenter.notifyDataSetChanged();
				}
			});

	}

	/**
	 * 跳转会员充值 页面
	 */
	private void openPayPage() {
		// Every payment path in this class opens the page without extras.
		page.startPage(PayMemberpage.class);
	}

	// 名片 头像 布局跳转
	@Override
	public void onClick(View v) {
		Logger.debug("跳转金牌牌页面");
		if (v == getButton) { // 获得会员权益
			// User type 3 gets a toast. Otherwise the event depends on the stored bindCount,
			// 150_105 when above zero and 150_104 otherwise, and then payment opens.
			if (SystemInfo.getUserType(page.getActivity()) == 3) {
				page.showToastSafe("同一用户只可开启一种会员");
			} else {
				if (SdkPreferences.getInstance(page.getApplicationContext()).getUserInfo().getBindCount() > 0) {
					StatCodes.reportEvent(page.getMainActivityProxy(), StatCodes.eventCode150_105);
				} else {
					StatCodes.reportEvent(page.getMainActivityProxy(), StatCodes.eventCode150_104);
				}

				openPayPage();
			}
		} else if (v == getCardButton) { // 获得会员权益
			openPayPage();
		} else if (v == giveExpText) { // 关于赠送经验 说明页面
			page.startWebPage(berInfo.getTag(), "");
		}

		else if (v == actionLayout) { // 活动列表入口
			StatCodes.reportEvent(page.getMainActivityProxy(), StatCodes.eventCode150_100);

			Intent i = new Intent();
			// REQUESTTYPE 3 here, where SilverCardSection passes 4.
			i.putExtra("REQUESTTYPE", 3);
			i.putExtra("ISFROMVIP", false);
			page.startPage(ActionListPage.class, i);
		}

		else if (v == vipLayout) { // 会员说明页面
			StatCodes.reportEvent(page.getMainActivityProxy(), StatCodes.eventCode150_101);

			Intent intent = new Intent();

			intent.putExtra(LoadUrlWebPage.noticeExtra, berInfo.getPrice());
			intent.putExtra(LoadUrlWebPage.titleExtra, "");
			intent.putExtra(LoadUrlWebPage.orientationExtra, 1);

			page.startPage(BerVipWebPage.class, intent);

		}

		else if (v == bercerLayout) { // 点击会经验券跳转页面
			StatCodes.reportEvent(page.getMainActivityProxy(), StatCodes.eventCode150_102);

			// Membership is judged from berInfo.getIndex(), so this needs a loaded berInfo, unlike
			// the stored-level check in SilverCardSection.
			if (berInfo.getIndex() > 0) { // 判断用户是否已开通会员
				page.startPage(VIPGiftCertificateListPage.class); // 跳转到经验券列表页面
			} else {

				openPayPage();
			}
		}

		else if (v == moreGiftText) { // 会员礼包页面
			StatCodes.reportEvent(page.getMainActivityProxy(), StatCodes.eventCode150_103);

			// Opened without the GIFT_FROM extra that SilverCardSection adds.
			page.startPage(MemBerGiftPage.class);
		}
	}

	/**
	 * 礼包加载结束
	 */
	@Override
	protected void onGiftsLoaded() {

		if (presenter != null)
			presenter.createLoadingView();

		giftListView.setDividerHeight(1);// 有数据时隐藏 无数据时显示空布局
		emptyLayout.setVisibility(View.GONE);
		// A null or empty gift list shows the empty layout and drops the divider.
		if (recentGifts == null || recentGifts.size() == 0) {
			giftListView.setDivider(null);
			emptyLayout.setVisibility(View.VISIBLE);

		}

		// 用于判断显示 更多礼包
		if (giftBags == null || giftBags.size() <= 4) {

			// Hidden for four or fewer bags; nothing here makes it visible again.
			moreGiftText.setVisibility(View.GONE);
		}
		if (recentGifts == null) {
			// Replacing null with an empty list keeps null out of the adapter.
			recentGifts = new ArrayList<>();
			giftListView.setDivider(null);
			emptyLayout.setVisibility(View.VISIBLE);

		}

		if (presenter == null) {

			// Created once with gift code 64, matching loadGifts(64) in onBindData; later loads
			// reuse it through replaceData.
			presenter = new NoPagingGiftListAdapter(page.getMainActivityProxy(), recentGifts, giftListView, 64);
			giftListView.setAdapter(presenter);
			giftListView.setOnItemClickListener(presenter);

			presenter.createFooter();

			// 刷新
			presenter.notifyDataSetChanged();
		} else {

			presenter.createFooter();
			presenter.replaceData(recentGifts);
		}

	}

	/**
	 * 将会员信息绑定到界面
	 */
	@Override
	public void onBindData() {

		// 加载 礼物
		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
				Logger.info("");
				// Runs on a TaskRunner thread; the view binding below does not wait for it.
				loadGifts(64);
			}
		});

		SdkPreferences.getInstance(page.getApplicationContext()).getUserInfo();

		// Requires berInfo from an earlier loadMemberCards or onShow.
		cardTitle.setText(berInfo.getText());
		gameTitle.setText(berInfo.getImage());
		gameSum.setText(berInfo.getSign());
		actionTitle.setText(berInfo.getColor());
		actionSum.setText(berInfo.getDesc());
		vipTitle.setText(berInfo.getPrize());
		vipSum.setText(berInfo.getTime());
		bercerTitle.setText(berInfo.getStatus());
		bercerSum.setText(Html.fromHtml(berInfo.getType()+""));

		// 会员名片 有效期时间
		if (berInfo.getIndex() > 0) {

			// A positive index shows berInfo's name in hint style and hides cardLayout and the
			// divider; zero or below shows the not-yet-member text with both of them visible.
			ViewStyles.applyHintStyle(timeText);
			timeText.setText(berInfo.getName());
			getButton.setText("");

			cardLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);

		} else {
			ViewStyles.applyBodyStyle(timeText);
			timeText.setText("尚未开通会员");
			getButton.setText("");

			cardLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);

		}

		// 加载图片
		try {
			// Failures here are caught so refreshMemberInfo still runs.
			ViewStyles.loadImage(page, berInfo.getNote(), actionTip);
			ViewStyles.loadImage(page, berInfo.getRule(), vipTip);
		} catch (Exception e) {

			e.printStackTrace();
		}

		page.refreshMemberInfo(MemberPage.EXPLAIN_TYPE_NORMAL);

	}

	@Override
	public void onRelease() {

		GiftManager.getInstance().removeListener(this);
		if (presenter != null)
			presenter.createLoadingView();

	}

	@Override
	public void onHide() {
	}

	/**
	 * 重新请求会员信息并刷新界面
	 */
	@Override
	public void onShow() {

		// Built here and executed on a TaskRunner thread; a non-200 response changes nothing.
		final MemberInfoRequest request = new MemberInfoRequest(page.getMainActivityProxy(), 1);

		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				int responseCode = request.execute();
				if (responseCode == 200) {

					berInfo = (CertificateExtraInfo) request.getData();
					try {
						List<GiftCard> list = new ArrayList<GiftCard>();

						JSONArray array = new JSONArray(berInfo.getShop());
						if (array != null) {
							if (array.length() > 0) {
								GiftCard giftCard;
								for (int i = 0; i < array.length(); i++) {
									JSONObject jb = new JSONObject(array.getString(i));
									giftCard = new GiftCard();
									giftCard.setCardName(jb.optString("cardName"));
									giftCard.setPayAmount(jb.optString("payAmount"));
									giftCard.setCardDesc(jb.optString("cardDesc"));
									list.add(giftCard);

								}
							}
						}
						cardList = list;

						// Posted only when the shop JSON parsed; on a JSONException berInfo is
						// already replaced but the views are not redrawn.
						post(new Runnable() {

							@Override
							public void run() {

								onBindData();
							}
						});
					} catch (JSONException e3) {
						e3.printStackTrace();
					}

				}
			}

		});

	}

}

/*
 * Shows one gift bag's details and lets the user act on it from a single button. Creation reads
 * the launch extras and registers for package events. If the proxy is off, the page forwards to
 * the login page instead. Otherwise a PageLoader runs fetchGiftDetail and then builds the view,
 * which binds the data and registers for gift changes. giftInfo is the shared state: the server
 * merge, onGiftChanged and the click handler all read or update it, and destroy removes both
 * listeners.
 */
package com.priravan.usercenter.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import unnamed.DownloadManager2;
import unnamed.GiftDetailRequest;
import unnamed.GiftManager;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.PackageInfoHelper;
import unnamed.PageLoader;
import unnamed.SdkPreferences;
import unnamed.ViewStyles;

public class GiftDetailPage extends ActionBarPage implements DownloadManager2.PackageListener, GiftManager.GiftChangeListener {

	/**
	 * Arrives through the intent. fetchGiftDetail overwrites many of its fields, and onGiftChanged
	 * later updates only its count and weight.
	 */
	private GiftbagInfo giftInfo;
	/**
	 * Stays null until a fetch returns status 200 with a result, and bindGiftViews does nothing
	 * while it is null. It keeps the fields not copied into giftInfo, such as title, code and
	 * description.
	 */
	private GiftbagInfo serverGiftInfo;
	private ImageView iconView;
	private ProgressBar progressBar;
	private Button stateButton;
	private TextView numView;
	private TextView detailsView;
	private TextView validityView;
	private TextView useMethodView;
	private TextView useRangeView;
	private TextView endTimeView;
	/**
	 * Zero means no click yet. It is used to drop button clicks that come less than 300 ms after
	 * the last one.
	 */
	private long lastClickTime;
	private TextView titleView4;
	private TextView reserveCountView;
	/**
	 * Defaults to 1. Only tags 1 and 3 fetch details or update the progress area.
	 */
	private int fromTag;
	private RelativeLayout rootLayout4;
	private LinearLayout progressLayout; // 包含剩余量和进度条的layout
	public static int defaultFromTag = 1;
	private boolean isFromVip = false;
	/**
	 * Zero means none. The values 64 and 128 pick member badges and trigger the membership payment
	 * checks in onClick.
	 */
	private int fromBer = 0;
	private FrameLayout headLayout;

	@Override
	public void onPageCreate(Intent intent) {
		fromTag = intent.getIntExtra("FROM_TAG", 1);
		isFromVip = intent.getBooleanExtra("IS_FROM_VIP", false);
		fromBer = intent.getIntExtra("IS_FROM_BER", 0);
		giftInfo = (GiftbagInfo) intent.getParcelableExtra("GIFTINFO");
		// Paired with removePackageListener in onPageDestory, so this page gets onPackageChanged
		// callbacks while it is alive.
		DownloadManager2.getInstance(getActivity()).addPackageListener(this);
		super.onPageCreate(intent);
	}

	/**
	 * 获取礼包详情
	 */
	private boolean fetchGiftDetail() {
		if (giftInfo == null) {
			return false;
		}
		// Any other tag skips the request, so the method returns false.
		if (fromTag == 1 || fromTag == 3) {
			GiftDetailRequest giftDetailRequest = new GiftDetailRequest(getMainActivityProxy(), giftInfo.getGiftId(),
					fromBer != 0 ? fromBer : (isFromVip ? 32 : 8));
			int status = giftDetailRequest.execute();
			if (status == 200) {
				serverGiftInfo = (GiftbagInfo) giftDetailRequest.getResult();
				if (serverGiftInfo != null) {
					// Copies server values into the local object so later code reading giftInfo
					// sees fresh data. A status other than 200 or a null result returns false and
					// leaves giftInfo as passed in.
					giftInfo.setGiftWeight(serverGiftInfo.getGiftWeight());
					giftInfo.setGiftPriority(serverGiftInfo.getGiftPriority());// 库存
					giftInfo.setGiftName(serverGiftInfo.getGiftName());
					giftInfo.setGiftTag(serverGiftInfo.getGiftTag());// 图片链接
					giftInfo.setEndTime(serverGiftInfo.getEndTime());
					giftInfo.setGiftIcon(serverGiftInfo.getGiftIcon());// giftTitle
					giftInfo.setCategory(serverGiftInfo.getCategory());
					giftInfo.setGiftCount(serverGiftInfo.getGiftCount());
					giftInfo.setGiftSummary(serverGiftInfo.getGiftSummary());
					giftInfo.setGiftNote(serverGiftInfo.getGiftNote());
					giftInfo.setGiftTypeCode(serverGiftInfo.getGiftTypeCode());
					giftInfo.setSortRank(serverGiftInfo.getPackageName());
					giftInfo.setVersionCode(serverGiftInfo.getVersionCode());
					giftInfo.setGiftState(serverGiftInfo.getGiftState());
					giftInfo.setGiftBanner(serverGiftInfo.getGiftBanner());
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public View createContentView() {
		rootLayout4 = new RelativeLayout(getActivity());
		// Without the proxy, the gift is handed to the login page and an empty layout is returned.
		if (!isProxyEnabled()) {
			Intent intent = new Intent();
			intent.putExtra("FROM_TAG", "PUSH_GIFT");
			intent.putExtra("GIFTINFO", giftInfo);
			startPage(LoginPage.class, intent, true);
		} else {
			// loadData supplies the loader's success flag from the fetch, and createView builds
			// the real content through getVerticalMargin.
			PageLoader pageLoader = new PageLoader(getMainActivityProxy()) {
				@Override
				public boolean loadData(View view) {
					return fetchGiftDetail();
				}

				@Override
				public View createView() {
					return GiftDetailPage.this.getVerticalMargin();
				}
			};
			pageLoader.load();
			rootLayout4.addView(pageLoader, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		return rootLayout4;
	}

	/**
	 * Inflates the detail layout and finds most views by tag. It then fills them from the fetched
	 * data.
	 */
	public View getVerticalMargin() {
		View loginView = inflate(R.layout.azuc_gift_details);

		iconView = (ImageView) loginView.findViewWithTag("azplg_azuc_gift_details_gift_icon");
		titleView4 = (TextView) loginView.findViewWithTag("azplg_azuc_gift_details_gift_title");
		headLayout = (FrameLayout) loginView.findViewById(R.id.fl_head);
		reserveCountView = (TextView) loginView.findViewWithTag("azplg_azuc_gift_details_tv_reserve_count");
		progressLayout = (LinearLayout) loginView.findViewWithTag("azplg_azuc_gift_details_gift_bar_ly");
		progressBar = (ProgressBar) loginView.findViewWithTag("azplg_azuc_gift_details_gift_bar");
		progressBar.setProgressDrawable(getDrawable(R.drawable.my_progress_bar));
		numView = (TextView) loginView.findViewWithTag("azplg_azuc_gift_details_gift_num");
		detailsView = (TextView) loginView.findViewWithTag("azplg_azuc_gift_details_tv_details");
		validityView = (TextView) loginView.findViewWithTag("azplg_azuc_gift_details_tv_validity");
		useMethodView = (TextView) loginView.findViewWithTag("azplg_azuc_gift_details_tv_usemethod");
		useRangeView = (TextView) loginView.findViewWithTag("azplg_azuc_gift_details_tv_userange");
		endTimeView = (TextView) loginView.findViewWithTag("azplg_azuc_gift_details_gift_endtime");
		stateButton = (Button) loginView.findViewWithTag("azplg_azuc_gift_details_gift_state");
		// Clicks arrive in this page's onClick, which runs the base handler first.
		stateButton.setOnClickListener(this);

		ViewStyles.applyBlueButton(stateButton, this);
		bindGiftViews();
		// Registered only once the views exist. onGiftChanged still checks that stateButton is not
		// null.
		GiftManager.getInstance().addListener(this);
		return loginView;
	}

	private void bindGiftViews() {
		// A failed or skipped fetch leaves every field at its layout default.
		if (serverGiftInfo != null) {
			// The badge's left margin is taken from titleView4.getRight() inside this delayed run.
			// The delay lets the title be measured first, so the badge sits 4 dp to the right of
			// its edge.
			postDelayed(new Runnable() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void run() {
					TextView fmTv = new TextView(getActivity());
					ImageView vipImageView = new ImageView(getActivity());
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(dip2px(34f), dip2px(34f));
					int drawableTag = R.drawable.ic_gift_vip1;
					flp.leftMargin = titleView4.getRight() + dip2px(4f);
					flp.topMargin = dip2px(2f);
					headLayout.addView(vipImageView, flp);
					int versionCode = serverGiftInfo.getVersionCode();// 会员等级
					// 会员图标
					switch (versionCode) {
					case 0:
						vipImageView.setVisibility(View.GONE);
						break;
					case 1:
						drawableTag = R.drawable.ic_gift_vip1;
						break;
					case 2:
						drawableTag = R.drawable.ic_gift_vip2;
						break;
					case 3:
						drawableTag = R.drawable.ic_gift_vip3;
						break;
					case 4:
						drawableTag = R.drawable.ic_gift_vip4;
						break;
					case 5:
						drawableTag = R.drawable.ic_gift_vip5;
						break;
					}
					// Member gifts replace drawableTag, so the image view also shows the member
					// icon unless level 0 hid it. For example, level 3 with fromBer 64 shows
					// ic_member01 twice: as the background and next to the label.
					if (fromBer == 64 || fromBer == 128) {
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						lp.leftMargin = titleView4.getRight() + dip2px(4f);
						lp.topMargin = dip2px(10f);
						if (fromBer == 64) {
							drawableTag = R.drawable.ic_member01;
						}
						if (fromBer == 128) {
							drawableTag = R.drawable.ic_member_silver;
						}
						Drawable drawable2 = getDrawable(drawableTag);
						drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
						fmTv.setCompoundDrawables(drawable2, null, null, null);
						fmTv.setCompoundDrawablePadding(5);
						fmTv.setTextColor(0xFFFF801A);
						fmTv.setText("会员专属");
						headLayout.addView(fmTv, lp);
					}
					vipImageView.setBackgroundDrawable(getDrawable(drawableTag));

				}
			}, 300);
			loadIcon();
			// The title comes from the giftIcon field, which fetchGiftDetail fills with the
			// server's giftIcon value.
			titleView4.setText(giftInfo.getGiftIcon());
			detailsView.setText(serverGiftInfo.getGiftSummary());
			validityView.setText(serverGiftInfo.getGiftTitle());
			endTimeView.setText("截止时间：" + serverGiftInfo.getGiftCode());
			useMethodView.setText(serverGiftInfo.getGiftDesc());
			useRangeView.setText(serverGiftInfo.getGiftNote());
			// 礼包数量为0时，按钮一直禁用！
			if (giftInfo.getGiftCount() == 0) {
				stateButton.setEnabled(false);
			}
			// A count of 2 shows the reserve label. Any other count shows the server's button
			// text, which becomes the claim label only when the user's VIP level is above 0, the
			// gift's level is at most that, and the count is 1. For example, user level 3, gift
			// level 2 and count 1 gives the claim label.
			if (giftInfo.getGiftCount() == 2) {
				stateButton.setText("预订礼包");
			} else {
				stateButton.setText(giftInfo.getGiftName());
				// 礼包vip等级不高于用户vip等级时显示立即领取
				int vipLevel = SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getVipLevel();
				if (vipLevel > 0 && giftInfo.getVersionCode() <= vipLevel && giftInfo.getGiftCount() == 1) {
					stateButton.setText("立即领取");
				}
			}
			updateProgress();
		}
	}

	private void loadIcon() {
		if (giftInfo != null && iconView != null) {
			// Both callbacks skip results whose URL no longer matches the gift's image link. They
			// post to the view so the bitmap is set through post(), and they assume the drawable
			// is a BitmapDrawable.
			ImageLoader.getInstance(getActivity()).load(giftInfo.getGiftTag(), new ImageLoadListener() {

				@Override
				public void onImageDisplayed(final Drawable drawable, String url) {
					if (url.equals(giftInfo.getGiftTag())) {
						post(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
								iconView.setImageBitmap(bitmap);
							}
						});
					}
				}

				@Override
				public void onImageLoaded(final Drawable drawable, String url) {
					if (url.equals(giftInfo.getGiftTag())) {
						post(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
								iconView.setImageBitmap(bitmap);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * These static accessors let other classes reach this page's private state and helpers.
	 */
	public static GiftbagInfo getGiftInfo(GiftDetailPage page) { return page.giftInfo; }
	public static GiftbagInfo getDetailInfo(GiftDetailPage page) { return page.serverGiftInfo; }
	public static ImageView getIconView(GiftDetailPage page) { return page.iconView; }
	public static Button getStateButton(GiftDetailPage page) { return page.stateButton; }
	public static TextView getGiftTitle(GiftDetailPage page) { return page.titleView4; }
	public static FrameLayout getHeadLayout(GiftDetailPage page) { return page.headLayout; }
	public static boolean loadDetail(GiftDetailPage page) { return page.fetchGiftDetail(); }
	public static void reloadGiftIcon(GiftDetailPage page) { page.loadIcon(); }
	public static void updateGiftView(GiftDetailPage page) { page.bindGiftViews(); }
	public static void reloadProgress(GiftDetailPage page) { page.updateProgress(); }

	public void enableButton() {
		if (stateButton != null) {
			stateButton.setEnabled(true);
		}
	}

	private void updateProgress() {
		// Counts 2 and 3 switch to reservation mode. That mode shows the release time from the
		// banner field and the reserve count from the category field, and hides the bar.
		if (fromTag == 1 || fromTag == 3) {
			if (giftInfo.getGiftCount() == 2 || giftInfo.getGiftCount() == 3) {
				endTimeView.setText("发放时间：" + giftInfo.getGiftBanner());
				reserveCountView.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				reserveCountView.setText(Html.fromHtml(String.format("当前已有<font color=\"#ff3f4e\">%s</font>人预订", giftInfo.getCategory())));
			} else {
				reserveCountView.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				int current = giftInfo.getGiftWeight();
				int total = giftInfo.getGiftPriority();
				// The float cast keeps the fraction. For example, 30 left of 120 gives 0.25, so
				// the bar is set to 25. A total of 0 gives a non-finite value, which Math.round
				// turns into 0 for 0/0 and Integer.MAX_VALUE for a positive count.
				float percent = (float) current / total;
				int num = Math.round(percent * 100);
				progressBar.setProgress(num);
				numView.setText(Html.fromHtml(String.format("剩余：<font color=\"#1ebaff\">%s</font>/<font color=\"#a6a6a6\">%s</font>", current, total)));
			}
		}
	}

	@Override
	public String getPageTitle() {
		return "礼包详情";
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// Reloads the icon on every resume, posted through the page's post().
		post(new Runnable() {
			@Override
			public void run() {
				loadIcon();
			}
		});
	}

	@Override
	public void onPageDestory() {
		super.onPageDestory();
		GiftManager.getInstance().removeListener(this);
		DownloadManager2.getInstance(getActivity()).removePackageListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == stateButton) {
			if (fromBer == 64 && SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getMemberState1() == 0) {
				Intent intent = new Intent();
				intent.putExtra("BER_TYPE", 1);
				startPage(PayMemberpage.class, intent);
			} else if (fromBer == 128 && SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getMemberState2() == 0) {
				Intent intent = new Intent();
				intent.putExtra("BER_TYPE", 2);
				startPage(PayMemberpage.class, intent);
			} else if (giftInfo.getGiftCount() == 0) {
				showToastSafe("礼包发放完毕");
			} else {
				// The first click only records its time. Later clicks within 300 ms of the last
				// accepted one are dropped.
				if (lastClickTime == 0) {
					lastClickTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - lastClickTime < 300) {
					return;
				}
				lastClickTime = System.currentTimeMillis();
				// A count of 4 leaves the button enabled and shows no dialog. Other counts disable
				// it until onGiftChanged re-enables it, and show a loading dialog only when the
				// gift's package is installed.
				if (giftInfo.getGiftCount() != 4) {
					stateButton.setEnabled(false);
					if (PackageInfoHelper.getInstance(getActivity()).isInstalled(giftInfo.getPackageName())) {
						showLoadingDialog(false);
					}
				}
				GiftManager.getInstance().handleGiftClick(this, giftInfo, isFromVip, fromBer);
			}
		}
	}

	@Override
	public void onPackageStatus(String packageName, boolean exist) {

	}

	@Override
	public void onGiftChanged(final GiftbagInfo giftInfo) {
		if (giftInfo != null && stateButton != null) {
			post(new Runnable() {
				@Override
				public void run() {
					// Resetting the click time drops any click in the first 300 ms after an
					// update.
					lastClickTime = System.currentTimeMillis();
					dismissLoadingDialog();
					stateButton.setEnabled(true);
					stateButton.setText(giftInfo.getGiftName());
					// Only count and weight are copied. updateProgress then redraws from the
					// merged values.
					GiftDetailPage.this.giftInfo.setGiftCount(giftInfo.getGiftCount());
					GiftDetailPage.this.giftInfo.setGiftWeight(giftInfo.getGiftWeight());
					updateProgress();
				}
			});
		}
	}

	@Override
	public void onPackageChanged(PackageInfo packageInfo, boolean add) {
		if (packageInfo != null && giftInfo != null && packageInfo.packageName.equals(giftInfo.getPackageName())) {
			GiftManager.getInstance().onGiftClicked(this, giftInfo, isFromVip);
		}
	}
}

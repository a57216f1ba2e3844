/*
 * Builds and runs the user center screen: a header with avatar and name, nine menu cells filled by
 * index from the MenuItems list, a version line and a logout button with a confirmation dialog.
 * itemViews and gridItems are parallel lists, so cell N, index N-1 in both lists and the onClick
 * case for that cell all refer to the same entry. On each resume the badges are set from the
 * unread counts, and two requests run on AsyncExecutor. A successful user-info request posts
 * messages to dispatchMessage, which refreshes the name and applies the downloaded avatar as a
 * round bitmap. It also stores that bitmap on the main activity proxy, so the next resume can show
 * it at once.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.AsyncExecutor;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.CustomDialog;
import unnamed.UserManager;
import unnamed.ReportHelper;
import unnamed.MenuItems;
import unnamed.MessageManager;
import unnamed.ListItemHolder;
import unnamed.GridItem;
import unnamed.UserInfo;
import unnamed.UserStatusRequest;
import unnamed.UserInfoRequest;
import unnamed.ViewStyles;
import unnamed.AuthTaskRunner;
import unnamed.DeviceInfo;

/**
 * Implements the click listener itself, so the header, all nine cells, the logout button and both
 * dialog buttons are handled by view id in one onClick.
 */
public class UserCenterPage extends ActionBarPage implements View.OnClickListener {

	/**
	 * Created in code rather than inflated, then added to the username layout inside
	 * getContentView.
	 */
	private TextView usernameView;

	private LinearLayout headLayout;

	private ImageView headImage;

	private TextView versionView;

	private Button logoutButton;

	@Override
	public String getTitleText() {
		return "个人中心";
	}

	private ImageView arrowRight;
	
	private ImageView arrowLeft;

	/**
	 * Cells tagged _uc_1 to _uc_9. They are wrapped into itemViews in that order, so cell 1 is
	 * index 0.
	 */
	private RelativeLayout ucItem1, ucItem2, ucItem3, ucItem4, ucItem5,
			ucItem6, ucItem7, ucItem8, ucItem9;

	private ImageView ucIcon1, ucIcon2, ucIcon3, ucIcon4, ucIcon5, ucIcon6,
			ucIcon7, ucIcon8, ucIcon9;

	private ImageView ucTip1, ucTip2, ucTip3, ucTip4, ucTip5, ucTip6, ucTip7,
			ucTip8, ucTip9;

	private TextView ucText1, ucText2, ucText3, ucText4, ucText5, ucText6,
			ucText7, ucText8, ucText9;

	private ImageView spareBadge = null;

	/**
	 * Set to the arrow view of whichever cell has type walletTag. onPageResume shows it when the
	 * MessageManager unread count is above zero.
	 */
	private ImageView msgBadge = null;

	/**
	 * Set to the arrow view of the cell with type messageTag. It is shown when the UserManager
	 * notice count is above zero.
	 */
	private ImageView noticeBadge = null;

	@Override
	public int getLaunchMode() {
		return 1;
	}

	/**
	 * Rebuilt on every getContentView call. Its order is fixed by the add calls below and must
	 * match the cell numbering used in onClick.
	 */
	private List<ListItemHolder> itemViews;

	/**
	 * Built lazily on the first logout click and reused by later clicks.
	 */
	CustomDialog logoutDialog;

	private Button sureButton;

	private Button cancelButton;

	/**
	 * Index i holds the entry bound to itemViews i. A null marks an entry that failed to build,
	 * and openGridItem skips it.
	 */
	private List<GridItem> gridItems;

	@Override
	public View getContentView() {
		// Reported every time the content view is built, not once per page instance.
		ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_USER_CENTER);
		View view = inflate(R.layout.azuc_user_center);

		headLayout = (LinearLayout) view
				.findViewWithTag("azplg_user_ll_head");

		// The header background depends on orientation: one drawable for portrait, another for
		// landscape.
		if (isPortrait()) {
			headLayout.setBackgroundDrawable(getDrawable(
					R.drawable.anzhi_ucenter_title_bg));
		} else {
			headLayout.setBackgroundDrawable(getDrawable(
					R.drawable.azuc_user_bg_cross));
		}
		headLayout.setOnClickListener(this);

		itemViews = new ArrayList<ListItemHolder>();
		ucItem1 = (RelativeLayout) view
				.findViewWithTag("azplg_user_ll_uc_1");
		ucTip1 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_1");
		// Every tip view gets the red drawable here. Which cells actually show one is left to the
		// layout and to onPageResume.
		ucTip1.setImageDrawable(getDrawable(R.drawable.ic_red));

		ucText1 = (TextView) view.findViewWithTag("azplg_user_tv_uc_1");
		ucIcon1 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_1");
		ucItem1.setOnClickListener(this);

		ucItem2 = (RelativeLayout) view
				.findViewWithTag("azplg_user_ll_uc_2");
		ucTip2 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_2");
		ucTip2.setImageDrawable(getDrawable(R.drawable.ic_red));
		ucText2 = (TextView) view.findViewWithTag("azplg_user_tv_uc_2");
		ucIcon2 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_2");
		ucItem2.setOnClickListener(this);

		ucItem3 = (RelativeLayout) view
				.findViewWithTag("azplg_user_ll_uc_3");
		ucTip3 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_3");
		ucTip3.setImageDrawable(getDrawable(R.drawable.ic_red));
		ucText3 = (TextView) view.findViewWithTag("azplg_user_tv_uc_3");
		ucIcon3 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_3");
		ucItem3.setOnClickListener(this);

		ucItem4 = (RelativeLayout) view
				.findViewWithTag("azplg_user_ll_uc_4");
		ucTip4 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_4");
		ucTip4.setImageDrawable(getDrawable(R.drawable.ic_red));
		ucText4 = (TextView) view.findViewWithTag("azplg_user_tv_uc_4");
		ucIcon4 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_4");
		ucItem4.setOnClickListener(this);

		ucItem5 = (RelativeLayout) view
				.findViewWithTag("azplg_user_ll_uc_5");
		ucTip5 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_5");
		ucTip5.setImageDrawable(getDrawable(R.drawable.ic_red));
		ucText5 = (TextView) view.findViewWithTag("azplg_user_tv_uc_5");
		ucIcon5 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_5");
		ucItem5.setOnClickListener(this);

		ucItem6 = (RelativeLayout) view
				.findViewWithTag("azplg_user_ll_uc_6");
		ucTip6 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_6");
		ucTip6.setImageDrawable(getDrawable(R.drawable.ic_red));
		ucText6 = (TextView) view.findViewWithTag("azplg_user_tv_uc_6");
		ucIcon6 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_6");
		ucItem6.setOnClickListener(this);

		ucItem7 = (RelativeLayout) view
				.findViewWithTag("azplg_user_ll_uc_7");
		ucTip7 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_7");
		ucTip7.setImageDrawable(getDrawable(R.drawable.ic_red));
		ucText7 = (TextView) view.findViewWithTag("azplg_user_tv_uc_7");
		ucIcon7 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_7");
		ucItem7.setOnClickListener(this);

		ucItem8 = (RelativeLayout) view
				.findViewWithTag("azplg_user_ll_uc_8");
		ucTip8 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_8");
		ucTip8.setImageDrawable(getDrawable(R.drawable.ic_red));
		ucText8 = (TextView) view.findViewWithTag("azplg_user_tv_uc_8");
		ucIcon8 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_8");
		ucItem8.setOnClickListener(this);

		ucItem9 = (RelativeLayout) view
				.findViewWithTag("azplg_user_ll_uc_9");
		ucTip9 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_9");
		ucTip9.setImageDrawable(getDrawable(R.drawable.ic_red));
		ucText9 = (TextView) view.findViewWithTag("azplg_user_tv_uc_9");
		ucIcon9 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_9");
		ucItem9.setOnClickListener(this);

		// The add order defines the index mapping that the JSON loop, gridItems and openGridItem
		// all rely on.
		itemViews.add(new ListItemHolder(ucItem1, ucText1, ucIcon1, ucTip1));

		itemViews.add(new ListItemHolder(ucItem2, ucText2, ucIcon2, ucTip2));

		itemViews.add(new ListItemHolder(ucItem3, ucText3, ucIcon3, ucTip3));

		itemViews.add(new ListItemHolder(ucItem4, ucText4, ucIcon4, ucTip4));

		itemViews.add(new ListItemHolder(ucItem5, ucText5, ucIcon5, ucTip5));

		itemViews.add(new ListItemHolder(ucItem6, ucText6, ucIcon6, ucTip6));

		itemViews.add(new ListItemHolder(ucItem7, ucText7, ucIcon7, ucTip7));

		itemViews.add(new ListItemHolder(ucItem8, ucText8, ucIcon8, ucTip8));

		itemViews.add(new ListItemHolder(ucItem9, ucText9, ucIcon9, ucTip9));

		// each configured entry is bound to the grid cell with the same index
		JSONArray jsonArray = MenuItems.getItemList(this);
		gridItems = new ArrayList<GridItem>();
		// A null or empty array leaves gridItems empty, so every cell tap falls through
		// openGridItem's size check.
		if (jsonArray != null && jsonArray.length() > 0) {
			// An entry beyond the ninth has no cell: itemViews.get(9) throws before createItem
			// runs, and the catch records a null placeholder.
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					// The item is added before any view setup. If a later step throws,
					// gridItems.size() is already above i and the catch adds nothing extra.
					gridItems.add(MenuItems.createItem(jsonArray.getString(i), this,
							itemViews.get(i)));

					itemViews.get(i).getContainer().setVisibility(View.VISIBLE);
					itemViews.get(i).getIconView()
							.setImageDrawable(gridItems.get(i).getIcon());
					itemViews.get(i).getTitleView().setText(gridItems.get(i).getTitle());
					// Type tags are compared, not positions, so the badges follow their item
					// wherever it sits in the configured order.
					if (gridItems.get(i).getType().equals(MenuItems.walletTag)) {
						msgBadge = itemViews.get(i).getArrowView();
					}

					if (gridItems.get(i).getType().equals(MenuItems.messageTag)) {
						noticeBadge = itemViews.get(i).getArrowView();
					}
					// Cells with the undefined type get no item background; their title is greyed
					// with opaque ARGB 0xffdbdbdb instead.
					if (!gridItems.get(i).getType().equals(MenuItems.undefinedTag)) {
						itemViews.get(i)
								.getContainer()
								.setBackgroundDrawable(
										getDrawable(R.drawable.bg_grid_item));
					} else {
						itemViews.get(i).getTitleView().setTextColor(0xffdbdbdb);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The placeholder keeps indexes aligned. If entry 2 fails inside createItem,
					// the null fills index 2 and entry 3 still lands at index 3.
					if (gridItems.size() <= i) {
						gridItems.add(null);
					}
				}
			}
		}

		logoutButton = (Button) view
				.findViewWithTag("azplg_user_btn_logout");
		logoutButton.setOnClickListener(this);

		ViewStyles.applyBlueButton(logoutButton, this);
		ViewStyles.applyWhiteButtonText(logoutButton);

		versionView = (TextView) view
				.findViewWithTag("azplg_user_tv_version");

		// The version line reads V, then the version name, then the code in parentheses; name 2.1
		// with code 21 gives "V2.1(21)".
		int code = DeviceInfo.getVersionCode(getApplicationContext());

		versionView.setText("当前版本：V"
				+ DeviceInfo.getVersionName(getApplicationContext()) + "("
				+ code + ")");

		LinearLayout usernameLayout = (LinearLayout) view
				.findViewWithTag("azplg_user_username");
		// Dark grey 0xff494949, 16dip, single line, wrap-content size.
		usernameView = new TextView(getApplicationContext());
		usernameView.setTextColor(0xff494949);
		usernameView.setSingleLine();
		usernameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		usernameLayout.addView(usernameView, usernameParams);

		headImage = (ImageView) view
				.findViewWithTag("azplg_user_iv_head");
		headImage.setBackgroundDrawable(getDrawable(R.drawable.ic_head));

		arrowRight = (ImageView) view
				.findViewWithTag("azplg_user_iv_right");
		arrowRight.setImageDrawable(getDrawable(R.drawable.ic_right));
		arrowLeft = (ImageView) view
				.findViewWithTag("azplg_user_iv_left");
		arrowLeft.setImageDrawable(getDrawable(R.drawable.ic_left));

		ImageView arrowImg = (ImageView) view
				.findViewWithTag("azplg_user_ic_arrow");
		arrowImg.setImageDrawable(getDrawable(
				R.drawable.anzhi_right_arrow));

		// This must run after usernameView is created above, since it writes into it.
		refreshUsername();

		return view;
	}

	@Override
	protected Drawable getActionBarBackground() {
		return getDrawable(R.drawable.bg1);
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// The badges are recomputed on each resume, so counts that changed on other pages show up
		// when returning here.
		if (UserManager.getInstance(getActivity()).getNoticeCount() > 0) {
			noticeBadge.setVisibility(View.VISIBLE);
		} else {
			noticeBadge.setVisibility(View.GONE);
		}
		if (MessageManager.getInstance(getApplicationContext())
				.getUnreadCount(getApplicationContext()) > 0) {
			msgBadge.setVisibility(View.VISIBLE);
		} else {
			msgBadge.setVisibility(View.GONE);
		}
		// After the proxy state refresh, getMarginForOrientation shows the cached head and starts
		// the network requests.
		getMainActivityProxy().refreshState();
		getMarginForOrientation();
	}

	/**
	 * Shows the proxy's cached head bitmap, rounded, before the network returns. It then starts
	 * the avatar/name request and the status request; both run on AsyncExecutor, and this method
	 * does not wait for either.
	 */
	private void getMarginForOrientation() {
		Bitmap head = getMainActivityProxy().getHeadBitmap();
		if (head != null) {
			headImage.setImageBitmap(AuthTaskRunner.toRoundBitmap(head));
		}
		loadAvatar();
		requestUserInfo();
	}

	/**
	 * The UserStatusRequest result is not read here; the request only runs off the calling thread.
	 */
	private void requestUserInfo() {
		AsyncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				UserStatusRequest mRequest = new UserStatusRequest(
						getMainActivityProxy());
				mRequest.execute();
			}
		});
	}

	// the avatar image is only downloaded after the first successful request
	private boolean avatarLoadPending = true;

	/**
	 * Runs UserInfoRequest on AsyncExecutor. Only a 200 result triggers the name refresh, and only
	 * the first 200 while avatarLoadPending is true starts an avatar download.
	 */
	private void loadAvatar() {
		AsyncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				UserInfoRequest avatarRequest = new UserInfoRequest(
						getMainActivityProxy());
				int code = avatarRequest.execute();
				if (200 == code) {
					// The name is refreshed through dispatchMessage rather than from this worker's
					// run method.
					sendEmptyMessage(MSG_REFRESH_USER_NAME);
					if (avatarLoadPending) {
						final UserInfo mTName = (UserInfo) avatarRequest
								.getUserInfo();
						String url = mTName.getAvatarUrl();
						ImageLoader.getInstance(
								getActivity()).load(
								url,
								new ImageLoadListener() {

									// This callback and onImageDisplayed post the same message, so
									// the avatar may be applied twice. Both cast the drawable to
									// BitmapDrawable.
									@Override
									public void onImageLoaded(
											Drawable draw, String url) {
										Bitmap bitmap = ((BitmapDrawable) draw)
												.getBitmap();

										if (bitmap != null) {
											UserCenterPage.this
													.sendMessage(
															MSG_UPDATE_UI,
															bitmap);
										}
									}

									@Override
									public void onImageDisplayed(
											Drawable draw, String url) {
										Bitmap bitmap = ((BitmapDrawable) draw)
												.getBitmap();
										if (bitmap != null) {
											UserCenterPage.this
													.sendMessage(
															MSG_UPDATE_UI,
															bitmap);
										}
									}
								});
						// Cleared once the download is requested, not when it finishes. Later
						// resumes rely on the bitmap that MSG_UPDATE_UI stores on the proxy.
						avatarLoadPending = false;
					}
				}
			}
		});
	}

	private static final int MSG_REFRESH_USER_NAME = 1;

	private static final int MSG_UPDATE_UI = 2;

	private static final int MSG_UPDATE_AVATAR = 500;

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		// Skipped when no current user exists, because refreshUsername dereferences that user.
		case MSG_REFRESH_USER_NAME:
			if (UserManager.getInstance(
					getApplicationContext()).getCurrentUser() != null) {
				refreshUsername();
			}
			break;
		// Rounds the bitmap for display but stores the unrounded bitmap on the proxy. The next
		// resume rounds it again in getMarginForOrientation.
		case MSG_UPDATE_UI:
			headImage.setImageBitmap(AuthTaskRunner
					.toRoundBitmap((Bitmap) msg.obj));
			getMainActivityProxy().setHeadBitmap(
					(Bitmap) msg.obj);
			break;
		// Same display path as MSG_UPDATE_UI, but it leaves the proxy's stored head bitmap
		// unchanged.
		case MSG_UPDATE_AVATAR:
			headImage.setImageBitmap(AuthTaskRunner
					.toRoundBitmap((Bitmap) msg.obj));
			break;
		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_close:
			finishPage();
			break;
		case R.id.ll_head:
			ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_USER_DETAIL);
			startPage(UserDetailPage.class, null);
			break;
		// Cells 1 to 9 map to indexes 0 to 8 in gridItems.
		case R.id.rl_uc_1:
			openGridItem(0);
			break;
		case R.id.rl_uc_2:
			openGridItem(1);
			break;
		case R.id.rl_uc_3:
			openGridItem(2);
			break;
		case R.id.rl_uc_4:
			openGridItem(3);
			break;
		case R.id.rl_uc_5:
			openGridItem(4);
			break;
		case R.id.rl_uc_6:
			openGridItem(5);
			break;
		case R.id.rl_uc_7:
			openGridItem(6);
			break;
		case R.id.rl_uc_8:
			openGridItem(7);
			break;
		case R.id.rl_uc_9:
			openGridItem(8);
			break;
		case R.id.btn_logout:
			// The dialog's buttons use this page as their listener, so their clicks come back
			// through the btn_sure and btn_cancle cases.
			if (logoutDialog == null) {
				View logoutView = inflate(R.layout.logout_dlog);
				sureButton = (Button) logoutView
								.findViewWithTag("azplg_logout_dlog_btn_sure");
				cancelButton = (Button) logoutView.findViewWithTag("azplg_logout_dlog_btn_cancle");

				sureButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);

				ViewStyles.applyGreyButton(cancelButton, this);
				ViewStyles.applyBlueButton(sureButton, this);

				logoutDialog = new CustomDialog(UserCenterPage.this,
						"温馨提示", logoutView);
			}
			logoutDialog.show();
			break;
		// After dismissing, the inherited showAllCloseButtons is called.
		case R.id.btn_cancle:
			logoutDialog.dismiss();
			showAllCloseButtons();
			break;
		// The dialog is dismissed first, then the proxy logs out. The stored head bitmap is
		// cleared so a later page won't show the old user's avatar, and the page then finishes.
		case R.id.btn_sure:
			logoutDialog.dismiss();
			getMainActivityProxy().logout(true, true);
			sessionActive = true;
			getMainActivityProxy().setHeadBitmap((Bitmap) null);
			exitPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Ignores taps with nothing behind them. With three configured entries, tapping cell 5 gives
	 * index 4, which is at least 3, so nothing opens; a null placeholder is skipped too.
	 */
	private void openGridItem(int index) {
		if (gridItems != null && index < gridItems.size() && gridItems.get(index) != null) {
			Logger.debug("itemtype string --- "+gridItems.get(index).getType());
			MenuItems.openItem(gridItems.get(index).getType(), this);
		}
	}

	private void exitPage() {
		finishPage();
	}

	@Override
	public boolean isActionBarVisible() {
		return false;
	}

	/**
	 * For account type 1 the account name is shown; every other type shows the nickname of the
	 * current user.
	 */
	private void refreshUsername() {
		UserInfo account = UserManager.getInstance(
				getApplicationContext()).getCurrentUser();
		if (account.getAccountType() == 1) {
			usernameView.setText(account.getAccountName());
		} else {
			usernameView.setText(UserManager.getInstance(getApplicationContext()).getCurrentUser().getNickName());
		}
	}

}

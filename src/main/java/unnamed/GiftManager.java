/*
 * Handles taps on gift-bag entries and turns each tap into one action: claim, reserve, cancel a
 * reservation, copy a code or request a spare code. The action depends on the gift's numeric state
 * (getGiftCount) and whether the user's VIP level and installed apps allow it. Network work runs
 * through GiftReceiveTask, an AsyncTask that can re-schedule itself, or through runnables handed
 * to TaskRunner. Their results update the same GiftbagInfo object in place, open a dialog built
 * inside page.post, and tell every registered GiftChangeListener so lists can redraw. The
 * singleton holds the listener list and the retry counter, which are shared by every page that
 * uses it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.GiftPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PayRechargePage;
import com.priravan.usercenter.sdk.activity.VIPGiftPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton; the listener list and retry counter below are shared by all callers
 * and pages.
 */
public class GiftManager {
	/**
	 * Created on the first getInstance call and never cleared.
	 */
	private static GiftManager sInstance;
	/**
	 * Guarded by synchronizing on the list itself in add, remove and notify.
	 */
	private List<GiftChangeListener> listeners = new ArrayList<GiftChangeListener>();
	/**
	 * Remaining claim retries. It lives on the singleton, so all GiftReceiveTask instances share
	 * one counter rather than each keeping its own.
	 */
	private int retryCount;

	private GiftManager() {
	}

	/**
	 * The method is synchronized on the class, so concurrent first calls still create only one
	 * instance.
	 */
	public synchronized static GiftManager getInstance() {
		if (sInstance == null) {
			sInstance = new GiftManager();
		}

		return sInstance;
	}

	/**
	 * Casts without checking, so the page's main virtual activity must be a MainActivityProxy or a
	 * ClassCastException is thrown; the request objects need this proxy.
	 */
	private MainActivityProxy getActivityProxy(final PluginPage page) {
		return (MainActivityProxy) page.getMainPluginVirtualActivity();
	}

	/**
	 * Null is ignored, and a listener already present (by equals) is not added twice, so each
	 * listener hears each change once.
	 */
	public void addListener(GiftChangeListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Null is ignored; removing a listener that was never added does nothing.
	 */
	public void removeListener(GiftChangeListener listener) {
		synchronized (listeners) {
			if (listener != null) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * Callbacks run while the list lock is held and during iteration. A listener that adds or
	 * removes listeners from inside onGiftChanged would alter the list mid-loop and end the loop
	 * with ConcurrentModificationException. This method is called from TaskRunner runnables,
	 * AsyncTask callbacks and dialog click handlers alike.
	 */
	private void notifyGiftChanged(GiftbagInfo giftInfo) {
		synchronized (listeners) {
			for (GiftChangeListener listener : listeners) {
				listener.onGiftChanged(giftInfo);
			}
		}
	}

	/**
	 * Passes mode 0, which is neither 64 nor 128, so a claim request uses 32 when vipMode is set
	 * and 8 otherwise.
	 */
	public void onGiftClicked(final PluginPage page, final GiftbagInfo gift, final boolean vipMode) {
		handleGiftClick(page, gift, vipMode, 0);
	}

	/**
	 * A null gift is ignored. Otherwise the VIP check comes first, then the gift state picks the
	 * action. Every state branch casts page to ActionBarPage for stats, so page must be one.
	 */
	public void handleGiftClick(final PluginPage page, final GiftbagInfo gift, final boolean vipMode, int mode) {
		if (gift != null) {
			// The gift's version code is read as the minimum VIP level required. A user below it
			// gets the upgrade dialog instead of any action.
			final int giftVipLevel = gift.getVersionCode();
			if (SdkPreferences.getInstance(page.getApplicationContext()).getUserInfo().getVipLevel() < giftVipLevel) {
				showVipUpgradeDialog(page, computeLevelGap(page, giftVipLevel));
			} else {
				// States 1 to 5 each map to one action. Any other value, or a user who is allowed
				// but hits the default, gets no action.
				switch (gift.getGiftCount()) {
					case 1: {
						// State 1 claims the gift, but only when the gift's app is installed;
						// otherwise the download prompt is shown.
						StatCodes.reportEvent(((ActionBarPage) page).getMainActivityProxy(), StatCodes.eventCode116_101);
						boolean installed = PackageInfoHelper.getInstance(page.getActivity()).isInstalled(gift.getPackageName());
						if (installed) {
							int getter;
							// An incoming mode of 64 or 128 is forwarded unchanged; any other mode
							// falls back to 32 for VIP pages or 8 for normal ones. For example,
							// mode 0 with vipMode false gives 8.
							if (mode == 64 || mode == 128) {
								getter = mode;
							} else {
								getter = vipMode ? 32 : 8;
							}
							// The first claim sends state "1". Retries scheduled in onPostExecute
							// send "0", which lets the request tell a fresh claim from a repeat.
							new GiftReceiveTask(page, gift, true, getter).execute(new String[] { String.valueOf(1), "" + gift.getGiftId() });
						} else {
							showReceiveDialog(page, gift);
						}
						break;
					}
					case 2:
						StatCodes.reportEvent(((ActionBarPage) page).getMainActivityProxy(), StatCodes.eventCode116_103);
						// Action 1 reserves the gift, as the failure toasts in toggleReservation
						// show.
						toggleReservation(page, gift, 1);
						break;
					case 3:
						StatCodes.reportEvent(((ActionBarPage) page).getMainActivityProxy(), StatCodes.eventCode116_104);
						// Action 0 cancels a reservation. toggleReservation lets it through even
						// when the app is not installed.
						toggleReservation(page, gift, 0);
						break;
					case 4: {
						// State 4 is what a successful claim in GiftReceiveTask sets, so a second
						// tap copies the stored code to the clipboard.
						StatCodes.reportEvent(((ActionBarPage) page).getMainActivityProxy(), StatCodes.eventCode116_100);
						((ClipboardManager) page.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(gift.getGiftDetail());
						page.showToastSafe(page.getString(R.string.anzhi_giftuse),Toast.LENGTH_SHORT);
						break;
					}
					case 5: {
						// State 5 requests a spare code from the server, again only when the app
						// is installed.
						StatCodes.reportEvent(((ActionBarPage) page).getMainActivityProxy(), StatCodes.eventCode116_102);
						final boolean installed = PackageInfoHelper.getInstance(page.getActivity()).isInstalled(gift.getPackageName());
						if (installed) {
							TaskRunner.execute(new Runnable() {
								@Override
								public void run() {
									// The spare-code request always picks 32 or 8 from vipMode; it
									// ignores the mode argument.
									GiftAmoyNoRequest request = new GiftAmoyNoRequest(getActivityProxy(page), gift.getGiftId(),vipMode ? 32 : 8 );
									int result = request.execute();
									// Any HTTP result other than 200 takes the else branch:
									// loading dialog closed and a failure toast shown.
									if (result == 200) {
										String[] res = request.getResult();
										// res[0] is the server status. With 0, res[1] holds a
										// message; with 1, res[2] holds the code. A non-numeric
										// status throws NumberFormatException inside the runnable.
										switch (Integer.valueOf(res[0])) {
										case 0:
											String msg = res[1];
											page.showToastSafe(msg,Toast.LENGTH_SHORT);
											if (page instanceof ActionBarPage) {
												((ActionBarPage) page).dismissLoadingDialog();
											}
											break;
										case 1:
											// The gift object is changed in place and put back to
											// state 5, so a later tap takes this branch again.
											// Listeners are notified after the dialog is queued.
											String amoyNo = res[2];
											gift.setGiftDetail(amoyNo);
											gift.setVersionCodeOrRank(5);
											gift.setGiftName("淘号");
											gift.setGiftCount(5);
											showTaobaoCodeDialog(page, amoyNo);
											notifyGiftChanged(gift);
											break;
										default:
											break;
										}
									} else {
										if (page instanceof ActionBarPage) {
											((ActionBarPage) page).dismissLoadingDialog();
										}
										page.showToastSafe("淘号失败",Toast.LENGTH_SHORT);
									}

								}
							});
						} else {
							showReceiveDialog(page, gift);
						}
						break;
					}
					default:
						break;
				}
			}
		}
	}

	// 成长值差距换算为所需充值金额
	private int computeLevelGap(PluginPage page, int giftVipLevel) {
		// Growth is read fresh from stored user info on each call.
		int currentGrowth = SdkPreferences.getInstance(page.getApplicationContext()).getUserInfo().getGrowth();
		int targetGrowth = 0;
		// Only levels 1 to 5 have a threshold. Any other level leaves the target at 0, so the
		// result is minus the current growth times 100.
		switch (giftVipLevel) {
		case 1:
			targetGrowth = SdkPreferences.getInstance(page.getApplicationContext()).getVip1MinGrowth();
			break;
		case 2:
			targetGrowth = SdkPreferences.getInstance(page.getApplicationContext()).getVip2MinGrowth();
			break;
		case 3:
			targetGrowth = SdkPreferences.getInstance(page.getApplicationContext()).getVip3MinGrowth();
			break;
		case 4:
			targetGrowth = SdkPreferences.getInstance(page.getApplicationContext()).getVip4MinGrowth();
			break;
		case 5:
			targetGrowth = SdkPreferences.getInstance(page.getApplicationContext()).getVip5MinGrowth();
			break;
		default:
			break;
		}
		// Worked example: current growth 300 and a VIP 2 minimum of 500 give (500 - 300) * 100 =
		// 20000. That number is shown as-is in the upgrade dialog text.
		return (targetGrowth - currentGrowth) * 100;
	}

	/**
	 * The action value is sent unchanged to GiftReserveRequest: 1 reserves and 0 cancels.
	 */
	private void toggleReservation(final PluginPage page, final GiftbagInfo gift, final int action) {
		boolean installed = PackageInfoHelper.getInstance(page.getApplicationContext()).isInstalled(gift.getPackageName());
		// Reserving needs the app installed. Cancelling is always allowed, so a user can drop a
		// reservation after uninstalling.
		if (installed || action == 0) {
			TaskRunner.execute(new Runnable() {
				@Override
				public void run() {
					GiftReserveRequest request = new GiftReserveRequest(getActivityProxy(page), action, gift.getGiftId());
					int result = request.execute();
					if (result == 200) {
						Object[] res = request.getResult();
						// res[0] is the server outcome (0 failed, 1 succeeded) and res[1] an
						// updated gift, which may be null.
						int reserveAction = (Integer) res[0];
						GiftbagInfo newGift = (GiftbagInfo) res[1];
						// Only banner, code, name, weight, category, state and priority are copied
						// into the existing object, so listeners holding that reference see the
						// new state.
						if (newGift != null) {
							gift.setGiftBanner(newGift.getGiftBanner());
							gift.setGiftCode(newGift.getGiftCode());
							gift.setGiftName(newGift.getGiftName());
							gift.setGiftWeight(newGift.getGiftWeight());
							gift.setCategory(newGift.getCategory());
							gift.setGiftCount(newGift.getGiftCount());
							gift.setGiftPriority(newGift.getGiftPriority());
						}
						// Outcomes other than 0 or 1 fall to the default branch, so no toast is
						// shown and no listener is notified.
						switch (reserveAction) {
						case 0:
							String msg = action == 1 ? "预订失败" : "取消预订失败";
							page.showToastSafe(msg,Toast.LENGTH_SHORT);
							notifyGiftChanged(gift);
							if (page instanceof ActionBarPage) {
								((ActionBarPage) page).dismissLoadingDialog();
							}
							break;
						case 1:
							if (action == 0) {
								String giftName = "取消预订成功";
								page.showToastSafe(giftName,Toast.LENGTH_SHORT);
								// A successful cancel removes the gift id from the stored alarm
								// ids, which a successful reserve adds.
								SdkPreferences.getInstance(page.getActivity()).removeNewServerAlarmId(String.valueOf(gift.getGiftId()));
								if (page instanceof ActionBarPage) {
									((ActionBarPage) page).dismissLoadingDialog();
								}
							} else {
								// The success dialog closes the loading dialog when dismissed,
								// which is why this branch does not dismiss it here.
								showReserveSuccess(page, gift);
								SdkPreferences.getInstance(page.getActivity()).addNewServerAlarmId(String.valueOf(gift.getGiftId()));
							}
							notifyGiftChanged(gift);
							break;
						default:
							break;
						}
					} else {

						// A failed request still notifies listeners, so views that changed their
						// state ahead of the reply can reset it.
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
						String msg = action == 1 ? "预订失败" : "取消预订失败";
						page.showToastSafe(msg,Toast.LENGTH_SHORT);
						notifyGiftChanged(gift);
					}
				}
			});

		} else {
			showReceiveDialog(page, gift);
		}
	}

	/**
	 * vipLevelGap is built into the message text exactly as computeLevelGap returned it.
	 */
	private void showVipUpgradeDialog(final PluginPage page, int vipLevelGap) {
		// Dialog views are built inside page.post. Callers include runnables passed to
		// TaskRunner.execute as well as AsyncTask callbacks.
		page.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout content = new LinearLayout(page.getActivity());
				content.setOrientation(LinearLayout.VERTICAL);

				TextView tv_content = new TextView(page.getActivity());
				LayoutParams tv_contentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tv_contentlp.topMargin = page.dip2px(12);
				tv_content.setTextColor(0xff494949);
				tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv_content.setText("很抱歉您的VIP等级不足，充值" + vipLevelGap + "元即可领取礼包");
				content.addView(tv_content, tv_contentlp);

				LinearLayout inputPanel = new LinearLayout(page.getActivity());
				inputPanel.setGravity(Gravity.CENTER_VERTICAL);
				inputPanel.setOrientation(LinearLayout.HORIZONTAL);

				Button cancelBtn = new Button(page.getActivity());
				LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(0, page.dip2px(38));
				cancelBtn.setBackgroundDrawable(null);
				cancelBtn.setText("取消");
				cancelBtn.setGravity(Gravity.CENTER);
				cancelBtn.setPadding(0, 0, 0, 0);
				ViewStyles.applyGreyButton(cancelBtn, page);
				buttonLp.weight = 1;
				buttonLp.rightMargin = page.dip2px(12);
				inputPanel.addView(cancelBtn, buttonLp);

				Button upgradeBtn = new Button(page.getActivity());
				upgradeBtn.setGravity(Gravity.CENTER);
				upgradeBtn.setPadding(0, 0, 0, 0);
				buttonLp = new LinearLayout.LayoutParams(0, page.dip2px(38));
				upgradeBtn.setText("立即升级");
				ViewStyles.applyBlueButton(upgradeBtn, page);
				buttonLp.weight = 1;

				inputPanel.addView(upgradeBtn, buttonLp);
				LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lps.topMargin = page.dip2px(12);
				content.addView(inputPanel, lps);

				CustomDialog dialog = new CustomDialog((ActionBarPage) page, "温馨提示", content);
				// Any dismissal re-enables the detail page's button and closes the loading dialog,
				// whichever button caused it.
				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (page instanceof GiftDetailPage) {
							((GiftDetailPage) page).enableButton();
						}
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
					}
				});
				// Outside taps cannot close the dialog, so the user has to choose one of the two
				// buttons.
				dialog.setCanceledOnTouchOutside(false);
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
					}
				});
				upgradeBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
						// The gift list pages start recharge with request code 100 so they can
						// react to the result; other pages just open it.
						if (page instanceof VIPGiftPage || page instanceof GiftPage) {
							page.startPageForResult(PayRechargePage.class, 100);
						} else {
							page.startPage(PayRechargePage.class);
						}

					}

				});
				page.showDialogSafe(dialog);
			}
		});
	}

	/**
	 * Shown after a successful reservation. Unlike the other dialogs here, it is shown with
	 * dialog.show() rather than page.showDialogSafe.
	 */
	private void showReserveSuccess(final PluginPage page, final GiftbagInfo gift) {
		page.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout content = new LinearLayout(page.getActivity());
				content.setOrientation(LinearLayout.VERTICAL);

				TextView tv_content = new TextView(page.getActivity());
				LayoutParams tv_contentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tv_contentlp.topMargin = page.dip2px(12);
				tv_content.setTextColor(0xff494949);
				tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv_content.setText(page.getString(R.string.gift_reserve_success));
				content.addView(tv_content, tv_contentlp);

				Button okBtn = new Button(page.getActivity());
				LayoutParams buttonLp = new LayoutParams(LayoutParams.MATCH_PARENT, page.dip2px(38));
				buttonLp.topMargin = page.dip2px(12);
				okBtn.setText("确认");
				okBtn.setGravity(Gravity.CENTER);
				okBtn.setPadding(0, 0, 0, 0);
				ViewStyles.applyBlueButton(okBtn, page);

				content.addView(okBtn, buttonLp);

				final CustomDialog dialog = new CustomDialog((ActionBarPage) page, "预订成功", content);
				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}

					}
				});
				dialog.setCanceledOnTouchOutside(false);
				okBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
						dialog.dismiss();
					}

				});
				dialog.show();
			}
		});
	}

	/**
	 * Asks the user to install the gift's app. Called from states 1, 5 and reserve whenever the
	 * package is not installed.
	 */
	private void showReceiveDialog(final PluginPage page,final GiftbagInfo gift) {
		page.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout content = new LinearLayout(page.getActivity());
				content.setOrientation(LinearLayout.VERTICAL);

				TextView tv_content = new TextView(page.getActivity());
				LayoutParams tv_contentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tv_contentlp.topMargin = page.dip2px(12);
				tv_content.setTextColor(0xff494949);
				tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv_content.setText(page.getString(R.string.azuc_down_message));
				content.addView(tv_content, tv_contentlp);

				LinearLayout inputPanel = new LinearLayout(page.getActivity());
				inputPanel.setGravity(Gravity.CENTER_VERTICAL);
				inputPanel.setOrientation(LinearLayout.HORIZONTAL);

				Button okBtn = new Button(page.getActivity());
				LayoutParams buttonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, page.dip2px(38));
				okBtn.setBackgroundDrawable(null);
				okBtn.setText("取消");
				okBtn.setGravity(Gravity.CENTER);
				okBtn.setPadding(0, 0, 0, 0);
				ViewStyles.applyGreyButton(okBtn, page);

				buttonLp.weight = 1;
				buttonLp.rightMargin = page.dip2px(12);
				inputPanel.addView(okBtn, buttonLp);

				Button downBtn = new Button(page.getActivity());
				downBtn.setGravity(Gravity.CENTER);
				downBtn.setPadding(0, 0, 0, 0);
				buttonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, page.dip2px(38));
				
				// State and download info are read once when the dialog is built. The click
				// handler below reuses these captured values and does not query again.
				final Integer state = DownloadManager2.getInstance(page.getActivity()).getDownloadState(gift.getAppId());
				final AnzhiDownloadInfo info = DownloadManager2.getInstance(page.getActivity()).getDownloadInfo(gift.getAppId());
				// Shows the install label only when a download record exists, its file is still on
				// disk and the state equals 5. Any other case, including a null state, offers
				// download.
				if (info != null && FileUtil.fileExists(info.getSavePath()) && state != null && state == 5) {
					downBtn.setText("安装");
				} else {
					downBtn.setText("下载");
				}

				ViewStyles.applyBlueButton(downBtn, page);
				buttonLp.weight = 1;
				inputPanel.addView(downBtn, buttonLp);

				LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lps.topMargin = page.dip2px(12);
				content.addView(inputPanel, lps);

				final CustomDialog dialog = new CustomDialog((ActionBarPage) page, "礼包领取", content);

				// The dismiss listener is set only for GiftDetailPage; on other pages dismissing
				// leaves the loading dialog to the caller.
				if (page instanceof GiftDetailPage) {
					dialog.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							((GiftDetailPage) page).enableButton();
						}
					});
				}
				dialog.setCanceledOnTouchOutside(false);
				// okBtn is the cancel button. It notifies listeners before closing so the list
				// redraws the gift.
				okBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						notifyGiftChanged(gift);
						dialog.dismiss();
					}
				});
				downBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Installs the existing file by app id, or opens the download flow through
						// openAppPage after notifying listeners.
						if (info != null && FileUtil.fileExists(info.getSavePath()) && state != null && state == 5) {
							DownloadManager2.getInstance(page.getActivity()).installById(gift.getAppId(), false);
						} else {
							notifyGiftChanged(gift);
							openAppPage(page,gift);
						}
					}

				});
				page.showDialogSafe(dialog);
			}
		});
	}

	/**
	 * Copies app fields from the gift into a new AnzhiAppInfo. Only an ActionBarPage starts the
	 * download; a null gift does nothing.
	 */
	private void openAppPage(final PluginPage page, GiftbagInfo gift) {
		if (gift != null) {
			AnzhiAppInfo appInfo = new AnzhiAppInfo();
			appInfo.setAppId(gift.getAppId());
			appInfo.setName(gift.getAppName());
			appInfo.setVersionName(gift.getVersionName());
			appInfo.setPackageName(gift.getPackageName());
			// The gift's tag value is used as the icon URL.
			appInfo.setIconUrl(gift.getGiftTag());
			appInfo.setDownloadUrl(gift.getDownloadUrl());
			appInfo.setName(gift.getAppName());
			appInfo.setFileSize(gift.getFileSize());
			// Every download started from this class carries the same channel id.
			appInfo.setChannelId(TAKEPARTLOCATION);
			if (page instanceof ActionBarPage) {
				((ActionBarPage) page).downloadApp(appInfo);
			}
		}
	}

	static final String TAKEPARTLOCATION = "10000004";

	/**
	 * 显示淘号成功对话框。
	 */
	protected void showTaobaoCodeDialog(final PluginPage page, final String code) {
		// The code argument is shown in the dialog and copied by the copy button; the gift itself
		// is not read here.
		page.post(new Runnable() {

			@Override
			public void run() {
				LinearLayout content = new LinearLayout(page.getActivity());
				content.setOrientation(LinearLayout.VERTICAL);

				TextView tv_content = new TextView(page.getActivity());
				LayoutParams tv_contentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tv_contentlp.topMargin = page.dip2px(8);
				tv_content.setTextColor(0xff8A8A8A);
				tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv_content.setText(page.getString(R.string.gift_taohao_notice1));
				content.addView(tv_content, tv_contentlp);

				TextView tv_hao_notice = new TextView(page.getActivity());
				tv_hao_notice.setTextColor(0xffA6A6A6);
				tv_hao_notice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				tv_hao_notice.setText(page.getString(R.string.gift_taohao_notice2));
				// tv_contentlp is the same object passed for the first text view, so this 5.3dp
				// margin applies to both views.
				tv_contentlp.topMargin = page.dip2px(5.3f);
				content.addView(tv_hao_notice, tv_contentlp);

				LinearLayout inputPanel = new LinearLayout(page.getActivity());
				inputPanel.setGravity(Gravity.CENTER_VERTICAL);
				inputPanel.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout editPanel = new LinearLayout(page.getActivity());
				editPanel.setGravity(Gravity.CENTER_VERTICAL);
				editPanel.setOrientation(LinearLayout.HORIZONTAL);
				editPanel.setBackgroundDrawable(page.getDrawable(R.drawable.bg_input_normal));
				TextView tipText = new TextView(page.getActivity());
				tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tipText.setTextColor(0xff494949);
				tipText.setText("激活码:");
				LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				editPanel.addView(tipText, textLp);

				final TextView gift_tv_code = new TextView(page.getActivity());
				gift_tv_code.setTextColor(0xffA6A6A6);
				gift_tv_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				gift_tv_code.setLines(1);
				gift_tv_code.setEllipsize(TruncateAt.END);
				gift_tv_code.setSingleLine();
				gift_tv_code.setBackgroundDrawable(null);
				// Single-line with end ellipsis, so long codes are cut off on screen; the copy
				// button still copies the full string.
				gift_tv_code.setText(code);
				gift_tv_code.setPadding(0, 0, page.dip2px(5), 0);
				gift_tv_code.setGravity(Gravity.CENTER_VERTICAL);
				textLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				textLp.weight = 1;
				textLp.leftMargin = page.dip2px(3);
				editPanel.addView(gift_tv_code, textLp);

				LinearLayout.LayoutParams lps = new LayoutParams(0, page.dip2px(38));
				lps.weight = 1;
				lps.rightMargin = page.dip2px(8);
				inputPanel.addView(editPanel, lps);

				Button copyBtn = new Button(page.getActivity());
				final LinearLayout.LayoutParams btnLps = new LinearLayout.LayoutParams(page.dip2px(60), page.dip2px(38));
				copyBtn.setText("复制");
				copyBtn.setBackgroundDrawable(null);
				copyBtn.setPadding(page.dip2px(12), 0, page.dip2px(12), 0);
				ViewStyles.applyGreenButton(copyBtn, page);
				inputPanel.addView(copyBtn, btnLps);

				lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lps.topMargin = page.dip2px(8);
				content.addView(inputPanel, lps);

				Button okBtn = new Button(page.getActivity());
				lps = new LayoutParams(LayoutParams.MATCH_PARENT, page.dip2px(38));
				lps.topMargin = page.dip2px(12);
				okBtn.setText("确认");
				okBtn.setPadding(0, 0, 0, 0);
				okBtn.setGravity(Gravity.CENTER);
				okBtn.setBackgroundDrawable(null);
				ViewStyles.applyBlueButton(okBtn, page);
				content.addView(okBtn, lps);

				copyBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
						// Reports the copy event before writing the code to the clipboard and
						// showing the toast.
						StatCodes.reportEvent(((ActionBarPage) page).getMainActivityProxy(), StatCodes.eventCode126_100);
						((ClipboardManager) page.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(code);
						page.showToastSafe(page.getString(R.string.anzhi_giftuse),Toast.LENGTH_SHORT);
					}
				});
				// The content view tree must be fully built before this point, because
				// CustomDialog receives it here.
				final CustomDialog dialog = new CustomDialog((ActionBarPage) page, "淘号成功", content);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
					}
				});
				okBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
						dialog.dismiss();
					}

				});
				page.showDialogSafe(dialog);

			}
		});

	}

	/**
	 * Always shows a short toast through the page's safe toast method.
	 */
	public void showToast(final PluginPage page, String msg) {
		page.showToastSafe(msg , Toast.LENGTH_SHORT);
	}

	/**
	 * Shown after a successful claim. mode is the value the claim was sent with.
	 */
	private void showUseCodeDialog(final PluginPage page, final GiftbagInfo gift, int mode) {

		page.post(new Runnable() {

			@Override
			public void run() {
				LinearLayout content = new LinearLayout(page.getActivity());
				content.setOrientation(LinearLayout.VERTICAL);

				TextView tv_content = new TextView(page.getActivity());
				LayoutParams tv_contentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tv_contentlp.topMargin = page.dip2px(8);
				tv_content.setTextColor(0xff8A8A8A);
				tv_content.setText(page.getString(R.string.gift_taohao_notice1));
				content.addView(tv_content, tv_contentlp);

				// The extra warning line appears for every mode except 32 and 64. For example, a
				// claim sent with 8 shows it.
				if (mode != 32 && mode != 64) {
					TextView tv_hao_notice = new TextView(page.getActivity());
					tv_hao_notice.setTextColor(0xffA6A6A6);
					tv_hao_notice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					tv_hao_notice.setText("请尽快使用，否则会进入淘号");
					tv_contentlp.topMargin = page.dip2px(5.3f);
					content.addView(tv_hao_notice, tv_contentlp);
				}

				LinearLayout inputPanel = new LinearLayout(page.getActivity());
				inputPanel.setGravity(Gravity.CENTER_VERTICAL);
				inputPanel.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout editPanel = new LinearLayout(page.getActivity());
				editPanel.setGravity(Gravity.CENTER_VERTICAL);
				editPanel.setOrientation(LinearLayout.HORIZONTAL);
				editPanel.setBackgroundDrawable(page.getDrawable(R.drawable.bg_input_normal));

				TextView tipText = new TextView(page.getActivity());
				tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tipText.setTextColor(0xff494949);
				tipText.setText("激活码:");
				LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				editPanel.addView(tipText, textLp);

				final TextView gift_tv_code = new TextView(page.getActivity());
				gift_tv_code.setTextColor(0xffA6A6A6);
				gift_tv_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				gift_tv_code.setLines(1);
				gift_tv_code.setEllipsize(TruncateAt.END);
				gift_tv_code.setSingleLine();
				gift_tv_code.setBackgroundDrawable(null);
				// Reads the code stored on the gift by onPostExecute case 1 just before this
				// dialog was queued.
				gift_tv_code.setText(gift.getGiftDetail());
				gift_tv_code.setPadding(0, 0, page.dip2px(5), 0);
				gift_tv_code.setGravity(Gravity.CENTER_VERTICAL);

				textLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				textLp.weight = 1;
				textLp.leftMargin = page.dip2px(3);
				editPanel.addView(gift_tv_code, textLp);

				LinearLayout.LayoutParams lps = new LayoutParams(0, page.dip2px(38));
				lps.weight = 1;
				lps.rightMargin = page.dip2px(8);

				inputPanel.addView(editPanel, lps);

				Button cancelBtn = new Button(page.getActivity());
				final LinearLayout.LayoutParams btnLps = new LinearLayout.LayoutParams(page.dip2px(60), page.dip2px(38));
				cancelBtn.setGravity(Gravity.CENTER);
				cancelBtn.setPadding(page.dip2px(12), 0, page.dip2px(12), 0);
				cancelBtn.setText("复制");
				cancelBtn.setBackgroundDrawable(null);
				ViewStyles.applyGreenButton(cancelBtn, page);
				inputPanel.addView(cancelBtn, btnLps);

				lps = new LayoutParams(LayoutParams.MATCH_PARENT, page.dip2px(38));
				lps.topMargin = page.dip2px(8);
				content.addView(inputPanel, lps);

				Button okBtn = new Button(page.getActivity());
				lps = new LayoutParams(LayoutParams.MATCH_PARENT, page.dip2px(35));
				lps.topMargin = page.dip2px(8);
				okBtn.setText("确认");
				okBtn.setPadding(0, 0, 0, 0);
				okBtn.setGravity(Gravity.CENTER);
				okBtn.setBackgroundDrawable(null);
				ViewStyles.applyBlueButton(okBtn, page);
				content.addView(okBtn, lps);

				// cancelBtn is the button labelled as copy. It copies the gift's stored code, not
				// the text view contents.
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
						StatCodes.reportEvent(((ActionBarPage) page).getMainActivityProxy(), StatCodes.eventCode125_100);
						((ClipboardManager) page.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(gift.getGiftDetail());
						page.showToastSafe(page.getString(R.string.anzhi_giftuse),Toast.LENGTH_SHORT);
					}
				});

				final CustomDialog dialog = new CustomDialog((ActionBarPage) page, "领取成功", content);
				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				okBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (page instanceof ActionBarPage) {
							((ActionBarPage) page).dismissLoadingDialog();
						}
						dialog.dismiss();

					}
				});
				page.showDialogSafe(dialog);
			}
		});
	}

	/**
	 * Performs one claim request in the background. Depending on the reply, it either shows the
	 * code, reports an error, or schedules a fresh copy of itself after a server-given delay.
	 */
	class GiftReceiveTask extends AsyncTask<String, Void, String[]> {
		private GiftbagInfo giftInfo;
		/**
		 * Only passed on to retry tasks; it has no other effect within this task.
		 */
		private boolean autoUse;
		private PluginPage page;
		/**
		 * Sent with the request and passed to showUseCodeDialog, which uses it to decide on the
		 * warning line.
		 */
		private int mode;
		private String code;

		public GiftReceiveTask(PluginPage page, GiftbagInfo giftInfo, boolean autoUse, int mode) {
			this.giftInfo = giftInfo;
			this.autoUse = autoUse;
			this.page = page;
			this.mode = mode;
		}

		@Override
		protected String[] doInBackground(String... params) {
			// params[0] is the claim state ("1" first, "0" on retry) and params[1] the gift id as
			// a string.
			int state = Integer.valueOf(params[0]);
			String giftId = params[1];
			GetGiftRequest getGiftRequest = new GetGiftRequest(getActivityProxy(page), giftId, state, mode);
			int result = getGiftRequest.execute();
			String[] body = null;
			// A forbidden result returns null, which makes onPostExecute only close the loading
			// dialog.
			if (page instanceof ActionBarPage && BaseRequest2.isForbidden(result)) {
				if (page instanceof ActionBarPage) {
					((ActionBarPage) page).onSessionExpired(code);
					((ActionBarPage) page).dismissLoadingDialog();
				}
			} else {
				body = getGiftRequest.getResults();
				return body;
			}
			return body;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Null comes from a forbidden reply, or when the request yields no results.
			if(result == null){
				if (page instanceof ActionBarPage) {
					((ActionBarPage)page).dismissLoadingDialog();
				}
			}else if (result != null && result.length > 0) {
				// result[0] is the status: 0 is an error, 1 a success, 2 a request to retry. A
				// non-numeric status throws NumberFormatException on the main thread.
				switch (Integer.valueOf(result[0])) {
				case 0:
					if (page instanceof ActionBarPage) {
						((ActionBarPage)page).dismissLoadingDialog();
					}
					Logger.info("获取礼包失败----");
					// The error message is at index 2, not index 1.
					String errmsg = result[2];
					showToast(page, errmsg);

					break;
				case 1:
					// Success fields: result[1] name, result[2] code, result[4] weight, which must
					// parse as an int. State 4 makes the next tap copy the code.
					giftInfo.setGiftName(result[1]);
					giftInfo.setGiftCount(4);
					giftInfo.setGiftWeight(Integer.parseInt(result[4]));
					giftInfo.setGiftDetail(result[2]);
					showUseCodeDialog(page, giftInfo, mode);
					Logger.info("获取礼包成功----");
					notifyGiftChanged(giftInfo);
					break;
				case 2:
					Logger.info("再次请求获取礼包----");
					// 首次重试时由服务端给出重试次数，之后逐次递减
					if (Integer.valueOf(result[4]) == 1) {
						// On the first retry reply (result[4] equals 1) the server's count in
						// result[3] becomes the budget.
						retryCount = Integer.valueOf(result[3]);
					} else {
						// Later replies decrement the shared counter. Trace: a budget of 3 gives
						// 3, 2, 1 retries scheduled, and then 0 stops.
						retryCount--;
					}
					// Only exactly zero stops. A budget of 0 from the server stops at once, before
					// any retry is scheduled.
					if (retryCount == 0) {
						if (page instanceof ActionBarPage) {
							((ActionBarPage)page).dismissLoadingDialog();
						}
						showToast(page, "礼包领取失败，请稍后重试");
					} else {
						long retryTime;
						try {
							// result[2] is read as a delay in milliseconds for postDelayed. Any
							// parse failure is logged and replaced by 500 ms.
							retryTime = Long.valueOf(result[2]);
						} catch (Exception e) {
							Logger.error(e);
							retryTime = 500L;
						}
						page.postDelayed(new Runnable() {
							@Override
							public void run() {
								// A new task is needed because an AsyncTask instance can execute
								// only once. State "0" marks the call as a retry.
								new GiftReceiveTask(page, giftInfo, autoUse, mode).execute(new String[] { String.valueOf(0), "" + giftInfo.getGiftId() });
							}
						}, retryTime);
					}
					break;
				default:
					break;
				}
			} else {
				// Reached only by a non-null empty array, since null is handled first.
				Logger.info("获取礼包失败----");
				showToast(page, "礼包领取失败，请稍后重试");
			}
		}
	}




	/**
	 * Called with the same GiftbagInfo object that was changed in place, after each claim,
	 * reservation or dialog cancel that affects it.
	 */
	public interface GiftChangeListener {
		public void onGiftChanged(GiftbagInfo giftInfo);

	}

}

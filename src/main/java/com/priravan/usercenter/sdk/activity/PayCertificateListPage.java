/*
 * Shows the user's coupons in two tabs, available and unavailable, each a PageLoader whose content
 * is a ListView driven by its own PayCertificateAdapter. onPageCreate reads the price and
 * selection extras, then builds both tabs before calling the superclass, and createLeftPage and
 * createRightPage later return those prebuilt layouts. Each loader's loadData calls updateTabStyle
 * with its tab number, which requests that tab's coupons for typePrice, stores the result and
 * posts a tab title carrying the result code. The available adapter handles the confirm button and
 * switches it through disableSure and enableSure, and back is routed through that adapter's
 * loadMore.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Certificate;
import unnamed.CertificateListResult;
import unnamed.CouponListRequest;
import unnamed.PageLoader;
import unnamed.PayCertificateAdapter;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.SystemInfo;
import unnamed.ViewStyles;

/**
 * Coupon picker with an available tab on the left and an unavailable tab on the right.
 */
public class PayCertificateListPage extends PluginViewPage {

	/**
	 * Passed unchanged to both adapters and to every CouponListRequest; 0 when the extra is
	 * missing.
	 */
	private int typePrice;
	private List<Certificate> availableCoupons;
	private List<Certificate> unavailableCoupons;
	private LinearLayout availableLayout, unavailableLayout;
	private PageLoader availableTab, unavailableTab;
	private Button sureButton;
	private ListView availableList, unavailableList;
	private PayCertificateAdapter availableAdapter, unavailableAdapter;
	private CertificateListResult availableResult;
	private CertificateListResult unavailableResult;
	private int certPrice;// 传递所选的礼券价格
	private int cerFillPrice;
	private String selectedId;
	private LinearLayout titleLayout;
	private int cerType;

	@Override
	public void onPageCreate(Intent intent) {
		// The lists exist before the tabs are built, so the adapters never receive null.
		availableCoupons = new ArrayList<Certificate>();
		unavailableCoupons = new ArrayList<Certificate>();
		// With a null intent every extra is skipped, so cerType stays 0 instead of the -1 used as
		// its extra default, and selectedId stays null.
		if (intent != null) {
			// Missing extras default to 0, and CER_TYPE defaults to -1.
			typePrice = intent.getIntExtra("TYPE_PRICE", 0);
			certPrice = intent.getIntExtra("TYPE_CER_PRICE", 0);
			selectedId = intent.getStringExtra("TYPE_SELED_ID");
			cerFillPrice = intent.getIntExtra("CER_FILL_PRICE", 0);
			cerType = intent.getIntExtra("CER_TYPE", -1);
		}

		// createLeftPage and createRightPage return the layouts built by these calls.
		initAvailableTab();
		initUnavailableTab();
		// initUsageHelp comes after the superclass call and works on the inherited functionText.
		super.onPageCreate(intent);
		initUsageHelp();
	}

	@Override
	protected int getScreenOrientation() {
		// Any orientation other than portrait follows the sensor; portrait is locked.
		if (getMainActivityProxy().getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		} else {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

	private void initUnavailableTab() {
		unavailableLayout = new LinearLayout(getActivity());
		// Built like the available tab but without the confirm button or title bar; its adapter is
		// created with mode 2 instead of 1.
		unavailableTab = new PageLoader(getMainActivityProxy()) {

			@Override
			public boolean loadData(View v) {
				// A retry reloads tab 2, the unavailable coupons.
				return updateTabStyle(2);
			}

			@Override
			public View createView() {
				View unavailableContentView = PayCertificateListPage.this.inflate(R.layout.certificatelist);
				unavailableList = (ListView) unavailableContentView
						.findViewWithTag("azplg_certificatelist_certificate");
				unavailableAdapter = new PayCertificateAdapter(
						getMainActivityProxy(), PayCertificateListPage.this,
						2,
						unavailableCoupons, unavailableList, typePrice,
						selectedId, certPrice, cerFillPrice, cerType);
				unavailableList.setAdapter(unavailableAdapter);
				unavailableList.setOnItemClickListener(unavailableAdapter);
				unavailableList.setFastScrollEnabled(false);
				unavailableList.setVerticalScrollBarEnabled(false);
				unavailableList
						.setDivider(new ColorDrawable(0x00ffffff));
				unavailableList.setDividerHeight(dip2px(12.0F));
				unavailableList.setCacheColorHint(0);
				unavailableList.setSelector(new ColorDrawable(
						0x00ffffff));
				return unavailableContentView;
			}

		};
		unavailableTab.load();
		unavailableLayout.addView(unavailableTab, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void initAvailableTab() {
		availableLayout = new LinearLayout(getActivity());
		availableTab = new PageLoader(getMainActivityProxy()) {

			@Override
			public boolean loadData(View v) {
				return updateTabStyle(1);
			}

			@Override
			public View createView() {
				View availableContentView = PayCertificateListPage.this.inflate(R.layout.certificatelist);
				availableList = (ListView) availableContentView
						.findViewWithTag("azplg_certificatelist_certificate");
				sureButton = (Button) availableContentView
						.findViewWithTag("azplg_certificatelist_cer_sure");

				ViewStyles.applyBlueButton(sureButton, PayCertificateListPage.this);
				// Stays disabled until the adapter calls enableSure.
				disableSure();

				availableAdapter = new PayCertificateAdapter(
						getMainActivityProxy(), PayCertificateListPage.this,
						1, availableCoupons,
						availableList, typePrice, selectedId, certPrice,
						cerFillPrice, cerType);
				titleLayout = (LinearLayout) availableContentView
						.findViewWithTag("azplg_certificatelist_ll_certitle");
				titleLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_service_grey));
				sureButton.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				// The adapter handles confirm clicks along with row clicks.
				sureButton.setOnClickListener(availableAdapter);
				availableList.setAdapter(availableAdapter);
				availableList.setOnItemClickListener(availableAdapter);
				availableList.setFastScrollEnabled(false);
				availableList.setVerticalScrollBarEnabled(false);
				availableList.setDivider(new ColorDrawable(0x00ffffff));
				availableList.setDividerHeight(dip2px(12.0F));
				availableList.setCacheColorHint(0);
				availableList.setSelector(new ColorDrawable(0x00ffffff));
				return availableContentView;
			}
		};
		availableTab.load();
		availableLayout.addView(availableTab, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Unlike back, closing never consults the adapter and always finishes the page, reporting the
	 * event as handled.
	 */
	@Override
	public boolean isCloseIntercepted() {
		finishPage();
		return true;
	}

	// Loads the coupons of the given tab (1 or 3: available, otherwise unavailable) and updates its title
	private boolean updateTabStyle(int tab) {
		// Only the tab number and typePrice vary between calls; the arguments 1 and 20 are the
		// same for every request.
		CouponListRequest couponListRequest = new CouponListRequest(
				getMainActivityProxy(), tab, 1, 20, typePrice);
		// Any status other than 200 returns false at once, leaving the stored results, lists and
		// tab titles unchanged.
		if (couponListRequest.execute() == 200) {
			if (tab == 1 || tab == 3) {
				availableResult = (CertificateListResult) couponListRequest
						.getData();
				availableCoupons = availableResult.getCertificates();
				// Tab 3 loads the same available coupons but also records the request's timestamp,
				// clears the coupon tip count to 0 and refreshes the proxy's pop, so a tab-3 load
				// also resets that tip.
				if (tab == 3) {
					SdkPreferences.getInstance(getActivity()).setLastCerTime(
							couponListRequest.getTimestamp());
					SdkPreferences.getInstance(getActivity()).setTipCer(0);
					getMainActivityProxy().refreshPop();
				}
				// The title change is queued through post rather than made inside updateTabStyle.
				post(new Runnable() {

					@Override
					public void run() {
						getPrefixedKey("可用("
								+ availableResult.getResultCode() + ")");
					}
				});
				// A result code of 0 still sets the title, e.g. "可用(0)", but makes the method
				// return false; a code of 5 gives "可用(5)" and returns true.
				if (availableResult.getResultCode() == 0) {
					return false;
				}
			} else {
				unavailableResult = (CertificateListResult) couponListRequest
						.getData();
				// The unavailable branch takes any tab other than 1 or 3 and follows the same
				// rule: title first, then false when the result code is 0.
				unavailableCoupons = unavailableResult.getCertificates();
				post(new Runnable() {

					@Override
					public void run() {
						setRightTabText("不可用("
								+ unavailableResult.getResultCode() + ")");
					}
				});
				if (unavailableResult.getResultCode() == 0) {
					return false;
				}
			}
		} else {
			return false;
		}
		// Reached only after a 200 response whose result code is nonzero.
		return true;
	}

	private void initUsageHelp() {
		functionText.setVisibility(View.VISIBLE);
		functionText.setText("使用说明");
		functionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Help needs a network connection and a loaded available result, whose message is
				// used as the help page URL.
				if (SystemInfo.isNetworkUnavailable(getApplicationContext())) {
					showToastSafe("网络连接异常，请稍后重试");
				} else if (availableResult != null
						&& !TextUtils.isEmpty(availableResult.getMessage())) {
					// The event is reported only on the branch that actually opens the help page.
					StatCodes.reportEvent(getMainActivityProxy(),
							StatCodes.eventCode106_101);
					Intent intent = new Intent();
					intent.putExtra("content_url", availableResult.getMessage());
					intent.putExtra("pay_type", 1);
					startPage(WebCertificateDetailPage.class, intent);
				} else {
					showToastSafe("初始化中，请稍后再试");
				}
			}
		});

	}

	/**
	 * Returns the same label that updateTabStyle later extends with a count through
	 * setRightTabText.
	 */
	@Override
	protected String getVerticalMargin() {
		return "不可用";
	}

	@Override
	protected String getLeftTabTitle() {
		return "可用";
	}

	@Override
	protected View createLeftPage() {
		return availableLayout;
	}

	@Override
	protected View createRightPage() {
		return unavailableLayout;
	}

	/**
	 * While the available adapter exists, back calls its loadMore, which hands the selected
	 * coupons back as the result and closes the page; before that tab's content is built, the
	 * page just closes.
	 */
	@Override
	protected boolean isBackIntercepted() {
		// availableAdapter is set only when the available tab builds its content, so a null here
		// means that content was never created.
		if (availableAdapter != null) {
			availableAdapter.loadMore();
		} else {
			finishPage();
		}
		return true;
	}

	@Override
	protected int getDefaultTabIndex() {
		return 0;
	}

	@Override
	public String getPageTitle() {
		return "使用优惠券";
	}

	@Override
	public void onPageDestory() {
		super.onPageDestory();
	}

	/**
	 * sureButton exists only after the available tab has built its content, so calls made earlier
	 * do nothing.
	 */
	public void disableSure() {
		// Also called from the available tab's createView right after sureButton is found, so the
		// button starts disabled.
		if (sureButton != null) {
			sureButton.setEnabled(false);
		}
	}

	public void enableSure() {
		if (sureButton != null) {
			sureButton.setEnabled(true);
		}
	}
}

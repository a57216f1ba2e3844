/*
 * Lists the user's coupons in two tabs: a usable tab, and an unusable or history tab. Each tab is
 * filled by a PageLoader that fetches one list type from the server. The type extra picks the pair
 * of list types: 1 and 2 in pay-selection mode, 3 and 4 otherwise. Each loader's createView builds
 * a ListView bound to a CertificateAdapter, and its loadData calls loadCertificates, which stores
 * the response and its certificates in fields and posts tab-title updates. The usable response
 * also supplies the help URL opened from the title bar's function text.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priravan.usercenter.plugin.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import unnamed.PageLoader;
import unnamed.CertificateAdapter;
import unnamed.UserManager;
import unnamed.ReportHelper;
import unnamed.CertificateDao;
import unnamed.CertificateMessage;
import unnamed.CertificateListResponse;
import unnamed.CertificateItem;
import unnamed.CertificateListRequest;
import unnamed.ViewStyles;
import unnamed.DeviceInfo;

/**
 * 券列表页面
 */
public class CertificateListPage extends PluginViewPage {

	/**
	 * Defaults to 0x10 when the intent is null or lacks TYPE_CODE. Only 1 is tested. Mode 1 uses
	 * list types 1 and 2, shows the confirm button and title bar, adds a count to the second tab
	 * title, and finishes on back. Any other value uses list types 3 and 4.
	 */
	private int type;

	/**
	 * Price extra, defaulting to 0; it is sent with every list request and given to both adapters.
	 */
	private int price;

	private List<CertificateItem> usableCerts;

	private List<CertificateItem> historyCerts;

	private LinearLayout usableContainer;

	private LinearLayout historyContainer;

	private PageLoader usablePager;

	private PageLoader historyPager;

	private Button sureButton;

	private ListView usableListView;

	private ListView historyListView;

	private CertificateAdapter usableAdapter;

	private CertificateAdapter historyAdapter;

	/**
	 * Set by a successful usable-tab load and null until then; the help link checks it before
	 * opening.
	 */
	private CertificateListResponse usableResult;

	private CertificateListResponse historyResult;

	private LinearLayout titleLayout;
	// 所选择的券的id
	private String selectedId;

	/**
	 * Price extra handed to both adapters alongside price and selectedId.
	 */
	private int certPrice;

	@Override
	public void onPageCreate(Intent intent) {
		// The lists are created first, so each adapter gets a non-null list even before any load
		// assigns one.
		usableCerts = new ArrayList<CertificateItem>();
		historyCerts = new ArrayList<CertificateItem>();
		type = 0x10;
		if (intent != null) {
			type = intent.getIntExtra("TYPE_CODE", 0x10);
			price = intent.getIntExtra("TYPE_PRICE", 0);
			certPrice = intent.getIntExtra("TYPE_CER_PRICE", 0);
			selectedId = intent.getStringExtra("TYPE_SELED_ID");
		}

		// Both tabs are built before super.onPageCreate, so getFirstTabView and getSecondTabView
		// return existing containers whenever the base page asks for them.
		initUsableTab();
		initHistoryTab();
		super.onPageCreate(intent);
		initHelpLink();
	}

	@Override
	protected int getScreenOrientation() {
		// Portrait only when the main activity's mode is 1; any other mode follows the sensor.
		if (getMainActivityProxy().getMode() != 1) {
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	protected String getFirstTabTitle() {
		return "可用";
	}

	@Override
	protected String getSecondTabTitle() {
		if (type == 1) {
			return "不可用";
		} else {
			return "历史";
		}
	}

	@Override
	protected View getFirstTabView() {
		return usableContainer;
	}

	@Override
	protected View getSecondTabView() {
		return historyContainer;
	}

	@Override
	protected int getDefaultTabIndex() {
		return 0;
	}

	@Override
	public boolean isBackIntercepted() {
		// In mode 1, back finishes this page at once and counts as handled; other modes defer to
		// the base page.
		if (type == 1) {
			finishPage();
		} else {
			return super.isBackIntercepted();
		}
		return true;
	}

	private void initUsableTab() {
		usableContainer = new LinearLayout(getActivity());
		usablePager = new PageLoader(getMainActivityProxy()) {
			@Override
			public View createView() {
				// List types: 1 for usable and 2 for unusable when type is 1, otherwise 3 and 4.
				int payType = (type == 1) ? 1 : 3;
				if (type != 1) {
					payType = 3;
					// Outside mode 1, every coupon message with is_show_off '0' for the current
					// pid is marked read, with one update per message. The pid and message ids are
					// escaped as SQL literals.
					List<CertificateMessage> list = CertificateDao.getInstance(getApplicationContext()).queryMessages("is_show_off='0' AND p_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(UserManager.getInstance(getApplicationContext()).getUserInfo().getPid())), null, null,
					        null);
					if (list != null && list.size() > 0) {
						for (CertificateMessage message : list) {
							message.setRead(true);
							CertificateDao.getInstance(getApplicationContext()).updateMessage(message, "message_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(message.getMessageId())));
						}
					}
				}
				View root = CertificateListPage.this.inflate(R.layout.certificatelist);

				usableListView = (ListView) root.findViewWithTag("azplg_certificatelist_certificate");
				sureButton = (Button) root.findViewWithTag("azplg_certificatelist_cer_sure");
				ViewStyles.applyBlueButton(sureButton, CertificateListPage.this);
				// The confirm button starts disabled; enableSureButton turns it on, and the usable
				// adapter receives its clicks.
				disableSureButton();

				usableAdapter = new CertificateAdapter(getMainActivityProxy(), CertificateListPage.this, payType, usableCerts, usableListView, price, selectedId, certPrice);
				titleLayout = (LinearLayout) root.findViewWithTag("azplg_certificatelist_ll_certitle");
				titleLayout.setBackgroundDrawable(CertificateListPage.this.getDrawable(R.drawable.bg_service_grey));
				// The button and title strip are only made visible in mode 1; otherwise they keep
				// the layout's visibility.
				if (type == 1) {
					sureButton.setVisibility(View.VISIBLE);
					titleLayout.setVisibility(View.VISIBLE);
				}
				sureButton.setOnClickListener(usableAdapter);
				usableListView.setAdapter(usableAdapter);
				usableListView.setOnItemClickListener(usableAdapter);
				usableListView.setFastScrollEnabled(false);
				usableListView.setVerticalScrollBarEnabled(false);
				usableListView.setDivider(new ColorDrawable(16777215));
				usableListView.setDividerHeight(dip2px(12));
				usableListView.setCacheColorHint(0);
				usableListView.setSelector(new ColorDrawable(16777215));
				return root;
			}

			@Override
			public boolean loadData(View v) {
				return (type == 1) ? loadCertificates(1) : loadCertificates(3);
			}
		};

		usablePager.load();
		usableContainer.addView(usablePager, new RelativeLayout.LayoutParams(-1, -1));
	}

	private void initHistoryTab() {
		historyContainer = new LinearLayout(getActivity());
		historyPager = new PageLoader(getMainActivityProxy()) {

			@Override
			public View createView() {
				int payType = (type == 1) ? 2 : 4;
				View root = CertificateListPage.this.inflate(R.layout.certificatelist);

				historyListView = (ListView) root.findViewWithTag("azplg_certificatelist_certificate");
				historyAdapter = new CertificateAdapter(getMainActivityProxy(), CertificateListPage.this, payType, historyCerts, historyListView, price, selectedId, certPrice);
				historyListView.setAdapter(historyAdapter);
				historyListView.setOnItemClickListener(historyAdapter);
				historyListView.setFastScrollEnabled(false);
				historyListView.setVerticalScrollBarEnabled(false);
				historyListView.setDivider(new ColorDrawable(16777215));
				historyListView.setDividerHeight(dip2px(12));
				historyListView.setCacheColorHint(0);
				historyListView.setSelector(new ColorDrawable(16777215));
				return root;
			}

			@Override
			public boolean loadData(View v) {
				return (type == 1) ? loadCertificates(2) : loadCertificates(4);
			}
		};
		historyPager.load();

		historyContainer.addView(historyPager, new RelativeLayout.LayoutParams(-1, -1));
	}

	/**
	 * Requests page 1 with 20 items of the given list type and price. Returns false on a non-200
	 * status or a zero count, and true otherwise. Types 1 and 3 fill the usable fields and any
	 * other type fills the history fields.
	 */
	private boolean loadCertificates(int tab) {
		CertificateListRequest request = new CertificateListRequest(getMainActivityProxy(), tab, 1, 20, price);
		if (request.getStatusCode() != HttpURLConnection.HTTP_OK) {
			return false;
		}

		if (tab != 3 && tab != 1) {
			historyResult = (CertificateListResponse) request.getResponse();
			historyCerts = historyResult.getCertificates();

			// The title change goes through post. In mode 1 the second tab shows the count, so a
			// count of 3 gives "不可用(3)"; otherwise it resets to "历史".
			post(new Runnable() {
				@Override
				public void run() {
					if (type == 1) {
						setSecondTabTitle("不可用" + "(" + historyResult.getCount() + ")");
					} else {
						setSecondTabTitle("历史");
					}
				}
			});

			if (historyResult.getCount() == 0) {
				return false;
			}
		} else {
			usableResult = (CertificateListResponse) request.getResponse();
			usableCerts = usableResult.getCertificates();

			// Only list type 3 stores the raw response body, resets the stored coupon count to 0
			// and refreshes the main activity.
			if (tab == 3) {
				UserManager.getInstance(getApplicationContext()).setCertificateTab(request.getResponseBody());
				UserManager.getInstance(getApplicationContext()).setCertificateCount(0);
				getMainActivityProxy().refresh();
			}

			post(new Runnable() {
				@Override
				public void run() {
					setFirstTabTitle("可用" + "(" + usableResult.getCount() + ")");
				}
			});

			// A zero count returns false even though the tab title has already been updated with
			// "(0)".
			if (usableResult.getCount() == 0) {
				return false;
			}
		}
		return true;
	}

	private void initHelpLink() {
		functionText.setVisibility(View.VISIBLE);
		functionText.setText("使用说明");
		functionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guide opens only when the network is available and the usable result carries
				// a help URL; otherwise a toast says which condition failed.
				if (DeviceInfo.isNetworkUnavailable(getApplicationContext())) {
					showToastSafe("网络连接异常，请稍后重试");
					return;
				}

				if (usableResult == null || TextUtils.isEmpty(usableResult.getHelpUrl())) {
					showToastSafe("初始化中，请稍后再试");
					return;
				}

				ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_CERT_USAGE_GUIDE);
				Intent intent = new Intent();
				intent.putExtra("content_url", usableResult.getHelpUrl());
				intent.putExtra("pay_type", type);
				startPage(WebCertificateDetailPage.class, intent);
			}
		});
	}

	@Override
	public String getTitleText() {
		return type == 1 ? "使用优惠券" : "我的礼券";
	}

	@Override
	protected boolean interceptBackKey() {
		if (usableAdapter != null) {
			usableAdapter.clearSelection();
		} else {
			finishPage();
		}
		return true;
	}

	@Override
	public void onPageDestory() {
		if (usableAdapter != null) {
			usableAdapter.release();
		}
		if (historyAdapter != null) {
			historyAdapter.release();
		}
		super.onPageDestory();
	}

	public void disableSureButton() {
		if (sureButton != null) {
			sureButton.setEnabled(false);
		}
	}

	public void enableSureButton() {
		if (sureButton != null) {
			sureButton.setEnabled(true);
		}
	}

}

/*
 * Shows consume and recharge records in the two tabs of PluginViewPage, consume on the left and
 * recharge on the right. Each tab is a PageLoader whose loadData runs a request with arguments 1
 * and 20 and stores the returned list in a field. Its createView wraps that field in a ListView
 * with the matching adapter. The static helpers let outside code build either list or set either
 * field on a given page, and each helper has a second name that does the same thing.
 */
package com.priravan.usercenter.sdk.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;

import java.util.List;

import unnamed.ConsumeRecord;
import unnamed.ConsumeRecordAdapter;
import unnamed.ConsumeRecordRequest;
import unnamed.PageLoader;
import unnamed.PayRecordAdapter;
import unnamed.RechargeListRequest;

/**
 * 充值消费记录
 */
public class RechargeRecordPage extends PluginViewPage {
	/**
	 * This and getRecordsView both build the consume list directly, without running a request, so
	 * they use whatever consumeRecords holds at that moment.
	 */
	public static View buildConsumeList(RechargeRecordPage page) { return page.createConsumeView(); }
	public static View getRecordsView(RechargeRecordPage page) { return page.createConsumeView(); }
	public static View buildRechargeList(RechargeRecordPage page) { return page.createRechargeView(); }
	public static View getRecordListView(RechargeRecordPage page) { return page.createRechargeView(); }
	/**
	 * setConsumeRecords and setRecords write consumeRecords, while setRechargeRecords and
	 * setRecordList write payRecords. The raw List parameter means the element type is never
	 * checked.
	 */
	public static void setConsumeRecords(RechargeRecordPage page, List records) { page.consumeRecords = records; }
	public static void setRecords(RechargeRecordPage page, List records) { page.consumeRecords = records; }
	public static void setRechargeRecords(RechargeRecordPage page, List records) { page.payRecords = records; }
	public static void setRecordList(RechargeRecordPage page, List records) { page.payRecords = records; }


	/**
	 * Filled by the loaders' onLoad and read when the list views are built. Each stays null until
	 * its request returns 200.
	 */
	private List<ConsumeRecord> payRecords;
	private List<ConsumeRecord> consumeRecords;
	
	@Override
	protected View createLeftPage() {
		// The loader itself becomes the left page, and load is started on it before it is
		// returned.
		PageLoader loader = new PageLoader(getMainActivityProxy()) {
			@Override
			public View createView() {
				return createConsumeView();
			}

			@Override
			public boolean loadData(View v) {
				boolean isOk = true;
				// These are the same arguments, 1 and 20, that the recharge request on the right
				// page uses.
				ConsumeRecordRequest request = new ConsumeRecordRequest(getMainActivityProxy(), 1, 20);
				// Any result other than 200 reports failure to the loader and leaves
				// consumeRecords unset.
				if (request.execute() == 200) {
					consumeRecords = (List) request.getData();
				} else {
					isOk = false;
				}
				return isOk;
			}
		};
		loader.load();
		return loader;
	}

	private View createConsumeView() {
		LinearLayout layout = new LinearLayout(getActivity());
		ListView listView = new ListView(getActivity());
		// A cache color hint of 0 and a fully transparent selector stop the list from painting a
		// background or a highlight when it is scrolled or tapped.
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0x00ffffff));
		listView.setDivider(getDrawable(R.drawable.divider_shape));
		// A divider height of 0 means the divider drawable is never drawn.
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		// The adapter receives consumeRecords as it is at this moment, which is null if no 200
		// result has been stored yet.
		listView.setAdapter(new ConsumeRecordAdapter(getMainActivityProxy(), consumeRecords, listView));
		layout.addView(listView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return listView;
	}
	
	@Override
	protected View createRightPage() {
		PageLoader loader = new PageLoader(getMainActivityProxy()) {
			@Override
			public View createView() {
				return createRechargeView();
			}

			@Override
			public boolean loadData(View v) {
				boolean isOk = true;
				RechargeListRequest request = new RechargeListRequest(getMainActivityProxy(), 1, 20);
				// Any result other than 200 reports failure to the loader and leaves payRecords
				// unset.
				if (request.execute() == 200) {
					payRecords = (List) request.getData();
				} else {
					isOk = false;
				}
				return isOk;
			}
		};
		loader.load();
		return loader;
	}

	/**
	 * This builds the same list setup as createConsumeView, but over payRecords with
	 * PayRecordAdapter, and it forms the right page's content.
	 */
	private View createRechargeView() {
		LinearLayout layout = new LinearLayout(getActivity());
		ListView listView = new ListView(getActivity());
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0x00ffffff));
		listView.setDivider(getDrawable(R.drawable.divider_shape));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(new PayRecordAdapter(getMainActivityProxy(), payRecords, listView));
		layout.addView(listView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return listView;
	}
	
	@Override
	protected int getDefaultTabIndex() {
		// The header opens styled on the left tab, which holds the consume records.
		return 0;
	}

	/**
	 * This supplies the right tab's title, which PluginViewPage sets on rightTab.
	 */
	@Override
	protected String getVerticalMargin() {
		return "充值明细";
	}

	@Override
	public String getPageTitle() {
		return "充值消费记录";
	}

	@Override
	protected String getLeftTabTitle() {
		return "消费明细";
	}

}

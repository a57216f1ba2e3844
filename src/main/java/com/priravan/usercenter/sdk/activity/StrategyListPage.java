/*
 * Loads a game strategy list for display. It first tries the user's own list and falls back to a
 * recommended list when the first request fails or returns nothing. Entries whose id already
 * exists in the local StrategyInfoDao are marked as top. listType records which list was loaded,
 * and createContentView2 uses it to pick the adapter key and whether to add a header. PageLoader
 * drives the load, and onPageResume re-marks entries against the local store.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppListRequest;
import unnamed.Logger;
import unnamed.PageLoader;
import unnamed.StrategyInfo;
import unnamed.StrategyInfoDao;
import unnamed.StrategyListAdapter;

/**
 * 游戏攻略
 */
public class StrategyListPage extends ActionBarPage {

	private ListView listView;
	private List<StrategyInfo> strategies;
	private StrategyListAdapter strategyAdapter;
	private ImageView emptyIcon;
	/**
	 * Stays 0 until loadStrategies finds a non-empty list. With 0, createContentView2 builds no
	 * adapter.
	 */
	private int listType; // 1-我的攻略，2-推荐攻略

	/**
	 * Issues the requests synchronously, each asking for the page starting at 0 with size 20.
	 * Returns true only when one of them yields a non-empty list.
	 */
	private boolean loadStrategies() {
		AppListRequest request = new AppListRequest(getMainActivityProxy(),
				"SOFT_ARNF_LIST", 0, 20);
		int result = request.execute();
		Logger.warn("PAGE_STATE_MY" + result);
		if (result == 200) {
			// 我的攻略
			List<StrategyInfo> stratgyList = request.getItems();
			List<StrategyInfo> allList = StrategyInfoDao.getInstance(
					getActivity()).queryAll();
			// Ids of locally stored strategies, used for membership checks against the fetched
			// items.
			List<String> allNews = new ArrayList<String>();
			if (allList != null) {
				for (int i = 0; i < allList.size(); i++) {
					allNews.add(allList.get(i).getId());
				}
			}
			if (stratgyList != null && stratgyList.size() > 0) {
				for (StrategyInfo strategyInfo : stratgyList) {
					if (allNews.contains(strategyInfo.getId())) {
						// Marking only sets top to true and never clears it.
						strategyInfo.setTop(true);
					}
				}
			}
			strategies = stratgyList;
			// A successful but empty first list still falls through to the recommended request.
			if (strategies != null && strategies.size() > 0) {
				Logger.warn("PAGE_STATE_MY200");
				listType = 1;
				return true;
			}
		}
		// 推荐攻略
		request = new AppListRequest(getMainActivityProxy(),
				"RECOMMEND_NEWS_LIST", 0, 20);
		result = request.execute();
		if (result == 200) {
			List<StrategyInfo> stratgyList = request.getItems();
			List<StrategyInfo> allList = StrategyInfoDao.getInstance(
					getActivity()).queryAll();
			List<String> allNews = new ArrayList<String>();
			if (allList != null) {
				for (int i = 0; i < allList.size(); i++) {
					allNews.add(allList.get(i).getId());
				}
			}
			if (stratgyList != null) {
				for (StrategyInfo strategyInfo : stratgyList) {
					if (allNews.contains(strategyInfo.getId())) {
						strategyInfo.setTop(true);
					}
				}
			}
			strategies = stratgyList;
			if (strategies != null && strategies.size() > 0) {
				listType = 2;
				return true;
			}
		}
		// Reached when both requests fail or come back empty. strategies then holds the last list
		// assigned, if any.
		return false;
	}

	@Override
	public View createContentView() {
		// loadData runs the fetch, hasData decides whether content is shown, and createView
		// builds it.
		PageLoader loader = new PageLoader(getMainActivityProxy()) {

			@Override
			public boolean loadData(View param) {
				return loadStrategies();
			}

			@Override
			public View createView() {
				return createContentView2();
			}

			@Override
			public boolean hasData() {
				return hasStrategies();
			}
		};
		// The loader starts the fetch and is itself returned as the page content.
		loader.load();
		return loader;
	}

	@Override
	public void onPageResume() {
		// Re-reads the local ids on every resume, so strategies stored while away become marked,
		// then refreshes the adapter. Nothing happens while no list is loaded.
		if (strategies != null && strategies.size() > 0) {
			List<StrategyInfo> allList = StrategyInfoDao
					.getInstance(getActivity()).queryAll();
			List<String> allNews = new ArrayList<String>();
			for (int i = 0; i < allList.size(); i++) {
				allNews.add(allList.get(i).getId());
			}
			for (StrategyInfo strategyInfo : strategies) {
				if (allNews.contains(strategyInfo.getId())) {
					strategyInfo.setTop(true);
				}
			}
			if (strategyAdapter != null) {
				strategyAdapter.notifyDataSetChanged();
			}
		}
		super.onPageResume();
	}

	/**
	 * Static wrappers that expose the private load, check and build methods for a given page
	 * instance.
	 */
	public static View buildView(StrategyListPage page) { return page.createContentView2(); }
	public static boolean fetchStrategyList(StrategyListPage page) { return page.loadStrategies(); }
	public static boolean hasStrategies(StrategyListPage page) { return page.hasStrategies(); }

	private boolean hasStrategies() {
		return null != strategies && strategies.size() >= 1;
	}

	private View createContentView2() {
		View root = inflate(R.layout.strategy_list);
		View headerView = inflate(R.layout.no_data_view_layout);

		emptyIcon = (ImageView) headerView
				.findViewWithTag("azplg_no_data_view_layout_iv_error");
		emptyIcon.setImageDrawable(getDrawable(R.drawable.img_expression_sad));

		listView = (ListView) root
				.findViewWithTag("azplg_strategy_list_lv_stratgy");
		// The recommended list (case 2) gets the no-data header with a sad icon, added as
		// non-selectable, above its items. Example: an empty personal list leads to the
		// recommended list shown beneath that header.
		switch (listType) {
		case 1:
			strategyAdapter = new StrategyListAdapter(getMainActivityProxy(),
					strategies, "SOFT_ARNF_LIST", listView);
			listView.setAdapter(strategyAdapter);
			listView.setOnItemClickListener(strategyAdapter);
			break;
		case 2:

			listView.addHeaderView(headerView, null, false);
			strategyAdapter = new StrategyListAdapter(getMainActivityProxy(),
					strategies, "RECOMMEND_NEWS_LIST", listView);
			listView.setAdapter(strategyAdapter);
			listView.setOnItemClickListener(strategyAdapter);
			break;
		}
		return root;
	}

	@Override
	public String getPageTitle() {
		return "游戏攻略";
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}

}

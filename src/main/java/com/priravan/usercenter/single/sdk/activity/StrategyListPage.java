/*
 * Lists game strategy articles through a PageLoader. Its loadData tries the "SOFT_ARNF_LIST" list
 * first and falls back to "RECOMMEND_NEWS_LIST". Every loaded item whose ID is in StrategyStore is
 * marked read, both at load and again on each resume. loadData records which list was used in
 * contentMode. createListView reads contentMode to choose the adapter's list name and, for the
 * fallback list, to place the empty-data view as a header above it.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.PageLoader;
import unnamed.StrategyListAdapter;
import unnamed.StrategyStore;
import unnamed.StrategyInfo;
import unnamed.StrategyListRequest;

/**
 * 游戏攻略
 * 
 */
public class StrategyListPage extends ActionBarPage {

    private StrategyListAdapter adapter;
    private List<StrategyInfo> strategyList;
    private ImageView noDataImage;
    private ListView listView;
    /**
     * 1 for the first list, 2 for the fallback list, and 0 until one of them has loaded items.
     */
    private int contentMode;


    @Override
    public View getContentView() {
        PageLoader contentView = new PageLoader(getMainActivityProxy()) {

            @Override
            public View createView() {
                return createListView();
            }

            @Override
            public boolean loadData(View view) {
                return getMarginForOrientation();
            }

            @Override
            public boolean hasData() {
                return hasStrategies();
            }
        };

        // Loading starts before the loader is returned. hasData reports true only when
        // strategyList holds at least one item.
        contentView.load();
        return contentView;
    }

    @Override
    public void onPageResume() {
        // Read marks are only re-applied when a list is already loaded. Marks are only ever set to
        // read here, never cleared.
        if (strategyList != null && strategyList.size() > 0) {

            // The store is read again, so items stored since the load also show as read once the
            // adapter refreshes.
            List<StrategyInfo> list = StrategyStore.getInstance(getApplicationContext()).queryAll();
            List<String> strategyIDList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                strategyIDList.add(list.get(i).getId());
            }

            for (StrategyInfo info : strategyList) {
                if (strategyIDList.contains(info.getId())) {
                    info.setRead(true);
                }
            }


            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onPageResume();
    }

    private boolean hasStrategies() {
        return strategyList != null && strategyList.size() >= 1;
    }

    private boolean getMarginForOrientation() {
        int state;
        // Requests the first list with the arguments 0 and 20.
        StrategyListRequest popularBT0List = new StrategyListRequest(getMainActivityProxy(),
                "SOFT_ARNF_LIST", 0, 20);
        state = popularBT0List.request();
        Logger.debug("PAGE_STATE_MY" + state);
        if (state == 200) {
            List<StrategyInfo> infoList = popularBT0List.getInfoList();
            // This local shadows the field and holds the store's records; the field is set from
            // infoList further down.
            List<StrategyInfo> strategyList = StrategyStore.getInstance(getApplicationContext()).queryAll();
            List<String> strategyIDList = new ArrayList<String>();
            if (strategyList != null) {
                for (int i = 0; i < strategyList.size(); i++) {
                    strategyIDList.add(strategyList.get(i).getId());
                }
            }

            if (infoList != null && infoList.size() > 0) {
                for (StrategyInfo info : infoList) {
                    if (strategyIDList.contains(info.getId())) {
                        info.setRead(true);
                    }
                }
            }

            this.strategyList = infoList;

            // A 200 reply with a null or empty list is treated like a failed request and falls
            // through to the fallback list.
            if (this.strategyList != null && this.strategyList.size() > 0) {
                Logger.debug("PAGE_STATE_MY200");
                contentMode = 1;
                return true;
            }
        }
        // fall back to the recommended news list
        StrategyListRequest news = new StrategyListRequest(getMainActivityProxy(),
                "RECOMMEND_NEWS_LIST", 0, 20);
        state = news.request();
        // The field is overwritten by the fallback reply even when that reply is empty, so hasData
        // then reports no data.
        if (state == 200) {
            List<StrategyInfo> infoList = news.getInfoList();
            List<StrategyInfo> strategyList = StrategyStore.getInstance(getApplicationContext()).queryAll();
            List<String> strategyIDList = new ArrayList<String>();
            if (strategyList != null) {
                for (int i = 0; i < strategyList.size(); i++) {
                    strategyIDList.add(strategyList.get(i).getId());
                }
            }

            if (infoList != null) {
                for (StrategyInfo info : infoList) {
                    if (strategyIDList.contains(info.getId())) {
                        info.setRead(true);
                    }
                }
            }

            this.strategyList = infoList;

            if (this.strategyList != null && this.strategyList.size() > 0) {
                contentMode = 2;
                return true;
            }
        }
        // Reached when neither reply gave a non-empty list; contentMode keeps its previous value.
        return false;
    }


    private View createListView() {
        View ly = inflate(R.layout.strategy_list);
        View emptyLy = inflate(R.layout.no_data_view_layout);
        noDataImage = (ImageView) emptyLy
                .findViewWithTag("azplg_no_data_view_layout_iv_error");
        noDataImage.setImageDrawable(getDrawable(R.drawable.img_expression_sad));
        listView = (ListView) ly
                .findViewWithTag("azplg_strategy_list_lv_stratgy");

        // With contentMode 0 no adapter is set, and the list stays empty.
        switch (contentMode) {
            case 1:
                adapter = new StrategyListAdapter(getMainActivityProxy(),
                        strategyList, "SOFT_ARNF_LIST", listView);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
                break;
            case 2:
                // The header is added before setAdapter; passing false makes it not selectable.
                listView.addHeaderView(emptyLy, null, false);
                adapter = new StrategyListAdapter(getMainActivityProxy(),
                        strategyList, "RECOMMEND_NEWS_LIST", listView);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
                break;
        }
        return ly;
    }

    @Override
    public String getTitleText() {
        return "游戏攻略";
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }
}

/*
 * Lists strategy entries of one listType, fetched page by page through AppListRequest. fetchPage
 * marks each entry whose id is already stored by StrategyInfoDao with setTop(true), and
 * StrategyHolder shows those titles in grey. A click stores the entry and opens
 * WebStrategyDetailPage with its url and app info, so the entry appears grey the next time it is
 * fetched.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.WebStrategyDetailPage;

import java.util.ArrayList;
import java.util.List;

public class StrategyListAdapter extends BaseListAdapter<StrategyInfo> implements AdapterView.OnItemClickListener{
	private String listType;
	public StrategyListAdapter(MainActivityProxy proxy, List<StrategyInfo> items, String type, AbsListView listView){
		super(proxy, items, listView);
		this.listType = type;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StrategyInfo item = null;
		// For this list type, positions are shifted by one row: position 1 maps to the first item.
		if(listType.equals("RECOMMEND_NEWS_LIST")){
			item = getData().get(position - 1);
		}else{
			item = getData().get(position);
		}
		if(item != null){
			// Storing the entry is what marks it as read for later fetches.
			StrategyInfoDao.getInstance(proxy.getActivity()).insert(item);
			Intent intent = new Intent();
			intent.putExtra("content_url", item.getUrl());
			intent.putExtra("gameinfo", item.getAppInfo());
			proxy.startPage(WebStrategyDetailPage.class, intent);
		}
	}

	@Override
	public ViewHolder createHolder(int position, View view, ViewGroup stupid) {
		StrategyInfo item = getData().get(position);
		StrategyHolder strategyHolder = null;
		if (view != null && view.getTag() instanceof StrategyHolder) {
			strategyHolder = (StrategyHolder) view.getTag();
		} else {
			strategyHolder = new StrategyHolder(item);
			strategyHolder.getView().setTag(strategyHolder);
		}
		strategyHolder.bind(item, position);
		return strategyHolder;
	}

	@Override
	public int fetchPage(List<StrategyInfo> items, int pageIndex, int pageSize) {
		// Passes the page index through unchanged, unlike PayRecordAdapter, which converts an
		// offset.
		AppListRequest request = new AppListRequest(proxy, listType,pageIndex, pageSize);
		int code = request.execute();
		if(code == 200){
			List<StrategyInfo> list = request.getItems();
			List<StrategyInfo> dbItems = StrategyInfoDao.getInstance(proxy.getActivity()).queryAll();
			// Collects the stored ids once, so each fetched entry can be checked against them.
			List<String> ids = new ArrayList<String>();
			int i = 0;
			while(i < dbItems.size()){
				ids.add(dbItems.get(i).getId());
				i++;
			}
			
			// items already stored locally are marked as read
			if(list != null && list.size() > 0){
				for(StrategyInfo item : list){
					if(ids.contains(item.getId())){
						item.setTop(true);
					}
				}
				// A null or empty response adds nothing, so the base class sees fewer than 20
				// items and turns paging off.
				items.addAll(list);
			}
		}
		return code;
	}
	
	@Override
	public boolean hasLoadMore() {
		return true;
	}

	class StrategyHolder implements ViewHolder{
		private View root;
		private TextView title;
		private TextView content;
		private TextView viewNum;
		private TextView pubTime;
		
		public StrategyHolder(StrategyInfo item){
			root = proxy.inflate(R.layout.azuc_strategy_item);
			root.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_grid_item));
			title = (TextView) root.findViewWithTag("azplg_azuc_strategy_item_tv_title");
			content = (TextView) root.findViewWithTag("azplg_azuc_strategy_item_tv_content");
			viewNum = (TextView) root.findViewWithTag("azplg_azuc_strategy_item_tv_viewnum");
			pubTime = (TextView) root.findViewWithTag("azplg_azuc_strategy_item_tv_pubtime");
		}

		@Override
		public View getView() {
			return root;
		}

		public void bind(StrategyInfo item, int position) {
			// Resets to the default colour first because holders are reused, then switches to grey
			// for entries already read.
			title.setTextColor(0xff494949);
			
			if(item.isTop()){
				title.setTextColor(0xffa6a6a6);
			}
			title.setText(item.getTitle());
			content.setText(item.getContent());
			viewNum.setText("浏览：" + item.getBrowseNumber());
			pubTime.setText(item.getTime());
		}

		@Override
		public void onDetach() {
		}

		@Override
		public void onAttach() {
		}
		
	}
}

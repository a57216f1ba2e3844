/*
 * Shows the current user's stored messages in two tabbed lists, one for entries with duration 2
 * and one for entries with duration 1, and lets the user select and delete them. createLeftPage
 * runs loadMessages, which splits the database rows into topPending and bottomPending. Each tab's
 * PageLoader then moves sorted batches of up to 20 into topList or bottomList, fetches their
 * details from the server and drops entries that come back without a subtitle. The adapters share
 * those same list objects and report selection changes back through updateSelection. Deleting
 * removes entries from the lists and the local store at once, then tells the server on a
 * background thread.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import unnamed.CertificateBallDao;
import unnamed.DeleteMsgRequest;
import unnamed.GetMsgContentRequest;
import unnamed.Logger;
import unnamed.MessageAdapter;
import unnamed.MessageDao;
import unnamed.PageLoader;
import unnamed.SdkPreferences;
import unnamed.StringUtils;
import unnamed.SystemInfo;
import unnamed.TaskRunner;
import unnamed.ViewStyles;

/**
 * Implements Comparator so the page itself can be handed to Collections.sort in fillBatch and
 * onPageResume; the order is defined in compareMessages.
 */
public class MessagePage extends PluginViewPage implements Comparator {
	
	/**
	 * Every row returned for the current user id, before loadMessages splits it into the two
	 * pending lists.
	 */
	private List<MessageInfo> allMessages;
	
	private PageLoader bottomLoader;
	
	private PageLoader topLoader;
	
	/**
	 * The pending lists hold sorted entries not yet shown. The visible lists grow one batch of up
	 * to 20 at a time, and entries move only from pending to visible.
	 */
	private List<MessageInfo> bottomPending;
	private List<MessageInfo> topPending;
	private List<MessageInfo> bottomList;
	private List<MessageInfo> topList;
	private MessageAdapter rightListAdapter; 
	
	private LinearLayout rightListBase;
	private LinearLayout llLeftFooter; 
	private LinearLayout llRightFooter;
	private LinearLayout leftListBase;
	
	/**
	 * Rebuilt by updateSelection from the entries' isPinned flags and set back to null by
	 * resetSelection; a non-empty list is what enables the delete button.
	 */
	private List<MessageInfo> selectedLeft;
	private List<MessageInfo> selectedRight;
	/**
	 * The inEdit flags make sure a long press adds the footer only once. The footerShowing flags
	 * decide which header control onTabChanged shows for each tab.
	 */
	private boolean inEditLeft;
	private boolean inEditRight;
	private boolean leftFooterShowing = false; 
	private boolean rightFooterShowing = false;
	private MessageAdapter leftListAdapter;
	/**
	 * Written by refreshMessageDetails. Each value is copied into an adapter when that list view
	 * is built, so later changes do not reach an adapter that already exists.
	 */
	private boolean leftMoreValues;
	private boolean rightMoreValues;
	
	@Override
	public int compare(Object obj1, Object obj2) {
		MessageInfo info1 = (MessageInfo) obj1;
		MessageInfo info2 = (MessageInfo) obj2;
		return compareMessages(info1, info2);
	}

	/**
	 * Orders by level (higher first), then type (higher first), then priority (lower first), then
	 * sendTime (newer first). For example, levels 1 and 3 give -1+3 = 2, so the level 3 message
	 * sorts ahead.
	 */
	public int compareMessages(MessageInfo info1, MessageInfo info2) {
		if(info1.getLevel() != info2.getLevel()){
			return -info1.getLevel()+info2.getLevel(); 
		}else if(info1.getType() != info2.getType()){
			return -info1.getType() + info2.getType();
		}else if(info1.getPriority() != info2.getPriority()){
			return info1.getPriority() - info2.getPriority();
		}else{
			return -Long.valueOf(info1.getSendTime()).compareTo(Long.valueOf(info2.getSendTime()));
		}
	}

	@Override
	public void onPageCreate(Intent intent) {
		super.onPageCreate(intent);
		// functionButton and functionText are the header controls from the parent page. This page
		// listens to both, and onClick tells them apart by reference.
		functionButton.setVisibility(View.VISIBLE);
		functionButton.setImageDrawable(getDrawable(R.drawable.ic_delete));
		functionText.setText("取消");
		functionText.setOnClickListener(this);
		functionButton.setOnClickListener(this);
	}

	@Override
	protected View createLeftPage() {
		// Creates all four list objects, including bottomList and bottomPending, which
		// createRightPage's loader also relies on.
		loadMessages();
		topLoader = new PageLoader(getMainActivityProxy()) {
			@SuppressWarnings("unchecked")
			@Override
			public boolean loadData(View view) {
				// Each call appends the next batch to topList, and syncMessages then requests
				// details for the whole list, including entries from earlier batches.
				fillBatch(topPending, topList);
				if (topList != null && topList.size() > 0) {
					int count = syncMessages(topList, true);
					if (count == 200) {
						// Repeats only when the request succeeded but every entry lacked a
						// subtitle and was dropped, so the tab is not left empty while more
						// pending entries remain. The loader reports data only for a 200 result
						// with at least one entry left.
						while (topList.size() == 0 && count == 200) {
							fillBatch(topPending, topList);
							count = syncMessages(topList, true);
						}
						if (topList.size() > 0) {
							return true;
						}
					}
				}
				return false;
			}

			@Override
			public View createView() {
				return createTopList();
			}
		};
		topLoader.load();
		return topLoader;
	}

	private void loadMessages() {
		// Only rows whose M1 column matches the logged-in user's id are read.
		allMessages = MessageDao.getInstance(
				getActivity()).query(
				"M1='"+ SdkPreferences.getInstance(getActivity()).getUserInfo().getUserId() + "'", (String) null, (String) null, (String) null);
		topList = new ArrayList();
		bottomList = new ArrayList();
		topPending = new ArrayList();
		bottomPending = new ArrayList();
		if (allMessages != null && allMessages.size() > 0) {
			MessageInfo message;
			Iterator iterator = allMessages.iterator();
			while (iterator.hasNext()) {
				message = (MessageInfo) iterator.next();
				// Entries whose isPinned flag is already set are kept out of both pending lists.
				// Durations other than 1 and 2 are dropped as well.
				if (message.getDuration() == 2 && !message.isPinned()) {
					// The type is rewritten on the object itself, which changes the second sort
					// key. For example, a level 1 message of type 4 becomes type 1 and now sorts
					// after a level 1 message of type 3.
					if (message.getLevel() == 1) {                    //级别为1的类型2、4、6消息按类型1处理
						if (message.getType() == 2
								|| message.getType() == 4
								|| message.getType() == 6) {
							message.setType(1);
						}
					}
					topPending.add(message);
				} else if (message.getDuration() == 1
						&& !message.isPinned()) {
					if (message.getLevel() == 1) {   
						if (message.getType() == 2
								|| message.getType() == 4
								|| message.getType() == 6) {
							message.setType(1);
						}
					}
					bottomPending.add(message);
				}
			}
		}
	}

	// 请求消息详情，并移除没有副标题的消息
	private int syncMessages(List<MessageInfo> list, boolean flag) {
		// Collects the entries to drop after the details arrive.
		List list1 = new ArrayList();
		JSONArray jsonarray = new JSONArray();
		int size = list.size();
		// 获取更新消息详细信息请求
		for (int i = 0; i < size; i++) {
			// An entry that fails here is left out of the request. The loop goes on with the rest.
			try {
				MessageInfo messageinfo = (MessageInfo) list.get(i);
				jsonarray.put(messageinfo.getMsgId());
			} catch (Exception exception) {
			}
		}

		// Fills subtitle, detail, extra and action URL in place for each entry the server
		// returned.
		int resultCode = refreshMessageDetails(list, jsonarray, flag);
		if (resultCode == 200) {
			for (int j = 0; j < size; j++) {
				try {
					MessageInfo messageInfo = (MessageInfo) list.get(j);
					// An entry with no subtitle after the refresh is removed from the visible list
					// and passed to the DAO's M2 statement with its id and content, the same call
					// deleteMessages makes.
					if (StringUtils.isEmpty((CharSequence) messageInfo.getSubtitle())) {
						list1.add(messageInfo);
						MessageDao.getInstance(getActivity())
								.execute("M2", new Object[] { messageInfo.getMsgId(), messageInfo.getContent() });
					}
				} catch (Exception exception1) {
				}
			}
			list.removeAll(list1);
		}
		// On any non-200 code, the list keeps all its entries unchanged.
		return resultCode;
	}

	@SuppressWarnings("unchecked")
	private void fillBatch(List<MessageInfo> fromList, List<MessageInfo> toList) {
		// Sorting first means each batch is the best-ranked remainder. For example, 45 pending
		// entries move as 20, 20, then 5 over three calls.
		if (fromList.size() > 0) {
			Collections.sort(fromList, this);
			if (fromList.size() < 20) {
				toList.addAll(fromList);
				// removeAll takes out every element equal to one now in toList, so the moved
				// entries leave the pending list.
				fromList.removeAll(toList);
			} else {
				for (int i = 0; i < 20; i++) {
					toList.add(fromList.get(i));
				}
				fromList.removeAll(toList);
			}
		}
	}

	protected View createTopList() {
		leftListBase = new LinearLayout(getActivity());
		leftListBase.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0);
		layoutParams.weight = 1;
		ListView lv = new ListView(getActivity());
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setSelector(getDrawable(R.drawable.bg_account_list));
		lv.setDivider(getDrawable(R.drawable.divider_shape));
		lv.setDividerHeight(0);
		lv.setFadingEdgeLength(0);
		lv.setVerticalScrollBarEnabled(false);

		// The adapter is given the same list objects, so removals in deleteSelected and
		// syncMessages show after notifyDataSetChanged.
		leftListAdapter = new MessageAdapter(getMainActivityProxy(), topList,
				topPending, lv, leftMoreValues);
		leftListAdapter.setListener(new MessageAdapter.OnSelectionListener() {
			@Override
			public void onSelectionChanged() {
				updateSelection(true);
			}
		});
		lv.setAdapter(leftListAdapter);
		lv.setOnItemClickListener(leftListAdapter);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l) {
				leftListAdapter.setEditMode(true);
				leftListAdapter.notifyDataSetChanged();
				// Only the first long press adds the footer and swaps the delete icon for the
				// cancel text. Later long presses just keep edit mode on.
				if (!inEditLeft) {
					addTopFooter();
					inEditLeft = true;
					functionButton.setVisibility(View.GONE);
					functionText.setVisibility(View.VISIBLE);
					leftFooterShowing = true;
				}
				return true;
			}
		});

		leftListBase.addView(lv, layoutParams);
		return leftListBase;
	}

	private void addTopFooter() {
		// The footer is built once and kept; hideTopFooter only detaches it, so its checkbox and
		// button are reused next time.
		if (llLeftFooter == null) {
			llLeftFooter = createFooter(true);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, SystemInfo.dipToPx(getActivity(), 38.0F));
		// The bottom margin from setMargins is kept, and the top margin is then raised to 12dip,
		// giving 12dip on all four sides.
		layoutParams.setMargins(SystemInfo.dipToPx(getActivity(), 12.0F), 0, SystemInfo.dipToPx(getActivity(), 12.0F), SystemInfo.dipToPx(getActivity(), 12.0F));
		layoutParams.topMargin = SystemInfo.dipToPx(getActivity(), 12.0F);
		leftListBase.addView(llLeftFooter, layoutParams);
	}

	private void addBottomFooter() {
		if (llRightFooter == null) {
			llRightFooter = createFooter(false);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, SystemInfo.dipToPx(getActivity(), 38.0F));
		layoutParams.setMargins(SystemInfo.dipToPx(getActivity(), 12.0F), 0, SystemInfo.dipToPx(getActivity(), 12.0F), SystemInfo.dipToPx(getActivity(), 12.0F));
		layoutParams.topMargin = SystemInfo.dipToPx(getActivity(), 12.0F);
		rightListBase.addView(llRightFooter, layoutParams);
	}

	private void hideTopFooter() {
		// Clears selections before the footer is detached. resetSelection looks up the footer's
		// button, so it needs llLeftFooter to exist.
		resetSelection(true);
		leftListBase.removeView(llLeftFooter);
		inEditLeft = false;
	}

	private void hideBottomFooter() {
		resetSelection(false);
		rightListBase.removeView(llRightFooter);
		inEditRight = false;
	}

	private LinearLayout createFooter(final boolean isTop) {
		LinearLayout output = new LinearLayout(getActivity());
		output.setOrientation(LinearLayout.HORIZONTAL);
		final CheckBox box = new CheckBox(getActivity());
		// updateSelection and onClick find the select-all checkbox by this id.
		box.setId(4112);
		View view = getMainActivityProxy().inflate(R.layout.azuc_del_message_button);
		// The delete button is found by tag. resetSelection and updateSelection use the same tag,
		// so it must match the inflated layout.
		final Button appMsgDel = (Button) view.findViewWithTag("azplg_azuc_del_message_del_mess");
		appMsgDel.setText("删除");   
		// Stays disabled until updateSelection finds at least one selected entry.
		appMsgDel.setEnabled(false);   //删除默认失效
		ViewStyles.applyRedButton(appMsgDel, this);
		appMsgDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view1) {
				deleteSelected(isTop);
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, SystemInfo.dipToPx(getActivity(), 38.0F));
		layoutParams.weight = 1;
		layoutParams.setMargins(0, 0, dip2px(12.0F), 0);
		output.addView(view, layoutParams);

		LinearLayout.LayoutParams paramsDeli = new LinearLayout.LayoutParams(1, SystemInfo.dipToPx(getActivity(), 38.0F));
		View deliView = new View(getActivity());
		deliView.setBackgroundColor(-1973791);
		output.addView(deliView, paramsDeli);

		LinearLayout.LayoutParams checkBoxParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		box.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		Drawable drawable = getDrawable(R.drawable.checkbox_bg);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		box.setCompoundDrawables(null, null, drawable, null);
		// This replaces the default checkbox button with a drawable on the right side.
		box.setBackgroundDrawable(new ColorDrawable(16777215));
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view1) {
				// Runs on click, after the box has already toggled, so the new state chooses
				// between selecting all and clearing all.
				if (box.isChecked()) { // 全选事件的响应
					selectAll(isTop);
				} else {  // 取消全部选择
					MessagePage.this.resetSelection(isTop);
				}

			}

		});
		checkBoxParam.gravity = Gravity.CENTER_VERTICAL;
		box.setPadding(dip2px(12.0F), dip2px(12.0F), 0, dip2px(12.0F));
		output.addView(box, checkBoxParam);
		return output;

	}

	/**
	 * An entry counts as selected when its isPinned flag is set; selectAll, resetSelection and the
	 * adapter use that flag as the selection mark.
	 */
	private void deleteSelected(boolean isTop) {
		List<MessageInfo> delList = new ArrayList<MessageInfo>();
		JSONArray delArrray = new JSONArray();
		if (isTop) {
			for (int i = 0; i < topList.size(); i++) {
				MessageInfo messageInfo = (MessageInfo) topList.get(i);
				//被选中的messageInfo加入到jsonArray 中
				if (messageInfo.isPinned()) {
					delList.add(messageInfo);
					delArrray.put(messageInfo.getMsgId());
				}
			}
			// The entries are removed from the pending list too, so a later fillBatch cannot bring
			// them back.
			topList.removeAll(delList);
			topPending.removeAll(delList);
			leftListAdapter.setEditMode(false);
			leftListAdapter.notifyDataSetChanged();
			functionButton.setVisibility(View.VISIBLE);
			functionText.setVisibility(View.GONE);
			leftFooterShowing = false;
			// Runs after the removal, so resetSelection only clears flags on the entries that
			// remain.
			hideTopFooter();
			
		} else {
			for (int i = 0; i < bottomList.size(); i++) {
				MessageInfo messageinfo1 = (MessageInfo) bottomList.get(i);
				if (messageinfo1.isPinned()) {
					delList.add(messageinfo1);
					delArrray.put(messageinfo1.getMsgId());
				}
			}
			bottomList.removeAll(delList);
			bottomPending.removeAll(delList);
			rightListAdapter.setEditMode(false);
			rightListAdapter.notifyDataSetChanged();
			functionButton.setVisibility(View.VISIBLE);
			functionText.setVisibility(View.GONE);
			rightFooterShowing = false;
			hideBottomFooter();
		}
		deleteMessages(delList, delArrray);

		if (isTop) {
			// Once the visible list is empty, the loader is reset and run again, so fillBatch
			// pulls the next batch from pending.
			if (topList.size() == 0 && topLoader != null) {
				topLoader.reset();
				topLoader.load();
			}
		} else {
			if (bottomList.size() == 0 && bottomLoader != null) {
				bottomLoader.reset();
				bottomLoader.load();
			}
		}
	}

	/**
	 * 先在本地删除消息，再在后台线程通知服务器删除
	 */
	private void deleteMessages(List<MessageInfo> delList, final JSONArray array) {
		// Local removal happens at once and does not wait for the server. If the background
		// request fails, it is only logged, and the message is already gone locally.
		for (MessageInfo messageinfo : delList) {
			MessageDao.getInstance(getActivity()).execute("M2", new Object[] { messageinfo.getMsgId(), messageinfo.getContent() });
			CertificateBallDao.getInstance(getApplicationContext()).deleteByMessageId(messageinfo.getMsgId());
		}
		// This refreshes the popup after local deletion and before the server call starts.
		getMainActivityProxy().refreshPop();
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				DeleteMsgRequest request = new DeleteMsgRequest(getMainActivityProxy(), array);
				int code = request.execute();
				if (code != 200) {
					Logger.log("删除失败");
				}
			}
		});
	}

	/**
	 * 清空所有项的选择状态并禁用删除按钮
	 */
	protected void resetSelection(boolean flag) {
		if (flag) {
			((Button) llLeftFooter.findViewWithTag("azplg_azuc_del_message_del_mess")).setEnabled(false);
			// Setting the list to null, not clearing it, lets updateSelection build a fresh one on
			// its next call.
			selectedLeft = null;  //禁用删除按钮及选中清空
			for (int i = 0; i < topList.size(); i++) {  
				((MessageInfo) topList.get(i)).setPinned(false);
				leftListAdapter.notifyDataSetChanged();
			}
		} else { 
			((Button) llRightFooter.findViewWithTag("azplg_azuc_del_message_del_mess")).setEnabled(false); 
			selectedRight = null;
			for (int i = 0; i < bottomList.size(); i++) {
				((MessageInfo) bottomList.get(i)).setPinned(false);
				rightListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 更新已选择的项的list，以及全选框和删除按钮的状态
	 */
	@SuppressWarnings("unchecked")
	protected void updateSelection(boolean isTop) {
		if (isTop) {
			if (llLeftFooter != null) {
				final CheckBox ck = (CheckBox) llLeftFooter.findViewById(4112);
				final Button delButton = ((Button) llLeftFooter.findViewWithTag("azplg_azuc_del_message_del_mess"));  
				boolean flag = true;   //如果发生某选项被取消则改为false,
				// Removing the checked-change listener means ck.setChecked below cannot start
				// anything. The select-all handling is on a click listener, and setChecked does
				// not fire it.
				ck.setOnCheckedChangeListener(null);
				if (selectedLeft == null) {
					selectedLeft = new ArrayList();
				}
				for (int i = 0; i < topList.size(); i++) {
					MessageInfo messageinfo = (MessageInfo) topList.get(i);
					//如果当前选项被选择或者等级1
					if (messageinfo.isPinned() || messageinfo.getLevel() == 1) {
						if (messageinfo.isPinned() && !selectedLeft.contains(messageinfo)) {
							selectedLeft.add(messageinfo);// 只添加被选中的项
						}
						continue;
					}
					if (selectedLeft.contains(messageinfo)) {
						selectedLeft.remove(messageinfo);
						flag = false;
					} else {
						flag = false;
					}
				}
				//如果选择被标识,添加footer已存在 
				if (flag && llLeftFooter != null) {
					ck.setChecked(true);
				} else {
					ck.setChecked(false);//项为空取消已被选择标识的对号
				}
				Logger.log("llLeftFooter dize " + selectedLeft.size());
				if (selectedLeft.size() > 0) { //至少有一项被选择，使删除按钮生效
					delButton.setEnabled(true);
				} else {  //禁用删除按钮
					delButton.setEnabled(false);
				}
			}
		} else if (llRightFooter != null) {
			final CheckBox ck = (CheckBox) llRightFooter.findViewById(4112);
			final Button delButton = ((Button) llRightFooter
					.findViewWithTag("azplg_azuc_del_message_del_mess"));
			// Same pass as above for the bottom list and its footer.
			boolean flag = true;
			if (selectedRight == null) {
				selectedRight = new ArrayList();
			}
			ck.setOnCheckedChangeListener(null);
			for (Iterator iterator = bottomList.iterator(); iterator.hasNext();) {
				MessageInfo msg = (MessageInfo) iterator.next();
				if (msg.isPinned() || msg.getLevel() == 1) {
					if (msg.isPinned() && !selectedRight.contains(msg)) {
						selectedRight.add(msg);
					}
					continue;
				}
				if (selectedRight.contains(msg)) {
					selectedRight.remove(msg);
					flag = false;
				} else {
					flag = false;
				}
			}

			if (flag && llRightFooter != null) {
				ck.setChecked(true);
			} else {
				ck.setChecked(false);
			}
			if (selectedRight.size() > 0) {
				delButton.setEnabled(true);
			} else {
				delButton.setEnabled(false);
			}
		}
	}

	//全选事件，遍历整个list
	private void selectAll(boolean isTop) {
		if (isTop) {
			for (int i = 0; i < topList.size(); i++) {
				MessageInfo messageInfo = (MessageInfo) topList.get(i);
				// Only entries whose level is not 1 are marked. selectedLeft and the delete button
				// change only when updateSelection runs.
				if (messageInfo.getLevel() != 1)  //级别不为1的消息会被选中
					messageInfo.setPinned(true);   //否则item选中置为true
				leftListAdapter.notifyDataSetChanged();   //通知刷新listview
			}
		} else {
			for (int i = 0; i < bottomList.size(); i++) {
				MessageInfo messageInfo = (MessageInfo) bottomList.get(i);
				if (messageInfo.getLevel() != 1)
					messageInfo.setPinned(true);
				
				rightListAdapter.notifyDataSetChanged();
			}

		}
	}
	
	@Override
	protected View createRightPage() {
		 // The loader mirrors the top one and passes false so that refreshMessageDetails updates
		 // rightMoreValues. It reads bottomPending and bottomList, which loadMessages creates from
		 // createLeftPage.
		 bottomLoader = new PageLoader(getMainActivityProxy()) {

					@Override
					public boolean loadData(View view) {
						fillBatch(bottomPending, bottomList);
						if (bottomList != null && bottomList.size() > 0) {
							int i = syncMessages(bottomList, false);
							if (i == 200) {
								while (bottomList.size() == 0 && i == 200) {
									fillBatch(bottomPending, bottomList);
									i = syncMessages(bottomList, false);
								}
								if (bottomList.size() > 0) {
									return true;
								}
							}
						}
						return false;
					}

					@Override
					public View createView() {
						return createBottomList();
					}

				};
		 
				bottomLoader.load();
				
		return bottomLoader;
		
	}


	/**
	 * 用服务器返回的详情更新列表中的消息，flag 决定更新哪个列表的“更多”标识
	 * @return 请求结果码
	 */
	private int refreshMessageDetails(List<MessageInfo> list, JSONArray array, boolean flag) {
		GetMsgContentRequest msgcontentrequest = new GetMsgContentRequest(getMainActivityProxy(), array);
		int resultCode = msgcontentrequest.execute();
		if (resultCode == 200) { // 如果请求成功
			List list1 = (List) msgcontentrequest.getData();   //消息详细内容
			for (int j = 0; j < list.size(); j++) {
				for (int k = 0; k < list1.size(); k++) {
					if (!((MessageInfo) list.get(j)).getMsgId().equals(
							((MessageInfo) list1.get(k)).getMsgId()))
						continue;
					((MessageInfo) list.get(j)).setSubtitle(((MessageInfo) list1.get(k)).getSubtitle());
					((MessageInfo) list.get(j)).setDetail(((MessageInfo) list1.get(k)).getDetail());
					((MessageInfo) list.get(j)).setExtra(((MessageInfo) list1.get(k)).getExtra());
					((MessageInfo) list.get(j)).setActionUrl(((MessageInfo) list1.get(k)).getActionUrl());
					Logger.log(list.get(j).toString()); // 打印消息
					break;
				}

			}

			// With exactly 20 details returned, the flag is set to true. Fewer returned sets it to
			// false, and more than 20 leaves it as it was.
			if (flag) {
				// 消息详细以20条为单位，如果是20则可能还有更多的消息
				if (list1.size() == 20) { 
					leftMoreValues = true;
				} else if (list1.size() < 20){
					leftMoreValues = false;
				}
			} else {
				if (list1.size() == 20) {
					rightMoreValues = true;
				} else if (list1.size() < 20) {
					rightMoreValues = false;
				}
			}
		}
		return resultCode;
	}

	protected View createBottomList() {
		rightListBase = new LinearLayout(getActivity());
		rightListBase.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0);
		layoutParams.weight = 1;
		ListView lv = new ListView(getActivity());
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setSelector(getDrawable(R.drawable.bg_account_list));
		lv.setDivider(getDrawable(R.drawable.divider_shape));
		lv.setDividerHeight(0);
		lv.setFadingEdgeLength(0);
		lv.setVerticalScrollBarEnabled(false);

		// The flag is passed by value, so this adapter sees rightMoreValues only as it stood when
		// the view was built.
		rightListAdapter = new MessageAdapter(getMainActivityProxy(),
				bottomList, bottomPending, lv, rightMoreValues);
		rightListAdapter.setListener(new MessageAdapter.OnSelectionListener() {
			@Override
			public void onSelectionChanged() {
				updateSelection(false);
			}
		});
		lv.setAdapter(rightListAdapter);
		lv.setOnItemClickListener(rightListAdapter);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l) {
				rightListAdapter.setEditMode(true);
				rightListAdapter.notifyDataSetChanged();
				if (!inEditRight) {
					addBottomFooter();
					inEditRight = true;
					functionButton.setVisibility(View.GONE);
					functionText.setVisibility(View.VISIBLE);
					rightFooterShowing = true;
				}
				return true;
			}
		});

		rightListBase.addView(lv, layoutParams);
		return rightListBase;
	}

	@Override
	public void onPageResume() {
		if (rightListAdapter != null) {
			rightListAdapter.notifyDataSetChanged();
		}
		if (leftListAdapter != null) {
			leftListAdapter.notifyDataSetChanged();
		}
		// Both visible lists are sorted again with compareMessages, in case entries changed while
		// the page was away.
		if (topList != null && topList.size() > 0) {
			Collections.sort(topList, this);
		}
		if (bottomList != null && bottomList.size() > 0) {
			Collections.sort(bottomList, this);
		}
		super.onPageResume();
	}

	@Override
	protected int getDefaultTabIndex() {
		return 0;
	}

	@Override
	public String getPageTitle() {
		return "消息";
	}

	@Override
	protected String getVerticalMargin() {
		return "系统消息";
	}

	@Override
	protected String getLeftTabTitle() {
		return "活动消息";
	}

	@Override
	public void onTabChanged() {
		super.onTabChanged();
		// Index 0 is the left, or top, tab. Each tab keeps its own edit state, so switching tabs
		// shows the cancel text only if that tab's footer is showing.
		if (selectedIndex == 0) {
			if (!leftFooterShowing) {
				functionButton.setVisibility(View.VISIBLE);
				functionText.setVisibility(View.GONE);
			} else {
				functionButton.setVisibility(View.GONE);
				functionText.setVisibility(View.VISIBLE);
			}
		} else {
			if (!rightFooterShowing) {
				functionButton.setVisibility(View.VISIBLE);
				functionText.setVisibility(View.GONE);
			} else {
				functionButton.setVisibility(View.GONE);
				functionText.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (functionButton == view) {
			if (selectedIndex == 0) {
				// Both paths show the same toast: when the tab's views were never built, and when
				// the tab has no visible entries.
				if (llLeftFooter == null && leftListAdapter == null) {
					showToastSafe("暂无可删除的消息");
					return;
				}
				if (topList == null || topList.size() == 0) {
					showToastSafe("暂无可删除的消息");
					return;
				}
				if (leftListAdapter != null) {
					leftListAdapter.setEditMode(true);
					leftListAdapter.notifyDataSetChanged();
					addTopFooter();
					((CheckBox) llLeftFooter.findViewById(4112)).setChecked(false);
					inEditLeft = true;
				}
				leftFooterShowing = true;
				functionButton.setVisibility(View.GONE);
				functionText.setVisibility(View.VISIBLE);
			}
			if (selectedIndex == 1) {
				if (llRightFooter == null && rightListAdapter == null) {
					showToastSafe("暂无可删除的消息");
					return;
				}
				if (bottomList == null || bottomList.size() == 0) {
					showToastSafe("暂无可删除的消息");
					return;
				}
				if (rightListAdapter != null) {
					rightListAdapter.setEditMode(true);
					rightListAdapter.notifyDataSetChanged();
					addBottomFooter();
					((CheckBox) llRightFooter.findViewById(4112))
							.setChecked(false);
					inEditRight = true;
				}
				rightFooterShowing = true;
				functionButton.setVisibility(View.GONE);
				functionText.setVisibility(View.VISIBLE);
			}
		} else if (functionText == view) {
			// Cancel leaves edit mode on the current tab only. The other tab's footer and
			// selections stay as they are.
			functionButton.setVisibility(View.VISIBLE);
			functionText.setVisibility(View.GONE);
			if (selectedIndex == 0) {
				if (leftListAdapter != null) {
					resetSelection(true);  //功能恢复初始状态
					hideTopFooter(); //隐藏删除、全选按钮
					leftListAdapter.setEditMode(false); //退出编辑模式
					leftListAdapter.notifyDataSetChanged();
				}
				leftFooterShowing = false;
			} else if (selectedIndex == 1) {
				if (rightListAdapter != null) {
					resetSelection(false);
					hideBottomFooter();	
					rightListAdapter.setEditMode(false);
					rightListAdapter.notifyDataSetChanged();
				}
				rightFooterShowing = false;
			}
		}
	}
}
